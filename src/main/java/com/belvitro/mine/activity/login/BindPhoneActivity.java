/*
 * Changes the account's phone number. The spinner supplies the area code, and sendCode requests a
 * login code for the area code and number, then starts a 60-second countdown. confirm checks the
 * code to get a proof from a TokenRsp, and updatePhone submits the number with that proof, updates
 * the locally stored number and closes the screen. Each of the three send callbacks resets the
 * message-login flag to false.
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
import com.belvitro.base.utils.SharedPreferencesUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.TokenRsp;

public class BindPhoneActivity extends BaseActivity {

    private TextView sendCodeTv;
    private EditText mobileEt;
    private EditText codeEt;
    private CountDownTimer downTimer;
    private TextView areaCodeTv;
    /**
     * Null until the spinner listener first fires; sendCode and confirm pass it on as it is.
     */
    private String areaCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_bind_phone);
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
                // areaCode follows the spinner selection, is shown beside the number field and is
                // sent with the number.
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
        // Counts down 60 seconds in 1-second ticks; with 30000 ms left the label shows "30s", and
        // onFinish makes the label clickable again.
        downTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeTv.setText(String.format(getString(R.string.send_code_down), (millisUntilFinished / 1000) + "s"));
            }

            @Override
            public void onFinish() {
                sendCodeTv.setClickable(true);
                sendCodeTv.setText(R.string.send_code);
            }
        };
    }

    public void sendCode(View view) {
        // Only the number is checked here, not the area code.
        if (StringUtils.isEmpty(mobileEt.getText().toString())) {
            toast(R.string.phone_hint);
            return;
        }

        showLoading();

        MineHttpHelper.getInstance().sendLoginCode(areaCode, mobileEt.getText().toString(), new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void aVoid) {
                SharedPreferencesUtils.getInstance().saveMsgLogin(false);
                // Records the same shared send time that the email screens record.
                UserManager.getInstance().setLastSendTime(System.currentTimeMillis());
                // The label stays unclickable until the countdown's onFinish, which blocks a
                // second send within 60 seconds.
                sendCodeTv.setClickable(false);
                if (downTimer != null)
                    downTimer.start();
            }

            @Override
            public void onErr(Throwable e) {
                // The flag is reset on failure too, so it ends false however the request ends.
                SharedPreferencesUtils.getInstance().saveMsgLogin(false);
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                SharedPreferencesUtils.getInstance().saveMsgLogin(false);
                dismissLoading();
            }
        });
    }

    public void confirm(View view) {
        // The number read here is the one passed to updatePhone, so edits to the field after
        // confirm is tapped are not bound.
        String phone = mobileEt.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            toast(R.string.phone_hint);
            return;
        }

        if (StringUtils.isEmpty(codeEt.getText().toString())) {
            toast(R.string.code_hint);
            return;
        }

        showLoading();
        MineHttpHelper.getInstance().checkLoginCode(areaCode, phone, codeEt.getText().toString(), new RxSubscriber<TokenRsp>() {
            @Override
            public void onSucc(TokenRsp tokenRsp) {
                // updatePhone shows its own loading, and this request's loading is dismissed in
                // onComplete.
                updatePhone(phone, tokenRsp.getProof());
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

    /**
     * Needs a proof from a successful checkLoginCode. On success the locally stored number is
     * updated before the screen finishes; on failure the error is shown and the screen stays open.
     */
    public void updatePhone(String phone, String proof) {
        showLoading();
        MineHttpHelper.getInstance().accountChange(phone, proof, new RxSubscriber<Object>() {

            @Override
            public void onSucc(Object o) {
                dismissLoading();
                UserManager.getInstance().udpatePhone(phone);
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
        // Cancels a countdown that may still be running when the screen closes.
        if (downTimer != null) {
            downTimer.cancel();
        }
    }
}
