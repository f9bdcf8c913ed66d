/*
 * Entry login screen, reached by route path, offering phone login by code, email login,
 * registration, and Facebook or Google sign-in. The phone path only checks the number and hands
 * it, with the selected area code, to the code screen. The social paths take three steps:
 * LoginManager authorises the user, the returned name and email are exchanged for a token, and
 * initUserInfo loads the user and opens the main screen. onActivityResult forwards every result to
 * LoginManager while a social authorisation is pending. A footer text carries two tappable
 * agreement links.
 */
package com.belvitro.mine.activity.login;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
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

/**
 * Registered under this path so the screen can be opened by route rather than by class.
 */
@Route(path = "/mine/LoginByPhoneActivity")
public class LoginByPhoneActivity extends BaseActivity {

    private EditText phoneEt;
    private TextView areaCodeTv;
    /**
     * Starts as "+86" and is then replaced by the spinner's selected item. That item is cast to
     * String, so the spinner's entries must be Strings.
     */
    private String areaCode = "+86";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_login_phone);
        initView();
    }

    private void initView() {
        phoneEt = (EditText) findViewById(R.id.login_phoneEt);
        areaCodeTv = (TextView) findViewById(R.id.login_areaCodeTv);

        final Spinner spinner = (Spinner) findViewById(R.id.login_areaSpinner);
        // Keeps areaCode and its label in step with the spinner; when nothing is selected the last
        // value stays.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                areaCode = (String) spinner.getSelectedItem();
                areaCodeTv.setText(areaCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        initProtocolTv();
        initData();
    }

    public void loginByEmail(View view) {
        startActivity(new Intent(this, LoginByEmailActivity.class));
    }

    /**
     * Rejects an empty number. For "+86" it also rejects any length other than 11 characters, so
     * "1380013800" (10) is refused, while other area codes accept any non-empty text.
     */
    public void next(View view) {
        String phone = phoneEt.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            toast(R.string.phone_hint);
            return;
        } else if ("+86".equals(areaCode) && phone.length() != 11){
            toast("请输入正确的手机号");
            return;
        }
        LoginByCodeActivity.start(this, phone, areaCode);
    }

    private void initData() {

    }

    /**
     * Passes the raw field text without validation, so an empty number and the current area code
     * reach the register screen as they are.
     */
    public void register(View view) {
        RegisterPhoneActivity.start(this, phoneEt.getText().toString(), areaCode);
    }

    public void loginByFacebook(View view) {
        showLoading();
        // Only the provider's name and email are used; icon and openId are dropped. Cancel just
        // hides the loading dialog.
        LoginManager.getInstance().auth(this, "facebook", new LoginManager.LoginListener() {
            @Override
            public void onSucc(String name, String email, String icon, String openId) {
                onAuthFacebookSucc(name, email);
            }

            @Override
            public void onError(String msg) {
                dismissLoading();
                toast(msg);
            }

            @Override
            public void onCancel() {
                dismissLoading();
            }
        });
    }

    /**
     * Exchanges the Facebook name and email for a token. On success the token is stored before
     * initUserInfo runs, and the loading dialog stays up until that request ends.
     */
    private void onAuthFacebookSucc(String name, String email) {
        showLoading();
        MineHttpHelper.getInstance().loginByFacebook(name, email, new RxSubscriber<TokenRsp>() {
            @Override
            public void onSucc(TokenRsp data) {
                UserManager.getInstance().setToken(data.getToken());
                initUserInfo();
            }

            @Override
            public void onErr(Throwable ex) {
                toast(ex.getMessage());
                dismissLoading();
            }
        });
    }

    public void loginByGoogle(View view) {
        showLoading();
        LoginManager.getInstance().auth(this, "google", new LoginManager.LoginListener() {
            @Override
            public void onSucc(String name, String email, String icon, String openId) {
                onAuthGoogleSucc(name, email);
            }

            @Override
            public void onError(String msg) {
                dismissLoading();
                toast(msg);
            }

            @Override
            public void onCancel() {
                dismissLoading();
            }
        });
    }

    /**
     * Same as the Facebook path, but against the Google login request.
     */
    private void onAuthGoogleSucc(String name, String email) {
        showLoading();
        MineHttpHelper.getInstance().loginByGoogle(name, email, new RxSubscriber<TokenRsp>() {
            @Override
            public void onSucc(TokenRsp data) {
                UserManager.getInstance().setToken(data.getToken());
                initUserInfo();
            }

            @Override
            public void onErr(Throwable ex) {
                toast(ex.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * On success it records the user, opens the merchant or regular main screen, posts a UserEvent
     * and finishes this screen. Unlike the password screen, it does not fetch account info. On
     * failure the screen stays open.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dismissLoading();
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the footer as prefix + user agreement + "、" + privacy policy. Each title then becomes
     * a colored link that opens its URL from AgreementConfigManager in WebActivity, using the link
     * text as the page title.
     */
    private void initProtocolTv() {
        TextView protocolTv = findViewById(R.id.login_protocolTv);
        String string = getString(R.string.mine_login_and_agree);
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

        // Without a LinkMovementMethod the TextView does not dispatch taps to its ClickableSpans.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTv.setText(styledText);
    }

    /**
     * Spans the first occurrence of key: with a 10-char prefix and a 4-char key, s1 = 10 and e1 =
     * 14. The key must occur in string, which holds here because initProtocolTv appends both keys.
     * If the prefix already contains the same text, that earlier copy is the one styled.
     */
    public void setColorAndClickEvent(String string, SpannableStringBuilder styledText, String key, ClickableSpan clickableSpan, int colorId) {
        int s1 = string.indexOf(key);
        int e1 = s1 + key.length();
        styledText.setSpan(clickableSpan, s1, e1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), colorId)), s1, e1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
