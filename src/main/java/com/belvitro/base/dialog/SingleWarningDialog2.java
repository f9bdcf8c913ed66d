/*
 * The same centred one-button warning popup, inflated from a second layout and without the
 * confirm-background helpers. init creates the Dialog held in BaseDialog's mDialog and makes it
 * 60dp narrower than the screen. It sets only the texts that are non-empty and routes the confirm
 * tap to onClick, which dismisses and then passes the view id to an optional listener.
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

public class SingleWarningDialog2 extends BaseDialog implements View.OnClickListener{

    private TextView mWarningTv;
    private TextView mConfirmTv;

    private MyOnClickListener mMyOnClickListener;

    public SingleWarningDialog2(Context context, int stringId){
        // The resource is looked up during construction, so it must exist for this context.
        this(context, context.getResources().getString(stringId));
    }

    public SingleWarningDialog2(Context context, String warning) {
        this(context, warning, null);
    }

    public SingleWarningDialog2(Context context, String warning, String confirm) {
        this.mContext = context;
        init(warning, confirm);
    }

    /**
     * Each call creates a new Dialog and rebinds the text views.
     */
    public void init(String warning, String confirm){

        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View inflate = LinearLayout.inflate(mContext, R.layout.dialog_single_warning2, null);
        mDialog.setContentView(inflate);

        Window dialogWindow = mDialog.getWindow();
        //设置宽高
        dialogWindow.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(60), ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置位置
        dialogWindow.setGravity(Gravity.CENTER);

        mWarningTv = inflate.findViewById(R.id.warning_tv);
        mConfirmTv = inflate.findViewById(R.id.confirm_tv);

        // A null or empty warning or confirm string leaves the layout's default text.
        if(!TextUtils.isEmpty(warning)){
            mWarningTv.setText(warning);
        }

        if(!TextUtils.isEmpty(confirm)){
            mConfirmTv.setText(confirm);
        }

        mConfirmTv.setOnClickListener(this);
    }

    public void setListener(MyOnClickListener myOnClickListener){
        this.mMyOnClickListener = myOnClickListener;
    }

    @Override
    public void onClick(View view) {
        // The listener gets the confirm view's id with null data, after the dialog has been
        // dismissed.
        dismissDialog();
        if(mMyOnClickListener != null){
            mMyOnClickListener.onClick(view.getId(), null);
        }
    }
}
