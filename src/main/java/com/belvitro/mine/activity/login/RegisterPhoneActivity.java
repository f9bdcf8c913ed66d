/*
 * Phone registration entry screen. The user picks an area code from a spinner and enters a number,
 * and both go to RegisterCodeActivity. Phone login opens on top of this screen, and email
 * registration replaces it.
 */
package com.belvitro.mine.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;

public class RegisterPhoneActivity extends BaseActivity {

    private EditText accountEt;
    private TextView areaCodeTv;
    /**
     * Used until the spinner reports a selection. Spinner items are cast to String, so the adapter
     * must hold strings.
     */
    private String areaCode = "+86";

    public static void start(Context context, String account, String areaCode) {
        Intent intent = new Intent(context, RegisterPhoneActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("areaCode", areaCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_register_phone);
        initView();
    }

    private void initView() {
        accountEt = findViewById(R.id.login_accountEt);
        areaCodeTv = findViewById(R.id.login_areaCodeTv);
        Spinner spinner = findViewById(R.id.login_areaSpinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes the selection into both the field and the visible label so the two stay
                // in step.
                areaCode = (String) spinner.getSelectedItem();
                areaCodeTv.setText(areaCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Only emptiness of the number is checked. The current areaCode, which may still be the
     * default, goes along with it.
     */
    public void next(View view) {
        String phone = accountEt.getText().toString();
        if(StringUtils.isEmpty(phone)) {
            toast(R.string.phone_hint);
            return;
        }
        RegisterCodeActivity.start(this, phone, areaCode);
    }

    public void registerByEmail(View view) {
        startActivity(new Intent(this, RegisterEmailActivity.class));
        finish();
    }

    /**
     * Opens phone login without finishing, so back returns to this screen.
     */
    public void login(View view) {
        startActivity(new Intent(this, LoginByPhoneActivity.class));
    }

}
