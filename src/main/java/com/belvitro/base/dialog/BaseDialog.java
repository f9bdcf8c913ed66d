/*
 * Holds one Android Dialog and its Context for subclasses, which must create mDialog themselves.
 * Showing, dismissing and setting the cancel listener each do nothing while mDialog is null, and
 * any Throwable is passed to Logs instead of being thrown.
 */
package com.belvitro.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.belvitro.base.listeners.MyOnCancelListener;
import com.belvitro.base.utils.Logs;

public class BaseDialog {

    public Dialog mDialog;
    public Context mContext;

    public void showDialog() {
        try {
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Throwable e) {
            Logs.e(e);
        }
    }

    public void dismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            Logs.e(e);
        }
    }

    public void onCancleListener(final MyOnCancelListener listener){
        try {
            if (mDialog != null) {
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancel fires on the back key, on an outside touch when that is allowed,
                        // or on Dialog.cancel(); a plain dismiss() does not reach this listener.
                        Log.e("WXPAY", "finish1");
                        listener.onCancel();
                    }
                });
            }
        } catch (Throwable e) {
            Logs.e(e);
        }
    }
}
