/*
 * Copies plain text to the system clipboard, replacing what it held.
 */
package com.belvitro.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    /**
     * Puts the text on the clipboard. False when the clipboard service is unavailable.
     */
    public static boolean copy(Context context, String text) {
        return copy(context, text, null);
    }

    /**
     * label is the clip's user-visible description and may be null, as the two-argument overload
     * passes.
     */
    public static boolean copy(Context context, String text, String label) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return false;
        }
        clipboardManager.setPrimaryClip(ClipData.newPlainText(label, text));
        return true;
    }
}
