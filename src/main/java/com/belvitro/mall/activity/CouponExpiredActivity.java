/*
 * Shows a vertical list of coupons by chaining two requests. getMyCoupon, called with -1, returns
 * id records. getCounpon then fetches the details for those ids and binds them to the list.
 * Nothing is shown when the first call yields no ids.
 */
package com.belvitro.mall.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.coupon.CouponIds;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.CouponExpiredAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 已过期优惠券
 */
public class CouponExpiredActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_coupon);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.mall_coupon_expired);
        getData();
    }

    private void getData(){
        showLoading();
        // Loading is dismissed before chaining; getCounpon shows it again for its own request.
        MallHttpHelper.getInstance().getMyCoupon(-1,new RxSubscriber<List<CouponIds>>() {
            @Override
            public void onSucc(List<CouponIds> data) {
                dismissLoading();
                List<Long> ids = new ArrayList<>();
                // Only each record's couponId is kept, in the order received.
                for(CouponIds id:data){
                    ids.add(id.getCouponId());
                }
                getCounpon(ids);
            }

            @Override
            public void onErr(Throwable e) {
                // Errors here hide the loading indicator and show the error message.
                dismissLoading();
                toast(e.getMessage());
            }

        });
    }

    private void getCounpon(List<Long> ids){
        // With no ids no request is made, so the list gets no adapter and stays blank.
        if(ids.isEmpty()){
            return;
        }
        showLoading();
        MallHttpHelper.getInstance().getCouponDetails(ids, new RxSubscriber<List<CouponDetails>>() {
            @Override
            public void onSucc(List<CouponDetails> data) {
                dismissLoading();
                // The layout manager and a new adapter are attached on each success; before that
                // the RecyclerView has nothing attached.
                RecyclerView couponRedView = findViewById(R.id.coupon_listView);
                couponRedView.setLayoutManager(new LinearLayoutManager(CouponExpiredActivity.this));
                CouponExpiredAdapter couponAdapter = new CouponExpiredAdapter(data);
                couponRedView.setAdapter(couponAdapter);
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                toast(e.getMessage());
            }
        });
    }
}
