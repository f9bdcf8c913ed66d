/*
 * Shows the splash screen, starts background requests for the system configs, the area list for
 * "CHN" and the agreement config, and also refreshes user and account data when someone is logged
 * in. None of these requests is awaited. After a fixed 2 seconds toMain opens AnchorMainActivity
 * for a logged-in user with a shop auth id above 0, and MainActivity otherwise.
 */
package com.belvitro.flashshop.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AgreementConfigManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.SysConfigs;
import com.belvitro.base.model.account.AreaInfo;
import com.belvitro.base.model.account.RegisterUserInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.mine.http.MineHttpHelper;

import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * Created while the activity is constructed on the main thread, so the delayed toMain runs on
     * the main thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            toMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_splash);
        init();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending callback so toMain cannot start a screen after the splash is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void init() {
        HttpHelper.getInstance().getSysConfigs(new RxSubscriber<SysConfigs>() {
            @Override
            public void onSucc(SysConfigs sysConfigs) {
                ConfigManager.getInstance().updateSysConfig(sysConfigs);
            }

            @Override
            public void onErr(Throwable e) {
                // A failed request only shows a toast; the splash timer still fires.
                toast(e.getMessage());
            }
        });

        HttpHelper.getInstance().getAreaInfos("CHN", -1, new RxSubscriber<List<AreaInfo>>() {
            @Override
            public void onSucc(List<AreaInfo> areaInfos) {
                ConfigManager.getInstance().saveAreaInfos(areaInfos);
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
            }
        });

        AgreementConfigManager.getInstance().init();

        if(UserManager.getInstance().isLogin()) {
            initUserInfo();
        }

        // The delay is fixed and does not depend on the requests, so toMain decides using whatever
        // user info is held when the delay ends.
        handler.postDelayed(runnable, 2000);
    }

    private void toMain() {
        handler.removeCallbacks(runnable);
        Intent intent;
        if (UserManager.getInstance().isLogin()) {
            // Example: a shop auth id of 5 opens AnchorMainActivity, while 0 or a negative id
            // opens MainActivity.
            if (UserManager.getInstance().getUserInfo().getUserChannelShopAuthInfoId() > 0) {
                intent = new Intent(this, AnchorMainActivity.class);
                startActivity(intent);
            } else {
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
        } else {
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }

        // The splash is finished so that Back does not return to it.
        finish();
    }

    /**
     * Sends two independent requests. A failure of the user info request shows a toast, while a
     * failure of the account info request is silent.
     */
    public void initUserInfo() {
        HttpHelper.getInstance().initUser(new RxSubscriber<UserInfo>() {
            @Override
            public void onSucc(UserInfo userInfo) {
                UserManager.getInstance().updateUserInfo(userInfo);
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
            }
        });

        MineHttpHelper.getInstance().getRegisterUserInfo(UserManager.getInstance().getUserId(), new RxSubscriber<RegisterUserInfo>() {
            @Override
            public void onSucc(RegisterUserInfo registerUserInfo) {
                UserManager.getInstance().updateAccountInfo(registerUserInfo);
            }

            @Override
            public void onErr(Throwable e) {

            }
        });
    }
}
