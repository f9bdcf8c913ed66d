/*
 * Lets the user choose how to verify identity: by phone, by email or by password. Phone and email
 * are enabled only when the stored account info has an account or an email. The password option is
 * updated asynchronously from the server's hasPassword status. Each choice opens the matching
 * verify screen, passes the "type" extra through unchanged, and closes this chooser.
 */
package com.belvitro.mine.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.RegisterUserInfo;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.AccountStatus;

public class VerifyTypeActivity extends BaseActivity{

    private TextView phoneTv, emailTv, passwordTv;
    private String type;

    public static void start(Context context, String type){
        Intent starter = new Intent(context, VerifyTypeActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_verify_type);
        enableFullScreen();
        initView();
    }

    private void initView(){
        phoneTv = findViewById(R.id.verify_phone);
        emailTv = findViewById(R.id.verify_email);
        passwordTv = findViewById(R.id.verify_password);
        // Starting state: phone and email are disabled until account info shows a value, and
        // password is enabled until the server reports otherwise.
        phoneTv.setEnabled(false);
        emailTv.setEnabled(false);
        passwordTv.setEnabled(true);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            type = bundle.getString("type");
        }


        RegisterUserInfo userInfo = UserManager.getInstance().getAccountInfo();
        // Null account info leaves both phone and email disabled.
        if(userInfo != null){
            if(StringUtils.isNotEmpty(userInfo.getAccount())){
                phoneTv.setEnabled(true);
            }

            if(StringUtils.isNotEmpty(userInfo.getEmail())){
                emailTv.setEnabled(true);
            }
        }

        initPassword();
    }

    private void initPassword(){
        // On error, passwordTv keeps its enabled state from initView and the message is toasted.
        MineHttpHelper.getInstance().isSetPassword(this, UserManager.getInstance().getUserId(), new RxSubscriber<AccountStatus>() {
            @Override
            public void onSucc(AccountStatus accountStatus) {
                if(accountStatus.isHaspassword()){
                    passwordTv.setEnabled(true);
                }else{
                    passwordTv.setEnabled(false);
                }
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
            }
        });
    }


    /**
     * Finishing here means the verify screen's own finish does not return to this chooser.
     */
    public void verifyByPhone(View view){
        VerifyByPhoneActivity.start(this, type);
        finish();
    }

    public void verifyByEmail(View view){
        VerifyByEmailActivity.start(this, type);
        finish();
    }

    public void verifyByPassword(View view){
        VerifyByPasswordActivity.start(this, type);
        finish();
    }


}
