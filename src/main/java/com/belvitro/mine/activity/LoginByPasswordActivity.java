/*
 * Signs a user in with phone and password in two chained requests: loginByPassword returns a token
 * that is stored in UserManager, then initUserInfo fetches the profile, hands it to UserManager
 * and opens one of two main screens depending on the client type. login and forgetPwd take a View,
 * so they are reached as click handlers from the layout. Each request shows the loading view and
 * dismisses it on success or error.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.TokenRsp;

public class LoginByPasswordActivity extends BaseActivity {

    private EditText phoneEt;
    private EditText pwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_login_by_password);
        initView();
    }

    private void initView(){
        phoneEt = findViewById(R.id.login_accountEt);
        pwdEt = findViewById(R.id.login_codeEt);
    }

    /**
     * Empty phone is checked before empty password, so with both fields blank only the phone hint
     * is shown and no request is sent.
     */
    public void login(View v){
        String phone = phoneEt.getText().toString();
        if (StringUtils.isEmpty(phone)){
            toast(R.string.phone_hint);
            return;
        }
        String pwd = pwdEt.getText().toString();
        if (StringUtils.isEmpty(pwd)){
            toast(R.string.mine_password_hint);
            return;
        }
        showLoading();
        MineHttpHelper.getInstance().loginByPassword(phone, pwd, new RxSubscriber<TokenRsp>() {
            @Override
            public void onSucc(TokenRsp tokenRsp) {
                // Loading is dismissed here and shown again at once by initUserInfo; the token is
                // put into UserManager before the profile request starts.
                dismissLoading();
                UserManager.getInstance().setToken(tokenRsp.getToken());
                initUserInfo();
            }

            @Override
            public void onErr(Throwable t) {
                toast(t.getMessage());
                dismissLoading();
            }
        });

    }

    public void initUserInfo(){
        showLoading();
        HttpHelper.getInstance().initUser(new RxSubscriber<UserInfo>() {
            @Override
            public void onSucc(UserInfo userInfo) {
                UserManager.getInstance().loginSucc(userInfo);
                dismissLoading();
                // The client type is read after loginSucc has taken the new profile; the login
                // screen is then finished so it is not left on the back stack.
                if (UserManager.getInstance().isMerchantClient()) {
                    ActivityRouter.toMerchantMain();
                } else {
                    ActivityRouter.toMain();
                }
                finish();
            }

            @Override
            public void onErr(Throwable t) {
                toast(t.getMessage());
                dismissLoading();
            }
        });
    }

    public void forgetPwd(View v){

    }
}
