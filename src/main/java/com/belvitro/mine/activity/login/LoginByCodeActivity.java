/*
 * Completes a one-time-code login for an account that an earlier screen passes in through start,
 * together with an area code. A non-empty area code marks the account as a phone number; an empty
 * one sends the account without a code, which is the path LoginByEmailActivity uses for email.
 * Once the code is checked and the token stored, initUserInfo asks whether the account exists and
 * treats the F005 error as permission to continue. It then loads the user, routes to a main screen
 * by client type, and loads the registered account details before closing.
 */
package com.belvitro.mine.activity.login;

import android.content.Context;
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
import com.belvitro.base.model.account.RegisterUserInfo;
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
public class LoginByCodeActivity extends BaseActivity {

    private TextView sendCodeTv;
    private TextView accountTv;
    private EditText codeEt;
    /**
     * When this is empty or null the account is treated as a non-phone account; see isPhone.
     */
    private String areaCode;

    private CountDownTimer downTimer;
    /**
     * Shown in accountTv and reused by every request, as well as by the hand-off to the password
     * screen.
     */
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_login_code);
        initView();
    }


    /**
     * The extras keys must match the ones that initData reads back.
     */
    public static void start(Context context, String account, String areaCode) {
        Intent intent = new Intent(context, LoginByCodeActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("areaCode", areaCode);
        context.startActivity(intent);
    }

    private void initView() {
        sendCodeTv = findViewById(R.id.login_sendCodeTv);
        codeEt = findViewById(R.id.login_codeEt);
        accountTv = findViewById(R.id.login_accountTv);
        initData();
    }

    private boolean isPhone() {
        // The only test for the phone path is whether any area code was passed; its format is not
        // checked.
        return StringUtils.isNotEmpty(areaCode);
    }

    private void initData() {
        // Without extras, account and areaCode stay null and the requests go out carrying them as
        // null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            account = bundle.getString("account");
            areaCode = bundle.getString("areaCode");
            accountTv.setText(account);
        }
        // Unlike LoginActivity, this countdown always starts from the full 60 s, even though
        // sendCode records the send time.
        downTimer = new CountDownTimer(60 * 1000, 1000) {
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
    }

    /**
     * No countdown runs when the screen opens, so the button stays clickable until a send
     * succeeds.
     */
    public void sendCode(View view) {
        showLoading();
        RxSubscriber<Void> subscriber = new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void data) {
                // The message-login flag is set to false in every callback, so it ends false
                // however the request finishes.
                SharedPreferencesUtils.getInstance().saveMsgLogin(false);
                UserManager.getInstance().setLastSendTime(System.currentTimeMillis());
                sendCodeTv.setClickable(false);
                if (downTimer != null) {
                    downTimer.start();
                }
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                SharedPreferencesUtils.getInstance().saveMsgLogin(false);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                SharedPreferencesUtils.getInstance().saveMsgLogin(false);
                dismissLoading();
            }
        };
        // Phone accounts send their area code. The other branch passes "" explicitly, so a null
        // area code never reaches the request.
        if (isPhone()) {
            MineHttpHelper.getInstance().sendLoginCode(areaCode, account, subscriber);
        } else {
            MineHttpHelper.getInstance().sendLoginCode("", account, subscriber);
        }

    }

    public void confirm(View view) {
        // Only the code is checked here, because the account was fixed by the screen that opened
        // this one.
        if (StringUtils.isEmpty(codeEt.getText().toString())) {
            toast(R.string.code_hint);
            return;
        }
        showLoading();

        RxSubscriber<TokenRsp> subscriber = new RxSubscriber<TokenRsp>() {
            @Override
            public void onSucc(TokenRsp data) {
                UserManager.getInstance().setToken(data.getToken());
                // The token is stored before the existence check and the profile load that follow
                // in initUserInfo.
                initUserInfo(data.getUserid());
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
        };
        if (isPhone()) {
            MineHttpHelper.getInstance().checkLoginCode(areaCode, account, codeEt.getText().toString(), subscriber);
        } else {
            MineHttpHelper.getInstance().checkLoginCode("", account, codeEt.getText().toString(), subscriber);
        }
    }

    public void loginByPassword(View view) {
        // Hands the same account and area code to the password screen and finishes, so Back does
        // not return to this code screen.
        LoginByPasswordActivity.start(this, account, areaCode);
        finish();
    }

    public void initUserInfo(long userId) {
        showLoading();
        // The existence check works by failure. A success means the account is not registered and
        // only shows a toast. An error whose cause carries F005 continues the login, and any other
        // error is shown and ends the flow.
        MineHttpHelper.getInstance().isAccountExist(areaCode, account, new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void data) {
                toast("账号未注册");
            }

            @Override
            public void onErr(Throwable e) {
                // "F005" means the account already exists
                if (e.getCause() != null && "F005".equals(e.getCause().getMessage())) {
                    // The profile is loaded only after the existence error has confirmed the
                    // account.
                    HttpHelper.getInstance().initUser(new RxSubscriber<UserInfo>() {
                        @Override
                        public void onSucc(UserInfo userInfo) {
                            UserManager.getInstance().loginSucc(userInfo);
                        }

                        @Override
                        public void onErr(Throwable e) {
                            toast(e.getMessage());
                            dismissLoading();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            dismissLoading();
                            // Routing happens in onComplete. A merchant client with a shop auth id
                            // above 0 goes to the anchor main screen, any other merchant client
                            // goes to the merchant main screen, and everyone else goes to the
                            // regular main screen. Example: a merchant whose id is 0 lands on the
                            // merchant main screen.
                            if (UserManager.getInstance().isMerchantClient()) {
                                if (UserManager.getInstance().getUserInfo().getUserChannelShopAuthInfoId() > 0) {
                                    ActivityRouter.toAnchorMain();
                                } else {
                                    ActivityRouter.toMerchantMain();
                                }
                            } else {
                                ActivityRouter.toMain();
                            }
                            new UserEvent(2).post();
                            // This screen is closed by initAccountInfo rather than here, so it
                            // stays open until the account details come back.
                            initAccountInfo();
                        }
                    });
                } else {
                    toast(e.getMessage());
                    dismissLoading();
                }
            }
        });
    }

    private void initAccountInfo() {
        showLoading();
        // Keyed by the user id that UserManager holds after loginSucc.
        MineHttpHelper.getInstance().getRegisterUserInfo(UserManager.getInstance().getUserId(), new RxSubscriber<RegisterUserInfo>() {
            @Override
            public void onSucc(RegisterUserInfo data) {
                // The account details are stored before finishing, so the next screen sees them.
                dismissLoading();
                UserManager.getInstance().updateAccountInfo(data);
                finish();
            }

            @Override
            public void onErr(Throwable e) {
                // An error here does not undo the login done earlier; it only shows the message
                // and closes the screen.
                dismissLoading();
                toast(e.getMessage());
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks no longer touch this activity's views.
        if (downTimer != null) {
            downTimer.cancel();
        }
    }
}
