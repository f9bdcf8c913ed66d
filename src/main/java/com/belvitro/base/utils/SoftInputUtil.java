/*
 * Opens and closes the on-screen keyboard through InputMethodManager, and returns without effect
 * if the service is unavailable.
 */
package com.belvitro.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public static void showSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Focus comes first because the keyboard is shown for the view that has input focus.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Hiding goes by the view's window token, so the view has to be attached to the window
        // whose keyboard should close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
