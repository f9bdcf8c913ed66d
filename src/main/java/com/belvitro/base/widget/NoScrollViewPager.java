/*
 * A ViewPager whose swipe paging can be switched off, and whose one-argument setCurrentItem jumps
 * to the page without animation. One flag, set through setNoScroll, decides in both touch hooks
 * whether events reach ViewPager's own handling.
 */
package com.belvitro.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    /**
     * Starts true, and true is the state in which both touch overrides block swiping; false
     * restores normal ViewPager dragging.
     */
    private boolean isCanScroll = true;
    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isCanScroll){
            return super.onTouchEvent(event);
        }
        // Returning false means the pager never starts a drag from its own touches.
        return false;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isCanScroll){
            return super.onInterceptTouchEvent(event);
        }
        // Not intercepting leaves the touches with child views, so a swipe over them does not
        // page.
        return false;
    }
    //设置setCurrentItem时不带滑动效果

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
