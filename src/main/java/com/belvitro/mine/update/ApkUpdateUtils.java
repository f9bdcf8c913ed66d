/*
 * Finds out whether a newer app build exists and starts downloading its APK. checkUpdate asks the
 * server, drops results that are not newer than the installed version code, and shows
 * VersionUpgradeDialog. Automatic checks are held back by a three-day window and a remembered
 * version kept in SharedPreferences. startUpdate saves the file to a fixed path under the app's
 * external files folder and downloads it in one of two ways: through a progress dialog, or through
 * the shared NotificationUpdating downloader that checkUpdate consults before asking the server.
 */
package com.belvitro.mine.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.SharedPreferencesUtils;
import com.belvitro.base.utils.SystemUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.VersionUpgradeInfo;

import java.io.File;
import java.util.List;

public class ApkUpdateUtils {

    /**
     * Uses the notification downloader, not the progress dialog.
     */
    public static void download(Context context, String apkUrl) {
        startUpdate(context, apkUrl, false);
    }

    /**
     * Opens the system app-details screen for the download manager package only when some activity
     * can handle that intent, so a device without that screen does nothing instead of failing.
     */
    private static void showDownloadSetting(Context context) {
        String packageName = "com.android.providers.downloads";
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + packageName));
        if (intentAvailable(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Returns true when at least one activity matches under MATCH_DEFAULT_ONLY; starting an intent
     * with no match would throw.
     */
    private static boolean intentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    //检测下载管理器是否可用
    private static boolean canDownloadState(Context context) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // States 2, 3 and 4 are the PackageManager disabled, disabled-by-user and
            // disabled-until-used settings, so only a default or enabled download manager counts
            // as usable. A lookup that throws, such as for a package that is not installed, also
            // gives false.
            if (state == 2 || state == 3 || state == 4) {
                return false;
            }
        } catch (Exception e) {
            Logs.e(e);
            return false;
        }
        return true;
    }

    /**
     * Saves to the external storage root plus Android/data/<package>/files/Download, creating the
     * folders first. When reverse is true, a progress dialog is built and starts the download at
     * once; when false, the work goes to the notification downloader.
     */
    public static void startUpdate(Context context, String apkUrl, boolean reverse) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(path);
        file = new File(file, "Android");
        file = new File(file, "data");
        file = new File(file, context.getPackageName());
        file = new File(file, "files");
        file = new File(file, Environment.DIRECTORY_DOWNLOADS);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The fixed file name means each update reuses one file, and the dialog path deletes any
        // old copy before writing.
        String apkPath = file.getAbsolutePath() + File.separator + "sendinbox.apk";
        if (reverse){
            new ClientUpdatingDialog(context, apkUrl, apkPath).show();
        }else {
            NotificationUpdating.getInstance().startDownload(context, apkUrl, apkPath);

        }
    }

    /**
     * Runs an automatic check: isShow is false, so an up-to-date result stays silent and the
     * prompt is rate-limited.
     */
    public static void checkUpdate(BaseActivity baseActivity) {

        checkUpdate(baseActivity,false);

    }

    public static void checkUpdate(BaseActivity baseActivity, boolean isShow) {
        if (baseActivity == null) {
            return;
        }
        // Returning while the notification downloader is busy keeps a second prompt or download
        // from starting on top of the running one.
        if (NotificationUpdating.getInstance().isDownloading()) {
            //正在下载
            return;
        }
        MineHttpHelper.getInstance().check4Updates(baseActivity, new RxSubscriber<VersionUpgradeInfo>() {

            @Override
            public void onSucc(VersionUpgradeInfo versionUpgradeInfo) {
                // The reply arrives later, and by then the activity may be finishing; building a
                // dialog on it would fail.
                if (versionUpgradeInfo == null || baseActivity.isFinishing()) {
                    return;
                }
                // An upgrade type of 0 ends the check, and only a manual check (isShow true) tells
                // the user the app is current.
                if (versionUpgradeInfo.getUpgradeType() == 0) {
                    if (isShow) {
                        ToastUtil.showToast(R.string.current_version_new_version);
                    }
                    return;
                }

                try {
                    // For example, server code 12 with installed code 12 stops here. A server code
                    // that does not parse as an int is only logged, and the flow goes on to
                    // prompt.
                    if (Integer.parseInt(versionUpgradeInfo.getVersionCode()) <= SystemUtils.getAppVersionCode(baseActivity)) {
                        if (isShow) {
                            ToastUtil.showToast(R.string.current_version_new_version);
                        }
                        return;
                    }
                } catch (Exception e) {
                    Logs.e(e);
                }
                if (!isShow) {
                    // Automatic checks use two stored values: the time after which the prompt may
                    // appear again, and the version code last prompted for. A stored time of -1 is
                    // taken as no earlier prompt.
                    if (SharedPreferencesUtils.getInstance().getLong("threeDaysLater") == -1) {
                        //三天后的时间戳
                        long threeDaysLater = DateUtils.getTodayTimeStamp() + 1000 * 60 * 60 * 24 * 3;
                        Log.e("threeDays", "=1==" + DateUtils.getTodayTimeStamp());
                        Log.e("threeDays", "=2==" + threeDaysLater);
                        // Stores today's timestamp plus 259,200,000 ms (1000*60*60*24*3, three
                        // days, small enough to stay within int range before being added to the
                        // long).
                        SharedPreferencesUtils.getInstance().putLong("threeDaysLater", threeDaysLater);
                        SharedPreferencesUtils.getInstance().putString("versionCode", versionUpgradeInfo.getVersionCode());
                        VersionUpgradeDialog versionUpgradeDialog = new VersionUpgradeDialog(baseActivity, versionUpgradeInfo);
                        versionUpgradeDialog.showDialog();
                    } else {
                        long threeDaysLater = SharedPreferencesUtils.getInstance().getLong("threeDaysLater");
                        String versionCode = SharedPreferencesUtils.getInstance().getString("versionCode");
                        // Once the stored time has passed, the window restarts from today and the
                        // prompt shows again, whatever version was stored.
                        if (DateUtils.getTodayTimeStamp() > threeDaysLater) {
                            //三天后的时间戳
                            long threeDays = DateUtils.getTodayTimeStamp() + 1000 * 60 * 60 * 24 * 3;
                            SharedPreferencesUtils.getInstance().putLong("threeDaysLater", threeDays);
                            SharedPreferencesUtils.getInstance().putString("versionCode", versionUpgradeInfo.getVersionCode());
                            VersionUpgradeDialog versionUpgradeDialog = new VersionUpgradeDialog(baseActivity, versionUpgradeInfo);
                            versionUpgradeDialog.showDialog();
                        } else {
                            // Inside the window, the prompt shows only for a version code
                            // different from the one last prompted, so a newer release is not held
                            // back. The same version stays silent until the window ends.
                            if (!versionCode.equals(versionUpgradeInfo.getVersionCode())) {
                                //三天后的时间戳
                                long threeDays = DateUtils.getTodayTimeStamp() + 1000 * 60 * 60 * 24 * 3;
                                SharedPreferencesUtils.getInstance().putLong("threeDaysLater", threeDays);
                                SharedPreferencesUtils.getInstance().putString("versionCode", versionUpgradeInfo.getVersionCode());
                                VersionUpgradeDialog versionUpgradeDialog = new VersionUpgradeDialog(baseActivity, versionUpgradeInfo);
                                versionUpgradeDialog.showDialog();
                            }


                        }
                    }
                } else {
                    // A manual check always shows the dialog and leaves the stored window and
                    // version untouched.
                    VersionUpgradeDialog versionUpgradeDialog = new VersionUpgradeDialog(baseActivity, versionUpgradeInfo);
                    versionUpgradeDialog.showDialog();
                }

            }

            @Override
            public void onErr(Throwable e) {
                // Failures are only logged, so even a manual check shows the user nothing.
                Logs.e(e);
            }
        });
    }
}
