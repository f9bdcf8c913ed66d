/*
 * Lets the user type a new password twice and submit it together with a proof string from an
 * earlier verification screen. start puts the proof into the intent extras, and initView reads it
 * back into the proof field. Each of the two checkboxes toggles plain-text display for its own
 * field through showPassword. confirm validates the input and then calls setPassword with the
 * first field and the proof. On success the screen closes; on failure the error message is shown.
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

public class SetPasswordActivity extends BaseActivity{

    private EditText mPasswordEt1;
    private EditText mPasswordEt2;
    /**
     * Set from the "proof" extra in initView; it stays null when the intent has no extras and is
     * then passed unchanged to setPassword.
     */
    private String proof;

    public static void start(Context context, String proof){
        Intent starter = new Intent(context, SetPasswordActivity.class);
        starter.putExtra("proof", proof);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_set_password);
        initView();
    }

    private void initView(){
        mPasswordEt1 = findViewById(R.id.password_et1);
        mPasswordEt2 = findViewById(R.id.password_et2);

        CheckBox cb1 = findViewById(R.id.password_cb1);
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showPassword(isChecked, mPasswordEt1);

            }
        });

        CheckBox cb2 = findViewById(R.id.password_cb2);
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showPassword(isChecked, mPasswordEt2);
            }
        });

        // Read after the listeners are attached; the listeners do not use proof, so this order is
        // not required by them.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            proof = bundle.getString("proof");
        }
    }

    /**
     * Both fields must be non-empty and must match exactly; either empty field shows the same
     * hint, so the user is not told which one is missing. The loading indicator starts only after
     * every check passes, and both callbacks dismiss it.
     */
    public void confirm(View view) {
        String pwd2 = mPasswordEt2.getText().toString();
        String pwd1 = mPasswordEt1.getText().toString();

        if(StringUtils.isEmpty(pwd1)){
            toast(R.string.mine_password_hint);
            return;
        }else if(StringUtils.isEmpty(pwd2)){
            toast(R.string.mine_password_hint);
            return;
        }

        // The comparison is case-sensitive and leaves spaces in place, so "abc" and "abc " count
        // as different.
        if(!pwd1.equals(pwd2)){
            toast(R.string.password_not_match);
            return;
        }
        showLoading();
        MineHttpHelper.getInstance().setPassword(pwd1, proof, new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void aVoid) {
                dismissLoading();
                toast(R.string.save_succ);
                finish();
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                toast(e.getMessage());
            }
        });

    }

    /**
     * Without the password variation flag, TYPE_CLASS_TEXT displays the characters in plain text;
     * adding TYPE_TEXT_VARIATION_PASSWORD masks them again.
     */
    private void showPassword(boolean show, EditText editText){
        if(show){
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // Moves the cursor to the end of the existing text after the input type changes, so
        // further typing is appended.
        Editable etext = editText.getText();
        Selection.setSelection(etext, etext.length());
    }
}
