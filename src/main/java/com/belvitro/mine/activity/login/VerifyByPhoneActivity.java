/*
 * Verifies the user with an SMS code sent to the stored phone number, then routes to the next step
 * chosen by the "type" extra. initView fills the area-code and account labels from the stored
 * account info and builds a 60-second resend countdown. sendCode and next both send the area-code
 * label text and UserManager's phone number. next also sends the typed code and receives a proof
 * string, which only the password route passes on. onDestroy cancels the countdown.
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
import com.belvitro.base.model.account.RegisterUserInfo;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;

public class VerifyByPhoneActivity extends BaseActivity{

    private TextView sendCodeTv;
    private EditText codeEt;
    private TextView accountTv;
    private CountDownTimer downTimer;
    /**
     * Its displayed text is sent as the area-code parameter in both requests, so whatever initView
     * sets here is what reaches the server.
     */
    private TextView areaCodeTv;
    private String type;

    public static void start(Context context, String type){
        Intent starter = new Intent(context, VerifyByPhoneActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_verify_by_phone);
        enableFullScreen();
        initView();
    }

    private void initView(){
        sendCodeTv = findViewById(R.id.verify_sendCodeTv);
        codeEt = findViewById(R.id.verify_codeEt);
        accountTv = findViewById(R.id.verify_phoneEt);
        areaCodeTv = findViewById(R.id.login_areaCodeTv);

        // Counts 60000 ms in 1000 ms ticks; for example, 9800 ms left shows "9s" in
        // send_code_down.
        downTimer =  new CountDownTimer(60 * 1000, 1000){

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeTv.setText(String.format(getString(R.string.send_code_down), millisUntilFinished / 1000 + "s"));
            }

            @Override
            public void onFinish() {
                sendCodeTv.setClickable(true);
                sendCodeTv.setText(R.string.send_code);
            }
        };

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            type = bundle.getString("type");
        }


        // The label shows getAccount() from the account info, while the requests use
        // UserManager.getPhone(); these come from two separate sources.
        RegisterUserInfo userInfo = UserManager.getInstance().getAccountInfo();
        areaCodeTv.setText(userInfo.getInternationalareacode());
        accountTv.setText(StringUtils.getAccount(userInfo.getAccount()));
    }

    public void sendCode(View view){
        showLoading();
        RxSubscriber<Void> subscriber = new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void aVoid) {
                UserManager.getInstance().setLastSendTime(System.currentTimeMillis());
                // The label stays unclickable until the countdown's onFinish, which prevents
                // repeated sends during the 60 seconds.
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

        MineHttpHelper.getInstance().sendCode(areaCodeTv.getText().toString(), UserManager.getInstance().getPhone(), subscriber);
    }

    public void next(View view){
        // An empty code stops here with a hint, and no request is made.
        if(StringUtils.isEmpty(codeEt.getText().toString())){
            toast(R.string.code_hint);
            return;
        }

        showLoading();
        RxSubscriber<String> subscriber = new RxSubscriber<String>() {
            @Override
            public void onSucc(String proof) {
                // Routes by exact type string; only SetPasswordActivity receives the proof, and an
                // unknown type only closes the screen.
                if("setPasswrod".equals(type)){
                    SetPasswordActivity.start(VerifyByPhoneActivity.this, proof);
                }else if("modifyEmail".equals(type)){
                    Intent intent = new Intent(VerifyByPhoneActivity.this, BindEmailActivity.class);
                    startActivity(intent);
                }else if("modifyPhone".equals(type)){
                    Intent intent = new Intent(VerifyByPhoneActivity.this, BindPhoneActivity.class);
                    startActivity(intent);
                }

                finish();
            }

            @Override
            public void onErr(Throwable e) {
                // Every failure shows the same code_error text.
                toast(R.string.code_error);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        };

        MineHttpHelper.getInstance().checkCode(areaCodeTv.getText().toString(), UserManager
                .getInstance().getPhone(), codeEt.getText().toString(), subscriber);
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks from updating the label after destruction.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }
}
