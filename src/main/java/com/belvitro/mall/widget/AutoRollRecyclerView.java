package com.belvitro.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List that scrolls itself slowly and endlessly (meant for adapters with an endless count). It
 * starts rolling when an adapter is set, pauses while touched, and rolls until stop().
 */
public class AutoRollRecyclerView extends RecyclerView {

    private static final long ROLL_INTERVAL = 16;
    private static final int ROLL_STEP = 1;

    private boolean running;
    private boolean canRun;

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            if (running && canRun) {
                scrollBy(ROLL_STEP, ROLL_STEP);
                postDelayed(rollTask, ROLL_INTERVAL);
            }
        }
    };

    public AutoRollRecyclerView(Context context) {
        super(context);
    }

    public AutoRollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        start();
    }

    private void start() {
        if (running) {
            stop();
        }
        canRun = true;
        running = true;
        postDelayed(rollTask, ROLL_INTERVAL);
    }

    /**
     * Stops rolling for good; touches no longer restart it.
     */
    public void stop() {
        running = false;
        canRun = false;
        removeCallbacks(rollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (running) {
                    running = false;
                    removeCallbacks(rollTask);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (canRun) {
                    start();
                }
                break;
        }
        return super.onTouchEvent(e);
    }
}
