/*
 * Adds swipe-to-reveal rows to a RecyclerView by scrolling the row view itself horizontally, from
 * 0 up to the row's width minus the list's width. onInterceptTouchEvent records the touched row
 * and takes over the gesture once a mostly horizontal drag passes the touch slop. onTouchEvent
 * then drags that row and, on release, starts a Scroller that computeScroll drives frame by frame.
 * mOpenView remembers the row left open, so a touch on another row, or closeEx, can shut it.
 */
package com.belvitro.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List whose rows are wider than the list itself: a horizontal drag slides the touched row to
 * show the actions hidden on its right. On release a row opened past half its action width
 * snaps open, otherwise closed. Only one row is open at a time.
 */
public class SwipeRecyclerView extends RecyclerView {

    /**
     * Length in milliseconds of the open or close snap.
     */
    private static final int SNAP_DURATION = 200;

    private Scroller mScroller;
    private int mTouchSlop;

    private View mTouchView;     // row under the current gesture
    private View mOpenView;      // row left open
    /**
     * Can differ from mTouchView, since a new gesture may start while an earlier row is still
     * snapping.
     */
    private View mScrollingView; // row the scroller is moving
    private boolean mIsSwiping;
    private int mDownX;
    private int mDownY;
    private int mLastX;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset for each gesture, so a new touch is not taken as a row drag until it
                // proves horizontal.
                mIsSwiping = false;
                mDownX = mLastX = x;
                mDownY = y;
                // Null when the touch lands between rows; no swipe can start then.
                mTouchView = findChildViewUnder(x, y);
                // Touching any other row closes the open one.
                if (mOpenView != null && mOpenView != mTouchView) {
                    closeEx();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - mDownX;
                int dy = y - mDownY;
                // The row must be wider than the list, and the drag must pass the slop and be
                // mostly horizontal: with a slop of 8, dx 20 and dy 5 start a swipe, while dx 20
                // and dy 25 leave the list to scroll.
                if (mTouchView != null && getMaxScroll(mTouchView) > 0
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mIsSwiping = true;
                    // The drag is measured from here, not from the down point, so the slop
                    // distance does not jump the row.
                    mLastX = x;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Outside a swipe the list handles touches as usual.
        if (!mIsSwiping || mTouchView == null) {
            return super.onTouchEvent(e);
        }
        int x = (int) e.getX();
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left lowers x and raises scrollX, uncovering the actions on
                // the right; the result is kept between 0 and the maximum.
                int scrollX = mTouchView.getScrollX() + (mLastX - x);
                int max = getMaxScroll(mTouchView);
                if (scrollX < 0) scrollX = 0;
                if (scrollX > max) scrollX = max;
                mTouchView.scrollTo(scrollX, 0);
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int maxScroll = getMaxScroll(mTouchView);
                // With a maximum of 300, a row released at 160 opens to 300, and one released at
                // 150 closes to 0.
                int target = mTouchView.getScrollX() > maxScroll / 2 ? maxScroll : 0;
                smoothScrollRow(mTouchView, target);
                // The row counts as open as soon as its snap starts, before the animation ends.
                mOpenView = target > 0 ? mTouchView : null;
                mIsSwiping = false;
                break;
        }
        return true;
    }

    /**
     * Closes the open row at once, so a row rebound right after shows no actions.
     */
    public void closeEx() {
        if (mOpenView != null) {
            // Stops the snap running on this row, or computeScroll would move it out again after
            // the reset.
            if (mScrollingView == mOpenView) {
                mScroller.forceFinished(true);
                mScrollingView = null;
            }
            mOpenView.scrollTo(0, 0);
            mOpenView = null;
        }
    }

    private int getMaxScroll(View row) {
        // Zero or less when the row is no wider than the list, which turns swiping off for that
        // row.
        return row.getWidth() - getWidth();
    }

    private void smoothScrollRow(View row, int targetX) {
        // An unfinished earlier snap jumps to its end first, so that row is not left half open.
        if (!mScroller.isFinished() && mScrollingView != null) {
            mScrollingView.scrollTo(mScroller.getFinalX(), 0);
        }
        mScroller.forceFinished(true);
        mScrollingView = row;
        int startX = row.getScrollX();
        mScroller.startScroll(startX, 0, targetX - startX, 0, SNAP_DURATION);
        // Schedules the next frame, in which computeScroll moves the row.
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset turns false once the snap has ended, which stops the redraw loop.
        if (mScrollingView != null && mScroller.computeScrollOffset()) {
            mScrollingView.scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
