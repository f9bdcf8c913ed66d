/*
 * Verifies the user by the current password and then routes to the next step chosen by the "type"
 * extra. next sends the user id and the typed password to passwordValid and receives a proof
 * string. It routes the same way as the code-based screens: SetPasswordActivity gets the proof,
 * and the bind screens are opened without it. The screen finishes after any successful check.
 */
package com.belvitro.mine.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;

public class VerifyByPasswordActivity extends BaseActivity{

    private EditText et;
    private String type;

    public static void start(Context context, String type){
        Intent starter = new Intent(context, VerifyByPasswordActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_verify_by_password);
        enableFullScreen();
        initView();
    }

    private void initView(){
        et = findViewById(R.id.verify_et);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            type = bundle.getString("type");
        }
    }

    /**
     * An empty password stops here with a hint, and no request is made.
     */
    public void next(View view) {
        String pwd = et.getText().toString();


        if(StringUtils.isEmpty(pwd)){
            toast(R.string.mine_password_hint);
            return;
        }

        showLoading();
        MineHttpHelper.getInstance().passwordValid(UserManager.getInstance().getUserId(), pwd, new RxSubscriber<String>() {
            @Override
            public void onSucc(String proof) {
                // Same exact-string routing as the other verify screens; an unmatched type only
                // finishes this screen.
                if("setPasswrod".equals(type)){
                    SetPasswordActivity.start(VerifyByPasswordActivity.this, proof);
                }else if("modifyEmail".equals(type)){
                    Intent intent = new Intent(VerifyByPasswordActivity.this, BindEmailActivity.class);
                    startActivity(intent);
                }else if("modifyPhone".equals(type)){
                    Intent intent = new Intent(VerifyByPasswordActivity.this, BindPhoneActivity.class);
                    startActivity(intent);
                }

                finish();
            }

            // Any error shows pwd_error and dismisses the loading indicator; the success path
            // finishes the activity without dismissing it.
            @Override
            public void onErr(Throwable e) {
                toast(R.string.pwd_error);
                dismissLoading();
            }
        });


    }
}
