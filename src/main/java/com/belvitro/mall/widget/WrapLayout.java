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

import com.belvitro.base.model.goods.GoodsSpecification.SpecificationValueInfo;

import java.util.List;

/**
 * The values of one specification as marks that wrap onto further lines. One mark at a time is
 * selected; picking a mark reports its position and the previously selected one (-1 if none).
 */
public class WrapLayout extends ViewGroup {

    private int hSpace;
    private int vSpace;
    private int selectedPosition = -1;
    private MarkClickListener markClickListener;

    public WrapLayout(Context context) {
        this(context, null);
    }

    public WrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        hSpace = dp2px(10);
        vSpace = dp2px(10);
    }

    public void setMarkClickListener(MarkClickListener markClickListener) {
        this.markClickListener = markClickListener;
    }

    /**
     * Replaces the marks with one per value; none is selected afterwards.
     */
    public void setData(List<SpecificationValueInfo> list, Context context) {
        removeAllViews();
        selectedPosition = -1;
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            TextView mark = new TextView(context);
            mark.setText(list.get(i).getValue());
            mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mark.setGravity(Gravity.CENTER);
            mark.setPadding(dp2px(12), dp2px(6), dp2px(12), dp2px(6));
            mark.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMark(position);
                }
            });
            addView(mark);
            updateMark(mark, false);
        }
    }

    /**
     * Selects the mark at position as if it had been tapped.
     */
    public void setDefaultPosition(int position) {
        if (position >= 0 && position < getChildCount()) {
            selectMark(position);
        }
    }

    private void selectMark(int position) {
        if (position == selectedPosition) return;
        int lastPosition = selectedPosition;
        if (lastPosition != -1) {
            updateMark((TextView) getChildAt(lastPosition), false);
        }
        selectedPosition = position;
        updateMark((TextView) getChildAt(position), true);
        if (markClickListener != null) {
            markClickListener.clickMark(position, lastPosition);
        }
    }

    private void updateMark(TextView mark, boolean selected) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp2px(4));
        if (selected) {
            bg.setColor(Color.parseColor("#FFF1F1"));
            bg.setStroke(dp2px(1), Color.parseColor("#E53935"));
            mark.setTextColor(Color.parseColor("#E53935"));
        } else {
            bg.setColor(Color.parseColor("#F5F5F5"));
            mark.setTextColor(Color.parseColor("#333333"));
        }
        mark.setBackground(bg);
        mark.setSelected(selected);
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
        void clickMark(int position, int lastPosition);
    }
}
