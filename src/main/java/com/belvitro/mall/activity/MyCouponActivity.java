/*
 * Shows the user's coupons using two requests. getMyCoupon(0) returns coupon id records, which are
 * saved through ObjectBoxManager and reduced to a list of ids. getCounpon then fetches the details
 * for those ids and binds them to the list with a CouponAdapter. Choosing "use" on a coupon opens
 * ActivitiesGoodsActivity for that coupon's id, and both the title's more text and onTitleRight
 * open CouponExpiredActivity.
 */
package com.belvitro.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.coupon.CouponIds;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.CouponAdapter;
import com.belvitro.mall.dialog.CouponDialog;

import java.util.ArrayList;
import java.util.List;

// 我的优惠券列表
public class MyCouponActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_coupon);
        enableFullScreen();

        initView();
    }

    private void initView() {
        setTitleTv(R.string.mall_my_coupon);
        setTitleRightIcon(R.mipmap.icon_lose);
        setMoreTv(R.string.mall_coupon_expired, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyCouponActivity.this, CouponExpiredActivity.class));
            }
        });

        getData();
    }

    private void getData() {
        // Each request shows and dismisses its own loading indicator; getCounpon shows it again
        // for the details call.
        showLoading();
        MallHttpHelper.getInstance().getMyCoupon(0, new RxSubscriber<List<CouponIds>>() {
            @Override
            public void onSucc(List<CouponIds> list) {
                dismissLoading();

                // Keeps only the coupon ids, in the order of the response, for the details
                // request.
                List<Long> couponIds = new ArrayList<>();
                for(CouponIds ids : list){
                    couponIds.add(ids.getCouponId());
                }
                getCounpon(couponIds);
                // The full records are stored, not only the ids gathered above.
                ObjectBoxManager.getInstance().saveCouponIds(list);
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void getCounpon(List<Long> couponIds) {
        // An empty id list sends no request, so the RecyclerView never gets an adapter and stays
        // blank.
        if (couponIds.isEmpty()){
            return;
        }
        showLoading();
        MallHttpHelper.getInstance().getCouponDetails(couponIds, new RxSubscriber<List<CouponDetails>>() {
            @Override
            public void onSucc(List<CouponDetails> list) {
                dismissLoading();

                // The layout manager and adapter are set only when the details arrive, and again
                // on each later success.
                RecyclerView recyclerView = findViewById(R.id.coupon_listView);
                recyclerView.setLayoutManager(new LinearLayoutManager(MyCouponActivity.this));
                CouponAdapter couponAdapter = new CouponAdapter(list);
                couponAdapter.setOnCouponListener(new CouponDialog.OnCouponListener() {
                    @Override
                    public void toUse(CouponDetails couponDetails) {
                        ActivitiesGoodsActivity.start(MyCouponActivity.this, couponDetails.getId());
                    }

                    // Tapping "get" on this screen does nothing.
                    @Override
                    public void toGet(CouponDetails couponDetails) {

                    }
                });
                recyclerView.setAdapter(couponAdapter);
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                toast(e.getMessage());
            }
        });
    }

    /**
     * Public and taking a View, so it can serve as an onClick handler; it opens the same expired
     * list as the more text.
     */
    public void onTitleRight(View view){
        startActivity(new Intent(this, CouponExpiredActivity.class));
    }

}
