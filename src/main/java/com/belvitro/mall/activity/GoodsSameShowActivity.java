/*
 * Shows, in a three-column grid, the goods linked to one goods item as "same show", loaded in two
 * steps. A refresh calls getIds, which fetches all related shop goods ids and stores them in
 * mIdList; getDetails then narrows that list through getPageIdList and fetches details for the
 * result. Load-more skips the id request and pages through the stored mIdList. initView must run
 * before initData, because loadData returns early while mRecyclerView is null.
 */
package com.belvitro.mall.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.ShopGoodsIdsResp;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.GoodsSameShowAdapter;

import java.util.List;

/**
 * Describe:晒款详情
 */
@Route(path = "/mall/GoodsSameShowActivity")
public class GoodsSameShowActivity extends BaseRefreshActivity {

    private RecyclerView mRecyclerView;
    private GoodsSameShowAdapter mAdapter;
    private long mGoodsId;
    /**
     * Holds the ids from the last successful getIds. It is null until then, and load-more only
     * works once a refresh has filled it.
     */
    private List<Long> mIdList;

    public static void start(Context context, long goodsId){
        if (context == null) return;

        Intent intent = new Intent(context, GoodsSameShowActivity.class);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableFullScreen();
        setContentView(R.layout.mall_activity_goods_same_show);
        initView();
        initData();
    }

    private void initView(){
        setTitleTv(R.string.the_same_show);

        mRecyclerView = findViewById(R.id.recycler_view);
        initRefreshLayout(false, true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new GoodsSameShowAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
        bindNoDataView(mRecyclerView, 0, R.string.no_data_available, false);
    }

    private void initData(){
        Intent intent = getIntent();
        if (intent != null){
            mGoodsId = intent.getLongExtra("goodsId", 0);
        }
        // With no goods id, nothing is loaded and the loading indicator is never shown.
        if (mGoodsId == 0){
            return;
        }
        showLoading();
        loadData(false);
    }

    @Override
    public void loadData(boolean isLoadMore) {
        super.loadData(isLoadMore);
        // Guards calls that arrive before initView has created the list.
        if (mRecyclerView == null){
            return;
        }

        // Load-more reuses the cached ids instead of asking the server again. A refresh fetches a
        // fresh id list first.
        if (isLoadMore){
            getDetails(mIdList);
        }else {
            getIds();
        }
    }

    public void getIds(){
        MallHttpHelper.getInstance().getSameShowByGoodsId(this, mGoodsId, new RxSubscriber<ShopGoodsIdsResp>() {
            @Override
            public void onSucc(ShopGoodsIdsResp shopGoodsIdsResp) {
                // A null response stores null, which getDetails treats as nothing to load.
                List<Long> list = shopGoodsIdsResp != null ? shopGoodsIdsResp.getShopGoodsIds() : null;
                mIdList = list;
                getDetails(mIdList);
            }

            @Override
            public void onErr(Throwable t) {
                if (mAdapter != null){
                    mAdapter.setData(null, false);
                }
                onLoadError(t);
            }
        });
    }

    public void getDetails(List<Long> idList){
        if (mAdapter == null){
            return;
        }

        // The full id list is narrowed through getPageIdList together with the adapter, and only
        // that result is sent in the request.
        idList = getPageIdList(mAdapter, idList);
        // An empty or null page sends no request, so loadComplete is not called on this path.
        if (idList == null || idList.isEmpty()){
            return;
        }

        GoodsDetailsReq request = new GoodsDetailsReq();
        request.setShopGoodsIds(idList);
        // Only basic details are asked for: match info and style, size, stock and price data are
        // turned off.
        request.setGetMatchInfo(false);
        request.setGetStyleSizeStockPrice(false);

        MallHttpHelper.getInstance().getGoodsDetails(request, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> list) {
                if (isFinishing()) return;
                mAdapter.setData(list, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable t) {
                onLoadError(t);
                // When a load-more fails, items already shown stay. The list is cleared only when
                // isMore() is false.
                if (!isMore()){
                    mAdapter.setData(null, false);
                }
            }
        });
    }
}
