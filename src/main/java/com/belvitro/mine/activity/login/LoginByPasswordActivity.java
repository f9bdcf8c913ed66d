/*
 * Signs in an account handed over by the caller using a typed password, then loads the user and
 * the registered account info before closing. A non-empty areaCode marks the account as a phone
 * number; otherwise it is treated as an email. That choice selects both the forgot-password screen
 * and the login request overload. After a successful login the chain runs confirm, then
 * initUserInfo, then initAccountInfo, each started from the previous request's success callback.
 * The screen finishes only at the end of that chain.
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
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.TokenRsp;

public class LoginByPasswordActivity extends BaseActivity {

    /**
     * Both extras are read back in initView. Pass a null or empty areaCode for an email account so
     * that isPhone returns false.
     */
    public static void start(Context context, String phone, String areaCode){
        Intent intent = new Intent(context, LoginByPasswordActivity.class);
        intent.putExtra("account", phone);
        intent.putExtra("areaCode", areaCode);
        context.startActivity(intent);
    }

    private EditText pwdEt;
    private TextView accountTv;
    /**
     * Filled from the launching intent; both stay null if the activity starts without extras.
     */
    private String account, areaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_login_password);
        initView();
    }

    private void initView(){
        pwdEt = findViewById(R.id.login_pwdEt);
        accountTv = findViewById(R.id.login_accountTv);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            account = bundle.getString("account");
            areaCode = bundle.getString("areaCode");
            accountTv.setText(account);
        }
    }

    public void forgetPwd(View view){
        if(isPhone()){
            startActivity(new Intent(this, ForgetPwdPhoneActivity.class));
        }else {
            startActivity(new Intent(this, ForgetPwdEmailActivity.class));
        }
    }

    /**
     * True only when an area code came with the intent: "+86" gives true, while null or "" gives
     * false.
     */
    private boolean isPhone(){
     return StringUtils.isNotEmpty(areaCode);
    }

    public void loginByCode(View view){
        LoginByCodeActivity.start(this, account, areaCode);
    }

    /**
     * An empty password gets a hint toast and no request. Otherwise the password goes out through
     * the phone overload (area code plus number) or the email overload.
     */
    public void confirm(View view){
        String pwd = pwdEt.getText().toString();
        if (StringUtils.isEmpty(pwd)) {
            toast(R.string.mine_password_hint);
            return;
        }
        showLoading();
        RxSubscriber<TokenRsp> rxSubscriber = new RxSubscriber<TokenRsp>() {
            @Override
            public void onSucc(TokenRsp data) {
                // The token is stored before initUserInfo starts. The loading dialog is left up
                // because the next request shows it again.
                UserManager.getInstance().setToken(data.getToken());
                initUserInfo();
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
                toast(ex.getMessage());
            }
        };
        if(isPhone())
            MineHttpHelper.getInstance().loginByPassword(areaCode, account, pwd, rxSubscriber);
        else
            MineHttpHelper.getInstance().loginByPassword(account, pwd, rxSubscriber);
    }

    /**
     * Loads the signed-in user and records it in UserManager, then opens the merchant or regular
     * main screen by client type and posts a UserEvent. It then fetches account info. On failure
     * it only toasts, so this screen stays open for another try.
     */
    public void initUserInfo(){
        showLoading();
        HttpHelper.getInstance().initUser(new RxSubscriber<UserInfo>() {
            @Override
            public void onSucc(UserInfo data) {
                UserManager.getInstance().loginSucc(data);
                dismissLoading();
                if(UserManager.getInstance().isMerchantClient()) {
                    ActivityRouter.toMerchantMain();
                } else {
                    ActivityRouter.toMain();
                }
                new UserEvent(2).post();
                // Runs after loginSucc so that getUserId in initAccountInfo reads the user just
                // stored.
                initAccountInfo();
            }

            @Override
            public void onErr(Throwable ex) {
                toast(ex.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Finishes the screen whether the request succeeds or fails, since the main screen is already
     * open; only success updates the stored account info.
     */
    private void initAccountInfo() {
        showLoading();
        MineHttpHelper.getInstance().getRegisterUserInfo(UserManager.getInstance().getUserId(), new RxSubscriber<RegisterUserInfo>() {
            @Override
            public void onSucc(RegisterUserInfo data) {
                dismissLoading();
                UserManager.getInstance().updateAccountInfo(data);
                finish();
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
                toast(ex.getMessage());
                finish();
            }
        });
    }
}
