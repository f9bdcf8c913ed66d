/*
 * Email verification-code step of sign-in or registration. On creation it reads the account from
 * the launching intent, shows it, and immediately requests a code. When the user confirms a code,
 * the returned token is stored and the account is checked for a password. With a password, the
 * profile is loaded and the app routes to the merchant or regular main screen. Without one, the
 * flow moves to RegisterMsgActivity with the proof and user id. The loading indicator is shown
 * before each request and dismissed in that request's callbacks.
 */
package com.belvitro.mine.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.belvitro.base.utils.SharedPreferencesUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.AccountStatus;
import com.belvitro.mine.model.TokenRsp;

public class RegisterCodeEmailActivity extends BaseActivity {

    private EditText codeEt;
    private TextView accountTv;
    /**
     * Email address from the "account" extra. It is used to send and check the code and is passed
     * on to password login. It stays null if the activity starts without extras.
     */
    private String account;

    /**
     * Puts both extras into the intent, but this screen reads back only "account".
     */
    public static void start(Context context, String account, String areaCode) {
        Intent intent = new Intent(context, RegisterCodeEmailActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("areaCode", areaCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_register_code_email);
        initView();
    }

    private void initView() {
        accountTv = findViewById(R.id.login_accountTv);
        codeEt = findViewById(R.id.login_codeEt);
        initData();
        initProtocolTv();
    }

    /**
     * Runs after the views are bound because it writes into accountTv. A code is sent
     * automatically only when extras exist.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            account = extras.getString("account");
            accountTv.setText(account);
            sendCode(null);
        }
    }

    /**
     * Also serves as a click handler through its View parameter; initData passes null. On success
     * the send time is recorded in UserManager. The message-login flag is set to false on success,
     * on error and on completion alike.
     */
    public void sendCode(View view) {
        showLoading();
        RxSubscriber mSubscriber = new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void result) {
                SharedPreferencesUtils.getInstance().saveMsgLogin(false);
                UserManager.getInstance().setLastSendTime(System.currentTimeMillis());
            }

            @Override
            public void onErr(Throwable t) {
                SharedPreferencesUtils.getInstance().saveMsgLogin(false);
                RegisterCodeEmailActivity.this.toast(t.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                SharedPreferencesUtils.getInstance().saveMsgLogin(false);
                dismissLoading();
            }
        };
        MineHttpHelper.getInstance().sendLoginCode(account, mSubscriber);
    }

    /**
     * Opens password login for the same account with an empty area code. It finishes this screen
     * so the screen is not left behind it.
     */
    public void loginByPassword(View view) {
        LoginByPasswordActivity.start(this, account, "");
        finish();
    }

    /**
     * An empty code is rejected with a hint before any request. The token is stored before
     * isAccountExit runs, so the password check that follows happens after it is saved.
     */
    public void confirm(View view) {
        if (StringUtils.isEmpty(codeEt.getText().toString())) {
            toast(R.string.code_hint);
            return;
        }
        showLoading();
        RxSubscriber mSubscriber = new RxSubscriber<TokenRsp>() {

            @Override
            public void onSucc(TokenRsp result) {
                UserManager.getInstance().setToken(result.getToken());
                isAccountExit(result);
            }

            @Override
            public void onErr(Throwable t) {
                RegisterCodeEmailActivity.this.toast(t.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        };
        MineHttpHelper.getInstance().checkLoginCode(account, codeEt.getText().toString(), mSubscriber);
    }
    /**
     * On success it hands the profile to UserManager, routes by client type, posts a UserEvent
     * with code 2 and closes this screen. On error only a toast is shown.
     */
    public void initUserInfo() {
        showLoading();
        HttpHelper.getInstance().initUser(new RxSubscriber<UserInfo>() {
            @Override
            public void onSucc(UserInfo userInfo) {
                UserManager.getInstance().loginSucc(userInfo);
                dismissLoading();
                if (UserManager.getInstance().isMerchantClient()) {
                    ActivityRouter.toMerchantMain();
                } else {
                    ActivityRouter.toMain();
                }
                new UserEvent(2).post();
                finish();
            }

            @Override
            public void onErr(Throwable t) {
                RegisterCodeEmailActivity.this.toast(t.getMessage());
                dismissLoading();
            }
        });
    }
    /**
     * Asks whether the user id from the token response has a password. If so, initUserInfo
     * completes the login. If not, RegisterMsgActivity receives the proof and user id to finish
     * the account; this screen is not finished in that branch.
     */
    public void isAccountExit(final TokenRsp data) {
        showLoading();
        MineHttpHelper.getInstance().isSetPassword(this, data.getUserid(), new RxSubscriber<AccountStatus>() {
            @Override
            public void onSucc(AccountStatus accountStatus) {
                dismissLoading();
                if (accountStatus.isHaspassword()) {
                    initUserInfo();
                } else {
                    RegisterMsgActivity.start(RegisterCodeEmailActivity.this, data.getProof(), data.getUserid());
                }
            }

            @Override
            public void onErr(Throwable t) {
                dismissLoading();
                RegisterCodeEmailActivity.this.toast(t.getMessage());
            }
        });
    }
    /**
     * The footer is the register tip, then the two agreement titles joined by a separator
     * character. LinkMovementMethod is needed for the ClickableSpans to receive taps.
     */
    private void initProtocolTv() {
        TextView protocolTv = findViewById(R.id.login_protocolTv);
        String registTip = getString(R.string.mine_register_and_agree);
        String useProtocol = getString(R.string.mine_protocol_use);
        String privateProtocol = getString(R.string.mine_protocol_private);
        String data = registTip + useProtocol + "、" +privateProtocol;

        SpannableStringBuilder span = new SpannableStringBuilder(data);
        setColorAndClickEvent(data, span, useProtocol, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //使用协议
                WebActivity.start(getContext(), AgreementConfigManager.getInstance().getSoftuseserviceprotocol(), useProtocol);
            }
        }, R.color.color_364E68);

        setColorAndClickEvent(data, span, privateProtocol, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //隐私协议
                WebActivity.start(getContext(), AgreementConfigManager.getInstance().getPrivacyprotocol(), privateProtocol);
            }
        }, R.color.color_364E68);

        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTv.setText(span);
    }


    /**
     * Applies the click span and the colour span over the first occurrence of spanText. For
     * example, a 10-character tip and a 4-character title give the range 10 to 14. spanText must
     * occur in completeText, or the start index is -1 and setSpan throws.
     */
    public void setColorAndClickEvent(String completeText, SpannableStringBuilder spannableInfo, String spanText, ClickableSpan clickableSpan, int colorId) {
        int spanTextStartIndex = completeText.indexOf(spanText);
        int spanTextEndIndex = spanTextStartIndex + spanText.length();
        spannableInfo.setSpan(clickableSpan, spanTextStartIndex, spanTextEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), colorId));
        spannableInfo.setSpan(colorSpan, spanTextStartIndex, spanTextEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
