/*
 * Lists the progress steps of one after-sale record. The id arrives in the intent, loadData
 * requests the flow list from the server, and the adapter renders it. A no-data view is bound to
 * the list for when it has no rows.
 */
package com.belvitro.mall.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.model.order.OrderAfterSaleFlowInfo;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.order.OrderAfterSaleFlowAdapter;

import java.util.List;

public class OrderAfterSaleFlowActivity extends BaseRefreshActivity{

    private RecyclerView mRecyclerView;
    private OrderAfterSaleFlowAdapter mAdapter;

    private long mRefundAfterSaleId;//售后ID

    /**
     * A null context opens nothing.
     */
    public static void start(Context context, long refundAfterSaleId){
        if(context == null)
            return;

        Intent intent = new Intent(context, OrderAfterSaleFlowActivity.class);
        intent.putExtra("refundAfterSaleId", refundAfterSaleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mall_activity_order_after_sale_flow);
        initView();
        initData();
    }

    private void initView(){
        setTitleTv(R.string.mall_service_progress_detail);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRefreshLayout(false, true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data, so the no-data view applies until a reply arrives.
        mAdapter = new OrderAfterSaleFlowAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
        bindNoDataView(mRecyclerView, 0, R.string.no_data_available, false);
    }

    private void initData(){
        Intent intent = getIntent();
        if(intent != null){
            mRefundAfterSaleId = intent.getLongExtra("refundAfterSaleId", 0);
        }

        loadData(false);
    }

    @Override
    public void loadData(boolean loadMore) {
        super.loadData(loadMore);

        // An id of 0 sends no request; any other value, including a negative one, is requested.
        if(mRefundAfterSaleId == 0){
            return;
        }

        OrderHttpHelper.getInstance().refundAfterSaleFlowList(this, mRefundAfterSaleId, new RxSubscriber<List<OrderAfterSaleFlowInfo>>() {
            @Override
            public void onSucc(List<OrderAfterSaleFlowInfo> orderAfterSaleFlowInfos) {
                // Each reply replaces the adapter contents, then loadComplete ends the load.
                mAdapter.setData(orderAfterSaleFlowInfos, false);
                loadComplete();
            }

            @Override
            public void onErr(Throwable e) {
                // On failure the list is cleared so old steps are not left on screen, then
                // onLoadError handles the error.
                mAdapter.setData(null, false);
                onLoadError(e);
            }
        });
    }
}
