/*
 * Draws a vertical wheel of area names and turns touch input into one scroll offset,
 * mTotalScrollY, kept between the first and last item. The selected index follows that offset. A
 * drag moves the offset directly. On release the wheel either flings with OverScroller or snaps,
 * and computeScroll keeps feeding it scroller positions until settle() finds the offset exactly on
 * a row and returns to idle. State changes go through setState, and touch-driven offset changes go
 * through setScrollOffset; both notify the listener.
 */
package com.belvitro.base.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.belvitro.base.model.account.AreaInfo;

import java.util.List;

/**
 * Wheel picker of areas: the item under the centre line is selected. It can be dragged and flung,
 * and always comes to rest on an item. The list does not wrap around.
 */
public class LoopView extends View {

    /**
     * The three states are idle, finger dragging, and scroller moving toward rest; the listener
     * receives these values.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;
    /** Items shown: the selected one and three on each side. */
    private static final int VISIBLE_ITEMS = 7;

    private List<AreaInfo> mItems;
    private int mInitPosition;
    private int mSelectedIndex;
    /** Scroll offset in px; item i is centred when it equals i * mItemHeight. */
    private int mTotalScrollY;
    private int mItemHeight;

    private int mState = STATE_IDLE;
    /**
     * The index and offset are captured when the wheel leaves idle, and they are reported with
     * each state change so the listener can compare the start of a scroll with its end.
     */
    private int mStartIndex;
    private int mStartY;
    private float mLastY;
    private float mDownY;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private OverScroller mScroller;

    private Paint mCenterPaint;
    private Paint mOuterPaint;
    private Paint mLinePaint;

