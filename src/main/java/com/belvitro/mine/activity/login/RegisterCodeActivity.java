/*
 * Verification-code step for an account passed in either as a phone number with area code or as an
 * email. It sends a code on open, counts down before allowing a resend, and checks the entered
 * code. A correct code yields a token, and isAccountExit then asks whether the account has a
 * password. With one, the user is loaded and the main screen opens; without one, the flow
 * continues to RegisterMsgActivity with the proof and user id. The countdown timer is created in
 * initData before the first send and cancelled in onDestroy.
 */
package com.belvitro.mine.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AgreementConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.SharedPreferencesUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.AccountStatus;
import com.belvitro.mine.model.TokenRsp;

public class RegisterCodeActivity extends BaseActivity {

    /**
     * An empty or null areaCode makes the screen treat account as an email, both for sending the
     * code and in isPhone.
     */
    public static void start(Context context, String phone, String areaCode) {
        Intent intent = new Intent(context, RegisterCodeActivity.class);
        intent.putExtra("account", phone);
        intent.putExtra("areaCode", areaCode);
        context.startActivity(intent);
    }

    private EditText codeEt;
    private TextView sendCodeTv;
    private TextView accountTv;
    private String account, areaCode;
    /**
     * Drives the resend countdown; it is created once in initData and started after each
     * successful send.
     */
    private CountDownTimer downTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_register_code);
        initView();
    }

    private void initView() {
        sendCodeTv = findViewById(R.id.login_sendCodeTv);
        codeEt = findViewById(R.id.login_codeEt);
        accountTv = findViewById(R.id.login_accountTv);
        // initData runs after the views are bound because it writes accountTv and its timer writes
        // sendCodeTv.
        initData();
        initProtocolTv();
    }

    private boolean isPhone() {
        return StringUtils.isNotEmpty(areaCode);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            account = bundle.getString("account");
            areaCode = bundle.getString("areaCode");
            accountTv.setText(account);
        }

        // Runs 60 s with a 1 s tick. The label shows whole seconds left, so 45300 ms left gives
        // "45s" by integer division. The link becomes clickable again when the countdown ends.
        downTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeTv.setText(String.format(getString(R.string.send_code_down),millisUntilFinished / 1000 + "s"));
            }

            @Override
            public void onFinish() {
                sendCodeTv.setClickable(true);
                sendCodeTv.setText(R.string.send_code);
            }
        };
        // Sends the first code as soon as the screen opens; the null view works because sendCode
        // ignores its argument.
        sendCode(null);
    }

    /**
     * Click handler for resending, which picks the phone-code or email-code request by isPhone.
     * Success, error and completion each write false through saveMsgLogin, and completion also
     * hides the loading dialog.
     */
    public void sendCode(View view) {
        showLoading();
        RxSubscriber rxSubscriber = new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void data) {
                SharedPreferencesUtils.getInstance().saveMsgLogin(false);
                // Records the send time in UserManager and blocks the link until the countdown's
                // onFinish re-enables it.
                UserManager.getInstance().setLastSendTime(System.currentTimeMillis());
                sendCodeTv.setClickable(false);
                if (downTimer != null) {
                    downTimer.start();
                }
            }

            @Override
            public void onErr(Throwable ex) {
                SharedPreferencesUtils.getInstance().saveMsgLogin(false);
                toast(ex.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                SharedPreferencesUtils.getInstance().saveMsgLogin(false);
                dismissLoading();
            }
        };
        if (isPhone())
            MineHttpHelper.getInstance().sendLoginCode(areaCode, account, rxSubscriber);
        else
            MineHttpHelper.getInstance().sendEmailCode(account, rxSubscriber);
    }

    /**
     * An empty code gets a hint toast. Otherwise the code is checked, with areaCode passed as
     * received even for email accounts. On success the token is stored before isAccountExit uses
     * the same response.
     */
    public void confirm(View view) {
        if (StringUtils.isEmpty(codeEt.getText().toString())) {
            toast(R.string.code_hint);
            return;
        }
        showLoading();
        RxSubscriber<TokenRsp> rxSubscriber = new RxSubscriber<TokenRsp>() {
            @Override
            public void onSucc(TokenRsp data) {
                UserManager.getInstance().setToken(data.getToken());
                isAccountExit(data);
            }

            @Override
            public void onErr(Throwable ex) {
                toast(ex.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        };
        MineHttpHelper.getInstance().checkLoginCode(areaCode, account, codeEt.getText().toString(), rxSubscriber);
    }

    /**
     * Finishes this screen so that going back from the password screen skips the code step.
     */
    public void loginByPassword(View view) {
        LoginByPasswordActivity.start(this, account, areaCode);
        finish();
    }

    /**
     * Records the user, opens the merchant or regular main screen, posts a UserEvent and finishes.
     * A failure only toasts and keeps this screen.
     */
    public void initUserInfo() {
        showLoading();
        HttpHelper.getInstance().initUser(new RxSubscriber<UserInfo>() {
            @Override
            public void onSucc(UserInfo data) {
                UserManager.getInstance().loginSucc(data);
                dismissLoading();
                if(UserManager.getInstance().isMerchantClient()) {
                    ActivityRouter.toMerchantMain();
                } else {
                    ActivityRouter.toMain();
                }
                new UserEvent(2).post();
                finish();
            }

            @Override
            public void onErr(Throwable ex) {
                toast(ex.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Uses the user id from the token response to ask whether a password is set. With one, login
     * completes through initUserInfo. Without one, the proof and user id go to RegisterMsgActivity
     * and this screen stays open beneath it.
     */
    public void isAccountExit(final TokenRsp data) {
        showLoading();
        MineHttpHelper.getInstance().isSetPassword(this, data.getUserid(), new RxSubscriber<AccountStatus>() {
            @Override
            public void onSucc(AccountStatus data1) {
                if (data1.isHaspassword()) {
                    initUserInfo();
                } else {
                    dismissLoading();
                    RegisterMsgActivity.start(RegisterCodeActivity.this, data.getProof(), data.getUserid());
                }
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
                toast(ex.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no tick or finish callback updates sendCodeTv after the screen
        // is gone.
        super.onDestroy();
        if(downTimer!=null){
            downTimer.cancel();
        }
    }

    /**
     * Builds the same two agreement links as the phone login footer, but after the register
     * prefix; each link opens its agreement URL in WebActivity.
     */
    private void initProtocolTv() {
        TextView protocolTv = findViewById(R.id.login_protocolTv);
        String string = getString(R.string.mine_register_and_agree);
        final String protocolUser = getString(R.string.mine_protocol_use);
        final String protocolPrivacy = getString(R.string.mine_protocol_private);
        string = string + protocolUser + "、" + protocolPrivacy;
        SpannableStringBuilder styledText = new SpannableStringBuilder(string);
        setColorAndClickEvent(string, styledText, protocolUser, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(getContext(), AgreementConfigManager.getInstance().getSoftuseserviceprotocol(), protocolUser);
            }
        }, R.color.color_364E68);

        setColorAndClickEvent(string, styledText, protocolPrivacy, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(getContext(), AgreementConfigManager.getInstance().getPrivacyprotocol(), protocolPrivacy);
            }
        }, R.color.color_364E68);

        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTv.setText(styledText);
    }

    /**
     * Colors and links the first match of key, spanning from indexOf(key) to that index plus
     * key.length(). A key found at 12 with length 6 spans 12 to 18. The key must be present, which
     * holds because the caller appends it to string.
     */
    public void setColorAndClickEvent(String string, SpannableStringBuilder styledText, String key, ClickableSpan clickableSpan, int colorId) {
        int s1 = string.indexOf(key);
        int e1 = s1 + key.length();
        styledText.setSpan(clickableSpan, s1, e1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), colorId)), s1, e1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
