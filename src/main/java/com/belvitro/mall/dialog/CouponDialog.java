/*
 * Full-width bottom dialog listing coupons in a vertical RecyclerView. The constructor inflates
 * the layout and stores the listener, and initData must follow to fill the list. The adapter
 * receives the listener so its rows can report get and use actions through OnCouponListener.
 */
package com.belvitro.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.CouponAdapter;

import java.util.List;

/**
 * @Description: coupon
 */
public class CouponDialog extends Dialog implements View.OnClickListener {

    private RecyclerView listView;

    private CouponAdapter couponAdapter;

    private OnCouponListener listener;

    public CouponDialog(@NonNull Context context, OnCouponListener listener) {
        super(context, R.style.normal_dialog);
        this.listener = listener;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mall_dialog_coupon, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        view.findViewById(R.id.dialog_closeImg).setOnClickListener(this);
        listView = findViewById(R.id.dialog_coupon_listView);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    /**
     * Each call builds a new adapter, so the list shows only the data from the latest call.
     */
    public void initData(List<CouponDetails> datas) {
        couponAdapter = new CouponAdapter(datas);
        couponAdapter.setOnCouponListener(listener);
        listView.setAdapter(couponAdapter);
    }


    /**
     * Only the close image registers this listener, so any click that arrives here dismisses the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }


    public interface OnCouponListener {
        void toGet(CouponDetails details);
        void toUse(CouponDetails details);
    }
}
