/*
 * A centred confirm/cancel popup with a title and two content lines, built on BaseDialog's
 * mContext and mDialog. The constructors store the listener before calling init. init creates the
 * Dialog, makes it 60dp narrower than the screen and fills in only the texts that are non-empty.
 * Both buttons dismiss the popup, but only confirm reaches the listener. setConfirmTextColor and
 * setLeftRightMargin change the dialog that is already built, so they act only after init.
 */
package com.belvitro.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.R;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.utils.ScreenUtils;

public class TwoContentDialog extends BaseDialog implements View.OnClickListener{

    private TextView mTitleTv;
    private TextView mContentOneTv;
    private TextView mContentTwoTv;
    private TextView mCancelTv;
    private TextView mConfirmTv;

    private MyOnClickListener mMyOnClickListener;

    public TwoContentDialog(Context context,
                         String title, String contentOne, String contentTwo,
                         MyOnClickListener myOnClickListener){
        // Null cancel and confirm labels keep the button texts defined in the layout.
        this(context, title, contentOne, contentTwo, null, null, myOnClickListener);
    }

    public TwoContentDialog(Context context,
                        String title, String contentOne, String contentTwo, String cancel, String confirm,
                        MyOnClickListener myOnClickListener) {
        this.mContext = context;
        // Stored before init, so the listener is already in place when the buttons are wired.
        this.mMyOnClickListener = myOnClickListener;
        init(title, contentOne, contentTwo, cancel, confirm);
    }

    public void init(String title, String contentOne, String contentTwo, String cancel, String confirm){

        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View inflate = LinearLayout.inflate(mContext, R.layout.dialog_two_content_confirm, null);
        mDialog.setContentView(inflate);

        Window dialogWindow = mDialog.getWindow();
        //设置宽高
        dialogWindow.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(60), ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置位置
        dialogWindow.setGravity(Gravity.CENTER);

        mTitleTv = inflate.findViewById(R.id.title_tv);
        mContentOneTv = inflate.findViewById(R.id.content_one_tv);
        mContentTwoTv = inflate.findViewById(R.id.content_two_tv);
        mCancelTv = inflate.findViewById(R.id.cancel_tv);
        mConfirmTv = inflate.findViewById(R.id.confirm_tv);

        // Each of the five texts is applied only when non-empty; otherwise the layout's default
        // shows.
        if(!TextUtils.isEmpty(title)){
            mTitleTv.setText(title);
        }

        if(!TextUtils.isEmpty(contentOne)){
            mContentOneTv.setText(contentOne);
        }

        if(!TextUtils.isEmpty(contentTwo)){
            mContentTwoTv.setText(contentTwo);
        }

        if(!TextUtils.isEmpty(cancel)){
            mCancelTv.setText(cancel);
        }

        if(!TextUtils.isEmpty(confirm)){
            mConfirmTv.setText(confirm);
        }

        // Both buttons share one handler, and onClick tells them apart by id.
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Either button dismisses. Cancel then returns without calling the listener, so a cancel
        // can't be observed through it.
        dismissDialog();
        if(view.getId() == R.id.confirm_tv){
            if(mMyOnClickListener != null){
                mMyOnClickListener.onClick(view.getId(), null);
            }
        }
    }

    public void setConfirmTextColor(int colorId){
        if(null != mConfirmTv){
            // colorId is a colour resource id resolved through the context's resources, not a
            // packed ARGB value.
            mConfirmTv.setTextColor(mContext.getResources().getColor(colorId));
        }
    }

    public void setConfirmTextColor(){
        setConfirmTextColor(R.color.red_theme);
    }

    /**
     * margin is in dp per side, so the width is the screen width less twice the margin. For
     * example, margin 20 at density 3 on a 1080px screen gives 1080 − 120 = 960px.
     */
    public void setLeftRightMargin(int margin){
        if(null == mDialog){
            return;
        }
        Window dialogWindow = mDialog.getWindow();
        //设置宽高
        dialogWindow.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(margin * 2), ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置位置
        dialogWindow.setGravity(Gravity.CENTER);
    }
}
