// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served here): the layout interface
// handed to the listeners, with the members the app calls on it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
