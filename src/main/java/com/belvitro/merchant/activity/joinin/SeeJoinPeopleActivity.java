/*
 * Shows one goods item in a header, with a paged list of the share-sale records made from it
 * below. start passes the GoodsDetails as JSON in the "data" extra, and initData parses it back,
 * fills the header, gives the adapter the price ratio and starts the first load. A fresh load asks
 * for the shop goods ids linked to the goods id and stores them in mIdList. It then fetches
 * share-sale info for the ids that getPageIdList picks, and a load-more fetches that info straight
 * from the stored ids.
 */
package com.belvitro.merchant.activity.joinin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.App;
import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.ShopGoodsIdsResp;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.merchant.ShopGoodsShareSaleInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.goods.BaseGoodsViewHolder;
import com.belvitro.merchant.adapter.joinin.GoodsJoinPeopleAdapter;

import java.util.List;

/**
 * @describe 查看加盟人员
 */

public class SeeJoinPeopleActivity extends BaseRefreshActivity {
    private RecyclerView mRecyclerView;
    private BaseGoodsViewHolder mBaseGoodsViewHolder;
    private GoodsJoinPeopleAdapter mAdapter;

    /**
     * Parsed from the launch extra; it stays null when the extra is missing or cannot be parsed,
     * and so does mGoodsInfo.
     */
    private GoodsDetails mGoodsDetails;
    private GoodsInfo mGoodsInfo;
    private List<Long> mIdList;

    /**
     * Does nothing when context or details is null; the details travel as JSON under "data", the
     * same key initData reads.
     */
    public static void start(Context context, GoodsDetails details) {
        if (null == context || null == details) {
            return;
        }
        Intent intent = new Intent(context, SeeJoinPeopleActivity.class);
        intent.putExtra("data", ObjUtils.obj2Json(details));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_see_join_people);

        initView();
        initData();
    }

    private void initView() {
        initRefreshLayout(true, true);
        setTitleTv(R.string.merchant_view_franchisee);
        mBaseGoodsViewHolder = new BaseGoodsViewHolder(0, findViewById(R.id.base_goods_info_fl));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GoodsJoinPeopleAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);
        bindNoDataView(mRecyclerView, 0, R.string.no_data_available, false);
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            String json = intent.getStringExtra("data");
            // A missing or empty extra leaves both goods fields null; the header holder then gets
            // null, and getIds later sends no request.
            if (!TextUtils.isEmpty(json)) {
                mGoodsDetails = ObjUtils.json2Obj(json, GoodsDetails.class);
                if (null != mGoodsDetails) {
                    mGoodsInfo = mGoodsDetails.getResGoodsInfo();
                }
            }
        }
        mBaseGoodsViewHolder.hideStatusView();
        // The 4 dp padding is converted to pixels using the application context and handed to the
        // header holder.
        int padding = ScreenUtils.dp2px(App.getInstance(), 4);
        mBaseGoodsViewHolder.loadData(mGoodsDetails, 0, this, padding);
        mBaseGoodsViewHolder.setBaseInfoClickListener(this, mGoodsDetails, true);

        // The ratio is set before the first load, so the adapter already has it when rows arrive;
        // without goods info it is never set.
        if (null != mGoodsInfo) {
            mAdapter.setGoodsPriceRatio(mGoodsInfo.getOtherSaledPriceRate());
        }

        showLoading();
        loadData(false);
    }

    @Override
    public void loadData(boolean loadMore) {
        super.loadData(loadMore);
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
        // Without goods info there is no goods id to query, so it returns without a request and
        // without calling loadComplete or onLoadError.
        if (null == mGoodsInfo) {
            return;
        }
        MerchantHttpHelper.getInstance().getGoodsShareSaleInfoList(this, mGoodsInfo.getGoodsId(), new RxSubscriber<ShopGoodsIdsResp>() {
            @Override
            public void onSucc(ShopGoodsIdsResp model) {
                List<Long> idList = null;
                if (model != null) {
                    // A null response leaves the id list null, and getDetails then stops before
                    // making any request.
                    idList = model.getShopGoodsIds();
                }
                // Kept for load-more calls, which page through these ids without asking for them
                // again.
                mIdList = idList;
                getDetails(mIdList);
            }

            @Override
            public void onErr(Throwable t) {
                // An id failure clears the list so no stale records remain.
                if (mAdapter != null) {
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
        // If no ids are left for this page, no request is sent.
        if (null == idList || idList.isEmpty()) {
            return;
        }
        MerchantHttpHelper.getInstance().getShareSaleInfoByShopGoodsIds(this, idList, true, new RxSubscriber<List<ShopGoodsShareSaleInfo>>() {
            @Override
            public void onSucc(List<ShopGoodsShareSaleInfo> model) {
                // Ignores a response that arrives while the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                mAdapter.setData(model, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable t) {
                // A failed load-more keeps the rows already loaded; only a failed fresh load
                // empties the list.
                if (!isMore()) {
                    mAdapter.setData(null, false);
                }
                onLoadError(t);
            }
        });
    }
}
