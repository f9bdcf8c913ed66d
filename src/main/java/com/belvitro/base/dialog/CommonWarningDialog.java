/*
 * A centred warning dialog with a message and two buttons but no title, following the same path as
 * the titled variant: each constructor turns its arguments into strings and calls init, which
 * inflates the layout, sets the window size and wires both buttons. A click dismisses the dialog
 * and then notifies the listener with the view id and null. Confirm is always reported, and cancel
 * only after setIsRunCancel(true).
 */
package com.belvitro.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.R;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.utils.ScreenUtils;

public class CommonWarningDialog extends BaseDialog implements View.OnClickListener{

    private MyOnClickListener mMyOnClickListener;
    private TextView mCancelTv;
    private TextView mConfirmTv;
    private TextView mWarningTv;
    private boolean mIsRunCancel;

    public CommonWarningDialog(Context context, int strId, MyOnClickListener myOnClickListener) {
        // The message comes from a resource. Null cancel and confirm texts keep the layout's
        // button labels.
        this(context, context.getResources().getString(strId),null,null,myOnClickListener);
    }


    public CommonWarningDialog(Context context, String message, MyOnClickListener myOnClickListener) {
        this(context, message,null,null,myOnClickListener);
    }

    public CommonWarningDialog(Context context, String message, String cancel, String confirm, MyOnClickListener myOnClickListener) {
        this.mContext = context;
        this.mMyOnClickListener = myOnClickListener;
        init(message, cancel, confirm);
    }

    public CommonWarningDialog(Context context, int warningStrId, int cancelStrId, int confirmStrId, MyOnClickListener myOnClickListener) {
        String message = context.getString(warningStrId);
        String cancel = context.getString(cancelStrId);
        String confirm = context.getString(confirmStrId);
        this.mContext = context;
        this.mMyOnClickListener = myOnClickListener;
        init(message, cancel, confirm);
    }


    public void init(String message, String cancel, String confirm){
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View contentView = LinearLayout.inflate(mContext, R.layout.dialog_common_warning, null);
        mDialog.setContentView(contentView);
        Window dialogWin = mDialog.getWindow();
        //设置Dialog的大小
        dialogWin.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(60), WindowManager.LayoutParams.WRAP_CONTENT);
        //设置Dialog居中
        dialogWin.setGravity(Gravity.CENTER);

        mWarningTv = (TextView) contentView.findViewById(R.id.warning_tv);
        mCancelTv = (TextView) contentView.findViewById(R.id.cancel_tv);
        mConfirmTv = (TextView) contentView.findViewById(R.id.confirm_tv);

        // Empty strings are skipped, so the layout's default text remains.
        if(!TextUtils.isEmpty(message)){
            mWarningTv.setText(message);
        }
        if(!TextUtils.isEmpty(cancel)){
            mCancelTv.setText(cancel);
        }
        if(!TextUtils.isEmpty(confirm)){
            mConfirmTv.setText(confirm);
        }

        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so the listener runs with the dialog already closed.
        dismissDialog();
        if (v.getId() == R.id.confirm_tv) {
            if(mMyOnClickListener != null){
                mMyOnClickListener.onClick(v.getId(), null);
            }
        }else if(v.getId() == R.id.cancel_tv){
            if(mMyOnClickListener != null){
                if(mIsRunCancel){
                    mMyOnClickListener.onClick(v.getId(), null);
                }
            }
        }
    }

    public void setConfirmTextColor(int color) {
        if (mConfirmTv != null) {
            // color is a color resource id resolved through Resources.getColor.
            mConfirmTv.setTextColor(mContext.getResources().getColor(color));
        }
    }

    public void setConfirmTextColor() {
        setConfirmTextColor(R.color.red_theme);
    }

    public void setIsRunCancel(boolean isRunCancel) {
        mIsRunCancel = isRunCancel;
    }
}
