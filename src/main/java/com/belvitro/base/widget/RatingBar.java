/*
 * A horizontal star rating drawn from bitmaps: a row of empty stars with a fractional count filled
 * in, where the last filled star may be partial. Styled attributes supply the images, star count,
 * spacing, size and starting score, and the constructor scales the images to one square size.
 * Dragging across the view maps the finger's x position to a whole or half score, stores it with a
 * FULL or HALF status, redraws and notifies the listener. onDraw reads that score and status to
 * choose the selected, half, clipped or empty image for each star.
 */
package com.belvitro.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belvitro.base.R;

public class RatingBar extends View {

    /**
     * 星星总个数
     */
    private int mStartTotalNumber = 5;
    /**
     * 星星之间的距离
     */
    private int mStartDistance;
    /**
     * 选中了几个星星
     */
    private float mSelectedNumber;
    /**
     * 没选中时的图片
     */
    private Bitmap mStarNormal;
    /**
     * 选中时的图片
     */
    private Bitmap mStarSelected;
    /**
     * 画笔
     */
    private Paint mPaint;
    /**
     * 设置星星的宽高
     */
    private float mStarWidth, mStarHeight;

    /**
     * 半星状态
     */
    private Status mStatus = Status.FULL;

    /**
     * 监听事件
     */
    private OnStarChangeListener mOnStarChangeListener;

    /**
     * 半星图
     */
    private Bitmap mStarHalf;

    /** 可否点击 */
    private boolean mIsClick = true;

    /**
     * Comes from starIsFull and defaults to true. When true, every drag resolves to whole stars
     * and the starting status stays FULL.
     */
    private boolean isFull;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Throws IllegalArgumentException when the empty or selected star image is not set. The half
     * image may be left out, in which case onDraw clips the selected image instead.
     */
    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        // 初始化自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        // 未选中时图片
        int resourceId = a.getResourceId(R.styleable.RatingBar_starEmptyRes, 0);
        if (resourceId == 0) {
            throw new IllegalArgumentException("请设置属性 starNormal");
        }
        mStarNormal = BitmapFactory.decodeResource(getResources(), resourceId);
        // 半星图片
        resourceId = a.getResourceId(R.styleable.RatingBar_starHalfRes, 0);
        if (resourceId != 0) {
            mStarHalf = BitmapFactory.decodeResource(getResources(), resourceId);
        }
        // 选中时图片
        resourceId = a.getResourceId(R.styleable.RatingBar_starSelectedRes, 0);
        if (resourceId == 0) {
            throw new IllegalArgumentException("请设置属性 starSelected");
        }
        mStarSelected = BitmapFactory.decodeResource(getResources(), resourceId);
        
        // 星星总数
        mStartTotalNumber = a.getInt(R.styleable.RatingBar_startTotalNumber, mStartTotalNumber);
        // 已选中个数
        mSelectedNumber = a.getFloat(R.styleable.RatingBar_selectedNumber, mSelectedNumber);
        // 间隙
        mStartDistance = (int) a.getDimension(R.styleable.RatingBar_starDistance, 0);
        // 设置星星的宽高
        mStarWidth = a.getDimension(R.styleable.RatingBar_starWidth, 0);
        mStarHeight = a.getDimension(R.styleable.RatingBar_starHeight, 0);
        isFull = a.getBoolean(R.styleable.RatingBar_starIsFull, true);
        a.recycle();

        // 根据设置的宽高，重置图片
        int starSize = (int) Math.max(mStarWidth, mStarHeight);
        // Scales every image to a square of the larger of width and height; for example, 24 by 30
        // gives 30 by 30. With neither set, the images keep their decoded size.
        if (starSize > 0) {
            mStarNormal = resetBitmap(mStarNormal, starSize);
            mStarSelected = resetBitmap(mStarSelected, starSize);
            if (mStarHalf != null) {
                mStarHalf = resetBitmap(mStarHalf, starSize);
            }
        }

