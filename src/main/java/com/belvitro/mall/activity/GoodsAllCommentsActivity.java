/*
 * Shows a paged list of buyer comments for one shop goods item. start() puts the id in the
 * "shopGoodsId" extra. onCreate builds the list, then initData reads the id back and asks for the
 * first page. loadData overrides the base refresh hook: it requests 20 comments at mPage and
 * passes the result to the adapter along with isMore(). An error empties the list, and no request
 * is made while the id is 0.
 */
package com.belvitro.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.goods.CommentsRsp;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.goods.GoodsBuyerCommentAdapter;

import java.util.List;

/**
 * Describe:全部评论
 */
public class GoodsAllCommentsActivity extends BaseRefreshActivity{

    private RecyclerView mRecyclerView;
    private GoodsBuyerCommentAdapter mAdapter;
    private long mShopGoodsId;

    /**
     * A null context makes this a no-op. The extra key must match the one read in initData.
     */
    public static void start(Context context, long shopGoodsId){
        if (context == null) return;
        Intent intent = new Intent(context, GoodsAllCommentsActivity.class);
        intent.putExtra("shopGoodsId", shopGoodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableFullScreen();
        setContentView(R.layout.mall_activity_goods_all_comments);
        initView();
        initData();
    }

    private void initView(){
        setTitleTv(R.string.mall_all_comments);

        mRecyclerView = findViewById(R.id.recycler_view);
        initRefreshLayout(true, true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty, and rows only arrive through setData in loadData.
        mAdapter = new GoodsBuyerCommentAdapter(null);
        mRecyclerView.setAdapter(mAdapter);

        bindNoDataView(mRecyclerView, 0, R.string.no_data_available, false);
    }

    private void initData(){
        Intent intent = getIntent();
        if (intent != null){
            // A missing extra reads as 0, which loadData treats as no item.
            mShopGoodsId = intent.getLongExtra("shopGoodsId", 0);
        }
        loadData(false);
    }

    @Override
    public void loadData(boolean isLoadMore) {
        super.loadData(isLoadMore);
        // A zero id means no goods item was passed, so nothing is requested and the list stays
        // empty.
        if (mShopGoodsId == 0){
            return;
        }

        // The page size is fixed at 20. mPage is read after the base loadData call above has run.
        MallHttpHelper.getInstance().getComments(mShopGoodsId, mPage, 20, new RxSubscriber<CommentsRsp>() {
            @Override
            public void onSucc(CommentsRsp commentsRsp) {
                // A null response is passed on to the adapter as a null list.
                List list = commentsRsp != null ? commentsRsp.getList() : null;

                // A result that arrives once the activity is finishing is dropped, so the adapter
                // and views are left alone.
                if (isFinishing()) return;
                mAdapter.setData(list, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable t) {
                if (isFinishing()) return;
                onLoadError(t);
                // On failure the shown list is cleared rather than kept.
                if (mAdapter != null){
                    mAdapter.setData(null, false);
                }
            }
        });
    }
}
