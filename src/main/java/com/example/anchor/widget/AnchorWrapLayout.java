package com.example.anchor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.belvitro.base.model.goods.GoodsSpecification.SpecificationValueInfo;
import com.belvitro.mall.widget.WrapLayout;

import java.util.List;

/**
 * The values of one specification as marks that wrap onto further lines. Values not marked
 * clickable are greyed out and ignore taps. One mark at a time is selected; picking a mark reports
 * its position and the previously selected one (-1 if none).
 */
public class AnchorWrapLayout extends WrapLayout {

    public AnchorWrapLayout(Context context) {
        this(context, null);
    }

    public AnchorWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds one mark per value. With isRemove the marks shown so far are dropped first, and the
     * selection with them.
     */
    public void setData(List<SpecificationValueInfo> list, boolean isRemove, Context context) {
        if (isRemove) {
            clearMarks();
        }
        addMarks(list, context);
    }

    @Override
    protected boolean isEnabled(SpecificationValueInfo value) {
        return value.isClick();
    }
}
