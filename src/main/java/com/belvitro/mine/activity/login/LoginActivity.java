/*
 * Handles phone login or registration by SMS code. The typed number requests a code,
 * checkLoginCode exchanges the code for a token, and initUserInfo then loads the user profile and
 * routes to a main screen. The two requests run in order: the token is stored in UserManager
 * before the profile request starts. The send-button countdown survives leaving the screen because
 * its starting point is the last send time kept in UserManager, which the other code screens also
 * write.
 */
package com.belvitro.mine.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.SharedPreferencesUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.TokenRsp;

/**
 * Description:验证码登录
 */
public class LoginActivity extends BaseActivity {

    private TextView sendCodeTv;

    private EditText mobileEt;
    private EditText codeEt;

    /**
     * Its length is computed in initData from the last send time, so one instance covers both a
     * resumed countdown and a fresh one.
     */
    private CountDownTimer downTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_login);
        initView();
    }

    private void initView() {
        sendCodeTv = findViewById(R.id.login_sendCodeTv);
        mobileEt = findViewById(R.id.login_accountEt);
        codeEt = findViewById(R.id.login_codeEt);
        initData();
    }

    private void initData() {
        // Resumes the countdown from an earlier send. Example: a code sent 20 s ago gives an
        // elapsed time of 20,000 ms, which is under 60,000, so downTime = 40,000 and the timer
        // starts at 40 s. A code sent 90 s ago gives downTime = 60,000.
        long downTime = System.currentTimeMillis() - UserManager.getInstance().getLastSendTime();
        if (downTime < 60 * 1000) {
            downTime = 60 * 1000 - downTime;
        } else {
            downTime = 60 * 1000;
        }
        downTimer = new CountDownTimer(downTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeTv.setText(String.format(getString(R.string.send_code_down), millisUntilFinished / 1000 + "s"));
            }

            @Override
            public void onFinish() {
                sendCodeTv.setClickable(true);
                sendCodeTv.setText(R.string.send_code);
            }
        };
        // A full 60,000 marks that no countdown is in progress, so only a resumed countdown
        // disables the button and starts here; otherwise the timer waits for a successful send.
        if (downTime != 60 * 1000) {
            sendCodeTv.setClickable(false);
            downTimer.start();
        }
    }

    public void sendCode(View view) {
        if (StringUtils.isEmpty(mobileEt.getText().toString())) {
            toast(R.string.phone_hint);
            return;
        }
        showLoading();
        MineHttpHelper.getInstance().sendLoginCode(mobileEt.getText().toString(), new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void data) {
                // The message-login flag is set to false in the success, error and completion
                // callbacks, so it ends false however the request finishes.
                SharedPreferencesUtils.getInstance().saveMsgLogin(false);
                // Recorded so that reopening this screen within 60 s resumes the countdown in
                // initData.
                UserManager.getInstance().setLastSendTime(System.currentTimeMillis());
                sendCodeTv.setClickable(false);
                if (downTimer != null) {
                    downTimer.start();
                }
            }

            @Override
            public void onErr(Throwable e) {
                SharedPreferencesUtils.getInstance().saveMsgLogin(false);
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                SharedPreferencesUtils.getInstance().saveMsgLogin(false);
                dismissLoading();
            }
        });
    }

    public void loginOrRegister(View view) {
        if (StringUtils.isEmpty(mobileEt.getText().toString())) {
            toast(R.string.phone_hint);
            return;
        }
        // Both the number and the code must be non-empty before the check is sent.
        if (StringUtils.isEmpty(codeEt.getText().toString())) {
            toast(R.string.code_hint);
            return;
        }
        showLoading();

        MineHttpHelper.getInstance().checkLoginCode(mobileEt.getText().toString(), codeEt.getText().toString(), new RxSubscriber<TokenRsp>() {
            @Override
            public void onSucc(TokenRsp data) {
                // The token is stored first, and the profile is then fetched in a separate
                // request.
                UserManager.getInstance().setToken(data.getToken());
                initUserInfo();
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    public void loginByPassword(View view) {
        // Opens the password-login screen without finishing this one, so Back returns here.
        startActivity(new Intent(this, com.belvitro.mine.activity.LoginByPasswordActivity.class));
    }

    public void initUserInfo() {
        showLoading();
        HttpHelper.getInstance().initUser(new RxSubscriber<UserInfo>() {
            @Override
            public void onSucc(UserInfo userInfo) {
                // The login is recorded before the merchant check, so that check runs against the
                // newly set user.
                UserManager.getInstance().loginSucc(userInfo);
                dismissLoading();
                // Merchant clients go to the merchant main screen and everyone else goes to the
                // regular main screen.
                if (UserManager.getInstance().isMerchantClient()) {
                    ActivityRouter.toMerchantMain();
                } else {
                    ActivityRouter.toMain();
                }

                // The user event is posted after routing, and finish then closes this login
                // screen.
                new UserEvent(2).post();
                finish();
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so it cannot update views after the activity is destroyed.
        if (downTimer != null) {
            downTimer.cancel();
        }
    }
}
