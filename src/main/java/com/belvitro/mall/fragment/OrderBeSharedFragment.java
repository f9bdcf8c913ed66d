/*
 * Fills one two-column grid with the orders of one status and with paged "guess you like"
 * products, both through the same BeSharedOrderAdapter. A full load starts two independent chains.
 * getOrderIds then getOrderDetails fetch every order in one request and pass them to setOrderList.
 * getGuessLikeIds then getLikeGoodsDetail fetch product ids, then one page of details via
 * getPageIdList, and pass them to setData. Load-more (loadData(true)) pages only the products,
 * slicing from the cached mGoodsIdList.
 */
package com.belvitro.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsIndexs;
import com.belvitro.base.model.order.OrderIds;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.order.BeSharedOrderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表页面，附带猜你喜欢的推荐商品
 */
public class OrderBeSharedFragment extends BaseRefreshFragment implements MyOnClickListener<OrderInfo>{
    private RecyclerView mRecyclerView;
    private BeSharedOrderAdapter mOrderAdapter;

    private int mStatus;//订单状态
    /**
     * Passed only to the adapter; order requests use mStatus alone.
     */
    private int mType;
    /**
     * Order ids from the last getOrderIds; they are sent all at once, not paged.
     */
    private List<Long> mOrderIdList;
    /**
     * Recommended product ids; load-more slices further pages from this list.
     */
    private List<Long> mGoodsIdList;

    public static OrderBeSharedFragment newInstance(int status, int type){
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putInt("type", type);
        OrderBeSharedFragment fragment = new OrderBeSharedFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mall_fragment_order_list, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        // Position 0 spans both columns and every other item takes one, so items 1 and 2 share the
        // second row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? layoutManager.getSpanCount() :1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        // The fragment is passed both as the first argument and as the adapter's click listener.
        mOrderAdapter = new BeSharedOrderAdapter(this, null, mStatus, mType, this);
        mRecyclerView.setAdapter(mOrderAdapter);
    }

    @Override
    public void loadData(boolean search) {
        super.loadData(search);
        if (search){
            getLikeGoodsDetail(mGoodsIdList);
        }else {
            // Both requests start together; neither waits for the other, and they write to
            // different parts of the adapter.
            getOrderIds();
            getGuessLikeIds();
        }
    }

    /**
     * 获取订单ids
     */
    public void getOrderIds() {
        RxSubscriber<OrderIds> subscriber = new RxSubscriber<OrderIds>() {
            @Override
            public void onSucc(OrderIds ids) {
                List<Long> list = ids != null ? ids.getOrderIdList() : null;
                mOrderIdList = list;
                getOrderDetails(mOrderIdList);
            }

            @Override
            public void onErr(Throwable t) {
                onLoadError(t);
                if (mOrderAdapter != null){
                    mOrderAdapter.setOrderList(null);
                }
            }
        };

        // Unlike the after-sale list, only the status is sent.
        OrderHttpHelper.getInstance().getOrderIds(this, mStatus, subscriber);
    }

    /**
     * 获取订单详情
     */
    public void getOrderDetails(List<Long> list) {
        if (mOrderAdapter == null){
            return;
        }
        List<Long> idList = list;
        // A null or empty id list clears the orders without a request.
        if (idList == null || idList.isEmpty()){
            mOrderAdapter.setOrderList(null);
            return;
        }
        OrderHttpHelper.getInstance().getOrderDetails(this, idList, new RxSubscriber<List<OrderInfo>>() {
            @Override
            public void onSucc(List<OrderInfo> list) {
                mOrderAdapter.setOrderList(list);
            }

            @Override
            public void onErr(Throwable t) {
                onLoadError(t);
                if (!isMore()){
                    mOrderAdapter.setOrderList(null);
                }
            }
        });
    }

    @Override
    public void onClick(int resourceId, OrderInfo orderInfo) {
    }

    /************************************猜你喜欢--推荐的商品******************************************/

    /**
     * 获取猜你喜欢-推荐的商品ids
     */
    private void getGuessLikeIds(){
        // Each callback below ends with dismissLoading to pair with this call.
        showLoading();
        MallHttpHelper.getInstance().getLikeIds(new RxSubscriber<GoodsIndexs>() {
            @Override
            public void onSucc(GoodsIndexs goodsIndexs) {
                List<Long> list = null;
                if (goodsIndexs != null){
                    list = goodsIndexs.getShopGoodsIds();
                }
                if (goodsIndexs != null){
                    list = goodsIndexs.getShopGoodsIds();
                }
                // Cached so load-more can take later pages without refetching the ids.
                mGoodsIdList = list;
                getLikeGoodsDetail(list);
                dismissLoading();
            }

            @Override
            public void onErr(Throwable t) {
                // A failure here is only shown as a toast, and the orders already loaded stay as
                // they are.
                toast(t.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * 分页获取猜你喜欢-推荐的商品详情
     * @param goodsIds 全部商品id集合，从中取当前页的id
     */
    private void getLikeGoodsDetail(List<Long> goodsIds) {
        // Takes the current page's ids using the order adapter's paging state; an empty slice
        // returns without a request.
        final List<Long> goodIds = getPageIdList(mOrderAdapter, goodsIds);
        if (goodIds == null || goodIds.isEmpty()){
            return;
        }
        showLoading();
        GoodsDetailsReq entity = new GoodsDetailsReq();
        entity.setShopGoodsIds(goodIds);
        // Match info and style, size, stock and price are not requested, so only the basic product
        // details come back.
        entity.setGetMatchInfo(false);
        entity.setGetStyleSizeStockPrice(false);
        MallHttpHelper.getInstance().getGoodsDetails(entity, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> goodsDetails) {
                // The products go to the same adapter as the orders, through setData with
                // isMore().
                mOrderAdapter.setData(goodsDetails, isMore());
                loadComplete();
                dismissLoading();
            }

            @Override
            public void onErr(Throwable t) {
                onLoadError(t);
                dismissLoading();
            }
        });
    }

}
