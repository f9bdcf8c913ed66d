/*
 * First email registration screen. It checks that an address was entered and passes it to the
 * email code screen, and it offers email login and a switch to phone registration.
 */
package com.belvitro.mine.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;

public class RegisterEmailActivity extends BaseActivity {

    private EditText accountEt;

    /**
     * Neither extra is read by this screen.
     */
    public static void start(Context context, String account, String areaCode) {
        Intent intent = new Intent(context, RegisterEmailActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("areaCode", areaCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_register_email);
        initView();
    }

    private void initView() {
        accountEt = findViewById(R.id.login_accountEt);
    }

    /**
     * Only emptiness is checked. The address goes on with an empty area code, and this screen
     * stays open beneath the code screen.
     */
    public void next(View view) {
        String email = accountEt.getText().toString();
        if(StringUtils.isEmpty(email)) {
            toast(R.string.mine_email_hint);
            return;
        }
        RegisterCodeEmailActivity.start(this, email, "");
    }

    public void login(View view) {
        startActivity(new Intent(this, LoginByEmailActivity.class));
    }

    /**
     * Finishes this screen when switching to phone registration, while login opens on top of it.
     */
    public void registerByPhone(View view) {
        startActivity(new Intent(this, RegisterPhoneActivity.class));
        finish();
    }

}
