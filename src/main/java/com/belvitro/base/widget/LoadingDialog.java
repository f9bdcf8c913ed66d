/*
 * Shows a centred loading dialog with the loadingDialog style and the dialog_loading layout, whose
 * progress text can be changed through setProgress.
 */
package com.belvitro.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belvitro.base.R;

public class LoadingDialog extends Dialog {


    private TextView mProgressTv;


    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialog);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);

        setContentView(view);

        // Found during construction, so setProgress can be called before or after show.
        mProgressTv = (TextView) view.findViewById(R.id.progress_tv);


        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Replaces the whole progress text; it does not append to it.
     */
    public void setProgress(String progress) {
        mProgressTv.setText(progress);
    }
}
