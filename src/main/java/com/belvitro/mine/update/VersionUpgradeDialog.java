/*
 * Builds an in-app upgrade dialog from a VersionUpgradeInfo, with a remark text, an update button
 * and a close icon that is hidden when the upgrade type is 2, meaning forced. The constructor
 * inflates the layout and wires the clicks, so callers only need showDialog. Pressing update first
 * checks that an APK URL exists, then requests WRITE_EXTERNAL_STORAGE through RxPermissions on API
 * 16 and above. It then passes the filtered URL and the forced flag to ApkUpdateUtils.startUpdate
 * and dismisses the dialog. If the permission is denied, a toast appears and the dialog stays
 * open.
 */
package com.belvitro.mine.update;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.mine.R;
import com.belvitro.mine.model.VersionUpgradeInfo;

import io.reactivex.functions.Consumer;

/**
 * 版本升级
 */
public class VersionUpgradeDialog implements View.OnClickListener {
    private Context mContext;
    private BaseActivity mBaseActivity;
    private Dialog mDialog;
    private TextView mContentTv;
    private TextView mUpdateNowTv;
    private ImageView mCloseIv;
    private RxPermissions mRxPermissions;

    private VersionUpgradeInfo mVersionUpgradeInfo;

    /**
     * The activity serves both as the Context for views and as the host RxPermissions needs.
     */
    public VersionUpgradeDialog(BaseActivity activity, VersionUpgradeInfo versionInfo) {
        mBaseActivity = activity;
        mContext = activity;
        this.mVersionUpgradeInfo = versionInfo;
        init();
    }

    public void init() {
        if (mContext == null) {
            return;
        }
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View root = LinearLayout.inflate(mContext,
                R.layout.dialog_version_upgrade, null);
        mDialog.setContentView(root);
        Window dialogWindow = mDialog.getWindow();
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width is the screen width minus ScreenUtils.dp2px(mContext, 50); with a 1080 px screen
        // and a conversion result of 150, the dialog is 930 px wide.
        int width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(mContext, 50);
        dialogWindow.setLayout(width, height);
        dialogWindow.setGravity(Gravity.CENTER);
        mContentTv = (TextView) root.findViewById(R.id.content_tv);
        mUpdateNowTv = (TextView) root.findViewById(R.id.update_now_tv);
        mCloseIv = (ImageView) root.findViewById(R.id.close_iv);

        if (mVersionUpgradeInfo != null) {
            mContentTv.setText(mVersionUpgradeInfo.getUpgradeRemark());
            // For a forced update the close icon is hidden, and back or outside touches cannot
            // cancel, so the update button is the only control that closes the dialog.
            if (mVersionUpgradeInfo.getUpgradeType() == 2) {
                // 强制更新
                mCloseIv.setVisibility(View.GONE);	// 禁止关闭。
                mDialog.setCanceledOnTouchOutside(false);		// 点击空白，无效。
                mDialog.setCancelable(false);					// 禁止取消。
            } else {
                mCloseIv.setVisibility(View.VISIBLE);
            }
        }
        initListener();
    }

    private void initListener() {
        mCloseIv.setOnClickListener(this);
        mUpdateNowTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_iv) {
            dismissDialog();
        } else if (id == R.id.update_now_tv) {
            // 开始下载
            if (mVersionUpgradeInfo == null || TextUtils.isEmpty(mVersionUpgradeInfo.getUpgradeApkUrl())) {
                dismissDialog();
                return;
            }
            // 此处可以做权限申请提示
            sdCardPermission();
        }
    }

    /**
     * 显示版本升级对话框
     */
    public void showDialog() {
        try {
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Throwable e) {
            Logs.e(e);
        }
    }

    public void dismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            Logs.e(e);
        }
    }

    private void sdCardPermission() {
        // The runtime request goes through RxPermissions only from API 16; older versions start
        // the update directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (mRxPermissions == null) {
                mRxPermissions = new RxPermissions(mBaseActivity);
            }
            mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                // The update starts before the dialog is dismissed, using the
                                // dialog's context and info.
                                startUpdate();
                                dismissDialog();
                            } else {
                                // The dialog is left open so the user can press update again and
                                // retry the request.
                                ToastUtil.showToast(R.string.permission_write_storage);
                            }
                        }
                    });
        } else {
            startUpdate();
            dismissDialog();
        }
    }

    /**
     * 开始下载升级更新
     */
    private void startUpdate() {
        if (mVersionUpgradeInfo == null) {
            return;
        }
        String url = getApkUrl(mVersionUpgradeInfo.getUpgradeApkUrl());
        // Type 2 is the same forced-update value the dialog uses to hide its close icon.
        boolean forceUpdate = mVersionUpgradeInfo.getUpgradeType() == 2;
        ApkUpdateUtils.startUpdate(mContext, url, forceUpdate);
    }

    /**
     * Returns the path unchanged when it is empty or starts with "http" or "www", and returns ""
     * otherwise; for example, "/files/app.apk" becomes "".
     */
    public String getApkUrl(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return apkPath;
        }
        if (apkPath.startsWith("http") || apkPath.startsWith("www")) {
            return apkPath;
        }
        return "";
    }
}
