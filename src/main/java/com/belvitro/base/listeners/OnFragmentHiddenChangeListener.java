package com.belvitro.base.listeners;

/**
 * Mirrors Fragment.onHiddenChanged: hidden is true when hidden, false when shown again.
 */
public interface OnFragmentHiddenChangeListener {
    /**
     * 调用 fragment 生命周期中的 onHiddenChanged 方法
     */
    void onHiddenChanged(boolean hidden);
}