    private OnItemScrollListener mOnItemScrollListener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterPaint.setTextSize(textSize);
        mCenterPaint.setColor(Color.parseColor("#333333"));
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mOuterPaint = new Paint(mCenterPaint);
        mOuterPaint.setColor(Color.parseColor("#999999"));
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // Row height in px is 2.5 times the text size: 16sp at density 3 is 48px, so each row is
        // 120px.
        mItemHeight = (int) (textSize * 2.5f);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
    }

    /**
     * Shows a new list and selects the init position in it (the last item if the list is shorter).
     */
    public void setItems(List<AreaInfo> items) {
        mItems = items;
        // Stops any fling or snap so it cannot move the wheel over the new list.
        mScroller.forceFinished(true);
        // The index is clamped: init position 5 on a 3-item list selects index 2, and an empty
        // list gives index 0 and offset 0.
        selectIndex(mInitPosition);
        // If a drag or settle was running, this reports the return to idle.
        setState(STATE_IDLE);
        invalidate();
    }

    /**
     * Position selected by this and every later setItems.
     */
    public void setInitPosition(int initPosition) {
        mInitPosition = initPosition;
        // With no items the position is only stored, and the next setItems applies it.
        if (getItemSize() > 0) {
            mScroller.forceFinished(true);
            selectIndex(initPosition);
            invalidate();
        }
    }

    /**
     * The item under the centre line, or null when the list is empty.
     */
    public AreaInfo getSelectedArea() {
        if (getItemSize() == 0) {
            return null;
        }
        return mItems.get(mSelectedIndex);
    }

    public void setOnItemScrollListener(OnItemScrollListener listener) {
        mOnItemScrollListener = listener;
    }

    private int getItemSize() {
        return mItems == null ? 0 : mItems.size();
    }

    private void selectIndex(int index) {
        int size = getItemSize();
        mSelectedIndex = size == 0 ? 0 : Math.max(0, Math.min(index, size - 1));
        mTotalScrollY = mSelectedIndex * mItemHeight;
    }

    private int getMaxScrollY() {
        return Math.max(0, getItemSize() - 1) * mItemHeight;
    }

    private void setScrollOffset(int offset) {
        mTotalScrollY = Math.max(0, Math.min(offset, getMaxScrollY()));
        int size = getItemSize();
        if (size > 0) {
            // Rounds to the nearest row: with 120px rows, offset 170 is 1.42 and selects 1, while
            // offset 190 is 1.58 and selects 2.
            mSelectedIndex = Math.min(size - 1, Math.round(mTotalScrollY / (float) mItemHeight));
        }
        // Only offsets that change during a drag or settle are reported to onItemScrolling.
        if (mOnItemScrollListener != null && mState != STATE_IDLE) {
            mOnItemScrollListener.onItemScrolling(this, mSelectedIndex, mState, mTotalScrollY);
        }
        invalidate();
    }

    private void setState(int state) {
        if (mState == state) {
            return;
        }
        // The start values are taken only when a scroll begins, so going from DRAGGING to SETTLING
        // keeps the values from the first move.
        if (mState == STATE_IDLE) {
            mStartIndex = mSelectedIndex;
            mStartY = mTotalScrollY;
        }
        mState = state;
        if (mOnItemScrollListener != null) {
            mOnItemScrollListener.onItemScrollStateChanged(this, state, mStartIndex, mSelectedIndex, mStartY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The default height fits seven rows plus padding, for example 7 × 120 = 840px.
        int height = resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        int size = getItemSize();
        if (size == 0) {
            return;
        }
        // This is the number of rows needed to cover half the height, rounded up. With 840px and
        // 120px rows it is 4, so indices from selected - 4 to selected + 4 are tried, which covers
        // rows that are partly visible mid-scroll.
        int half = (int) Math.ceil(getHeight() / 2f / mItemHeight);
        for (int i = mSelectedIndex - half; i <= mSelectedIndex + half; i++) {
            if (i < 0 || i >= size) {
                continue;
            }
            // Row i sits on the centre line when mTotalScrollY equals i × mItemHeight, and moves
            // away from it as the offset changes.
            float y = centerY + i * mItemHeight - mTotalScrollY;
            Paint paint = i == mSelectedIndex ? mCenterPaint : mOuterPaint;
            AreaInfo item = mItems.get(i);
            String text = item == null || item.getName() == null ? "" : item.getName();
            // ascent is negative, so subtracting half of ascent + descent puts the middle of the
            // glyphs at y.
            float baseline = y - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(text, centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled view or an empty list leaves the touch to other views.
        if (!isEnabled() || getItemSize() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping the scroller lets the finger hold the wheel where it is.
                mScroller.forceFinished(true);
                if (mState == STATE_SETTLING) {
                    // The finger caught a moving wheel.
                    setState(STATE_DRAGGING);
                }
                mDownY = event.getY();
                mLastY = mDownY;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture once the wheel has the
                    // down event.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Dragging starts only after the finger passes the touch slop, so a tap leaves the
                // wheel idle.
                if (mState != STATE_DRAGGING && Math.abs(y - mDownY) > mTouchSlop) {
                    setState(STATE_DRAGGING);
                }
                if (mState == STATE_DRAGGING) {
                    // Moving the finger up (y decreasing) raises the offset, which brings later
                    // items to the centre.
                    setScrollOffset(mTotalScrollY + (int) (mLastY - y));
                }
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in px per second, capped at the system maximum, and it is read
                // before the tracker is recycled.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // A tap that never started dragging ends here with no scroll.
                if (mState != STATE_IDLE) {
                    setState(STATE_SETTLING);
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // The velocity is negated because a downward finger gives a positive
                        // velocity but must lower the offset. The fling limits stop the wheel at 0
                        // and at the last item.
                        mScroller.fling(0, mTotalScrollY, 0, -velocity, 0, 0, 0, getMaxScrollY());
                        postInvalidateOnAnimation();
                    } else {
                        settle();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Scrolls to the nearest item, or goes idle if already on one.
     */
    private void settle() {
        // The target is the row chosen by rounding, so the wheel snaps to whichever row is nearest
        // the centre line.
        int target = mSelectedIndex * mItemHeight;
        if (target == mTotalScrollY) {
            setState(STATE_IDLE);
        } else {
            // This is a 200ms snap. When it ends, computeScroll calls settle again, which finds
            // the offset on the row and goes idle.
            mScroller.startScroll(0, mTotalScrollY, 0, target - mTotalScrollY, 200);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        // The scroller moves the wheel only while SETTLING, so after a down event has stopped it,
        // redraws leave the wheel where it is.
        if (mState != STATE_SETTLING) {
            return;
        }
        // computeScrollOffset returns true while the fling or snap is still running. Each frame
        // sets the new offset and asks for another frame.
        if (mScroller.computeScrollOffset()) {
            setScrollOffset(mScroller.getCurrY());
            postInvalidateOnAnimation();
        } else {
            settle();
        }
    }
}
