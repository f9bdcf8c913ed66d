/*
 * Places adapter items on fixed pages of mRows by mColumns cells and scrolls them as one strip of
 * pages, set one page extent (the padded width or height) apart. The scroll position is the pair
 * mOffsetX/mOffsetY, and onLayoutChildren keeps the cross-axis one at zero. onLayoutChildren and
 * the scroll methods change the offset and then call fill, which rebuilds the attached views for
 * the one or two pages the offset touches. onScrollStateChanged snaps to the nearest page once
 * scrolling goes idle. The page count and the current page reach PageListener only when they
 * change.
 */
package com.belvitro.base.widget.pagelist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out in pages of rows x columns, filled row by row, and scrolls page by page: when a
 * scroll stops, the nearest page is scrolled fully into view. Orientation 1 puts the pages side
 * by side (horizontal scrolling), 0 one below the other (vertical scrolling).
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Values of the constructor's orientation argument; getPageExtent, fill and the canScroll
     * tests compare against these.
     */
    private static final int VERTICAL = 0;
    private static final int HORIZONTAL = 1;

    private final int mRows;
    private final int mColumns;
    private final int mOrientation;
    /**
     * Items per page; item i sits on page i / mOnePageSize. With 2 rows and 4 columns this is 8,
     * so item 13 is page 1, slot 5, which is row 1, column 1.
     */
    private final int mOnePageSize;

    /**
     * Scroll position in pixels from the start of page 0; page p starts at p times the page
     * extent.
     */
    private int mOffsetX;
    private int mOffsetY;
    /**
     * Starts at -1 so the first updatePageCount reports its count, even a count of 0.
     */
    private int mPageCount = -1;
    /**
     * Starts at -1 so the first updateCurrentPage reports page 0.
     */
    private int mCurrentPage = -1;
    /**
     * Page extent of the previous layout, 0 before the first one; onLayoutChildren needs it to
     * turn the old offset back into a page number.
     */
    private int mLastPageExtent;

    /**
     * Set only while attached; onScrollStateChanged needs it to start the snapping smoothScrollBy.
     */
    private RecyclerView mRecyclerView;
    private PageListener mPageListener;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mRows = rows;
        mColumns = columns;
        mOrientation = orientation;
        mOnePageSize = rows * columns;
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mRecyclerView = null;
    }

    /**
     * Each page is exactly this wide, so page p begins right where page p - 1 ends.
     */
    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getPageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getPageExtent() {
        return mOrientation == HORIZONTAL ? getPageWidth() : getPageHeight();
    }

    /**
     * A wrap_content height becomes rows times the height of the first item at column width.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getMinimumWidth());
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        // With an exact height or no items there is nothing to measure, so the height comes from
        // the spec, with only the padding as the desired size.
        if (heightMode == View.MeasureSpec.EXACTLY || state.getItemCount() == 0) {
            setMeasuredDimension(width, chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(), getMinimumHeight()));
            return;
        }
        // Item 0 stands in for every row height; its view is recycled right after so the following
        // layout can reuse it.
        View child = recycler.getViewForPosition(0);
        // Cell width as in fill: for example a width of 1080, no padding and 4 columns gives 270.
        int itemWidth = (width - getPaddingLeft() - getPaddingRight()) / mColumns;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        // A fixed item height is kept; otherwise the item is measured unconstrained and reports
        // its natural height.
        int childHeightSpec = lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, itemWidth), View.MeasureSpec.EXACTLY), childHeightSpec);
        int rowHeight = child.getMeasuredHeight();
        recycler.recycleView(child);
        // For example a row height of 300, 2 rows and 20 padding at top and bottom gives 640;
        // chooseSize then takes the smaller of this and an AT_MOST limit.
        int desired = rowHeight * mRows + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, chooseSize(heightSpec, desired, getMinimumHeight()));
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The pre-layout pass places nothing; only the real pass lays out children.
        if (state.isPreLayout()) {
            return;
        }
        int itemCount = getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            mOffsetX = 0;
            mOffsetY = 0;
            updatePageCount(0);
            return;
        }
        // Rounds up: 10 items at 8 per page gives 2 pages.
        int pageCount = (itemCount + mOnePageSize - 1) / mOnePageSize;
        updatePageCount(pageCount);
        // Keeps the same page in view when the page size changed.
        int pageExtent = getPageExtent();
        if (mLastPageExtent > 0 && pageExtent != mLastPageExtent) {
            // For example an offset of 2000 with an old extent of 1000 is page 2, which becomes
            // 2400 at a new extent of 1200; a mid-scroll offset is rounded to the nearest page.
            int page = Math.round((mOrientation == HORIZONTAL ? mOffsetX : mOffsetY) / (float) mLastPageExtent);
            mOffsetX = mOrientation == HORIZONTAL ? page * pageExtent : 0;
            mOffsetY = mOrientation == VERTICAL ? page * pageExtent : 0;
        }
        mLastPageExtent = pageExtent;
        // Keeps the offset inside the pages after items were removed.
        int maxOffset = (pageCount - 1) * pageExtent;
        // With 3 pages of 1000 the offset stays within 0 to 2000, and the cross-axis offset is
        // forced to 0.
        mOffsetX = Math.max(0, Math.min(mOffsetX, mOrientation == HORIZONTAL ? maxOffset : 0));
        mOffsetY = Math.max(0, Math.min(mOffsetY, mOrientation == VERTICAL ? maxOffset : 0));
        // fill runs first so updateCurrentPage reads the final, clamped offset.
        fill(recycler);
        updateCurrentPage();
    }

    /**
     * Adds the items of the pages in view and recycles every other attached item.
     */
    private void fill(RecyclerView.Recycler recycler) {
        // Every attached view goes to scrap first; getViewForPosition takes back the ones still
        // needed, and recycleScrap drops the rest at the end.
        detachAndScrapAttachedViews(recycler);
        int pageExtent = getPageExtent();
        int itemCount = getItemCount();
        // Before the manager has a size the extent can be 0, which would divide by zero below.
        if (pageExtent <= 0 || itemCount == 0) {
            recycleScrap(recycler);
            return;
        }
        // Integer division: any leftover pixels at the right or bottom of a page stay empty.
        int itemWidth = getPageWidth() / mColumns;
        int itemHeight = getPageHeight() / mRows;
        int offset = mOrientation == HORIZONTAL ? mOffsetX : mOffsetY;
        // With an extent of 1000, an offset of 1500 gives pages 1 and 2, while 2000 gives page 2
        // alone, because lastPage uses (2000 + 999) / 1000.
        int firstPage = offset / pageExtent;
        int lastPage = (offset + pageExtent - 1) / pageExtent;
        int first = firstPage * mOnePageSize;
        // Clipped to the item count, so a part-filled last page stops at its last item.
        int last = Math.min(itemCount, (lastPage + 1) * mOnePageSize);
        Rect insets = new Rect();
        for (int i = first; i < last; i++) {
            int page = i / mOnePageSize;
            int indexInPage = i % mOnePageSize;
            int row = indexInPage / mColumns;
            int column = indexInPage % mColumns;
            // The cell's place inside its page is shifted along the paging axis by its page, then
            // moved by the padding and back by the scroll offset.
            int left = column * itemWidth;
            int top = row * itemHeight;
            if (mOrientation == HORIZONTAL) {
                left += page * pageExtent;
            } else {
                top += page * pageExtent;
            }
            left += getPaddingLeft() - mOffsetX;
            top += getPaddingTop() - mOffsetY;

            View view = recycler.getViewForPosition(i);
            addView(view);
            // Decoration insets are taken off the measured size, while layoutDecorated gets the
            // whole cell, so the insets lie inside the cell.
            calculateItemDecorationsForChild(view, insets);
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, itemWidth - insets.left - insets.right), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, itemHeight - insets.top - insets.bottom), View.MeasureSpec.EXACTLY));
            layoutDecorated(view, left, top, left + itemWidth, top + itemHeight);
        }
        recycleScrap(recycler);
    }

    private void recycleScrap(RecyclerView.Recycler recycler) {
        // Copied first, because removeAndRecycleView shrinks the scrap list while the loop runs.
        List<RecyclerView.ViewHolder> scrapList = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrapList) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The start of the last page is the furthest scroll. Math.max covers a page count of -1 or
        // 0, as before the first layout, where the product is negative.
        int maxOffset = Math.max(0, (mPageCount - 1) * getPageExtent());
        int newOffset = Math.max(0, Math.min(mOffsetX + dx, maxOffset));
        // The part of dx that is left out at either end is the amount this call did not scroll.
        int consumed = newOffset - mOffsetX;
        mOffsetX = newOffset;
        // The views are rebuilt on every scroll step, so the cells of a page coming into view are
        // attached as it appears.
        fill(recycler);
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, (mPageCount - 1) * getPageExtent());
        int newOffset = Math.max(0, Math.min(mOffsetY + dy, maxOffset));
        int consumed = newOffset - mOffsetY;
        mOffsetY = newOffset;
        fill(recycler);
        return consumed;
    }

    /**
     * When a scroll stops between pages, scrolls on to the nearest one.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only an idle state, while the manager is attached, can trigger a snap.
        if (state != RecyclerView.SCROLL_STATE_IDLE || mRecyclerView == null) {
            return;
        }
        int pageExtent = getPageExtent();
        if (pageExtent <= 0) {
            return;
        }
        int offset = mOrientation == HORIZONTAL ? mOffsetX : mOffsetY;
        // Rounds to the nearest page: with an extent of 1000, 1400 goes back to 1000 and 1600 goes
        // on to 2000.
        int target = Math.round(offset / (float) pageExtent) * pageExtent;
        // The smooth scroll ends in a new idle state where target equals offset, so the listener
        // hears of the page only after the snap.
        if (target != offset) {
            if (mOrientation == HORIZONTAL) {
                mRecyclerView.smoothScrollBy(target - offset, 0);
            } else {
                mRecyclerView.smoothScrollBy(0, target - offset);
            }
        } else {
            updateCurrentPage();
        }
    }

    /**
     * Reports only a change, so repeated layouts with the same item count stay quiet.
     */
    private void updatePageCount(int pageCount) {
        if (pageCount != mPageCount) {
            mPageCount = pageCount;
            if (mPageListener != null) {
                mPageListener.onPageSizeChanged(pageCount);
            }
        }
    }

    private void updateCurrentPage() {
        int pageExtent = getPageExtent();
        if (pageExtent <= 0 || mPageCount <= 0) {
            return;
        }
        int offset = mOrientation == HORIZONTAL ? mOffsetX : mOffsetY;
        // The nearest page counts as current, matching the page onScrollStateChanged snaps to.
        int page = Math.round(offset / (float) pageExtent);
        if (page != mCurrentPage) {
            mCurrentPage = page;
            if (mPageListener != null) {
                mPageListener.onPageSelect(page);
            }
        }
    }

    public interface PageListener {

        /**
         * Number of pages, on the first layout and whenever it changes.
         */
        void onPageSizeChanged(int pageSize);

        /**
         * Page now in view, after a layout or when paging stopped on it.
         */
        void onPageSelect(int pageIndex);
    }
}
