/*
 * Builds one rounded, grey, single-line TextView for each search key and appends it to the
 * inherited FlowLayout, which lays the marks out. Each mark's click listener reads
 * markClickListener when the mark is tapped, not when it is built. A listener set after setData
 * therefore still receives taps. With no listener set, a tap does nothing.
 */
package com.belvitro.mall.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belvitro.base.widget.FlowLayout;

import java.util.List;

/**
 * Search history keys as marks that wrap onto further lines; tapping one reports its text.
 */
public class WrapHistoryLayout extends FlowLayout {

    /**
     * May stay null; the click handler checks it on every tap.
     */
    private MarkClickListener markClickListener;

    public WrapHistoryLayout(Context context) {
        this(context, null);
    }

    public WrapHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarkClickListener(MarkClickListener markClickListener) {
        this.markClickListener = markClickListener;
    }

    /**
     * Adds one mark per key after the marks already shown.
     */
    public void setData(List<String> list, Context context) {
        // key is final so each anonymous listener captures its own string. A list that holds the
        // same key twice gives two marks reporting the same text. An empty list adds nothing, and
        // a null list throws before any mark is added.
        for (final String key : list) {
            TextView mark = new TextView(context);
            mark.setText(key);
            mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mark.setTextColor(Color.parseColor("#333333"));
            mark.setGravity(Gravity.CENTER);
            mark.setSingleLine(true);
            mark.setPadding(dp2px(12), dp2px(6), dp2px(12), dp2px(6));
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp2px(14));
            bg.setColor(Color.parseColor("#F5F5F5"));
            mark.setBackground(bg);
            mark.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markClickListener != null) {
                        markClickListener.clickMark(key);
                    }
                }
            });
            addView(mark);
        }
    }

    public interface MarkClickListener {
        void clickMark(String mark);
    }
}
