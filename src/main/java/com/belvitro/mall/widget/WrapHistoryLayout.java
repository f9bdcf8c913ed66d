package com.belvitro.mall.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Search history keys as marks that wrap onto further lines; tapping one reports its text.
 */
public class WrapHistoryLayout extends ViewGroup {

    private int hSpace;
    private int vSpace;
    private MarkClickListener markClickListener;

    public WrapHistoryLayout(Context context) {
        this(context, null);
    }

    public WrapHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        hSpace = dp2px(10);
        vSpace = dp2px(10);
    }

    public void setMarkClickListener(MarkClickListener markClickListener) {
        this.markClickListener = markClickListener;
    }

    /**
     * Adds one mark per key after the marks already shown.
     */
    public void setData(List<String> list, Context context) {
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLineWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean canWrap = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            if (canWrap && lineWidth > 0 && lineWidth + hSpace + childWidth > maxLineWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight + vSpace;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? hSpace : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + vSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + hSpace;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface MarkClickListener {
        void clickMark(String mark);
    }
}
