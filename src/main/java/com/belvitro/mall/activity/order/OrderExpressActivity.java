/*
 * Shows the shipping progress entries of one order in a refreshable list. The order id comes in as
 * an intent extra set by start and is read back in initData. loadData then asks OrderHttpHelper
 * for the order's express detail. On success the returned list fills the adapter and the refresh
 * is ended; on failure the list is cleared and the error goes to the base class's onLoadError.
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
import com.belvitro.base.model.order.OrderExpressInfo;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.order.OrderExpressAdapter;

import java.util.List;

public class OrderExpressActivity extends BaseRefreshActivity {

    private long mOrderId;
    private RecyclerView mRecyclerView;
    private OrderExpressAdapter mAdapter;

    /**
     * With a null context this does nothing. The id is passed under the "orderId" extra, which
     * initData reads back.
     */
    public static void start(Context context, long orderId){
        if (context == null) return;
        Intent intent = new Intent(context, OrderExpressActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();

        setContentView(R.layout.mall_activity_order_express);

        initView();
        initData();
    }

    private void initView(){
        setTitleTv(R.string.mall_service_progress_detail);

        mRecyclerView = findViewById(R.id.recycler_view);

        initRefreshLayout(false, true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no rows; they arrive only from loadData's response.
        mAdapter = new OrderExpressAdapter(null);
        mRecyclerView.setAdapter(mAdapter);

        bindNoDataView(mRecyclerView, 0, R.string.no_data_available, false);
    }

    private void initData(){
        Intent intent = getIntent();
        if (intent != null){
            // A missing extra yields 0, which loadData treats as having no order.
            mOrderId = intent.getLongExtra("orderId", 0);
        }

        loadData(false);
    }

    @Override
    public void loadData(boolean isShowLoading) {
        super.loadData(isShowLoading);

        // An id of 0 means no order was passed in, so no request is sent and this method ends
        // after the superclass call.
        if (mOrderId == 0) return;

        OrderHttpHelper.getInstance().orderExpressDetail(this, mOrderId, new RxSubscriber<OrderExpressInfo>() {
            @Override
            public void onSucc(OrderExpressInfo orderExpressInfo) {
                // A null response gives the adapter null instead of failing on getList.
                List list = orderExpressInfo != null ? orderExpressInfo.getList() : null;
                mAdapter.setData(list, false);
                loadComplete();
            }

            @Override
            public void onErr(Throwable e) {
                // The list is cleared before the error is reported, so entries from an earlier
                // successful load do not stay on screen beside the error.
                mAdapter.setData(null, false);
                OrderExpressActivity.this.onLoadError(e);
            }
        });
    }
}
