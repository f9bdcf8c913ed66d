package com.belvitro.mine.update;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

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
        // The context may be an application context, so the installer gets its own task. A file:// URI
        // may not leave the app (targetSdk 24+), so the installer reads the file through the manifest's FileProvider.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".update", file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
