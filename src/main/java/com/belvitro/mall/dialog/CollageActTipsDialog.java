/*
 * Shows a centred dialog with cancel and go actions whose width is the screen width less 50dp.
 * Cancel dismisses the dialog, and go hands control to the OnCollageListener given at
 * construction.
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

import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.mall.R;

/**
 * @Description: 提示该商品有拼单活动
 */
public class CollageActTipsDialog extends Dialog implements View.OnClickListener {

    private OnCollageListener listener;

    public CollageActTipsDialog(@NonNull Context context, OnCollageListener listener) {
        super(context, R.style.normal_dialog);
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        // The view is inflated without a parent, so its root layout params are dropped; the window
        // width is set below instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mall_dialog_collage_act_tips, null);
        setContentView(view);
        // getWindow can be null, and the size setup is skipped in that case.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Only the width is changed; the height stays at the window's default.
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is the screen width minus 50dp.
            params.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 50);
            window.setAttributes(params);
        }
        view.findViewById(R.id.tips_cancel_tv).setOnClickListener(this);
        view.findViewById(R.id.tips_go_tv).setOnClickListener(this);
    }

    /**
     * Cancel only closes the dialog; go leaves closing to the listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tips_cancel_tv) {
            dismiss();
        } else if (v.getId() == R.id.tips_go_tv) {
            listener.go();
        }
    }

    /**
     * go() is called for each tap on the go action, and the dialog stays open until the listener
     * closes it.
     */
    public interface OnCollageListener {
        void go();
    }
}
