/*
 * Provides an EditText that keeps the last listener passed to setOnEditorActionListener so callers
 * can read it back through getOnEditorActionListener, while the platform still receives it as
 * usual.
 */
package com.belvitro.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
    /**
     * Null until setOnEditorActionListener is called.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        super.setOnEditorActionListener(l);
        // Stored after the super call, so the field always matches what the view was given.
        mOnEditorActionListener = l;
    }

    public TextView.OnEditorActionListener getOnEditorActionListener() {
        return mOnEditorActionListener;
    }
}
