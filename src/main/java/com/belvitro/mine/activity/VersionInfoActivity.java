/*
 * Displays the update-content text passed in the launching intent's info extra under a fixed
 * title; no other data is loaded.
 */
package com.belvitro.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.mine.R;

public class VersionInfoActivity extends BaseActivity {

    private TextView tv_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.update_the_content);
        tv_info = findViewById(R.id.tv_info);
        Intent intent = getIntent();
        // The launching code must supply this String extra; its absence is not checked here.
        String info = intent.getStringExtra("info");
        tv_info.setText(info);
    }
}
