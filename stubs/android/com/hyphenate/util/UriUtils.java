// Stand-in for the Hyphenate IM SDK (native-only, can't run here): Uri helpers for local attachment
// files (plain paths, file:// and content:// Uris).
package com.hyphenate.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

public class UriUtils {

    /** A path with a scheme is parsed as is; a plain path becomes a file:// Uri. Empty gives null. */
    public static Uri getLocalUriFromString(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Uri uri = Uri.parse(path);
        if (uri.getScheme() != null) {
            return uri;
        }
        return Uri.fromFile(new File(path));
    }

    public static boolean isFileExistByUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            String path = uri.getPath();
            return path != null && new File(path).isFile();
        }
        if ("content".equals(scheme) && context != null) {
            try {
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return false;
                }
                in.close();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /** The file path behind the Uri; for a content Uri without a data column, the Uri string. */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if ("content".equals(scheme) && context != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0 && !TextUtils.isEmpty(cursor.getString(index))) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                EMLog.e("UriUtils", "getFilePath: " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uri.toString();
    }
}
