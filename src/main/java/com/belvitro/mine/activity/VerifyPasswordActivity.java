/*
 * Alternative to SMS verification: checks the entered password against the current user id on the
 * server and, on success, passes the returned string to ModifyPhoneActivity and closes. An empty
 * password is rejected locally without a request, and any failure shows the same pwd_error toast
 * regardless of the server's message.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;

public class VerifyPasswordActivity extends BaseActivity {

    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_verify_password);
        initView();
    }

    private void initView() {
        et = findViewById(R.id.verify_et);
        TextView phoneTv = findViewById(R.id.verify_phoneTv);
        // Only displays the phone number; the request itself is keyed by user id.
        phoneTv.setText(UserManager.getInstance().getPhone());
    }

    public void next(View view) {
        String pwd = et.getText().toString();
        if (StringUtils.isEmpty(pwd)) {
            toast(R.string.mine_password_hint);
            return;
        }
        showLoading();
        MineHttpHelper.getInstance().passwordValid(UserManager.getInstance().getUserId(), pwd, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                dismissLoading();
                // The server's string is forwarded as-is to the phone-change screen.
                ModifyPhoneActivity.start(VerifyPasswordActivity.this,s);
                finish();
            }

            @Override
            public void onErr(Throwable e) {
                toast(R.string.pwd_error);
                dismissLoading();
            }
        });
    }
}
