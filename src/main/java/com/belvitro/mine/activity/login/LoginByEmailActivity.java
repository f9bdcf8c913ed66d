/*
 * Entry screen for email and third-party login. An email typed here goes to LoginByCodeActivity
 * with an empty area code, which selects that screen's non-phone path, and register hands it to
 * RegisterEmailActivity in the same way. Facebook and Google logins run in two stages:
 * LoginManager authorises with the provider and returns an openId and an access token, then the
 * server exchanges these for a token that initUserInfo uses to load the user and route by client
 * type. The agreement line at the bottom carries two tappable links that open in WebActivity.
 */
package com.belvitro.mine.activity.login;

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
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.LoginManager;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.TokenRsp;

public class LoginByEmailActivity extends BaseActivity {

    private EditText accountEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_login_email);
        initView();
    }

    private void initView() {
        accountEt = findViewById(R.id.login_accountEt);
        initProtocolTv();
    }

    public void next(View view) {
        String email = accountEt.getText().toString();
        if (StringUtils.isEmpty(email)) {
            toast(R.string.mine_email_hint);
            return;
        }
        // The empty area code tells LoginByCodeActivity that the account is not a phone number.
        LoginByCodeActivity.start(this, email, "");
    }

    public void loginByPhone(View view) {
        startActivity(new Intent(this, LoginByPhoneActivity.class));
    }

    public void register(View view) {
        // Passes whatever has been typed, including an empty string; no check is made before the
        // hand-off.
        RegisterEmailActivity.start(this, accountEt.getText().toString(), "");
    }

    public void loginByFacebook(View view) {
        showLoading();
        // Loading is shown before the provider flow starts and is dismissed on error, on cancel,
        // or in onActivityResult. The two extra info values from the listener are ignored.
        LoginManager.getInstance().auth(this, "facebook", new LoginManager.LoginListener() {
            @Override
            public void onSucc(String openId, String accessToken, String extraInfo1, String extraInfo2) {
                onAuthFacebookSucc(openId, accessToken);
            }

            @Override
            public void onError(String message) {
                dismissLoading();
                toast(message);
            }

            @Override
            public void onCancel() {
                dismissLoading();
            }
        });
    }

    private void onAuthFacebookSucc(String openId, String token) {
        showLoading();
        // The provider's openId and access token go to the server. The returned token is stored
        // before the profile request, and an error clears the loading indicator that was set just
        // above.
        MineHttpHelper.getInstance().loginByFacebook(openId, token, new RxSubscriber<TokenRsp>() {
            @Override
            public void onSucc(TokenRsp data) {
                UserManager.getInstance().setToken(data.getToken());
                initUserInfo();
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    public void loginByGoogle(View view) {
        showLoading();
        LoginManager.getInstance().auth(this, "google", new LoginManager.LoginListener() {
            @Override
            public void onSucc(String openId, String accessToken, String extraInfo1, String extraInfo2) {
                onAuthGoogleSucc(openId, accessToken);
            }

            @Override
            public void onError(String message) {
                dismissLoading();
                toast(message);
            }

            @Override
            public void onCancel() {
                dismissLoading();
            }
        });
    }

    private void onAuthGoogleSucc(String openId, String token) {
        showLoading();
        // Same exchange as onAuthFacebookSucc, but with the Google endpoint.
        MineHttpHelper.getInstance().loginByGoogle(openId, token, new RxSubscriber<TokenRsp>() {
            @Override
            public void onSucc(TokenRsp data) {
                UserManager.getInstance().setToken(data.getToken());
                initUserInfo();
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Unlike LoginByCodeActivity, routing here only separates merchant clients from regular ones;
     * there is no anchor branch.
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
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the loading indicator for any returned result, then forwards the result to
        // LoginManager for the provider flows started above.
        dismissLoading();
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void initProtocolTv() {
        TextView protocolTv = findViewById(R.id.login_protocolTv);

        String tip = getString(R.string.mine_login_and_agree);
        String protocolUser = getString(R.string.mine_protocol_use);
        String protocolPrivate = getString(R.string.mine_protocol_private);
        // The order of concatenation decides where each link lands: the tip, then the user
        // agreement, a 、 separator, then the privacy policy.
        String strProtocol = tip + protocolUser + "、" + protocolPrivate;

        SpannableStringBuilder protocolStr = new SpannableStringBuilder(strProtocol);

        //用户协议
        setColorAndClickEvent(strProtocol, protocolStr, protocolUser, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URL is read from AgreementConfigManager when the link is tapped, and the
                // link text is passed along with it.
                WebActivity.start(getContext(), AgreementConfigManager.getInstance().getSoftuseserviceprotocol(), protocolUser);
            }
        }, R.color.color_364E68);

        //隐私政策
        setColorAndClickEvent(strProtocol, protocolStr, protocolPrivate, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(getContext(), AgreementConfigManager.getInstance().getPrivacyprotocol(), protocolPrivate);
            }
        }, R.color.color_364E68);

        // LinkMovementMethod is required for taps on a ClickableSpan to reach its onClick.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTv.setText(protocolStr);
    }

    public void setColorAndClickEvent(String strPro, SpannableStringBuilder protocolStr, String protocolTv, ClickableSpan clickableSpan, int color) {
        // Spans the first occurrence of protocolTv. Example: a tip "AB", user text "CD" and
        // private text "EF" give "ABCD、EF", so the user span is 2–4 and the private span is 5–7.
        // If the text is absent, indexOf returns -1 and setSpan throws.
        int start = strPro.indexOf(protocolTv);
        int end = start + protocolTv.length();
        protocolStr.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A colour span is laid over the same range as the click span, using a colour resource
        // resolved through ContextCompat.
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), color));
        protocolStr.setSpan(blueSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
