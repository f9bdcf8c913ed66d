/*
 * A centred warning popup with one button, built on BaseDialog's mContext and mDialog fields. Each
 * constructor ends in init, which creates the Dialog, inflates the layout, sizes the window and
 * sets the texts. A tap on confirm first dismisses through dismissDialog and then reports the view
 * id to an optional listener. The background helpers restyle the confirm button and need init to
 * have run.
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

public class SingleWarningDialog extends BaseDialog implements View.OnClickListener{

    private TextView mWarningTv;
    private TextView mConfirmTv;

    private MyOnClickListener mMyOnClickListener;

    public SingleWarningDialog(Context context, int stringId){
        // The string resource is resolved at once, so stringId must be valid for this context.
        this(context, context.getResources().getString(stringId));
    }

    public SingleWarningDialog(Context context, String warning) {
        // A null confirm text keeps the button label defined in the layout.
        this(context, warning, null);
    }

    public SingleWarningDialog(Context context, String warning, String confirm) {
        this.mContext = context;
        init(warning, confirm);
    }

    /**
     * Each call builds a new Dialog and rebinds both text views, replacing the earlier mDialog
     * reference.
     */
    public void init(String warning, String confirm){

        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View inflate = LinearLayout.inflate(mContext, R.layout.dialog_single_warning, null);
        mDialog.setContentView(inflate);

        // The width is the screen width less 60dp. For example, a 1080px screen at density 3 gives
        // 1080 − 180 = 900px.
        Window dialogWindow = mDialog.getWindow();
        //设置宽高
        dialogWindow.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(60), ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置位置
        dialogWindow.setGravity(Gravity.CENTER);

        mWarningTv = inflate.findViewById(R.id.warning_tv);
        mConfirmTv = inflate.findViewById(R.id.confirm_tv);

        // Null or empty strings are skipped, so the layout's default text stays in place.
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
        // Dismissal comes before the callback, so the listener runs with the popup already closed.
        // The data argument is always null.
        dismissDialog();
        if(mMyOnClickListener != null){
            mMyOnClickListener.onClick(view.getId(), null);
        }
    }

    public void setConfirmBackgroundResource(int resId){
        if(null != mConfirmTv){
            mConfirmTv.setBackgroundResource(resId);
        }
    }

    /**
     * The no-argument form applies the bundled drawable with rounded bottom corners.
     */
    public void setConfirmBackgroundResource(){
        setConfirmBackgroundResource(R.drawable.shape_solid_d0002_bottom_r8);
    }
}
