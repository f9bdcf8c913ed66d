/*
 * Builds a centred confirmation dialog with an optional title, a message, two buttons and a second
 * warning line that starts hidden. Each constructor turns its arguments into strings and calls
 * init. init inflates the layout, sets the window to the screen width minus 60 dp and keeps the
 * layout's own text wherever a string is empty. A tap on either button first dismisses the dialog.
 * Confirm always reaches the listener, while cancel reaches it only after setIsCancelNotice(true).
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

public class CommonTitleWarningDialog extends BaseDialog implements View.OnClickListener{

    private MyOnClickListener mMyOnClickListener;
    private TextView mCancelTv;
    private TextView mConfirmTv;
    private TextView mTitleTv;
    private TextView mWarningTv;
    private TextView warning_tv2;
    private boolean mIsCancelNotice;

    public CommonTitleWarningDialog(Context context, int titleStrId, int warningStrId, MyOnClickListener myOnClickListener) {
        // Title and warning come from resources. The null cancel and confirm texts keep the button
        // labels from the layout.
        this(context, context.getString(titleStrId), context.getResources().getString(warningStrId),null,null,myOnClickListener);
    }

    public CommonTitleWarningDialog(Context context, String title, String message, MyOnClickListener myOnClickListener) {
        this(context, title, message,null,null,myOnClickListener);
    }

    public CommonTitleWarningDialog(Context context, String title, String message, String cancel, String confirm, MyOnClickListener myOnClickListener) {
        this.mContext = context;
        this.mMyOnClickListener = myOnClickListener;
        init(title, message, cancel, confirm);
    }

    public CommonTitleWarningDialog(Context context, int titleStrId, int warningStrId, int cancelStrId, int confirmStrId, MyOnClickListener myOnClickListener) {
        String title = context.getString(titleStrId);
        String message = context.getString(warningStrId);
        String cancel = context.getString(cancelStrId);
        String confirm = context.getString(confirmStrId);
        this.mContext = context;
        this.mMyOnClickListener = myOnClickListener;
        init(title, message, cancel, confirm);
    }


    /**
     * Calling this again replaces mDialog and every stored view with those of a new dialog.
     */
    public void init(String title, String message, String cancel, String confirm){
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View contentView = LinearLayout.inflate(mContext, R.layout.dialog_common_title_warning, null);
        mDialog.setContentView(contentView);
        Window dialogWin = mDialog.getWindow();
        //设置Dialog的大小
        dialogWin.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(60), WindowManager.LayoutParams.WRAP_CONTENT);
        //设置Dialog居中
        dialogWin.setGravity(Gravity.CENTER);
        mTitleTv = (TextView) contentView.findViewById(R.id.title_tv);
        mWarningTv = (TextView) contentView.findViewById(R.id.warning_tv);
        warning_tv2 = (TextView) contentView.findViewById(R.id.warning_tv2);
        mCancelTv = (TextView) contentView.findViewById(R.id.cancel_tv);
        mConfirmTv = (TextView) contentView.findViewById(R.id.confirm_tv);

        // An empty title hides the title view. An empty message or button text leaves what the
        // layout already shows.
        if(TextUtils.isEmpty(title)){
            mTitleTv.setVisibility(View.GONE);
        }else {
            mTitleTv.setText(title);
        }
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

    public void hidConfirm() {
        // Leaves cancel as the only button, without its own background.
        mConfirmTv.setVisibility(View.GONE);
        mCancelTv.setBackground(null);
    }
    public void showWarn() {
        warning_tv2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The dialog is already closed when the listener runs.
        dismissDialog();
        int viewId = v.getId();
        if (viewId == R.id.confirm_tv) {
            if(mMyOnClickListener != null){
                // The listener gets the clicked view id and null data, so callers tell the buttons
                // apart by R.id.confirm_tv and R.id.cancel_tv.
                mMyOnClickListener.onClick(viewId, null);
            }
        }else{
            // Any view other than confirm lands here. Unless setIsCancelNotice(true) was called,
            // it only closes the dialog.
            if(mIsCancelNotice){
                if(mMyOnClickListener != null){
                    mMyOnClickListener.onClick(viewId, null);
                }
            }
        }
    }

    public void setConfirmTextColor(int color) {
        if (mConfirmTv != null) {
            // color is a color resource id, resolved through Resources.getColor, not an ARGB
            // value.
            mConfirmTv.setTextColor(mContext.getResources().getColor(color));
        }
    }

    public void setConfirmTextColor() {
        setConfirmTextColor(R.color.red_theme);
    }

    public void setIsCancelNotice(boolean isCancelNotice) {
        mIsCancelNotice = isCancelNotice;
    }

    /**
     * Gets the clicked view id. It is a MyOnClickListener, so the existing constructors take it.
     */
    public interface onContentActionListener extends MyOnClickListener<Object> {
        void onAction(int id, Object data);

        /**
         * The position passed in is the clicked view id, and data is null when this dialog calls
         * it. Implementers only need to write onAction.
         */
        @Override
        default void onClick(int pos, Object bean) {
            onAction(pos, bean);
        }
    }
}
