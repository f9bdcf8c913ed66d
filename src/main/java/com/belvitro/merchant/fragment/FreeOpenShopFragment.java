/*
 * Runs the join-management screen, whose layout depends on whether the user has been approved to
 * open a shop. Approved users see the "my join" and "join me" sections, each with a goods count
 * fetched from the server. Other users see the free-open-shop panel, and the latest open-shop
 * application is loaded to show its status, let the user view it or apply again, or delete it with
 * a long press. Two EventBus events refresh parts of the screen. An application found with status
 * 2 reloads the user, closes every activity and restarts on a main screen.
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

import com.example.anchor.atcivity.OpenShopActivity;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.dialog.OpenShopDialog;
import com.belvitro.base.dialog.OpenShopNewDialog;
import com.belvitro.base.event.AnchorEvent;
import com.belvitro.base.event.JoinInEvent;
import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.GoodsIdResp;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.anchor.OpenShopInfo;
import com.belvitro.base.model.merchant.MyShareSaleGoodsResp;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.joinin.EnterpriseAuthActivity;
import com.belvitro.merchant.activity.joinin.JoinMeGoodsActivity;
import com.belvitro.merchant.activity.joinin.MyJoinInGoodsActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FreeOpenShopFragment extends BaseFragment implements View.OnClickListener {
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
    private LinearLayout applyOpenShopLl;
    private TextView tvStatus1;
    private TextView tvStatus2;
    private TextView tvApplyTime;
    private TextView tvDetail;
    private TextView tvApplyAgain;

    /**
     * Counts of goods IDs from the two server lists. Each is reset to 0 when its list is null or
     * empty.
     */
    private int mMyJoinGoodsCount;
    private int mJoinMeGoodsCount;
    /**
     * ID of the application shown in the panel, taken from the first item of the application list;
     * it stays null until a non-empty list has loaded.
     */
    private String applyId = null;

    @Override
    protected boolean isOnEventBus() {
        // Returning true lets the base fragment register this fragment on the EventBus, so the two
        // @Subscribe handlers receive events.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_shop, null);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data is loaded only after initView has set up the views, because the request callbacks
        // write directly into them.
        initData();
    }

    private void initView(View view) {
        setTitleTv(view, R.string.join_the_management);
        hideBack(view);

        mMyJoinLl = view.findViewById(R.id.my_join_ll);
        mMyJoinGoodsLl = view.findViewById(R.id.my_join_goods_ll);
        mMyJoinGoodsCountTv = view.findViewById(R.id.my_join_goods_count_tv);
        mMyJoinOrderLl = view.findViewById(R.id.my_join_order_ll);

        mWaitingPayRl = view.findViewById(R.id.waiting_pay_rl);
        mWaitingShipRl = view.findViewById(R.id.waiting_ship_rl);
        mDeliveredRl = view.findViewById(R.id.delivered_rl);
        mAfterSaleRl  = view.findViewById(R.id.after_sale_rl);

        mJoinMeLl = view.findViewById(R.id.join_me_ll);
        mJoinMeGoodsLl = view.findViewById(R.id.join_me_goods_ll);
        mJoinMeGoodsCountTv = view.findViewById(R.id.join_me_goods_count_tv);
        mNotOpenShopLl = view.findViewById(R.id.not_open_shop_ll);
        mFreeShopBtn = view.findViewById(R.id.free_shop_btn);
        //我的申请
        applyOpenShopLl = view.findViewById(R.id.apply_open_shop_ll);
        tvStatus1 = view.findViewById(R.id.tv_status_1);
        tvStatus2 = view.findViewById(R.id.tv_status_2);
        tvApplyTime = view.findViewById(R.id.tv_apply_time);
        tvDetail = view.findViewById(R.id.tv_detail);
        tvApplyAgain = view.findViewById(R.id.tv_apply_again);
        
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OpenShopActivity.class));
            }
        });

        tvApplyAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OpenShopActivity.class));
            }
        });

        // A long press on the application panel asks for confirmation and then deletes that
        // application. Delete runs only after an application list has set applyId.
        applyOpenShopLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showConfirmDialog("确定删除申请吗？", getString(R.string.confirm), getString(R.string.cancel), new ConfirmDialog.CustomDialogListener() {
                    @Override
                    public void onConfirmClicked() {
                        if (applyId != null){
                            removeApplyForm();
                        }
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
                
                // Returning false reports the long press as not consumed, so the view's normal
                // long-click handling still runs.
                return false;
            }
        });
    }

    private void initData() {
        bindAgreeOpenShop();
    }

    public void bindAgreeOpenShop() {
        // This method is public and is also reached from reloadData, so it returns early until
        // onCreateView has built the views.
        if(mMyJoinLl == null){
            return;
        }
        // The approval flag chooses which sections are shown. The application panel is hidden in
        // both branches and is only shown again by applyFormList when an application exists.
        if (UserManager.getInstance().isAgreeOpenShop()) {
            mNotOpenShopLl.setVisibility(View.GONE);
            applyOpenShopLl.setVisibility(View.GONE);
            mMyJoinLl.setVisibility(View.VISIBLE);
            mJoinMeLl.setVisibility(View.VISIBLE);
            getMyShareSaleGoodsList();
            getHelpMeSaleList();
        } else {
            mNotOpenShopLl.setVisibility(View.VISIBLE);
            applyOpenShopLl.setVisibility(View.GONE);
            mMyJoinLl.setVisibility(View.GONE);
            mJoinMeLl.setVisibility(View.GONE);
            applyFormList();
        }
    }

    private void getMyShareSaleGoodsList() {
        // Repeats the approval check because this method is also called from onJoinInEvent,
        // whatever mode the screen is in.
        if (!UserManager.getInstance().isAgreeOpenShop()) {
            return;
        }
        // Only the size of the returned goods ID list is used. A null response and an empty list
        // both show 0.
        MerchantHttpHelper.getInstance().getMyShareSaleGoodsList(FreeOpenShopFragment.this, null, 1, new RxSubscriber<MyShareSaleGoodsResp>() {

            @Override
            public void onSucc(MyShareSaleGoodsResp myShareSaleGoodsResp) {
                List<Long> mShareGoodsIds = null;
                if (myShareSaleGoodsResp != null) {
                    mShareGoodsIds = myShareSaleGoodsResp.getGoodsIds();
                }
                if (mShareGoodsIds != null && !mShareGoodsIds.isEmpty()) {
                    mMyJoinGoodsCount = mShareGoodsIds.size();
                } else {
                    mMyJoinGoodsCount = 0;
                }
                mMyJoinGoodsCountTv.setText("" + mMyJoinGoodsCount);
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                Logs.e(e);
            }
        });
    }

    private void getHelpMeSaleList() {
        // This count is fetched only for shop-real-authenticated users. Otherwise the text view
        // keeps whatever it showed before.
        if (!UserManager.getInstance().isShopRealAuth()) {
            return;
        }
        MerchantHttpHelper.getInstance().getHelpMeSaleList(FreeOpenShopFragment.this, null, -2, new RxSubscriber<GoodsIdResp>() {
            @Override
            public void onSucc(GoodsIdResp goodsIdResp) {
                List<Long> mHelpMeSaleList = null;
                if (goodsIdResp != null) {
                    mHelpMeSaleList = goodsIdResp.getGoodsIdList();
                }
                if (mHelpMeSaleList != null && !mHelpMeSaleList.isEmpty()) {
                    mJoinMeGoodsCount = mHelpMeSaleList.size();
                } else {
                    mJoinMeGoodsCount = 0;
                }
                mJoinMeGoodsCountTv.setText("" + mJoinMeGoodsCount);
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                Logs.e(e);
            }
        });
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Skips the reload when the view hierarchy has not been created yet.
        if(mMyJoinLl == null){
            return;
        }
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinInEvent(JoinInEvent event){
        if(event == null || isFinishing()){
            return;
        }
        switch (event.getAction()){
            // Only action 702 is handled; it refreshes just the "my join" goods count.
            case 702:
                getMyShareSaleGoodsList();
                break;
        }
    }

    private void initListener() {
        mFreeShopBtn.setOnClickListener(this);
        mMyJoinGoodsLl.setOnClickListener(this);
        mMyJoinOrderLl.setOnClickListener(this);
        mWaitingPayRl.setOnClickListener(this);
        mWaitingShipRl.setOnClickListener(this);
        mDeliveredRl.setOnClickListener(this);
        mAfterSaleRl.setOnClickListener(this);
        mJoinMeGoodsLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.my_join_goods_ll) {//我参与的-已参与的商品
            startActivity(new Intent(getContext(), MyJoinInGoodsActivity.class));
        } else if (id == R.id.my_join_order_ll) {//我参与的-全部订单
            // The first argument goes 0 through 3 across the all, waiting-pay, waiting-ship and
            // delivered tiles. The second argument is always 2, the same value passed for
            // after-sale.
            ActivityRouter.toOrderListActivity(0, 2);
        } else if (id == R.id.waiting_pay_rl) {//我参与的-待支付
            ActivityRouter.toOrderListActivity(1, 2);
        } else if (id == R.id.waiting_ship_rl) {//我参与的-待发货
            ActivityRouter.toOrderListActivity(2, 2);
        } else if (id == R.id.delivered_rl) {//我参与的-已发货
            ActivityRouter.toOrderListActivity(3, 2);
        } else if (id == R.id.after_sale_rl) {//我参与的-售后订单
            ActivityRouter.toOrderAfterSaleListActivity(2);
        } else if (id == R.id.join_me_goods_ll) {//邀请我的
            startActivity(new Intent(getContext(),JoinMeGoodsActivity.class));
        } else if (id == R.id.free_shop_btn) {//免费开店
            // Opens a choice dialog. The ll_one option goes straight to OpenShopActivity, and the
            // ll_two option opens a second dialog for enterprise authentication.
            OpenShopNewDialog openShopNewDialog = new OpenShopNewDialog(null, this, new MyOnClickListener() {
                @Override
                public void onClick(int id, Object data) {
                    if (id == com.belvitro.base.R.id.ll_one) {
                        startActivity(new Intent(getActivity(), OpenShopActivity.class));
                    } else if (id == com.belvitro.base.R.id.ll_two) {
                        OpenShopDialog openShopDialog = new OpenShopDialog(null, FreeOpenShopFragment.this, new MyOnClickListener() {
                            @Override
                            public void onClick(int id, Object data) {
                                if (id == com.belvitro.base.R.id.confirm_tv) {//去企业认证
                                    // The second dialog's confirm passes null data to mean the
                                    // screen should be rebuilt with initData. Any other data opens
                                    // EnterpriseAuthActivity.
                                    if (data == null){
                                        initData();
                                    } else {
                                        startActivity(new Intent(getActivity(), EnterpriseAuthActivity.class));
                                    }
                                }
                            }
                        });
                        openShopDialog.showDialog();
                    }
                }
            });
            openShopNewDialog.showDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplyEvent(AnchorEvent event){
        if(event == null || isFinishing()){
            return;
        }
        switch (event.getAction()){
            // Action 1101 switches the screen back to the not-approved layout and reloads the
            // application list.
            case 1101:
                mNotOpenShopLl.setVisibility(View.VISIBLE);
                applyOpenShopLl.setVisibility(View.GONE);
                mMyJoinLl.setVisibility(View.GONE);
                mJoinMeLl.setVisibility(View.GONE);
                applyFormList();
                break;
        }
    }

    public void applyFormList() {
        AnchorHttpHelper.getInstance().applyFormList(new RxSubscriber<List<OpenShopInfo>>() {
            @Override
            public void onSucc(List<OpenShopInfo> openShopInfos) {
                // No application means only the free-open-shop panel is shown. Otherwise only the
                // first list item is displayed and its ID is kept for deletion.
                if(openShopInfos == null || openShopInfos.size() == 0){
                    mNotOpenShopLl.setVisibility(View.VISIBLE);
                    applyOpenShopLl.setVisibility(View.GONE);
                } else {
                    //展示申请单数据
                    OpenShopInfo openShopInfo = openShopInfos.get(0);
                    mNotOpenShopLl.setVisibility(View.GONE);
                    applyOpenShopLl.setVisibility(View.VISIBLE);

                    // Status 1 shows the first status label with a details link, and status 9
                    // shows the second label with an apply-again link. Any other status leaves
                    // these four views as they were.
                    if (openShopInfo.getStatus() == 1) {
                        tvStatus1.setVisibility(View.VISIBLE);
                        tvStatus2.setVisibility(View.GONE);
                        tvDetail.setVisibility(View.VISIBLE);
                        tvApplyAgain.setVisibility(View.GONE);
                    } else if (openShopInfo.getStatus() == 9) {
                        tvStatus1.setVisibility(View.GONE);
                        tvStatus2.setVisibility(View.VISIBLE);
                        tvDetail.setVisibility(View.GONE);
                        tvApplyAgain.setVisibility(View.VISIBLE);
                    } else if (openShopInfo.getStatus() == 2){//同意后，重新获取用户信息
                        HttpHelper.getInstance().initUser(new RxSubscriber<UserInfo>() {
                            @Override
                            public void onSucc(UserInfo userInfo) {
                                UserManager.getInstance().loginSucc(userInfo);
                            }

                            @Override
                            public void onErr(Throwable e) {
                                toast(e.getMessage());
                                dismissLoading();
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                // Closes every open activity, then opens the anchor main screen
                                // when the refreshed user has a shop auth info ID above 0, and the
                                // merchant main screen otherwise.
                                AppManager.getInstance().killAllActivity();
                                if(UserManager.getInstance().getUserInfo().getUserChannelShopAuthInfoId() > 0) {
                                    ActivityRouter.toAnchorMain();
                                } else {
                                    ActivityRouter.toMerchantMain();
                                }
                            }
                        });
                    }

                    // The time and ID are set for every status, including status 2, before the
                    // user-reload callbacks run.
                    tvApplyTime.setText(DateUtils.timeTostring(openShopInfo.getAddTime(), "yyyy年MM月dd日 HH:mm"));
                    applyId = openShopInfo.getId();
                }
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    private void removeApplyForm() {
        // applyId is a string, so Long.valueOf parses it. The only caller runs this when applyId
        // is non-null.
        AnchorHttpHelper.getInstance().removeApplyForm(Long.valueOf(applyId), new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                // On success the panel goes back to the free-open-shop view. applyId is not
                // cleared here.
                mNotOpenShopLl.setVisibility(View.VISIBLE);
                applyOpenShopLl.setVisibility(View.GONE);
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
            }
        });
    }
}
