/*
 * Shows short, centred toasts. Plain messages go through one shared Toast built on the application
 * context, so a new message replaces the text of the current one. Custom-layout toasts are built
 * fresh from the caller's context on each call.
 */
package com.belvitro.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitro.base.App;
import com.belvitro.base.R;

/**
 * Toast工具类
 *
 */
public class ToastUtil {

    /**
     * Shared by both showToast overloads; it is created on first use from App.getInstance(), and
     * after that only its text is changed.
     */
    public static Toast toast;

    /**
     * 发送Toast消息,内容为空不弹
     *
     * @param content 内容
     */
    public static void showToast(String content) {
        // Null or empty content shows nothing and leaves any current toast as it is.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(App.getInstance(), content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(int resId) {
        // Returns silently while the application instance is not yet available, since the string
        // resource cannot be resolved without it.
        if (App.getInstance() == null) {
            return;
        }
        Context context = App.getInstance();
        if (toast == null) {
            toast = Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT);
        } else {
            toast.setText(context.getResources().getString(resId));
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    public static void showCustomToast(Context context, int resId) {
        showCustomToast(context, context.getResources().getString(resId));
    }

    public static void showCustomToast(Context context, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null);
        TextView textView = view.findViewById(R.id.content_tv);
        textView.setText(content);

        // A local Toast, separate from the shared field, so custom toasts do not replace the plain
        // message toast.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

}
