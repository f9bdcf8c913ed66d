/*
 * Changes the account's phone number in three steps: sendCode requests a verification code for the
 * number typed in phoneEt and starts a 60-second countdown on the send button, confirm checks the
 * typed code against that number, and the string that check returns is passed as proof to
 * modifyPhone, which calls accountChange. On success UserManager gets the new number, a
 * UserEvent(2) is posted and the screen closes. The countdown timer is a field shared by sendCode
 * and onDestroy, which cancels it when the activity is destroyed.
 */
package com.belvitro.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;

public class ModifyPhoneActivity extends BaseActivity {

    private EditText codeEt, phoneEt;
    private TextView sendCodeTv;

    /**
     * Entry point for other screens: the given phone goes into the Intent as the "proof" extra.
     */
    public static void start(Context context, String phone){
        Intent intent = new Intent(context, ModifyPhoneActivity.class);
        intent.putExtra("proof", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_modify_phone);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (downTimer != null){
            downTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView(){
        setTitleTv(R.string.mine_modify_phone);
        codeEt = findViewById(R.id.modify_codeEt);
        phoneEt = findViewById(R.id.modify_phoneEt);
        sendCodeTv = findViewById(R.id.modify_sendCodeTv);
    }

    /**
     * Counts down 60000 ms in 1000 ms steps; onTick shows the whole seconds left, e.g. 59000 ms
     * gives "59s" inside the send_code_down text, and onFinish makes the button clickable again
     * with its normal label.
     */
    private CountDownTimer downTimer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeTv.setText(String.format(getString(R.string.send_code_down), (millisUntilFinished / 1000L) + "s"));
        }

        @Override
        public void onFinish() {
            sendCodeTv.setClickable(true);
            sendCodeTv.setText(R.string.send_code);
        }
    };


    public void sendCode(View v){
        String phone = phoneEt.getText().toString();
        if (StringUtils.isEmpty(phone)){
            toast(R.string.phone_hint);
            return;
        }
        showLoading();
        MineHttpHelper.getInstance().sendCode(phone, new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void aVoid) {
                // The send time is recorded in UserManager and the button stays unclickable until
                // the timer's onFinish, so no new code can be requested during the 60 seconds.
                UserManager.getInstance().setLastSendTime(System.currentTimeMillis());
                sendCodeTv.setClickable(false);
                if (downTimer != null){
                    downTimer.start();
                }
            }

            @Override
            public void onErr(Throwable t) {
                toast(t.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    public void confirm(View v){
        // Only an empty code is rejected locally; the loading view stays up from checkCode into
        // modifyPhone and is dismissed only when accountChange answers or checkCode fails.
        String code = codeEt.getText().toString();
        if (StringUtils.isEmpty(code)){
            toast(R.string.code_hint);
            return;
        }
        showLoading();
        // The code is checked against the number in phoneEt, which sendCode sent it to. The
        // returned string is used as the proof for accountChange().
        MineHttpHelper.getInstance().checkCode(phoneEt.getText().toString(), code, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                modifyPhone(s);
            }

            @Override
            public void onErr(Throwable t) {
                dismissLoading();
                toast(t.getMessage());
            }
        });
    }

    private void modifyPhone(String proof){
        showLoading();
        // phone is final so the callback passes UserManager the same number that was sent to
        // accountChange, even if the field is edited meanwhile.
        final String phone = phoneEt.getText().toString();
        MineHttpHelper.getInstance().accountChange(phone, proof, new RxSubscriber<Object>() {
            @Override
            public void onSucc(Object o) {
                dismissLoading();
                toast(R.string.save_succ);
                UserManager.getInstance().udpatePhone(phone);
                new UserEvent(2).post();
                finish();
            }

            @Override
            public void onErr(Throwable t) {
                dismissLoading();
                toast(t.getMessage());
            }
        });
    }
}
