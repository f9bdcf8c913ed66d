/*
 * Verifies the user with a code sent to the stored email address, then moves on to the next step
 * chosen by the "type" extra. sendCode asks the server to send a code; on success it records the
 * send time, disables the send label and starts a 60-second countdown that re-enables it. confirm
 * sends the typed code for checking and receives a proof string. Depending on type, it then opens
 * the password, email-binding or phone-binding screen and finishes. onDestroy cancels the
 * countdown.
 */
package com.belvitro.mine.activity.login;

import android.content.Context;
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

public class VerifyByEmailActivity extends BaseActivity{

    private TextView sendCodeTv;
    private EditText codeEt;
    private TextView accountTv;
    private CountDownTimer downTimer;
    private String type;

    public static void start(Context context, String type){
        Intent starter = new Intent(context, VerifyByEmailActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_verify_by_email);
        enableFullScreen();
        initView();
    }

    private void initView(){
        sendCodeTv = findViewById(R.id.verify_sendCodeTv);
        codeEt = findViewById(R.id.verify_codeEt);
        accountTv = findViewById(R.id.verify_phoneEt);

        // Runs for 60000 ms and ticks every 1000 ms; the label shows whole seconds left, e.g.
        // 42500 ms becomes 42 and then "42s" inside send_code_down.
        downTimer =  new CountDownTimer(60 * 1000, 1000){

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeTv.setText(String.format(getString(R.string.send_code_down), millisUntilFinished / 1000 + "s"));
            }

            @Override
            public void onFinish() {
                // Sending is allowed again only when the countdown ends, because onSucc made the
                // label unclickable.
                sendCodeTv.setClickable(true);
                sendCodeTv.setText(R.string.send_code);
            }
        };

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            type = bundle.getString("type");
        }

        // Displays the stored email after StringUtils.getAccount processes it; the same stored
        // email is used in both requests.
        accountTv.setText(StringUtils.getAccount(UserManager.getInstance().getEmail()));
    }

    public void sendCode(View view){
        showLoading();
        RxSubscriber<Void> subscriber = new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void aVoid) {
                // The send time is stored in UserManager, outside this activity.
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

            // The loading indicator is dismissed here rather than in onSucc or onErr.
            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        };

        MineHttpHelper.getInstance().sendEmailCode(UserManager.getInstance().getEmail(),subscriber);
    }

    public void confirm(View view){
        if(StringUtils.isEmpty(codeEt.getText().toString())){
            toast(R.string.code_hint);
            return;
        }

        showLoading();
        RxSubscriber<String> subscriber = new RxSubscriber<String>() {
            @Override
            public void onSucc(String proof) {
                // The type is compared with these exact strings, so a caller must pass the same
                // spelling. Only the setPasswrod route forwards the proof; the other two routes
                // open their screens without it.
                if("setPasswrod".equals(type)){
                    SetPasswordActivity.start(VerifyByEmailActivity.this, proof);
                }else if("modifyEmail".equals(type)){
                    Intent intent = new Intent(VerifyByEmailActivity.this, BindEmailActivity.class);
                    startActivity(intent);
                }else if("modifyPhone".equals(type)){
                    Intent intent = new Intent(VerifyByEmailActivity.this, BindPhoneActivity.class);
                    startActivity(intent);
                }

                // Runs even when type matches none of the strings, in which case the screen just
                // closes.
                finish();
            }

            @Override
            public void onErr(Throwable e) {
                // Every failure shows the same code_error text, whatever the cause.
                toast(R.string.code_error);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        };

        MineHttpHelper.getInstance().checkEmailCode(UserManager.getInstance().getEmail(), codeEt.getText().toString(), subscriber);
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks from updating the label after the activity is gone.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }
}
