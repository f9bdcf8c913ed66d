/*
 * Shows a bottom dialog listing the payment rows enabled in the system config. Each row matches a
 * code from 1 to 6, and a row is made visible only when the config's pay-type list contains that
 * code. Tapping a row passes the same code to the listener; every click, including the close
 * image, then closes the dialog.
 */
package com.belvitro.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.belvitro.base.R;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.SysConfigs;

/**
 * Bottom dialog listing the payment types enabled in the system config.
 */
public class PayTypeDialog extends Dialog implements View.OnClickListener {

    /**
     * onClick calls this without a null check, so it must be non-null.
     */
    private OnPayTypeListener listener;

    private FrameLayout frAli;
    private FrameLayout frWx;
    private FrameLayout frWali;
    private FrameLayout frPaypal;
    private FrameLayout frOcean;
    private FrameLayout frLink;

    public PayTypeDialog(@NonNull Context context, OnPayTypeListener listener) {
        super(context, R.style.normal_dialog);
        this.listener = listener;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_type, null);
        setContentView(view);
        // The config and its pay-type list must be non-null here; both are read without any check
        // below.
        SysConfigs sysConfigs = ConfigManager.getInstance().getSysConfig();

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        view.findViewById(R.id.pay_dialog_closeImg).setOnClickListener(this);

        frAli = view.findViewById(R.id.fr_ali);
        frWx = view.findViewById(R.id.fr_wx);
        frWali = view.findViewById(R.id.fr_wali);
        frPaypal = view.findViewById(R.id.fr_paypal);
        frOcean = view.findViewById(R.id.fr_ocean);
        // This is found through the dialog rather than through view, which gives the same view
        // once setContentView has run.
        frLink = findViewById(R.id.fr_link);

        // Rows whose code is missing keep the visibility set in the layout. For example, a list
        // holding 2 and 4 makes only frWx and frPaypal visible here.
        if (sysConfigs.getPayTypeList().contains(1)) {
            frAli.setVisibility(View.VISIBLE);
        }
        if (sysConfigs.getPayTypeList().contains(2)) {
            frWx.setVisibility(View.VISIBLE);
        }
        if (sysConfigs.getPayTypeList().contains(3)) {
            frWali.setVisibility(View.VISIBLE);
        }
        if (sysConfigs.getPayTypeList().contains(4)) {
            frPaypal.setVisibility(View.VISIBLE);
        }
        if (sysConfigs.getPayTypeList().contains(5)) {
            frOcean.setVisibility(View.VISIBLE);
        }
        if (sysConfigs.getPayTypeList().contains(6)) {
            frLink.setVisibility(View.VISIBLE);
        }

        // Click handlers are set on all six rows whatever their visibility.
        frAli.setOnClickListener(this);
        frWx.setOnClickListener(this);
        frWali.setOnClickListener(this);
        frPaypal.setOnClickListener(this);
        frOcean.setOnClickListener(this);
        frLink.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The codes passed to toSelect match the codes checked in initView, so the reported type
        // is the code that enabled the row.
        if (v.getId() == R.id.fr_ali) {
            listener.toSelect(1);
        } else if (v.getId() == R.id.fr_wx) {
            listener.toSelect(2);
        } else if (v.getId() == R.id.fr_wali) {
            listener.toSelect(3);
        } else if (v.getId() == R.id.fr_paypal) {
            listener.toSelect(4);
        } else if (v.getId() == R.id.fr_ocean) {
            listener.toSelect(5);
        } else if (v.getId() == R.id.fr_link) {
            listener.toSelect(6);
        }
        // The close image matches none of the branches, so a tap on it only dismisses.
        dismiss();
    }

    public interface OnPayTypeListener {
        void toSelect(int type);
    }

}
