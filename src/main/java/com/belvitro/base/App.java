package com.belvitro.base;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belvitro.base.managers.UserManager;
import com.example.languagelibrary.language.MultiLanguages;

/**
 * Application base of the apps. Subclasses add their own start-up work by overriding initData and
 * calling super first or after, as they need.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Application-level strings (toasts) follow the chosen language too.
        super.attachBaseContext(MultiLanguages.attach(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initData();
    }

    /**
     * Routing must be ready before the first navigation, and the saved token and profile are
     * loaded so isLogin() answers from them.
     */
    protected void initData() {
        ARouter.init(this);
        UserManager.getInstance().init(this);
    }
}
