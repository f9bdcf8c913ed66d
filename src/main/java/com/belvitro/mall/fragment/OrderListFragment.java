/*
 * Shows one tab of the user's orders as a paged list with pull-to-refresh. A fresh load first
 * fetches every order id for the tab's status filter and stores it, then asks for details only for
 * the ids of the current page. Load-more skips the id request and pages through the stored ids.
 * Clicking a payable order opens the payment flow, and a successful payment result finishes the
 * host activity. Order events from the event bus patch, remove or reload entries, keeping the
 * stored id list and the adapter in step.
 */
package com.belvitro.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.dialog.PayTypeDialog;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.order.OrderIds;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.flashshop.wxapi.WXPayEntryActivity;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.order.OrderAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends BaseRefreshFragment implements MyOnClickListener<OrderInfo> {

    /**
     * Lets onActivityResult tell the payment screen's result apart from any other request.
     */
    private static final int REQUEST_CODE_PAY = 101;

    /**
     * Status filter sent with every id request and given to the adapter. 0 picks the "no order"
     * empty message and makes update events patch the row in place instead of reloading.
     */
    private int mStatus;
    /**
     * Only read on merchant clients, where 2 picks the share-sale id endpoint and any other value
     * picks the shop-owner one.
     */
    private int mType;

    private RecyclerView mRecyclerView;
    private OrderAdapter mOrderAdapter;
    /**
     * Full id list from the last fresh load. Load-more pages through it and delete events remove
     * from it. It is null when the id response itself was null.
     */
    private List<Long> mOrderIdList;
    private PayTypeDialog paypalDialog;
    /**
     * Records the order last handed to the payment screen. It is written in onClick and not read
     * anywhere in this class.
     */
    private OrderInfo mPayOrderInfo;

    /**
     * The values are read back in initView. A fragment created without arguments keeps both fields
     * at 0.
     */
    public static OrderListFragment newInstance(int status, int type) {
        Bundle args = new Bundle();
        args.putInt("status", status);
        args.putInt("type", type);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.mall_fragment_order_list, null);
        initView(inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load is a fresh one, so the id list is fetched before any details.
        loadData(false);
    }

    private void initView(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mStatus = arguments.getInt("status");
            mType = arguments.getInt("type");
        }
        initRefreshLayout(view, true, true);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // Vertical padding is 4 dp and the decoration uses twice that. For example, if dp2px
        // returns 8, then bottomSpace is 16.
        int space = ScreenUtils.dp2px(getContext(), 4);
        mRecyclerView.setPadding(0, space, 0, space);
        int bottomSpace = space * 2;
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(bottomSpace, space, bottomSpace, space);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty, and the last argument makes this fragment the row click
        // listener handled in onClick.
        mOrderAdapter = new OrderAdapter(this, null, mStatus, mType, this);
        mRecyclerView.setAdapter(mOrderAdapter);
        int noDataMsg = mStatus == 0 ? R.string.mall_no_order : R.string.mall_no_related_orders;
        bindNoDataView(mRecyclerView, R.mipmap.no_order, noDataMsg, true);
    }

    @Override
    public void loadData(boolean isMore) {
        super.loadData(isMore);
        if (isMore) {
            getOrderDetails(mOrderIdList);
        } else {
            getOrderIds();
        }
    }

    public void getOrderIds() {
        RxSubscriber<OrderIds> subscriber = new RxSubscriber<OrderIds>() {
            @Override
            public void onSucc(OrderIds orderIds) {
                // A null response becomes a null list, which getOrderDetails treats as an empty
                // page.
                List<Long> orderIdList = orderIds != null ? orderIds.getOrderIdList() : null;
                mOrderIdList = orderIdList;
                getOrderDetails(mOrderIdList);
            }

            @Override
            public void onErr(Throwable e) {
                // A failed id request also empties the list, so stale rows from another filter are
                // not left on screen.
                onLoadError(e);
                if (mOrderAdapter != null) {
                    mOrderAdapter.setData(null, false);
                }
            }
        };
        // Merchant with type 2 uses share-sale ids, merchant with any other type uses shop-owner
        // ids, and everyone else uses their own order ids. All three are filtered by mStatus.
        if (UserManager.getInstance().isMerchantClient()) {
            // type 2: share-sale orders
            if (mType == 2) {
                OrderHttpHelper.getInstance().getShareSaleOrderIds(this, mStatus, subscriber);
            } else {
                OrderHttpHelper.getInstance().getShopOwnerOrderIds(this, mStatus, subscriber);
            }
        } else {
            OrderHttpHelper.getInstance().getOrderIds(this, mStatus, subscriber);
        }
    }

    public void getOrderDetails(List<Long> orderIdList) {
        if (mOrderAdapter == null) {
            return;
        }
        // Cuts the full id list down to the current page. A null or empty page ends here without a
        // request; getPageIdList has already cleared the list or finished the load-more.
        orderIdList = getPageIdList(mOrderAdapter, orderIdList);
        if (orderIdList == null || orderIdList.isEmpty()) {
            return;
        }
        OrderHttpHelper.getInstance().getOrderDetails(this, orderIdList, new RxSubscriber<List<OrderInfo>>() {
            @Override
            public void onSucc(List<OrderInfo> orderInfos) {
                // isMore() is passed on so the adapter can tell a further page from the first one.
                mOrderAdapter.setData(orderInfos, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable e) {
                onLoadError(e);
                // A failed first page clears the list, while a failed further page keeps the rows
                // already shown.
                if (!isMore()) {
                    mOrderAdapter.setData(null, false);
                }
            }
        });
    }

    @Override
    public void onClick(int viewId, OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        if (orderInfo.isHasPay()) {
            List<Integer> payTypeList = ConfigManager.getInstance().getSysConfig().getPayTypeList();
            if (payTypeList.size() > 1) {
                // Recreated per click so the listener pays for the order just clicked
                paypalDialog = new PayTypeDialog(getActivity(), new PayTypeDialog.OnPayTypeListener() {
                    @Override
                    public void toSelect(int type) {
                        WXPayEntryActivity.startForResult(OrderListFragment.this, type, orderInfo.getOrderId(), REQUEST_CODE_PAY);
                        mPayOrderInfo = orderInfo;
                    }
                });
                paypalDialog.show();
            } else if (payTypeList.size() == 0) {
                return;
            } else {
                WXPayEntryActivity.startForResult(this, payTypeList.get(0), orderInfo.getOrderId(), REQUEST_CODE_PAY);
                mPayOrderInfo = orderInfo;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. A successful payment closes the whole host
        // activity rather than refreshing this list.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PAY:
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent event) {
        if (event == null || mOrderAdapter == null || isFinishing()) {
            return;
        }
        switch (event.getAction()) {
            // order updated
            case 201:
                if (event.getData() == null || !(event.getData() instanceof OrderInfo)) {
                    return;
                }
                OrderInfo orderInfo = (OrderInfo) event.getData();
                if (mOrderAdapter != null) {
                    // On the all-orders tab (status 0) an updated order still belongs in the list,
                    // so it is patched in place. Under a filter its new state may move it out, so
                    // the ids are fetched again from page 1.
                    if (mStatus == 0) {
                        mOrderAdapter.update(orderInfo, false);
                    } else {
                        mPage = 1;
                        getOrderIds();
                    }
                }
                break;
            // order deleted
            case 202:
                if (event.getData() == null || !(event.getData() instanceof Long)) {
                    return;
                }
                // The event data was checked to be a Long, so this cast unboxes it.
                long orderId = (long) event.getData();
                if (mOrderAdapter != null) {
                    mOrderAdapter.delete(orderId);
                }
                if (mOrderIdList != null && mOrderIdList.size() > 0) {
                    // Long.valueOf makes this remove(Object), dropping the id itself. A plain long
                    // argument would be taken as an index instead.
                    mOrderIdList.remove(Long.valueOf(orderId));
                }
                judgeWhetherShowList();
                break;
            // reload the list
            case 205:
                // The page is reset before refetching so the next details request starts again at
                // the first page.
                mPage = 1;
                getOrderIds();
                break;
        }
    }

    @Override
    protected boolean isOnEventBus() {
        return true;
    }
}
