/*
 * Binds an email address to the signed-in account in three steps. sendCode mails a code and starts
 * a 60-second countdown on the send label. confirm exchanges the typed code for a proof string,
 * and bindEmail submits the address and proof, then copies the address into the locally stored
 * account info before closing. Each step reads the address from the field again, so the bound
 * address is whatever the field holds when bindEmail runs.
 */
package com.belvitro.mine.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.RegisterUserInfo;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;

public class BindEmailActivity extends BaseActivity {
    private TextView sendCodeTv;
    private EditText account;
    private EditText codeEt;
    /**
     * Created once in initView and started after each successful send; onDestroy cancels it along
     * with the screen.
     */
    private CountDownTimer downTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_bind_email);
        initView();
    }

    private void initView() {
        sendCodeTv = findViewById(R.id.verify_sendCodeTv);
        account  = findViewById(R.id.bind_accountEt);
        codeEt = findViewById(R.id.verify_codeEt);
        initData();
    }

    private void initData() {
        downTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks every 1000 ms from 60000 ms, so 45000 ms remaining shows as "45s" through
                // the send_code_down format.
                sendCodeTv.setText(String.format(getString(R.string.send_code_down), (millisUntilFinished / 1000) + "s"));
            }

            @Override
            public void onFinish() {
                // Makes the label clickable again after sendCode disabled it when the countdown
                // began.
                sendCodeTv.setClickable(true);
                sendCodeTv.setText(R.string.send_code);
            }
        };
    }

    public void sendCode(View view) {
        if (StringUtils.isEmpty(account.getText().toString())) {
            toast(R.string.mine_email_hint);
            return;
        }

        showLoading();

        MineHttpHelper.getInstance().sendEmailCode(account.getText().toString(), new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void aVoid) {
                // Records the send time in UserManager, the same call the phone and password-reset
                // screens make.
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
        String code = codeEt.getText().toString();
        if (StringUtils.isEmpty(code)) {
            toast(R.string.code_hint);
            return;
        }
        showLoading();
        MineHttpHelper.getInstance().checkEmailCode(account.getText().toString(), code, new RxSubscriber<String>() {
            @Override
            public void onSucc(String proof) {
                // The check's loading is dismissed before bindEmail shows its own.
                dismissLoading();
                bindEmail(proof);
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                // Any failure of the check is reported as a wrong code, not with the server's
                // message.
                toast(R.string.code_error);
            }
        });
    }

    private void bindEmail(String proof) {
        showLoading();
        MineHttpHelper.getInstance().bindEmail(account.getText().toString(), proof, new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void aVoid) {
                // Updates the cached account info with the new address and saves it back through
                // UserManager.
                RegisterUserInfo userInfo = UserManager.getInstance().getAccountInfo();
                userInfo.setEmail(account.getText().toString());
                UserManager.getInstance().updateAccountInfo(userInfo);
                dismissLoading();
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
        if (downTimer != null) {
            downTimer.cancel();
        }
    }
}
