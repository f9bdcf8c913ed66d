/*
 * Shows the about screen for both the buyer and the merchant app. It reveals one of two logo
 * blocks by comparing the running package name, writes the installed version into both version
 * labels, and offers click handlers that open the version history, the user agreement or an update
 * check.
 */
package com.belvitro.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.utils.SystemUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.update.ApkUpdateUtils;

/**
 * 关于界面
 *
 */
public class AboutBoxActivity extends BaseActivity {
    /**
     * 买家端
     */
    private static String NAME = "com.belvitro.flashshop";
    /**
     * 商家端
     */
    private static String MERCHANT_NAME = "com.belvitro.flashshop.merchant";
    /**
     * 买家端版本号
     */
    private TextView tvVersion1;
    /**
     * 商家端版本号
     */
    private TextView tvVersion2;

    /**
     * 买家端logo布局
     */
    private LinearLayout llLogo;
    /**
     * 商家端logo布局
     */
    private LinearLayout llLogoMerchant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_box);
        enableFullScreen();
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        setTitleTv(R.string.about_shop_box);
        tvVersion1 = (TextView) findViewById(R.id.tv_version1);
        tvVersion2 = (TextView) findViewById(R.id.tv_version2);
        llLogo = (LinearLayout) findViewById(R.id.ll_logo);
        llLogoMerchant = (LinearLayout) findViewById(R.id.ll_logo_merchant);

        //根据包名判断是买家还是商家，显示不同的logo
        String packageName = getPackageName();
        // A package name matching neither constant leaves both logo layouts with the visibility
        // set in the layout file.
        if (packageName.equals(MERCHANT_NAME)) {
            llLogoMerchant.setVisibility(View.VISIBLE);
        } else if(packageName.equals(NAME)){
            llLogo.setVisibility(View.VISIBLE);
        }

        // Both labels get the same installed version name, whichever logo block is visible.
        String currentVersionName = SystemUtils.getAppVersionName(this);
        tvVersion1.setText("Version  " + currentVersionName);
        tvVersion2.setText("Version  " + currentVersionName);
    }

    /**
     * 版本介绍
     *
     * @param view 点击事件
     */
    public void introduced(View view) {
        startActivity(new Intent(this, VersionListActivity.class));
    }

    /**
     * 用户协议
     *
     * @param view 点击事件
     */
    public void agreement(View view) {
        startActivity(new Intent(this, UserProtocolActivity.class));
    }

    /**
     * 检查版本更新
     *
     * @param view 点击事件
     */
    public void checkVersion(View view) {
        // The update check is delegated entirely to ApkUpdateUtils with this activity as context.
        ApkUpdateUtils.checkUpdate(this, true);
    }

}
