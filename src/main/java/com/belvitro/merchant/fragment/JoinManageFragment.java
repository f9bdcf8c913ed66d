/*
 * Merchant-center page for group joining. It shows how many goods the user has joined and how many
 * goods others have asked to join, plus shortcuts to the related order lists. initData runs in a
 * fixed order: it sets panel visibility from the open-shop agreement, then fetches the two counts.
 * initData is called from onViewCreated, from reloadData, and after the open-shop dialog returns.
 * A quit-group event refetches the joined count, and user event 6 only rebinds the visibility.
 */
package com.belvitro.merchant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.dialog.OpenShopDialog;
import com.belvitro.base.event.JoinInEvent;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.GoodsIdResp;
import com.belvitro.base.model.merchant.MyShareSaleGoodsResp;
import com.belvitro.base.utils.Logs;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.joinin.JoinMeGoodsActivity;
import com.belvitro.merchant.activity.joinin.MyJoinInGoodsActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商家中心我要参团
 */
public class JoinManageFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout mMyJoinLl;
    private LinearLayout mMyJoinGoodsLl;
    private TextView mMyJoinGoodsCountTv;
    private LinearLayout mMyJoinOrderLl;
    private RelativeLayout mWaitingPayRl;
    private RelativeLayout mWaitingShipRl;
    private RelativeLayout mDeliveredRl;
    private RelativeLayout mAfterSaleRl;
    private LinearLayout mJoinMeLl;
    private LinearLayout mJoinMeGoodsLl;
    private TextView mJoinMeGoodsCountTv;
    private LinearLayout mNotOpenShopLl;
    private Button mFreeShopBtn;

    /**
     * Each count holds the size of the last fetched id list, or 0 when that list is null or empty.
     */
    private int mMyJoinGoodsCount;
    private int mJoinMeGoodsCount;

    public JoinManageFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initListener, because initListener dereferences the fields that
        // initView assigns.
        View view = inflater.inflate(R.layout.merchant_fragment_join_manage, null);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // reloadData can be called before the view exists; a null mMyJoinLl means initView has not
        // run, so there is nothing to fill yet.
        if (mMyJoinLl ==null) return;
        initData();
    }

    private void initView(View view){
        setTitleTv(view, R.string.merchant_join_manage);
        hideBack(view);
        mMyJoinLl = view.findViewById(R.id.my_join_ll);
        mMyJoinGoodsLl = view.findViewById(R.id.my_join_goods_ll);
        mMyJoinGoodsCountTv = view.findViewById(R.id.my_join_goods_count_tv);
        mMyJoinOrderLl = view.findViewById(R.id.my_join_order_ll);
        mWaitingPayRl = view.findViewById(R.id.waiting_pay_rl);
        mWaitingShipRl = view.findViewById(R.id.waiting_ship_rl);
        mDeliveredRl = view.findViewById(R.id.delivered_rl);
        mAfterSaleRl = view.findViewById(R.id.after_sale_rl);
        mJoinMeLl = view.findViewById(R.id.join_me_ll);
        mJoinMeGoodsLl = view.findViewById(R.id.join_me_goods_ll);
        mJoinMeGoodsCountTv = view.findViewById(R.id.join_me_goods_count_tv);
        mNotOpenShopLl = view.findViewById(R.id.not_open_shop_ll);
        mFreeShopBtn = view.findViewById(R.id.free_shop_btn);
    }

    private void initData(){
        bindAgreeOpenShop();
        getMyShareSaleGoodsList();
        getHelpMeSaleList();
    }

    private void initListener(){
        mMyJoinGoodsLl.setOnClickListener(this);
        mMyJoinOrderLl.setOnClickListener(this);
        mWaitingPayRl.setOnClickListener(this);
        mWaitingShipRl.setOnClickListener(this);
        mDeliveredRl.setOnClickListener(this);
        mAfterSaleRl.setOnClickListener(this);
        mJoinMeGoodsLl.setOnClickListener(this);
        mFreeShopBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The first argument to toOrderListActivity picks the order tab, following the inline
        // comments: 0 all orders, 1 awaiting payment, 2 awaiting shipment, 3 shipped. Every order
        // entry passes the same second argument, 2. The free-shop button's dialog callback reruns
        // initData, so the panels and counts reflect a newly opened shop.
        int viewId = view.getId();
        if (viewId == R.id.my_join_goods_ll){//我参团的商品
            startActivity(new Intent(getContext(), MyJoinInGoodsActivity.class));
        }else if (viewId == R.id.my_join_order_ll){//我参团的订单
            ActivityRouter.toOrderListActivity(0, 2);
        }else if (viewId == R.id.waiting_pay_rl){//待付款
            ActivityRouter.toOrderListActivity(1, 2);
        }else if (viewId == R.id.waiting_ship_rl){//待发货
            ActivityRouter.toOrderListActivity(2, 2);
        }else if (viewId == R.id.delivered_rl){//已发货
            ActivityRouter.toOrderListActivity(3, 2);
        }else if (viewId == R.id.after_sale_rl){//售后中
            ActivityRouter.toOrderAfterSaleListActivity(2);
        }else if (viewId == R.id.join_me_goods_ll){//请求参团的商品
            startActivity(new Intent(getContext(), JoinMeGoodsActivity.class));
        }else if (viewId == R.id.free_shop_btn){
            //免费开店
            new OpenShopDialog(null, this, (viewId1, data) -> initData()).showDialog();
        }
    }

    /**
     * 用户信息刷新事件通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event){
        if (event==null || isFinishing()) return;
        // Only action 6 is handled. It rebinds visibility but does not refetch the counts.
        if (event.getAction()==6){
            bindAgreeOpenShop();
        }
    }

    /**
     * 没有同意商家开店协议的全按没开过店处理
     */
    private void bindAgreeOpenShop(){
        // Returns until initView has assigned the panels, which covers events that arrive early.
        if (mMyJoinLl ==null) return;
        boolean agreeOpenShop = UserManager.getInstance().isAgreeOpenShop();
        // The not-open-shop panel replaces both join panels; they are never visible together with
        // it.
        mNotOpenShopLl.setVisibility(agreeOpenShop ? View.GONE : View.VISIBLE);
        mMyJoinLl.setVisibility(agreeOpenShop ? View.VISIBLE : View.GONE);
        mJoinMeLl.setVisibility(agreeOpenShop ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取我的分销商品列表
     */
    private void getMyShareSaleGoodsList(){
        // Without the open-shop agreement no request is made, and the count text keeps its
        // previous value.
        if (!UserManager.getInstance().isAgreeOpenShop()) return;
        MerchantHttpHelper.getInstance().getMyShareSaleGoodsList(this, null, 1, new RxSubscriber<MyShareSaleGoodsResp>() {
            @Override
            public void onSucc(MyShareSaleGoodsResp resp) {
                List<Long> idList = resp!=null ? resp.getGoodsIds() : null;
                if (idList!=null && !idList.isEmpty()){
                    // The count is the list size, so a repeated id would be counted twice.
                    mMyJoinGoodsCount = idList.size();
                }else {
                    mMyJoinGoodsCount = 0;
                }
                mMyJoinGoodsCountTv.setText("" + mMyJoinGoodsCount);
            }

            @Override
            public void onErr(Throwable t) {
                // On failure the message is toasted and the previously shown count stays.
                toast(t.getMessage());
                Logs.e(t);
            }
        });
    }

    /**
     * 获取请求我卖的商品
     */
    private void getHelpMeSaleList(){
        // Gated by isShopRealAuth, not by the agreement check used for visibility. The join-me
        // panel can therefore be visible while its count is never fetched.
        if (!UserManager.getInstance().isShopRealAuth()) return;
        MerchantHttpHelper.getInstance().getHelpMeSaleList(this, null, -2, new RxSubscriber<GoodsIdResp>() {
            @Override
            public void onSucc(GoodsIdResp resp) {
                List<Long> idList = resp!=null ? resp.getGoodsIdList() : null;
                if (idList!=null && !idList.isEmpty()){
                    mJoinMeGoodsCount = idList.size();
                }else {
                    mJoinMeGoodsCount = 0;
                }
                mJoinMeGoodsCountTv.setText("" + mJoinMeGoodsCount);
            }

            @Override
            public void onErr(Throwable t) {
                toast(t.getMessage());
                Logs.e(t);
            }
        });
    }

    /**
     * 退团通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinInEvent(JoinInEvent event){
        if (event==null || isFinishing()) return;
        // Only quitting (702) refreshes the joined count here; a join event leaves it unchanged
        // until the next initData.
        if (event.getAction()==702){//退团
            this.getMyShareSaleGoodsList();
        }
    }

    @Override
    protected boolean isOnEventBus() {
        // Returns true to the base class's isOnEventBus check; the two @Subscribe handlers depend
        // on EventBus delivery.
        return true;
    }

}
