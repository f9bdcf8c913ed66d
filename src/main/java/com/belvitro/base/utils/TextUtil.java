/*
 * Helpers for measuring text and for keeping EditText input within numeric limits. getTextWidth
 * measures a string at a given size, and createWorkingLayout builds a StaticLayout from a
 * TextView's paint, padding and spacing, which getLineCount then reads back. checkDecimal trims
 * the field's text and rewrites it whenever it breaks a decimal-place limit or a min/max range,
 * returning false each time it changes the text. The addWatch methods attach TextWatchers that run
 * this check, or strip a leading zero, after every edit.
 */
package com.belvitro.base.utils;

import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class TextUtil {
    /**
     * Default bounds for the two-decimal checks, kept as strings so they can be compared through
     * BigDecimalUtil and written back into the field unchanged.
     */
    public final static String MAX_VALUE = "999999999";
    public final static String MIN_VALUE = "0";


    public static float getTextWidth(String txt, float textSize) {
        if (TextUtils.isEmpty(txt)) {
            return 0;
        }
        // A fresh TextPaint with only the size set is used, so the width reflects no typeface or
        // style from any particular view.
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        return paint.measureText(txt);
    }

    public static boolean checkTwoDecimal(EditText editText) {
        return checkTwoDecimal(editText, MAX_VALUE, MIN_VALUE);
    }

    public static boolean checkTwoDecimal(EditText editText, String maxValue, String minValue) {
        return checkDecimal(editText, maxValue, minValue, 2);
    }

    /**
     * Returns true when the text is empty or already valid; a null field or an empty bound clears
     * the field (if any) and returns false. Example with number 2: for "12.345" the dot is at
     * index 2 and 6 - 2 - 1 = 3 digits follow, which is more than 2, so the text becomes
     * substring(0, 5) = "12.34".
     */
    public static boolean checkDecimal(EditText editText, String maxValue, String minValue, int number) {
        if (editText == null || TextUtils.isEmpty(maxValue) || TextUtils.isEmpty(minValue)) {
            if (editText != null) {
                editText.setText("");
            }
            return false;
        }
        String text = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            int index = text.indexOf(".");
            if (index != -1) {
                // A leading dot such as ".5" clears the field rather than being padded to "0.5".
                if (index == 0) {
                    editText.setText("");
                    return false;
                }
                if (text.length() - index - 1 > number) {
                    editText.setText(text.substring(0, index + number + 1));
                    // setText moves the cursor to the start, so it is put back at the end to let
                    // typing continue.
                    editText.setSelection(editText.getText().length());
                    return false;
                }
            }
            // Range checks run only after the decimal checks pass; with the defaults, "1000000000"
            // compares above "999999999" and is replaced by it.
            if (BigDecimalUtil.compareTo(text, minValue) < 0) {
                editText.setText(minValue);
                editText.setSelection(editText.getText().length());
                return false;
            }
            if (BigDecimalUtil.compareTo(text, maxValue) > 0) {
                editText.setText(maxValue);
                editText.setSelection(editText.getText().length());
                return false;
            }
        }
        return true;
    }


    /**
     * The wrap width excludes horizontal padding, e.g. a width of 300 with 16 padding on each side
     * gives 268. Line spacing is taken from the view on Jelly Bean and later, and is fixed at
     * multiplier 1 and extra 0 below that.
     */
    public static Layout createWorkingLayout(String text, TextView textView, int width) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new StaticLayout(text, textView.getPaint(), width - textView.getPaddingLeft() - textView.getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), false);
        } else {
            return new StaticLayout(text, textView.getPaint(), width - textView.getPaddingLeft() - textView.getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }
    }


    /**
     * 获取计算的行数
     */
    public static int getLineCount(String text, TextView textView, int width) {
        int count = 0;
        // Lays the text out off-screen with the view's paint, so the count matches what the view
        // would show at that width.
        Layout layout = createWorkingLayout(text, textView, width);
        if (layout != null) {
            count = layout.getLineCount();
        }
        return count;
    }


    public static void addWatchCheckTwoDecimal(EditText editText) {
        addWatchCheckTwoDecimal(editText, MAX_VALUE, MIN_VALUE);
    }

    public static void addWatchCheckTwoDecimal(EditText editText, String maxValue, String minValue) {
        addWatchCheckDecimal(editText, maxValue, minValue, 2);
    }

    /**
     * Each call adds another watcher, so calling it twice on one field runs the check twice per
     * edit. The setText inside checkDecimal fires this watcher again; the repeat ends because the
     * corrected text passes the check.
     */
    public static void addWatchCheckDecimal(EditText editText, String maxValue, String minValue, int number) {
        if (editText == null) {
            return;
        }

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The result is not used; the correction has already been written into the field.
                checkDecimal(editText, maxValue, minValue, number);
            }
        });
    }


    public static void addWatchCheckInteger(EditText editText) {
        if (editText == null) {
            return;
        }

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // One leading zero is removed per pass, and since setText fires the watcher again,
                // "007" becomes "07" and then "7". A lone "0" is kept because of the length check.
                // The cursor is moved to the end only if it was at the end before the change.
                if (s.length() > 1 && text.startsWith("0")) {
                    boolean isEnd = editText.getSelectionEnd() == s.length() ? true : false;
                    editText.setText(s.subSequence(1, s.length()));
                    if (isEnd) {
                        editText.setSelection(editText.getText().length());
                    }
                }
            }
        });
    }

}
