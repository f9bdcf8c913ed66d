/*
 * Shows a centered dialog for choosing between two after-sale modes and then opens the matching
 * next screen. mType holds the choice: it defaults to 1, which matches the refund-only row, and
 * becomes 2 after the return-refund row is tapped. Tapping a row also swaps the two highlight
 * backgrounds. Confirm dismisses the dialog and starts one of two activities depending on the
 * order's fill-user-info flag, passing the order, detail id and mType. Cancel, or any other click,
 * just dismisses.
 */
package com.belvitro.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.dialog.BaseDialog;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.ApplyRefundActivity;
import com.belvitro.mall.activity.RefundAddBankActivity;

/**
 * 选择售后
 */

public class SelectSalesAfterTypeDialog extends BaseDialog implements View.OnClickListener {

    //处理方式
    private int mType = 1;
    private LinearLayout mRefundOnlyLl;
    private LinearLayout mReturnRefundLl;
    private TextView mCancelTv;
    private TextView mConfirmTv;

    /**
     * May be null; confirm then only dismisses and opens nothing.
     */
    private OrderInfo mOrderInfo;
    private long mOrderDetailId;

    public SelectSalesAfterTypeDialog(Context context, OrderInfo orderInfo, long orderDetailId) {
        mContext = context;
        mOrderInfo = orderInfo;
        mOrderDetailId = orderDetailId;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.mall_dialog_select_sales_after_type, null);
        mDialog.setContentView(view);

        Window dialogWindow = mDialog.getWindow();
        // The width is the screen width minus 48dp; with center gravity this leaves 24dp on each
        // side.
        dialogWindow.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(48), WindowManager.LayoutParams.WRAP_CONTENT);
        //设置对话框显示位置
        dialogWindow.setGravity(Gravity.CENTER);

        mRefundOnlyLl = view.findViewById(R.id.refund_only_ll);
        mReturnRefundLl = view.findViewById(R.id.return_refund_ll);
        mCancelTv = view.findViewById(R.id.cancel_tv);
        mConfirmTv = view.findViewById(R.id.confirm_tv);

        // A ship time of 0 hides the return-refund row, leaving type 1 as the only choice. A null
        // order keeps both rows visible.
        if (mOrderInfo != null && mOrderInfo.getShipTime() == 0) {
            mReturnRefundLl.setVisibility(View.GONE);
        }

        mRefundOnlyLl.setOnClickListener(this);
        mReturnRefundLl.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        // Cancel has no branch of its own and is handled by the final else, which dismisses.
        mConfirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.refund_only_ll) {
            mRefundOnlyLl.setBackgroundResource(R.drawable.shape_stroke_solid_1afc5052_r4);
            mReturnRefundLl.setBackgroundResource(R.drawable.bg_gray_4dp);
            mType = 1;
        } else if (id == R.id.return_refund_ll) {
            mRefundOnlyLl.setBackgroundResource(R.drawable.bg_gray_4dp);
            mReturnRefundLl.setBackgroundResource(R.drawable.shape_stroke_solid_1afc5052_r4);
            mType = 2;
        } else if (id == R.id.confirm_tv) {
            dismissDialog();
            // Dismissal happens before this check, so a null order still closes the dialog.
            if (mOrderInfo == null) {
                return;
            }
            // Orders flagged to fill in user info go to the bank-details screen first; others go
            // straight to the refund application with a null final argument.
            if (mOrderInfo.isRefundIsFillUserInfo()) {
                RefundAddBankActivity.start(mContext, mOrderInfo, mOrderDetailId, mType);
            } else {
                ApplyRefundActivity.start(mContext, mOrderInfo, mOrderDetailId, mType, null);
            }
        } else {
            dismissDialog();
        }
    }
}
