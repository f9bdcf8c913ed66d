package com.belvitro.mine.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Hands the APK that the update download wrote (the path ApkUpdateUtils.startUpdate picks) to the
 * system installer.
 */
public class InstallAPK {

    public static void startInstall(Context context) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        file = new File(file, "Android");
        file = new File(file, "data");
        file = new File(file, context.getPackageName());
        file = new File(file, "files");
        file = new File(file, Environment.DIRECTORY_DOWNLOADS);
        file = new File(file, "sendinbox.apk");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The context may be an application context, so the installer gets its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
