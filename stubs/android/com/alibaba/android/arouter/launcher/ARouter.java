// Stand-in for ARouter (com.alibaba:arouter-api, not usable here: it finds routes by scanning dex files
// and needs android.support): keeps the application context and hands out Postcards for a path.
package com.alibaba.android.arouter.launcher;

import android.app.Application;

import com.alibaba.android.arouter.facade.Postcard;

public final class ARouter {

    private static volatile ARouter sInstance;
    private static volatile Application sApplication;

    private ARouter() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static ARouter getInstance() {
        if (sInstance == null) {
            synchronized (ARouter.class) {
                if (sInstance == null) {
                    sInstance = new ARouter();
                }
            }
        }
        return sInstance;
    }

    public Postcard build(String path) {
        return new Postcard(path, sApplication);
    }
}
