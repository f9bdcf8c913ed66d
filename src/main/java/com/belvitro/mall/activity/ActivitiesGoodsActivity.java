/*
 * Shows a two-column staggered grid of goods for an id passed in the launching intent. Loading
 * runs as a chain of two requests. The id is first resolved to a list of goods ids, then those ids
 * are fetched as full details, which become the adapter's data. The loading indicator is shown
 * once before the first request and dismissed at whichever step ends the chain: an error, an empty
 * id list or success.
 */
package com.belvitro.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsIndexs;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.home.GoodsLikeAdapter;
import com.belvitro.mall.widget.StaggeredDividerItemDecoration;

import java.util.List;

public class ActivitiesGoodsActivity extends BaseActivity {

    private RecyclerView listView;

    /**
     * Stores the id under the "id" extra that initView reads back, so callers should launch this
     * screen through this method to keep the key in step.
     */
    public static void start(Context context, long id){
        Intent intent = new Intent(context, ActivitiesGoodsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_activities_goods);
        enableFullScreen();
        initView();
    }

    private void initView(){
        setTitleTv("活动商品");
        listView = findViewById(R.id.activities_goods_listView);

        StaggeredGridLayoutManager staggerGridLayout = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items between spans to close
        // gaps, so each item keeps the column it was laid out in.
        staggerGridLayout.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        listView.setLayoutManager(staggerGridLayout);
        listView.addItemDecoration(new StaggeredDividerItemDecoration(this, 10.0F, 2));

        Bundle bundle = getIntent().getExtras();
        // Without extras no request is made and the grid stays empty; if extras exist but hold no
        // "id", getLong returns 0 and id 0 is requested.
        if (bundle != null){
            getData(bundle.getLong("id"));
        }
    }

    private void getData(long id){
        showLoading();
        MallHttpHelper.getInstance().getGoodsByCouponId(id, new RxSubscriber<GoodsIndexs>(){
            @Override
            public void onSucc(GoodsIndexs goodsIndexs) {
                // Loading is not dismissed here because the second request, or its empty-list
                // check, ends it.
                getGoodsDetails(goodsIndexs.getShopGoodsIds());
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void getGoodsDetails(List<Long> ids){
        // An empty id list ends the chain without a second request, and the grid is given no
        // adapter.
        if (ids.isEmpty()){
            dismissLoading();
            return;
        }

        MallHttpHelper.getInstance().getGoodsDetails(new GoodsDetailsReq(ids), new RxSubscriber<List<GoodsDetails>>(){
            @Override
            public void onSucc(List<GoodsDetails> goodsDetails) {
                dismissLoading();
                // Each success builds a new adapter from the returned list rather than updating an
                // existing one.
                listView.setAdapter(new GoodsLikeAdapter(ActivitiesGoodsActivity.this, goodsDetails));
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                toast(e.getMessage());
            }
        });
    }
}
