/*
 * Shows a searchable, paged list of the merchant's goods that others have joined, loading it in
 * two steps. A fresh load (first open, a keyword change, or loadData(false) from the base class)
 * asks the server for the matching goods ids, stores them in mIdList and then fetches details for
 * the ids that getPageIdList picks. A load-more skips the id request and fetches details from the
 * stored mIdList. Detail results go to the adapter together with isMore(), and failures go to the
 * base class through onLoadError.
 */
package com.belvitro.merchant.activity.joinin;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.GoodsIdResp;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.CustomEditSearchView;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.joinin.JoinMeGoodsAdapter;

import java.util.List;

/**
 * @describe 我的商品被加入
 */

public class JoinMeGoodsActivity extends BaseRefreshActivity {
    private RecyclerView mRecyclerView;
    private JoinMeGoodsAdapter mAdapter;
    private CustomEditSearchView mCustomEditSearchView;

    /**
     * Current search keyword, kept under this name; it stays null until the search view reports
     * text and is sent with every id request.
     */
    private String mKeywork;
    /**
     * Ids from the latest fresh load; load-more pages are taken from this list, so only a fresh
     * load replaces it.
     */
    private List<Long> mIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_join_me_goods);

        initView();
        initData();
    }

    private void initView() {
        initRefreshLayout(true, true);
        setTitleTv(R.string.merchant_join_my_goods);
        mCustomEditSearchView = (CustomEditSearchView) findViewById(R.id.edit_search_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mCustomEditSearchView.setTextChangedListener(keyword -> {
            mKeywork = keyword;
            // Resetting the page to 1 and loading with false makes a new keyword start over with a
            // fresh id request instead of paging through the old ids.
            mPage = 1;
            loadData(false);
        });
    }

    private void initData() {
        int padding = ScreenUtils.dp2px(this, 4);
        mRecyclerView.setPadding(0, padding, 0, padding);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(padding * 2, padding, padding * 2, padding);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new JoinMeGoodsAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
        bindNoDataView(mRecyclerView, 0, R.string.no_data_available, false);
        showLoading();
        loadData(false);
    }

    @Override
    public void loadData(boolean loadMore) {
        super.loadData(loadMore);
        // Returns early if the view setup has not run yet, so no request is made before the list
        // exists.
        if (mRecyclerView == null) {
            return;
        }
        if (loadMore) {
            getDetails(mIdList);
        } else {
            getIds();
        }
    }

    public void getIds() {
        MerchantHttpHelper.getInstance().getHelpMeSaleList(this, mKeywork, -2, new RxSubscriber<GoodsIdResp>() {
            @Override
            public void onSucc(GoodsIdResp model) {
                // A null response leaves the id list null, and getDetails then sends no detail
                // request.
                List<Long> idList = null;
                if (model != null) {
                    idList = model.getGoodsIdList();
                }
                mIdList = idList;
                getDetails(mIdList);
            }

            @Override
            public void onErr(Throwable t) {
                if (mAdapter != null) {
                    // An id failure clears the list so results for an earlier keyword are not left
                    // on screen.
                    mAdapter.setData(null, false);
                }
                onLoadError(t);
            }
        });
    }

    public void getDetails(List<Long> idList) {
        if (mAdapter == null) {
            return;
        }
        idList = getPageIdList(mAdapter, idList);
        // When there are no ids to request, the method returns without calling loadComplete or
        // onLoadError.
        if (null == idList || idList.isEmpty()) {
            return;
        }
        GoodsDetailsReq detailsReq = new GoodsDetailsReq();
        detailsReq.setShopGoodsIds(idList);
        detailsReq.setGetMatchInfo(false);
        detailsReq.setGetStyleSizeStockPrice(false);
        MallHttpHelper.getInstance().getGoodsDetails(detailsReq, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> model) {
                // Skips the adapter update when the activity is finishing, because the response
                // can arrive after the screen is closed.
                if (isFinishing()) {
                    return;
                }
                mAdapter.setData(model, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable t) {
                // A failed load-more keeps the rows already shown; only a failed fresh load clears
                // the list.
                if (!isMore()) {
                    mAdapter.setData(null, false);
                }
                onLoadError(t);
            }
        });
    }
}