        // Starts in HALF when half stars are allowed and the fraction is at most .5: 3.5 and 3.0
        // give HALF, while 3.7 gives FULL. A whole value still draws whole because its last star's
        // part is 1.
        if (!isFull && mSelectedNumber <= (int)mSelectedNumber + 0.5f) {
            mStatus = Status.HALF;
        }
    }

    public Bitmap resetBitmap(Bitmap bitmap, int size) {
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /**
     * Uses the same range check as the float overload; the int is stored as a float.
     */
    public void setSelectedNumber(int selectedNumber) {
        if (selectedNumber < 0 || selectedNumber > mStartTotalNumber) {
            return;
        }
        this.mSelectedNumber = selectedNumber;
        invalidate();
    }
    
    /**
     * Ignores values outside 0 to the star count and leaves mStatus unchanged, so with status FULL
     * a value like 2.5 draws three whole stars.
     */
    public void setSelectedNumber(float selectedNumber) {
        if (selectedNumber < 0 || selectedNumber > mStartTotalNumber) {
            return;
        }
        this.mSelectedNumber = selectedNumber;
        invalidate();
    }
    
    public void setStartTotalNumber(int number) {
        if (number <= 0) {
            return;
        }
        this.mStartTotalNumber = number;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsClick) {
            return super.onTouchEvent(event);
        }
        // Only move events change the rating. Returning true below for every event, including the
        // first down, keeps the rest of the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float moveX = event.getX();

            // 计算从左至右第几颗星
            int number = (int) ((moveX / (getWidth() / mStartTotalNumber) + 1));

            // 数值校验
            if (number < 0) {
                number = 0;
            }
            if (number > mStartTotalNumber) {
                number = mStartTotalNumber;
            }

            // 当前状态
            int itemWidth = getWidth() / mStartTotalNumber;
            Status status;

            // Example: width 500 and 5 stars give itemWidth 100. x 230 gives number 3 and
            // remainder 30, so the status is HALF and the score 2.5. x 280 leaves 80 and gives 3.
            // With isFull set, both give 3.
            float itemRemainder = moveX - itemWidth * (number - 1);
            // 判断是整星还是半星
            if (itemRemainder > itemWidth * 0.5f) {
                // 整星
                status = Status.FULL;
            } else {
                // 半星
                status = Status.HALF;
            }

            if (isFull) {
                status = Status.FULL;
            }
            float selected = status == Status.FULL ? number : number - 0.5f;
            // 是否有改变
            if (mSelectedNumber == selected && status == mStatus) {
                // Further moves within the same half star return here without redrawing or calling
                // the listener.
                return true;
            }
            mSelectedNumber = selected;
            mStatus = status;
            invalidate();

            // 分数改变回调
            if (mOnStarChangeListener != null) {
                // The listener gets the new score and the zero-based index of the touched star,
                // never below 0.
                int position = number - 1;
                float score = mSelectedNumber;
                mOnStarChangeListener.OnStarChanged(score, position >= 0 ? position : 0);
            }
        }

        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs: the size is always the paddings plus the empty image's size.
        // For example, 5 stars 40 px wide with 8 px spacing need 232 px of width.
        int height = getPaddingTop() + getPaddingBottom() + mStarNormal.getHeight();
        int width = getPaddingLeft() + getPaddingRight() + mStarNormal.getWidth() * mStartTotalNumber + mStartDistance * (mStartTotalNumber - 1);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mStartTotalNumber; i++) {
            float left = getPaddingLeft();
            if (i > 0) {
                // Each star sits one image width plus the spacing to the right of the previous
                // one. The empty image's width positions all three images.
                left = getPaddingLeft() + (mStarNormal.getWidth() + mStartDistance) * i;
            }
            float top = getPaddingTop();
            if (i < mSelectedNumber) {
                // 画选中的图形
                if (i < (mSelectedNumber - 1)) {
                    // 整星
                    canvas.drawBitmap(mStarSelected, left, top, mPaint);
                } else {
                    // This is the star holding the end of the score, and partNumber is in (0, 1];
                    // for example, score 2.5 reaches here at i 2 with 0.5.
                    float partNumber = mSelectedNumber - i;
                    if (mStatus == Status.FULL || partNumber == 1) {
                        canvas.drawBitmap(mStarSelected, left, top, mPaint);
                    } else {
                        // 半星
                        if (mStarHalf == null) {
                            // 正常图片截取
                            // 正常背景
                            canvas.drawBitmap(mStarNormal, left, top, mPaint);
                            // 计算剪切宽度
                            int cutWidth = Math.round(mStarSelected.getWidth() * partNumber);
                            if (cutWidth > mStarSelected.getWidth()) {
                                cutWidth = mStarSelected.getWidth();
                            }
                            // 截取矩形
                            Rect rectCut = new Rect(0, 0, cutWidth, mStarSelected.getHeight());
                            // 目标矩形(源图像内容绘制的区域)
                            RectF rectScr = new RectF(left, top, left + cutWidth, top + mStarSelected.getHeight());
                            // Draws the left cutWidth pixels of the selected star over the empty
                            // one already drawn, e.g. 20 of 40 px for part 0.5.
                            canvas.drawBitmap(mStarSelected, rectCut, rectScr, mPaint);
                        } else {
                            // 自定义半星图
                            canvas.drawBitmap(mStarHalf, left, top, mPaint);
                        }

                    }
                }
            } else {
                // 画背景图形
                canvas.drawBitmap(mStarNormal, left, top, mPaint);
            }
        }
    }

    public float getSelectNum() {
        return mSelectedNumber;
    }

    public interface OnStarChangeListener {
        void OnStarChanged(float score, int position);
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.mOnStarChangeListener = onStarChangeListener;
    }

    public void setIsClick(boolean isClick) {
        this.mIsClick = isClick;
    }
    
    private enum Status {
        FULL, // 整星
        /**
         * The last filled star is drawn partly: the half image if given, otherwise a clipped
         * selected image.
         */
        HALF 
    }
}
