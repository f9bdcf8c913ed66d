/*
 * Holds one process-wide ScanResultListener that decides how a scan result is handled.
 * handlerResult forwards the activity, URL and package name to it.
 */
package com.yzq.zxinglibrary.android;

import android.app.Activity;

/**
 * Customized scan result manager.
 */
public class ScanResultManager {

    public interface ScanResultListener {
        boolean handlerResult(Activity activity, String url, String pkgName);
    }

    private ScanResultListener mListener;

    private static class InstanceHolder {
        private static ScanResultManager instance = new ScanResultManager();
    }

    public static ScanResultManager getInstance() {
        return ScanResultManager.InstanceHolder.instance;
    }

    public void setScanResultListener(ScanResultListener listener) {
        mListener = listener;
    }

    public ScanResultListener getScanResultListener() {
        return mListener;
    }

    /**
     * Returns false when no listener is set, and otherwise returns whatever the listener returns.
     */
    public boolean handlerResult(Activity activity, String url, String pkgName) {
        if (mListener != null) {
            return mListener.handlerResult(activity, url, pkgName);
        }
        return false;
    }
}
