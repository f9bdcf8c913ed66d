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
import com.belvitro.base.model.goods.GoodsSpecification.SpecificationValueInfo;

import java.util.List;

/**
 * The values of one specification as marks that wrap onto further lines. One mark at a time is
 * selected; picking a mark reports its position and the previously selected one (-1 if none).
 */
public class WrapLayout extends FlowLayout {

    private int selectedPosition = -1;
    private MarkClickListener markClickListener;

    public WrapLayout(Context context) {
        this(context, null);
    }

    public WrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarkClickListener(MarkClickListener markClickListener) {
        this.markClickListener = markClickListener;
    }

    /**
     * Replaces the marks with one per value; none is selected afterwards.
     */
    public void setData(List<SpecificationValueInfo> list, Context context) {
        clearMarks();
        addMarks(list, context);
    }

    protected void clearMarks() {
        removeAllViews();
        selectedPosition = -1;
    }

    /**
     * Adds one mark per value after the marks shown; a value that isn't enabled is greyed out and
     * ignores taps.
     */
    protected void addMarks(List<SpecificationValueInfo> list, Context context) {
        int first = getChildCount();
        for (int i = 0; i < list.size(); i++) {
            final int position = first + i;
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
            mark.setEnabled(isEnabled(list.get(i)));
            addView(mark);
            updateMark(mark, false);
        }
    }

    protected boolean isEnabled(SpecificationValueInfo value) {
        return true;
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
            mark.setTextColor(Color.parseColor(mark.isEnabled() ? "#333333" : "#CCCCCC"));
        }
        mark.setBackground(bg);
        mark.setSelected(selected);
    }

    public interface MarkClickListener {
        void clickMark(int position, int lastPosition);
    }
}
