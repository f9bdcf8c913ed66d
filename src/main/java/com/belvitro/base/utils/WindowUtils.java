package com.belvitro.base.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dims an activity's window behind a popup and restores it.
 */
public class WindowUtils {

    /**
     * alpha from 0 (transparent) to 1 (opaque).
     */
    public static void lucencyBackground(Activity activity, float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    public static void cancelBackground(Activity activity) {
        lucencyBackground(activity, 1f);
    }
}
