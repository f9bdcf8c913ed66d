/*
 * Shows a full-width bottom sheet with share, off-shelf and cancel entries and reports which one
 * was tapped. Every tap, cancel included, dismisses the sheet first and then passes the tapped
 * view id with a null payload to the listener. The caller tells the actions apart by id and has to
 * ignore cancel_tv itself.
 */
package com.belvitro.merchant.dialog.goods;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.belvitro.base.dialog.BaseDialog;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.merchant.R;

/**
 * 商品列表---更多管理
 */
public class GoodsManageMoreDialog extends BaseDialog implements View.OnClickListener{

    private MyOnClickListener<String> mListener;

    public GoodsManageMoreDialog(Context context, MyOnClickListener<String> listener) {
        mContext = context;
        mListener = listener;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.merchant_dialog_goods_manage_more, null);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // All three rows share this dialog as their click listener, and onClick never branches on
        // the id.
        view.findViewById(R.id.share_tv).setOnClickListener(this);
        view.findViewById(R.id.off_shelf_tv).setOnClickListener(this);
        view.findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        dismissDialog();
        if (mListener != null) {
            mListener.onClick(i, null);
        }
    }

}
