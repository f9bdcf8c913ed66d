/*
 * First step of changing the phone number by SMS code: shows the user's phone, sends a code to it,
 * and checks the entered code with the server. A 60-second countdown, started only after a
 * successful send, keeps the send label unclickable and shows the remaining seconds until it
 * finishes. A correct code yields a string that is handed to ModifyPhoneActivity before this
 * screen closes; passwordVerify offers the password route instead.
 */
package com.belvitro.mine.activity;

import android.content.Intent;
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

public class VerifyCodeActivity extends BaseActivity {

    private EditText et;
    private TextView phoneTv;
    private TextView sendCodeTv;
    private CountDownTimer downTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_verify_code);
        enableFullScreen();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so no tick updates the label after the activity is gone.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        setTitleTv(R.string.mine_modify_phone);
        et = findViewById(R.id.verify_et);
        phoneTv = findViewById(R.id.verify_phoneTv);
        sendCodeTv = findViewById(R.id.verify_sendCodeTv);

    }

    private void initData() {
        phoneTv.setText(UserManager.getInstance().getPhone());
        // 60000 ms in total with a tick every 1000 ms; created here but started only in sendCode.
        downTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns milliseconds into whole seconds; for example, 45800 ms
                // shows as 45s.
                sendCodeTv.setText(String.format(getString(R.string.send_code_down), millisUntilFinished/1000+"s"));
            }

            @Override
            public void onFinish() {
                sendCodeTv.setClickable(true);
                sendCodeTv.setText(R.string.send_code);
            }
        };
    }

    public void sendCode(View view) {
        showLoading();
        MineHttpHelper.getInstance().sendCode(UserManager.getInstance().getPhone(), new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void aVoid) {
                // The send time is recorded only on success, before the countdown starts.
                UserManager.getInstance().setLastSendTime(System.currentTimeMillis());
                sendCodeTv.setClickable(false);
                if (downTimer != null) {
                    downTimer.start();
                }
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                // Neither onSucc nor onErr dismisses the loading indicator; that is left to this
                // callback.
                super.onComplete();
                dismissLoading();
            }
        });
    }

    public void next(View view) {
        String code = et.getText().toString();
        // An empty code is rejected locally without sending a request.
        if (StringUtils.isEmpty(code)) {
            toast(R.string.code_hint);
            return;
        }
        showLoading();
        MineHttpHelper.getInstance().checkCode(UserManager.getInstance().getPhone(), code, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                dismissLoading();
                ModifyPhoneActivity.start(VerifyCodeActivity.this, s);
                finish();
            }

            @Override
            public void onErr(Throwable e) {
                // Every failure shows the same code_error message, whatever the server reported.
                dismissLoading();
                toast(R.string.code_error);
            }
        });
    }

    public void passwordVerify(View view) {
        startActivity(new Intent(this, VerifyPasswordActivity.class));
    }
}
