/*
 * Lists the shops and goods of one order so each item's transaction snapshot can be opened, using
 * SnapshotShopAdapter. The order arrives as JSON from start and is shown at once in initData.
 * loadData then refreshes it by requesting that order's details from the server. Only the first
 * returned order replaces the adapter data. An empty result or an error leaves the order from the
 * intent on screen.
 */
package com.belvitro.mall.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.order.SnapshotShopAdapter;

import java.util.ArrayList;
import java.util.List;

public class TransactionSnapshotListActivity extends BaseRefreshActivity {

    private OrderInfo mOrderInfo;
    private RecyclerView mRecyclerView;
    private SnapshotShopAdapter mAdapter;



    /**
     * Does nothing when either argument is null. The order is passed as JSON under "data", which
     * initData parses back.
     */
    public static void start(Context context, OrderInfo orderInfo){
        if (context == null || orderInfo == null) return;
        Intent intent = new Intent(context, TransactionSnapshotListActivity.class);
        intent.putExtra("data", ObjUtils.obj2Json(orderInfo));
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();

        setContentView(R.layout.mall_activity_transaction_snapshot_list);

        initView();
        initData();
    }

    private void initView(){
        initRefreshLayout(false, true);
        setTitleTv(R.string.mall_transaction_snapshot);

        mRecyclerView = findViewById(R.id.recycler_view);

        // Spacing around list items: 8dp, 0, 8dp and 18dp converted to pixels for this screen.
        int px8 = ScreenUtils.dp2px(this, 8);
        int px18 = ScreenUtils.dp2px(this, 18);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(px8, 0, px8, px18);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // mOrderInfo is still null here, because initView runs before initData. The adapter gets
        // the order later through setData.
        mAdapter = new SnapshotShopAdapter(mOrderInfo, null);
        mRecyclerView.setAdapter(mAdapter);

        bindNoDataView(mRecyclerView, 0, R.string.no_data_available, false);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null){
            String infoJson = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(infoJson)){
                mOrderInfo = ObjUtils.json2Obj(infoJson, OrderInfo.class);
            }
        }

        // Shows the order from the intent before any network refresh. If parsing failed or the
        // extra was absent, null is passed.
        mAdapter.setData(mOrderInfo);
    }

    @Override
    public void loadData(boolean isShowLoading){
        super.loadData(isShowLoading);

        // Returns when called before initView has created the list, since the response handlers
        // write to mAdapter.
        if (mRecyclerView == null) return;

        getData();
    }

    private void getData(){
        if (mOrderInfo == null) return;

        // The endpoint takes a list of ids, so the single order id is wrapped. Only index 0 of the
        // result is used.
        List<Long> orderIds = new ArrayList<>();
        orderIds.add(mOrderInfo.getOrderId());
        OrderHttpHelper.getInstance().getOrderDetails(this, orderIds, new RxSubscriber<List<OrderInfo>>() {
            @Override
            public void onSucc(List<OrderInfo> orderInfos) {
                // An empty or null result ends the refresh but keeps the order already shown.
                if (orderInfos == null || orderInfos.isEmpty()) {
                    loadComplete();
                    return;
                }
                mAdapter.setData(orderInfos.get(0));
                loadComplete();
            }

            @Override
            public void onErr(Throwable e) {
                // The adapter is not reset on error, so the order from the intent stays visible.
                TransactionSnapshotListActivity.this.onLoadError(e);
            }
        });
    }
}
