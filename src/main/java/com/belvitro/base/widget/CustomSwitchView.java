/*
 * Provides a toggle switch made of a circle ImageView inside a rounded FrameLayout track. A tap on
 * the track flips mIsOpen, bindData moves the circle to the right or left and swaps the track
 * colour, startAnimation slides the circle in from the opposite side, and then the listener
 * receives the new state. setIsOpen changes the state and the look without animating or calling
 * the listener.
 */
package com.belvitro.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvitro.base.R;
import com.belvitro.base.listeners.MyOnClickListener;

public class CustomSwitchView extends FrameLayout implements View.OnClickListener {
    private FrameLayout mOuterFl;
    private ImageView mCircleIv;
    /**
     * Starts as false, but bindData is not run at init, so the first look comes from the layout
     * until a tap or setIsOpen.
     */
    private boolean mIsOpen;
    private MyOnClickListener<Boolean> mListener;

    public CustomSwitchView(@NonNull Context context) {
        super(context);
        init();
    }

    public CustomSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.layout_custom_switch_view, this);
        mOuterFl = (FrameLayout) findViewById(R.id.outer_fl);
        mCircleIv = (ImageView) findViewById(R.id.circle_iv);

        mOuterFl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mIsOpen = !mIsOpen;
        bindData();
        startAnimation();

        if (mListener != null) {
            // Reports the track's id together with the new state, after the view has already been
            // updated.
            mListener.onClick(R.id.outer_fl, mIsOpen);
        }
    }

    private void startAnimation() {
        // The start offset is in the circle's own widths. Because bindData has already moved the
        // circle, opening starts 0.8 widths to the left of its new right-hand spot and closing
        // starts 0.8 widths to the right, so it appears to slide from the old side over 500 ms.
        float fromXDelta = mIsOpen ? -0.8f: 0.8f;
        boolean isOpen = mIsOpen;
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                fromXDelta, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(500);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mCircleIv.startAnimation(animation);
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public void setIsOpen(boolean isOpen) {
        mIsOpen = isOpen;
        bindData();
    }

    private void bindData() {
        FrameLayout.LayoutParams params = (LayoutParams) mCircleIv.getLayoutParams();
        // Gravity is reset on every call so that a RIGHT flag left from the open state is cleared
        // when the switch closes.
        params.gravity = Gravity.CENTER_VERTICAL;
        if (mIsOpen) {
            mOuterFl.setBackgroundResource(R.drawable.shape_solid_fc5052_r14);
            params.gravity |= Gravity.RIGHT;
        } else {
            mOuterFl.setBackgroundResource(R.drawable.shape_solid_cccccc_r14);
        }
        mCircleIv.setLayoutParams(params);
    }

    public void setListener(MyOnClickListener<Boolean> listener) {
        this.mListener = listener;
    }

    /**
     * Tapping then does nothing, but setIsOpen still changes the state.
     */
    public void setNoClickListener() {
        mOuterFl.setOnClickListener(null);
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Redirects the background to the track instead of this outer view; bindData replaces it
        // again on the next state change.
        mOuterFl.setBackgroundResource(resId);
    }
}
