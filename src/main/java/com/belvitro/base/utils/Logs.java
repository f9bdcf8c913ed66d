/*
 * Sends debug, info and error lines to Logcat only when BuildConfig.IS_LOG is true, and does
 * nothing otherwise. Each method wraps its message in String.valueOf, so a null message is logged
 * as the text "null".
 */
package com.belvitro.base.utils;

import android.util.Log;

import com.belvitro.base.BuildConfig;

/**
 * Logcat wrapper, silent unless BuildConfig.IS_LOG.
 */
public class Logs {

    private static final String TAG = "belvitro";

    public static void d(String tag, String msg) {
        if (BuildConfig.IS_LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.IS_LOG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.IS_LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(Throwable throwable) {
        if (BuildConfig.IS_LOG) {
            // The throwable's toString becomes the message, and passing the throwable as well adds
            // its stack trace.
            Log.e(TAG, String.valueOf(throwable), throwable);
        }
    }

    /**
     * Debug line under the common tag.
     */
    public static void l(String msg) {
        if (BuildConfig.IS_LOG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
