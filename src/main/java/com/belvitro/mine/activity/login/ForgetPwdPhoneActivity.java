/*
 * Lets a user who forgot the password prove they own a phone number. The area code picked in the
 * spinner and the typed number request an SMS code, and a 60-second countdown then locks the send
 * button. confirm checks the code with the server. A successful check returns a token, which is
 * handed with the area code and phone to ResetPasswordActivity before this screen closes. The
 * timer is created once in initData, started only by a successful send, and cancelled in
 * onDestroy.
 */
package com.belvitro.mine.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;

public class ForgetPwdPhoneActivity extends BaseActivity {

    private TextView sendCodeTv;
    private EditText mobileEt;
    private EditText codeEt;
    private TextView areaCodeTv;
    /**
     * Null until the spinner reports a selection; sendCode and confirm both pass it as it stands,
     * so each request carries the item most recently picked.
     */
    private String areaCode;
    private CountDownTimer downTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_phone_forget_password);
        initView();
    }

    private void initView() {
        sendCodeTv = findViewById(R.id.verify_sendCodeTv);
        mobileEt = findViewById(R.id.verify_phoneEt);
        codeEt = findViewById(R.id.verify_codeEt);
        areaCodeTv = findViewById(R.id.login_areaCodeTv);
        Spinner spinner = findViewById(R.id.login_areaSpinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the spinner instead of using position, and the cast requires
                // the adapter to hold Strings.
                areaCode = (String) spinner.getSelectedItem();
                areaCodeTv.setText(areaCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        initData();
    }

    private void initData() {
        // A fixed 60 s window that ticks once per second; it is built here but started only after
        // a send succeeds.
        downTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59,400 ms left is shown as "59s" through
                // the send_code_down format string.
                sendCodeTv.setText(String.format(getString(R.string.send_code_down), millisUntilFinished / 1000 + "s"));
            }

            @Override
            public void onFinish() {
                // Restores the click-ability that onSucc removed, together with the original
                // label.
                sendCodeTv.setClickable(true);
                sendCodeTv.setText(R.string.send_code);
            }
        };
    }

    public void sendCode(View view) {
        // Only emptiness is checked here; whether the number is valid is left to the server's
        // answer.
        if (StringUtils.isEmpty(mobileEt.getText().toString())) {
            toast(R.string.phone_hint);
            return;
        }
        showLoading();
        MineHttpHelper.getInstance().sendCode(areaCode, mobileEt.getText().toString(), new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void data) {
                // The send time goes into UserManager, where LoginActivity reads it to resume a
                // countdown that is still running.
                UserManager.getInstance().setLastSendTime(System.currentTimeMillis());
                // Disabling clicks before the timer starts blocks a second send until onFinish
                // re-enables the button.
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
                super.onComplete();
                dismissLoading();
            }
        });
    }

    public void confirm(View view) {
        String phone = mobileEt.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            toast(R.string.phone_hint);
            return;
        }
        // Both the phone and the code must be non-empty before any request is made.
        if (StringUtils.isEmpty(codeEt.getText().toString())) {
            toast(R.string.code_hint);
            return;
        }
        showLoading();

        MineHttpHelper.getInstance().checkCode(areaCode, phone, codeEt.getText().toString(), new RxSubscriber<String>() {
            @Override
            public void onSucc(String token) {
                // The token returned by checkCode is what the reset screen receives; finishing
                // removes this screen from the back stack.
                ResetPasswordActivity.start(ForgetPwdPhoneActivity.this, areaCode, phone, token);
                finish();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep writing to the views of a destroyed
        // activity.
        if (downTimer != null) {
            downTimer.cancel();
        }
    }
}
