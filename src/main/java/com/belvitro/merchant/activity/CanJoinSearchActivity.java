/*
 * Lets a merchant search goods by keyword and page through the results in a list that marks
 * favorite and share-sale goods. A first or refreshed load fetches the matching id list, the
 * merchant's share-sale ids and the favorite ids. The id list is kept in mIdList, and each page
 * then requests details only for that page's ids, so load-more reuses the stored list instead of
 * searching again. Typing a new keyword resets paging and repeats the id search, while EventBus
 * events keep the adapter's favorite and share markers in step with changes made elsewhere.
 */
package com.belvitro.merchant.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.event.FavoriteEvent;
import com.belvitro.base.event.JoinInEvent;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.FavoriteGoodsResp;
import com.belvitro.base.model.GoodsIdResp;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.merchant.MyShareSaleGoodsResp;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.CustomEditSearchView;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.HomepageGoodsAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CanJoinSearchActivity extends BaseRefreshActivity {

    private CustomEditSearchView mCustomEditSearchView;
    private RecyclerView mRecyclerView;
    private HomepageGoodsAdapter mAdapter;
    /**
     * Last keyword typed in the search box; null until the user types, and sent as it stands to
     * the id search.
     */
    private String mKeywork;
    /**
     * Full id list of the last search; every getDetails call, including load-more, starts from
     * this list.
     */
    private List<Long> mIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_can_join_search);
        // Views and the adapter are built before initData starts any request, since the request
        // callbacks write into mAdapter.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mCustomEditSearchView = (CustomEditSearchView) findViewById(R.id.edit_search_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        initRefreshLayout(true, true);
        // A 1 dp gap converted to pixels for the current screen density, passed only as the second
        // decoration argument.
        int margin = ScreenUtils.dp2px(this, 1);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(0, margin, 0, 0);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts with no rows; data arrives later through setData.
        mAdapter = new HomepageGoodsAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);

        bindNoDataView(mRecyclerView, 0, R.string.no_data_available, false);
    }

    private void initData() {
        // Shows the loading state and runs the first load as a non-load-more request.
        showLoading();
        loadData(false);
    }

    public void initListener() {
        mCustomEditSearchView.setTextChangedListener(keyword -> {
            mKeywork = keyword;
            // Paging restarts at 1 so the new keyword's results begin at the first page rather
            // than at the page reached under the old keyword.
            mPage = 1;
            getIds();
        });
    }

    @Override
    public void loadData(boolean isLoadMore) {
        super.loadData(isLoadMore);
        // Load-more only fetches details for the next page of mIdList; a fresh load repeats the id
        // search and also refreshes both marker lists.
        if (isLoadMore) {
            getDetails(mIdList);
        } else {
            getIds();
            getMyShareSaleGoodsList();
            getFavoriteList();
        }
    }

    public void getIds() {
        MerchantHttpHelper.getInstance().shareGoodsIdsListByKeyword(this, mKeywork, new RxSubscriber<GoodsIdResp>() {
            @Override
            public void onSucc(GoodsIdResp data) {
                // A null response stores a null list. getDetails hands it to getPageIdList, which
                // clears the rows and ends loading.
                List<Long> goodsIdList = data != null ? data.getGoodsIdList() : null;
                mIdList = goodsIdList;
                getDetails(mIdList);
            }

            @Override
            public void onErr(Throwable e) {
                // A failed id search empties the list before reporting the error, so rows from an
                // earlier keyword are not left showing.
                if (mAdapter != null) {
                    mAdapter.setData(null, false);
                }
                onLoadError(e);
            }
        });
    }

    public void getDetails(List<Long> idList) {
        if (mAdapter == null) {
            return;
        }
        // The list returned by getPageIdList is what gets requested; a null or empty result stops
        // here and no request is sent.
        idList = getPageIdList(mAdapter, idList);
        if (idList == null || idList.isEmpty()) {
            return;
        }
        GoodsDetailsReq req = new GoodsDetailsReq();
        req.setShopGoodsIds(idList);
        req.setGetMatchInfo(false);
        req.setGetStyleSizeStockPrice(false);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> data) {
                // The reply can arrive after the screen has started closing, in which case the
                // adapter is left alone.
                if (isFinishing()) {
                    return;
                }
                // isMore() is passed along with the page so the adapter can tell a load-more
                // result from a first page.
                mAdapter.setData(data, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable e) {
                onLoadError(e);
                // Only a first-page failure clears the rows; a failed load-more keeps the pages
                // already shown.
                if (!isMore()) {
                    mAdapter.setData(null, false);
                }
            }
        });

    }


    private void getMyShareSaleGoodsList() {
        // Share-sale ids belong to the signed-in user, so nothing is requested when logged out and
        // the markers stay as they are.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        MerchantHttpHelper.getInstance().getMyShareSaleGoodsList(this, null, 1, new RxSubscriber<MyShareSaleGoodsResp>() {
            @Override
            public void onSucc(MyShareSaleGoodsResp data) {
                List<Long> idList = data != null ? data.getGoodsIds() : null;
                // A null response hands a null list to the adapter.
                mAdapter.setMyShareGoodsIdList(idList);
            }

            @Override
            public void onErr(Throwable e) {
                // A failure only toasts and logs; the goods list itself is not touched.
                toast(e.getMessage());
                Logs.e(e);
            }
        });
    }

    private void getFavoriteList() {
        // Same login gate as the share-sale list: favorites are only fetched for a signed-in user.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        HttpHelper.getInstance().getUserFavoriteList(this, new RxSubscriber<FavoriteGoodsResp>() {
            @Override
            public void onSucc(FavoriteGoodsResp data) {
                List<Long> idList = data != null ? data.getShopGoodsIds() : null;
                mAdapter.setFavoriteGoodsIdList(idList);
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                Logs.e(e);
            }
        });
    }

    /**
     * Runs on the main thread because it changes adapter state that the list draws from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteEvent(FavoriteEvent event) {
        if (event == null || mAdapter == null || isFinishing()) {
            return;
        }
        // goodsId stays 0 unless the event data is a Long; for example, a List payload leaves it
        // at 0, and only the 603 branch reads that list.
        long goodsId = 0;
        if (event.getData() != null && event.getData() instanceof Long) {
            goodsId = (Long) event.getData();
        }
        switch (event.getAction()) {
            case 601:
                mAdapter.addFavoriteGoodsId(goodsId);
                break;
            case 602:
                mAdapter.removeFavoriteGoodsId(goodsId);
                break;
            case 603:
                if (event.getData() != null && event.getData() instanceof List) {
                    List<Long> goodsIdList = (List<Long>) event.getData();
                    mAdapter.removeFavoriteGoodsIdList(goodsIdList);
                }
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinInEvent(JoinInEvent event) {
        if (event == null || mAdapter == null || isFinishing()) {
            return;
        }
        // As with favorites, non-Long data leaves goodsId at 0 before the add or remove call.
        long goodsId = 0;
        if (event.getData() != null && event.getData() instanceof Long) {
            goodsId = (Long) event.getData();
        }
        // Any other action code is ignored.
        switch (event.getAction()) {
            case 701:
                mAdapter.addShareGoodsId(goodsId);
                break;
            case 702:
                mAdapter.removeShareGoodsId(goodsId);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (event == null || mAdapter == null || isFinishing()) {
            return;
        }
        // Only action 1 refetches favorites, and getFavoriteList still returns early if no user is
        // logged in.
        if (event.getAction() == 1) {
            getFavoriteList();
        }
    }
}
