// Stand-in for ARouter's Postcard (com.alibaba:arouter-api, not usable here): a path plus extras; navigation
// starts the manifest activity whose @Route path matches, or logs and returns null for an unknown path.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class Postcard {

    private final String mPath;
    private final Context mContext;
    private final Bundle mBundle = new Bundle();

    public Postcard(String path, Context context) {
        mPath = path;
        mContext = context;
    }

    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            mBundle.putAll(bundle);
        }
        return this;
    }

    /**
     * Starts the target from the application context given to ARouter.init. Returns null, as for
     * any activity route.
     */
    public Object navigation() {
        if (mContext == null) {
            throw new IllegalStateException("ARouter.init(Application) has not been called");
        }
        final Intent intent = intentFor(mContext);
        if (intent == null) {
            return null;
        }
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mContext.startActivity(intent);
            }
        });
        return null;
    }

    public void navigation(final Activity activity, final int requestCode) {
        final Intent intent = intentFor(activity);
        if (intent == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    private Intent intentFor(Context context) {
        Class<?> target = RouteTable.find(context, mPath);
        if (target == null) {
            Log.w(RouteTable.TAG, "No route found for path [" + mPath + "]");
            return null;
        }
        Intent intent = new Intent(context, target);
        intent.putExtras(mBundle);
        return intent;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
