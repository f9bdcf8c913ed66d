/*
 * Lists after-sale requests of one status in a paged, pull-to-refresh list, loading them in two
 * steps. getIds fetches every id for the status and type into mIdList, then getDetails requests
 * details only for the current page's slice chosen by getPageIdList. A load-more (loadData(true))
 * reuses the stored mIdList and repeats just the second step. onOrderEvent shares mIdList, mPage
 * and the adapter with this path: it reloads from page 1 on some EventBus order events, or removes
 * one entry locally on another.
 */
package com.belvitro.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.model.order.OrderAfterSaleIds;
import com.belvitro.base.model.order.OrderAfterSaleInfo;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.order.OrderAfterSaleAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderAfterSaleFragment extends BaseRefreshFragment {

    private RecyclerView mRecyclerView;
    private OrderAfterSaleAdapter mAdapter;

    /**
     * Picks the server filter and the empty-list text: 2 shows completed, 3 closed, and any other
     * value in-process services.
     */
    private int mStatus;
    /**
     * Given to the adapter and mapped to the request type in getIds.
     */
    private int mType;
    /**
     * The full id list from the last getIds; load-more slices further pages from it. It is null
     * when the response had no ids or before the first success.
     */
    private List<Long> mIdList;

    /**
     * Puts status and type in the arguments, where initView reads them; without them both fields
     * stay 0.
     */
    public static OrderAfterSaleFragment newInstance(int status, int type){
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putInt("type", type);
        OrderAfterSaleFragment fragment = new OrderAfterSaleFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mall_fragment_order_after_sale, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first full load only after initView has set up mAdapter, which the callbacks
        // use.
        loadData(false);
    }

    private void initView(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null){
            mStatus = bundle.getInt("status");
            mType = bundle.getInt("type");
        }

        initRefreshLayout(rootView, true, true);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        // Converts 4dp to pixels; e.g. at density 2 padding is 8px, the list gets 8px top and
        // bottom, and the decoration is built from 16px and 8px values.
        int padding = ScreenUtils.dp2px(getContext(), 4);
        mRecyclerView.setPadding(0, padding, 0, padding);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(padding * 2, padding, padding * 2, padding);
        mRecyclerView.addItemDecoration(itemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; getDetails fills it.
        mAdapter = new OrderAfterSaleAdapter(this, mType, null);
        mRecyclerView.setAdapter(mAdapter);

        int noText;
        switch (mStatus){
            case 2:
                noText = R.string.mall_no_completed_service;//无已完成的服务
                break;
            case 3:
                noText = R.string.mall_no_closed_service;//无已关闭的服务
                break;
            default:
                noText = R.string.mall_no_in_process_service;//无进行中的服务
        }
        // Binds the empty-state view with the icon and the text chosen above to the list.
        bindNoDataView(mRecyclerView, R.mipmap.icon_no_after_sale, noText, true);
    }

    @Override
    public void loadData(boolean search) {
        super.loadData(search);
        // true means the next page from cached ids; false refetches the ids from scratch.
        if (search){
            getDetails(mIdList);
        }else {
            getIds();
        }
    }

    /**
     * 获取售后申请Ids
     */
    public void getIds() {
        // Example: mType 2 sends request type 1; any other value sends 0.
        final int requestType = mType == 2 ? 1 : 0;

        OrderHttpHelper.getInstance().getRefundAfterSaleIds(this, mStatus ,requestType, new RxSubscriber<OrderAfterSaleIds>() {
            @Override
            public void onSucc(OrderAfterSaleIds ids) {
                // A null response yields a null list, which getDetails passes to getPageIdList for
                // its empty handling.
                List<Long> list = ids != null ? ids.getRefundAfterSaleIds() : null;
                mIdList = list;
                getDetails(mIdList);
            }

            @Override
            public void onErr(Throwable t) {
                // After reporting the error the adapter is emptied, so rows from an earlier load
                // are not left showing.
                onLoadError(t);
                if (mAdapter != null){
                    mAdapter.setData(null, false);
                }
            }
        });
    }

    /**
     * 获取售后申请详情
     */
    public void getDetails(List<Long> list) {
        // Guards calls that arrive before initView has created the adapter.
        if (mAdapter == null){
            return;
        }
        // getPageIdList takes the current page's slice. When the slice is empty it has already
        // cleared the list (no ids) or finished the load-more and stepped the page back.
        List<Long> idList = getPageIdList(mAdapter, list);
        if (idList == null || idList.isEmpty()){
            return;
        }
        OrderHttpHelper.getInstance().getRefundAfterSaleDetails(this, idList, new RxSubscriber<List<OrderAfterSaleInfo>>() {
            @Override
            public void onSucc(List<OrderAfterSaleInfo> list) {
                // The adapter receives isMore() together with the page, and loadComplete ends the
                // refresh or load-more state.
                mAdapter.setData(list, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable t) {
                onLoadError(t);
                // When a load-more fails, rows already shown stay; only a failed first page
                // empties the list.
                if (!isMore()){
                    mAdapter.setData(null, false);
                }
            }
        });
    }

    @Override
    protected boolean isOnEventBus() {
        // Opts this fragment into EventBus so onOrderEvent receives OrderEvent posts.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent event){
        // Ignores events before the view is built or while the screen is finishing.
        if (event == null || mAdapter == null || isFinishing()){
            return;
        }
        switch (event.getAction()){
            //需要刷新
            case 201:
            case 208:
                // Resets to page 1 before refetching, so getPageIdList takes the first slice of
                // the new ids.
                mPage = 1;
                getIds();
                break;
            //删除已处理的售后服务--删除本地
            case 207:
                if (event.getData() == null || !(event.getData() instanceof Long)){
                    return;
                }
                long refundId = (long) event.getData();
                if (mAdapter != null){
                    mAdapter.delete(refundId);
                }
                if (mIdList != null && mIdList.size() > 0){
                    // refundId is a primitive long, which cannot narrow to int, so it is boxed and
                    // removed by value, not by index.
                    mIdList.remove(refundId);
                }
                break;
            //删除未处理的售后服务--重新加载
            case 206:
                // Requires an OrderAfterSaleInfo payload; any other payload is ignored. Otherwise
                // the whole list is reloaded from page 1 instead of deleting locally.
                if (event.getData() == null || !(event.getData() instanceof OrderAfterSaleInfo)){
                    return;
                }
                mPage = 1;
                getIds();
                break;
        }
    }
}
