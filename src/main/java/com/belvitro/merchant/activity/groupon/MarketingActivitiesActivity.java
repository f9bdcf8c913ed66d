/*
 * Entry screen for marketing activities. The group-buy button routes the merchant by how many
 * group-buy activities they have, the coupon button opens PlatActivitiesActivity, and the bargain
 * button does nothing. The count is fetched at most once and cached in mGrouponCount. An event
 * with action 901 updates the cache so that the next tap goes straight to the list.
 */
package com.belvitro.merchant.activity.groupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.GroupActivitiesEvent;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.groupon.GrouponCountResp;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.coupon.PlatActivitiesActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 营销活动首页
 */
public class MarketingActivitiesActivity extends BaseActivity {

    /**
     * -1 means the count is not yet known; 0 and positive values come from the server or from the
     * 901 event.
     */
    private int mGrouponCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_acitivity_marketing_activities);

        initView();
        initData();
    }

    private void initView() {

    }

    private void initData() {
        setTitleTv(R.string.merchant_marketing_activities);

    }

    //商家发起限时营销(拼团)活动
    public void onCrazyGroup(View v) {
        getGrouponCount();
    }

    //商家发起优惠券(平台优惠券)
    public void onPlatformCoupon(View v) {
        Intent intent = new Intent(getContext(), PlatActivitiesActivity.class);
        startActivity(intent);
    }

    //好友砍价，暂无操作
    public void onFriendsBargain(View v) {
    }

    public void getGrouponCount() {
        // A cached count skips the request: 0 opens goods selection, and any value above 0 opens
        // the activities list at tab 0.
        if (mGrouponCount == 0) {
            //无商品创建拼团，直接进入创建拼团页面
            Intent intent = new Intent(getContext(), GroupSelectGoodsActivity.class);
            startActivity(intent);
        } else if (mGrouponCount > 0) {
            //有商品创建拼团,进入拼团列表
            GroupActivitiesListActivity.start(this, 0);
        } else {
            showLoading();
            MerchantHttpHelper.getInstance().grouponCount(this, new RxSubscriber<GrouponCountResp>() {
                @Override
                public void onSucc(GrouponCountResp data) {
                    dismissLoading();

                    // A null response counts as 0, so the merchant is sent to goods selection.
                    mGrouponCount = data == null ? 0 : data.getCount();

                    if (mGrouponCount == 0) {
                        //无商品创建拼团，直接进入创建拼团页面
                        Intent intent = new Intent(getContext(), GroupSelectGoodsActivity.class);
                        startActivity(intent);
                    } else {
                        //有商品创建拼团,进入拼团列表
                        GroupActivitiesListActivity.start(mActivity, 0);
                    }
                }

                @Override
                public void onErr(Throwable e) {
                    // On failure the count stays -1, so the next tap asks the server again, while
                    // this tap still opens goods selection.
                    dismissLoading();
                    //直接进入创建拼团页面
                    Intent intent = new Intent(getContext(), GroupSelectGoodsActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupActivitiesEvent(GroupActivitiesEvent event) {
        if (event == null || isFinishing()) {
            return;
        }

        if (event.getAction() == 901) {
            // Setting the count to 1 makes the next tap open the activities list without asking
            // the server.
            mGrouponCount = 1;
        }
    }
}
