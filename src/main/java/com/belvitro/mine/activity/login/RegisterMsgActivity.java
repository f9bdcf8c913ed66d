/*
 * Completes an account that passed code verification but has no password. The proof and user id
 * come from the launching intent. Confirm first saves the nickname, birthday, gender code and user
 * id. Only after that succeeds does setPassword send the password with the proof, and only after
 * that does initUserInfo load the profile and route to the main screen. Gender comes from
 * SexSetDialog and the birthday from a date picker; a checkbox toggles password visibility.
 */
package com.belvitro.mine.activity.login;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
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
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.RegisterUserInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.dialog.SexSetDialog;
import com.belvitro.mine.http.MineHttpHelper;

import java.util.Calendar;
import java.util.Locale;

public class RegisterMsgActivity extends BaseActivity {

    private Calendar calendar;
    private TextView birthTv;
    private TextView sexTv;
    private EditText nickNameEt;

    private EditText mPasswordEt;

    /**
     * Proof returned by code verification; setPassword sends it with the new password.
     */
    private String proof;
    /**
     * Is 0 if the intent has no "userid" extra.
     */
    private long userId;
    /**
     * Gender code from SexSetDialog. It stays 0 until the user picks one, and 0 is then what gets
     * sent.
     */
    int sexCode;

    public static void start(Context context, String proof, long userId) {
        Intent intent = new Intent(context, RegisterMsgActivity.class);
        intent.putExtra("proof", proof);
        intent.putExtra("userid", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_register_personal_msg);
        initView();
    }

    private void initView() {
        mPasswordEt = findViewById(R.id.password_et);
        nickNameEt = findViewById(R.id.register_msg_nicknameEt);
        birthTv = findViewById(R.id.register_msg_birthTv);
        sexTv = findViewById(R.id.register_msg_sexTv);
        CheckBox checkBox = findViewById(R.id.password_cb);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showPassword(isChecked);
            }
        });
        // proof and userId stay null and 0 when extras are absent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            proof = extras.getString("proof");
            userId = extras.getLong("userid");
        }
        initProtocolTv();
    }

    /**
     * The dialog supplies a numeric code, kept for the request, and a label, shown on screen.
     */
    public void selectSex(View view) {
        SexSetDialog dialog = new SexSetDialog(this);
        dialog.setOnSexSelectListener(new SexSetDialog.OnSexSelectListener() {
            @Override
            public void onSexSelected(int sex, String sexText) {
                sexCode = sex;
                sexTv.setText(sexText);
            }
        });
        dialog.show();
    }

    /**
     * The calendar is created on first use and only supplies the picker's initial date, the
     * current day in the China locale.
     */
    public void setBirthDay(View v) {
        if(calendar == null) {
            calendar = Calendar.getInstance(Locale.CHINA);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so one is added. Month index 0 with day 5
                // gives the year followed by "-1-5", with no zero padding.
                String date = year + "-" + (month + 1) + "-" + dayOfMonth;
                birthTv.setText(date);
            }
        }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Nickname and password must be non-empty. The birthday is sent as whatever birthTv shows, and
     * only sexCode, not the label, reaches the request. Loading stays visible into setPassword,
     * which dismisses it.
     */
    public void confirm(View view) {
        final String nickName = nickNameEt.getText().toString();
        final String birthDay = birthTv.getText().toString();
        final String sex = sexTv.getText().toString();

        final String password = mPasswordEt.getText().toString();
        if(StringUtils.isEmpty(nickName)) {
            toast(R.string.mine_nickname_input);
            return;
        }
        if(StringUtils.isEmpty(password)) {
            toast(R.string.mine_password_hint);
            return;
        }
        // The password is not part of this request; setPassword sends it afterwards.
        RegisterUserInfo userInfo = new RegisterUserInfo();
        userInfo.setNickname(nickName);
        userInfo.setBirthday(birthDay);
        userInfo.setGender(sexCode);
        userInfo.setUserid(userId);
        showLoading();
        MineHttpHelper.getInstance().registerUserInfo(userInfo, new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void result) {
                setPassword(password);
            }

            @Override
            public void onErr(Throwable t) {
                toast(t.getMessage());
                dismissLoading();
            }
        });
    }
    /**
     * Second step of confirm, reached only after the profile was saved. On success it hides
     * loading and calls initUserInfo, which shows loading again. On error the profile stays saved
     * and the user sees a toast.
     */
    private void setPassword(String password) {
        MineHttpHelper.getInstance().setPassword(password, proof, new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void result) {
                dismissLoading();
                initUserInfo();
            }

            @Override
            public void onErr(Throwable t) {
                toast(t.getMessage());
                dismissLoading();
            }
        });
    }
    public void initUserInfo() {
        showLoading();
        HttpHelper.getInstance().initUser(new RxSubscriber<UserInfo>() {
            @Override
            public void onSucc(UserInfo userInfo) {
                // AppManager is asked to close open activities before the login is recorded and
                // the main screen opens.
                AppManager.getInstance().killAllActivity();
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
                RegisterMsgActivity.this.toast(t.getMessage());
                dismissLoading();
            }
        });
    }
    /**
     * Changing the input type can move the cursor, so the cursor is put back at the end of the
     * text.
     */
    private void showPassword(boolean isShow) {
        if (isShow) {
            mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        Editable etable = mPasswordEt.getText();
        Selection.setSelection(etable, etable.length());
    }

    /**
     * Builds the same agreement footer as the email code screen: the tip plus two titles, each
     * made a coloured link.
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
     * Spans only the first occurrence of spanText. If spanText is absent, the start index is -1
     * and setSpan throws.
     */
    public void setColorAndClickEvent(String completeText, SpannableStringBuilder spannableInfo, String spanText, ClickableSpan clickableSpan, int colorId) {
        int spanTextStartIndex = completeText.indexOf(spanText);
        int spanTextEndIndex = spanTextStartIndex + spanText.length();
        spannableInfo.setSpan(clickableSpan, spanTextStartIndex, spanTextEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), colorId));
        spannableInfo.setSpan(colorSpan, spanTextStartIndex, spanTextEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
