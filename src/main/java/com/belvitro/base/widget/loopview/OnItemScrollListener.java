package com.belvitro.base.widget.loopview;

/**
 * Scroll callbacks of a LoopView.
 */
public interface OnItemScrollListener {

    /**
     * state: 0 idle, 1 dragged by a finger, 2 flinging or settling on an item. oldIndex and oldY are
     * the selection and scroll offset when the scroll began, newIndex the selection now; when the
     * state turns idle, newIndex is the settled choice.
     */
    void onItemScrollStateChanged(LoopView loopView, int state, int oldIndex, int newIndex, int oldY);

    /**
     * Every scroll step while not idle; currentItem is the item under the centre line.
     */
    void onItemScrolling(LoopView loopView, int currentItem, int scrollState, int totalScrollY);
}
