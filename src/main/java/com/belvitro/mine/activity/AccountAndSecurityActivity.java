/*
 * Shows the account's phone, email and linked Facebook and Google IDs from UserManager, and
 * refreshes them on every resume. Each row's click opens a verification, binding or unregister
 * screen. Linking a social account runs LoginManager.auth, sends the returned ID and token to the
 * server through MineHttpHelper, and on success writes the ID into the cached account info.
 * LoginManager only delivers results when this activity's onActivityResult forwards them, so that
 * override is needed for both bindings.
 */
package com.belvitro.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.RegisterUserInfo;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.Constants;
import com.belvitro.mine.LoginManager;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.login.BindEmailActivity;
import com.belvitro.mine.activity.login.BindPhoneActivity;
import com.belvitro.mine.activity.login.VerifyTypeActivity;
import com.belvitro.mine.http.MineHttpHelper;

/**
 * Description: 账号与安全
 */
public class AccountAndSecurityActivity extends BaseActivity {

    private TextView phoneTv;
    private TextView realTv;
    private TextView emailTv;
    private TextView facebookTv;
    private TextView googleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_account_and_security);
        enableFullScreen();
        initView();
    }

    private void initView(){
        setTitleTv(R.string.mine_account_and_security);

        phoneTv = findViewById(R.id.security_phoneTv);
        realTv = findViewById(R.id.security_realTv);
        emailTv = findViewById(R.id.security_emailTv);
        facebookTv = findViewById(R.id.security_facebookTv);
        googleTv = findViewById(R.id.security_googleTv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The phone is always set. Email and social IDs are only set when present, so an unbound
        // row keeps whatever text it already has.
        phoneTv.setText(StringUtils.getAccount(UserManager.getInstance().getPhone()));
        if(StringUtils.isNotEmpty(UserManager.getInstance().getEmail())) {
            emailTv.setText(StringUtils.getAccount(UserManager.getInstance().getEmail()));
        }
        if(UserManager.getInstance().isBindGoogle()) {
            googleTv.setText(StringUtils.getAccount(UserManager.getInstance().getGoogleId()));
        }
        if(UserManager.getInstance().isBindFacebook()) {
            facebookTv.setText(StringUtils.getAccount(UserManager.getInstance().getFacebookId()));
        }
    }

    /**
     * 修改手机号
     * @param view
     */
    public void modifyPhone(View view) {
        // With an email on file, the user verifies first before changing the phone. Without one,
        // the phone bind screen opens directly.
        if(StringUtils.isNotEmpty(UserManager.getInstance().getEmail())){
            VerifyTypeActivity.start(this, Constants.VERIFY_FOR_MODIFY_PHONE);
        }else {
            startActivity(new Intent(this, BindPhoneActivity.class));
        }
    }

    /**
     * 修改密码
     * @param view
     */
    public void modifyPassword(View view) {
        // Password changes always go through verification, whatever contact details exist.
        VerifyTypeActivity.start(this, Constants.VERIFY_FOR_SET_PASSWORD);
    }

    public void realCert(View view) {
    }

    /**
     * 注销账号
     * @param view
     */
    public void unRegisterAccount(View view) {
        startActivity(new Intent(this, UnRegisterActivity.class));
    }

    public void email(View view) {
        // Same pattern as modifyPhone: an existing email must be verified before changing it,
        // otherwise the bind screen opens.
        if(StringUtils.isNotEmpty(UserManager.getInstance().getEmail())){
            VerifyTypeActivity.start(this, Constants.VERIFY_FOR_MODIFY_EMAIL);
        }else {
            startActivity(new Intent(this, BindEmailActivity.class));
        }
    }

    public void facebook(View view) {
        // Clicking an already bound account does nothing. A cancelled login is ignored silently.
        if(!UserManager.getInstance().isBindFacebook()) {
            LoginManager.getInstance().auth(this, "facebook",
                    new LoginManager.LoginListener() {
                        @Override
                        public void onSucc(String openId, String token, String photoUrl, String username) {
                            // The token here is the Facebook access token taken from
                            // LoginManager's AccessToken.
                            bindFacebook(openId, token);
                        }
                        @Override
                        public void onError(String msg) {
                            toast(msg);
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    private void bindFacebook(final String openId, String token){
        // On success the cached account info gets the new ID, so later reads of getFacebookId
        // return it. The row is then refreshed from UserManager rather than from openId.
        showLoading();
        MineHttpHelper.getInstance().bindFacebook(openId, token, new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void data) {
                dismissLoading();
                toast(R.string.submit_succ);
                RegisterUserInfo accountInfo = UserManager.getInstance().getAccountInfo();
                accountInfo.setFacebookid(openId);
                UserManager.getInstance().updateAccountInfo(accountInfo);
                facebookTv.setText(StringUtils.getAccount(UserManager.getInstance().getFacebookId()));
            }

            @Override
            public void onErr(Throwable e) {
                // On failure the error message is toasted and the cached account info is left
                // unchanged.
                toast(e.getMessage());
                dismissLoading();
            }
        });

    }

    public void google(View view) {
        if(!UserManager.getInstance().isBindGoogle()) {
            LoginManager.getInstance().auth(this, "google",
                    new LoginManager.LoginListener() {
                        @Override
                        public void onSucc(String openId, String token, String photoUrl, String username) {
                            // For Google, the token passed on is the ID token from the sign-in
                            // account.
                            bindGoogle(openId, token);
                        }
                        @Override
                        public void onError(String msg) {
                            toast(msg);
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    private void bindGoogle(final String openId, String token){
        showLoading();
        MineHttpHelper.getInstance().bindGoogle(openId, token, new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void data) {
                dismissLoading();
                toast(R.string.submit_succ);
                RegisterUserInfo accountInfo = UserManager.getInstance().getAccountInfo();
                // Mirrors bindFacebook: the cached info is updated first, so the row and later
                // onResume calls show the new Google ID.
                accountInfo.setGoogleid(openId);
                UserManager.getInstance().updateAccountInfo(accountInfo);
                googleTv.setText(StringUtils.getAccount(UserManager.getInstance().getGoogleId()));
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets LoginManager parse the Facebook or Google result and call the listeners
        // above. Without it, neither binding would ever complete.
        dismissLoading();
        com.belvitro.mine.LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
