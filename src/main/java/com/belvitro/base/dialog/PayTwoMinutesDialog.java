/*
 * Shows a full-width bottom dialog with two buttons: one calls the listener's toOk and the other
 * calls toAgain. The dialog then closes.
 */
package com.belvitro.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.belvitro.base.R;
import com.belvitro.base.managers.ConfigManager;

public class PayTwoMinutesDialog extends Dialog implements View.OnClickListener {

    /**
     * onClick calls this without a null check, so a non-null listener must be passed to the
     * constructor.
     */
    private OnPayTwoMinutesListener listener;

    public PayTwoMinutesDialog(@NonNull Context context, OnPayTwoMinutesListener listener) {
        super(context, R.style.normal_dialog);
        this.listener = listener;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_twominutes, null);
        setContentView(view);
        ConfigManager.getInstance().getSysConfig();

        // The window is pinned to the bottom and spans the full screen width, with a height that
        // wraps its content.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        View tvOk = view.findViewById(R.id.tv_ok);
        View tvAgain = view.findViewById(R.id.tv_again);

        tvOk.setOnClickListener(this);
        tvAgain.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only tv_ok and tv_again have click handlers, so one of these two branches always runs
        // before the dismiss.
        if (v.getId() == R.id.tv_ok) {
            listener.toOk();
        } else if (v.getId() == R.id.tv_again) {
            listener.toAgain();
        }
        dismiss();
    }

    /**
     * The dialog has already started to close when either callback runs.
     */
    public interface OnPayTwoMinutesListener {
        void toOk();

        void toAgain();
    }

}
