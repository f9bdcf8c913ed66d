/*
 * Sets a new password after an account was verified. The area code, account and proof come from
 * the launching intent. Two password fields each have their own visibility checkbox. Confirm sends
 * the reset only when both fields are filled and equal, then toasts and finishes on success.
 */
package com.belvitro.mine.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;

public class ResetPasswordActivity extends BaseActivity {

    private EditText mPasswordEt1;
    private EditText mPasswordEt2;

    /**
     * All three come from extras, stay null without them, and are passed unchanged to
     * resetPassword.
     */
    private String proof;
    private String account;
    private String areaCode;

    /**
     * The argument order is area code, then account, then proof, unlike the other start methods,
     * which take the account first.
     */
    public static void start(Context context, String areaCode, String account, String proof) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("proof", proof);
        intent.putExtra("areaCode", areaCode);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_reset_password);
        initView();
    }

    private void initView() {
        mPasswordEt1 = findViewById(R.id.password_et1);
        mPasswordEt2 = findViewById(R.id.password_et2);
        CheckBox checkBox = findViewById(R.id.password_cb1);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showPassword(isChecked, mPasswordEt1);
            }
        });
        // The local checkbox variable is reused for the second box; each listener toggles only its
        // own field.
        checkBox = findViewById(R.id.password_cb2);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showPassword(isChecked, mPasswordEt2);
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            proof = extras.getString("proof");
            areaCode = extras.getString("areaCode");
            account = extras.getString("account");
        }
    }

    public void confirm(View view) {
        // password1 holds the second (confirmation) field and password holds the first.
        String password1 = mPasswordEt2.getText().toString();
        String password = mPasswordEt1.getText().toString();

        if(StringUtils.isEmpty(password)) {
            toast(R.string.mine_password_hint);
            return;
        }
        if(StringUtils.isEmpty(password1)) {
            toast(R.string.mine_password_hint);
            return;
        }
        // The comparison is exact and case-sensitive. Empty values cannot reach it, since both
        // were checked above.
        if(!password.equals(password1)) {
            toast(R.string.password_not_match);
            return;
        }
        showLoading();
        // Only the first field's value is sent, together with the proof from the intent.
        MineHttpHelper.getInstance().resetPassword(areaCode, account, password, proof, new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void result) {
                dismissLoading();
                toast(R.string.save_succ);
                finish();
            }

            @Override
            public void onErr(Throwable t) {
                dismissLoading();
                toast(t.getMessage());
            }
        });
    }
    /**
     * Shared by both fields. The cursor is moved to the end because changing the input type can
     * move it.
     */
    private void showPassword(boolean isShow, EditText mEditText) {
        if(isShow) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        Editable etable = mEditText.getText();
        Selection.setSelection(etable, etable.length());
    }

}
