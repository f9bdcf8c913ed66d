/*
 * First step of resetting a forgotten password by email. sendCode mails a code to the typed
 * address and starts a 60-second countdown on the send label, and confirm checks the typed code.
 * On success it opens ResetPasswordActivity with the address and the returned proof and closes
 * itself, so back navigation skips this screen.
 */
package com.belvitro.mine.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;

public class ForgetPwdEmailActivity extends BaseActivity {

    private TextView sendCodeTv;
    private EditText emailEt;
    private EditText codeEt;
    /**
     * Built in initData, started again by each successful send and cancelled in onDestroy.
     */
    private CountDownTimer downTimer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_email_forget_password);
        initView();
    }


    private void initView() {
        sendCodeTv = findViewById(R.id.verify_sendCodeTv);
        // Despite its id, emailEt holds the email address used for both the send and the check.
        emailEt = findViewById(R.id.verify_phoneEt);
        codeEt = findViewById(R.id.verify_codeEt);
        initData();
    }

    private void initData() {
        downTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks every 1000 ms from 60000 ms, so with 12000 ms left the label reads "12s".
                sendCodeTv.setText(String.format(getString(R.string.send_code_down), (millisUntilFinished / 1000) + "s"));
            }

            @Override
            public void onFinish() {
                // Re-enables the label that the successful send made unclickable.
                sendCodeTv.setClickable(true);
                sendCodeTv.setText(R.string.send_code);
            }
        };
    }

    public void sendCode(View view) {
        if (StringUtils.isEmpty(emailEt.getText().toString())) {
            toast(R.string.mine_email_hint);
            return;
        }

        showLoading();

        MineHttpHelper.getInstance().sendEmailCode(emailEt.getText().toString(), new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void aVoid) {
                // Records the send time through the same UserManager call the bind screens use.
                UserManager.getInstance().setLastSendTime(System.currentTimeMillis());
                sendCodeTv.setClickable(false);
                if (downTimer != null)
                    downTimer.start();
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

    public void confirm(View view) {
        // It is final so the callback can pass it on.
        final String email = emailEt.getText().toString();
        // The email is checked before the code, so an empty address gets its own hint.
        if (StringUtils.isEmpty(email)) {
            toast(R.string.mine_email_hint);
            return;
        }

        if (StringUtils.isEmpty(codeEt.getText().toString())) {
            toast(R.string.code_hint);
            return;
        }

        showLoading();

        MineHttpHelper.getInstance().checkEmailCode(email, codeEt.getText().toString(), new RxSubscriber<String>() {
            @Override
            public void onSucc(String proof) {
                // The proof from the check goes to the reset screen together with the address.
                ResetPasswordActivity.start(ForgetPwdEmailActivity.this, "", email, proof);
                finish();
            }

            @Override
            public void onErr(Throwable e) {
                // On a failed check the server's message is shown and the screen stays open for
                // another try.
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downTimer != null) {
            downTimer.cancel();
        }
    }
}
