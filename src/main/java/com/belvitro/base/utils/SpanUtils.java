/*
 * Builds a styled SpannableStringBuilder from chained calls. Each append holds its text as
 * pending, and the style setters record a colour and a size for it. The next append or create()
 * flushes the pending text into the builder with those spans. create() also puts the result into
 * the TextView when one was given, and it returns the same builder every time.
 */
package com.belvitro.base.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds styled text for a TextView. Style setters apply to the text appended just before them;
 * create() puts the result into the view.
 */
public class SpanUtils {

    private final TextView mTextView;
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private CharSequence mText;
    private int mForegroundColor;
    private boolean mHasForegroundColor;
    /**
     * -1 means no size was set for the pending text.
     */
    private int mFontSize = -1;
    private boolean mFontSizeIsDp;

    private SpanUtils(TextView textView) {
        mTextView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(String text) {
        applyLast();
        mText = text;
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        mForegroundColor = color;
        mHasForegroundColor = true;
        return this;
    }

    /**
     * Size in dp when isDp, otherwise in px.
     */
    public SpanUtils setFontSize(int size, boolean isDp) {
        mFontSize = size;
        mFontSizeIsDp = isDp;
        return this;
    }

    public SpannableStringBuilder create() {
        applyLast();
        if (mTextView != null) {
            mTextView.setText(mBuilder);
        }
        return mBuilder;
    }

    private void applyLast() {
        // With nothing pending the style fields are kept, so setters called before the first
        // append apply to that first text.
        if (mText == null) {
            return;
        }
        int start = mBuilder.length();
        mBuilder.append(mText);
        int end = mBuilder.length();
        if (mHasForegroundColor) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later outside this span.
            mBuilder.setSpan(new ForegroundColorSpan(mForegroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (mFontSize != -1) {
            mBuilder.setSpan(new AbsoluteSizeSpan(mFontSize, mFontSizeIsDp), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Resetting the fields here makes each style apply to one text only.
        mText = null;
        mHasForegroundColor = false;
        mFontSize = -1;
    }
}
