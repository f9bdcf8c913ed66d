/*
 * Full-width bottom dialog for picking one coupon, under a title supplied by the caller. initData
 * copies the coupons, appends a choice meaning no coupon, and installs an adapter that marks the
 * current selection. Tapping a row hands that row's coupon to OnCouponListener and closes the
 * dialog.
 */
package com.belvitro.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.CouponSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: Select coupon
 */
public class CouponSelectDialog extends Dialog implements View.OnClickListener {

    private RecyclerView listView;

    private CouponSelectAdapter couponAdapter;

    private OnCouponListener listener;

    public CouponSelectDialog(@NonNull Context context, int titleResId, OnCouponListener listener) {
        super(context, R.style.normal_dialog);
        this.listener = listener;
        initView(titleResId);
    }

    private void initView(int titleResId) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mall_dialog_coupon_select, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        TextView titleTv = view.findViewById(R.id.dialog_coupon_titleTv);
        titleTv.setText(titleResId);
        view.findViewById(R.id.dialog_closeImg).setOnClickListener(this);
        listView = findViewById(R.id.dialog_coupon_listView);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    /**
     * The caller's list is copied, so the extra entry never touches it. A null or empty list
     * yields an empty adapter with no "no coupon" entry.
     */
    public void initData(List<CouponDetails> couponDetailsList, CouponDetails selectCoupon) {
        List<CouponDetails> datas = new ArrayList<>();
        if (couponDetailsList != null && !couponDetailsList.isEmpty()) {
            datas.addAll(couponDetailsList);
            // Trailing "don't use a coupon" entry
            CouponDetails coupon = new CouponDetails();
            // Id -1 marks the "no coupon" choice for listeners. The entry carries the same shop
            // owner id as the first coupon in the list.
            coupon.setId(-1L);
            coupon.setShopOwnerUserId(couponDetailsList.get(0).getShopOwnerUserId());
            coupon.setName(getContext().getString(R.string.merchant_coupon_unuse));
            // Inserting at index size appends the entry, so it is always the last row.
            datas.add(datas.size(), coupon);
        }
        couponAdapter = new CouponSelectAdapter(datas, selectCoupon);
        couponAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // Without a listener the tap is ignored and the dialog stays open.
                if (listener != null) {
                    listener.onCouponSelected(couponAdapter.getData().get(position));
                    dismiss();
                }
            }
        });
        listView.setAdapter(couponAdapter);
    }


    @Override
    public void onClick(View v) {
        dismiss();
    }


    public interface OnCouponListener {
        void onCouponSelected(CouponDetails details);
    }
}
