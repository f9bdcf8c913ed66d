/*
 * Displays the user's coupons in a centered dialog, loaded by two chained requests started from
 * the constructor. initData fetches the coupon ids with getMyCoupon(0, ...), saves them through
 * ObjectBoxManager and passes the ids to getCounpon. getCounpon fetches the coupon details and
 * fills the RecyclerView through a CouponAdapter. Errors from both requests are ignored, which
 * leaves the list empty, and the confirm button only dismisses the dialog.
 */
package com.belvitro.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.coupon.CouponIds;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.CouponAdapter;

import java.util.ArrayList;
import java.util.List;

public class FirstCouponDialog extends Dialog implements View.OnClickListener{

    private RecyclerView listView;
    private CouponAdapter couponAdapter;

    public FirstCouponDialog(Context context) {
        super(context, R.style.normal_dialog);

        // The views must exist before initData runs, because the details callback sets the adapter
        // on listView.
        initView();
        initData();
    }

    private void initView() {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.mall_dialog_get_coupon, null);
        setContentView(convertView);
        Window window = getWindow();
        if (window != null) {
            // Width is 60dp less than the screen width, centered.
            window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(60), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(60), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        convertView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        // The dialog's own findViewById works here because setContentView has already run.
        listView = findViewById(R.id.rlv);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private void initData() {
        MallHttpHelper.getInstance().getMyCoupon(0, new RxSubscriber<List<CouponIds>>() {
            @Override
            public void onSucc(List<CouponIds> couponIds) {
                // Ids keep the order in which the server returned the coupons.
                List<Long> ids = new ArrayList<>();
                for (CouponIds couponId : couponIds) {
                    ids.add(couponId.getCouponId());
                }
                // The details request is started before the ids are saved, and both happen only on
                // success.
                getCounpon(ids);
                //保存优惠券ids
                ObjectBoxManager.getInstance().saveCouponIds(couponIds);
            }

            @Override
            public void onErr(Throwable e) {

            }
        });
    }

    private void getCounpon(List<Long> ids) {
        // With no coupons, no details request is made and the list never gets an adapter.
        if (ids.isEmpty()) {
            return;
        }
        MallHttpHelper.getInstance().getCouponDetails(ids, new RxSubscriber<List<CouponDetails>>() {
            @Override
            public void onSucc(List<CouponDetails> couponDetails) {
                // Each details result builds a new adapter, replacing any previous one.
                couponAdapter = new CouponAdapter(couponDetails,false);
                listView.setAdapter(couponAdapter);
            }

            @Override
            public void onErr(Throwable e) {

            }
        });
    }
}
