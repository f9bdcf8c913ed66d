/*
 * Shows a centered dialog with two option rows and a close icon. Each option row passes its own
 * view id to the caller's listener with null data, so the caller tells the choices apart by id
 * alone.
 */
package com.belvitro.base.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.R;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.ScreenUtils;

public class OpenShopNewDialog extends BaseDialog implements View.OnClickListener {

    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;


    private MyOnClickListener mMyOnClickListener;

    /**
     * The view found under the id cha; its click only closes the dialog.
     */
    private ImageView mCloseIv;

    private LinearLayout ll_one;
    private LinearLayout ll_two;

    public OpenShopNewDialog(BaseActivity baseActivity, BaseFragment baseFragment, MyOnClickListener onClickListener){
        this.mBaseActivity = baseActivity;
        this.mBaseFragment = baseFragment;
        // Set before init, because init creates the Dialog from mContext.
        this.mContext = BaseActivityUtils.getContext(baseActivity, baseFragment);
        this.mMyOnClickListener = onClickListener;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.dialog_open_shop_new, null);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // The width is the screen width less 60dp, and the window is centered.
        window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(60), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        mCloseIv = view.findViewById(R.id.cha);
        ll_one = view.findViewById(R.id.ll_one);
        ll_two = view.findViewById(R.id.ll_two);
        mCloseIv.setOnClickListener(this);
        ll_one.setOnClickListener(this);
        ll_two.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // every click closes the dialog; the close icon does nothing more
        dismissDialog();
        // Both branches make the same call; they differ only in which id v.getId() supplies. A
        // null listener makes the rows just close the dialog.
        if (id == R.id.ll_one){
            if (mMyOnClickListener != null) {
                mMyOnClickListener.onClick(v.getId(),null);
            }
        }else if (id == R.id.ll_two){
            if (mMyOnClickListener != null) {
                mMyOnClickListener.onClick(v.getId(),null);
            }
        }

    }
}
