/*
 * Adds pull-to-refresh and load-more paging to a dialog that holds a SmartRefreshLayout.
 * initRefreshLayout turns each gesture on or off. An enabled gesture waits one second, sets mPage
 * and calls loadData, which subclasses override. When their data arrives they call loadComplete,
 * or onLoadError on failure, which stop the matching animation and switch between the list and the
 * empty view. getPageIdList cuts a full id list in memory into pages of mPageSize ids.
 * bindNoDataView only works after initRefreshLayout, because that call finds the empty-view
 * widgets.
 */
package com.belvitro.base.dialog;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belvitro.base.R;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ToastUtil;

import java.util.List;

public class BaseRefreshDialog extends BaseDialog {

    /**
     * 刷新控件
     */
    public SmartRefreshLayout mRefreshLayout;
    /**
     * Page numbers start at 1. Page 1 means refresh and any higher page means load more.
     * onLoadError and getPageIdList move it back by one when a page fails or comes back empty.
     */
    public int mPage = 1;
    public final int mPageSize = 20;

    private Handler mHandler;

    private LinearLayout mNoDataLl;
    private ImageView mNoDataIv;
    private TextView mNoDataTv;
    private RecyclerView mRecyclerView;


    public void initRefreshLayout(View view, boolean isLoad, boolean isRefresh) {
        initRefreshLayout(view, R.id.refresh_layout, isLoad, isRefresh);
    }

    /**
     * If layoutId is not found, the method returns before any setup, so gestures and the no-data
     * views stay unset.
     */
    public void initRefreshLayout(View view, int layoutId, boolean isLoad, boolean isRefresh) {
        mRefreshLayout = view.findViewById(layoutId);
        if (mRefreshLayout == null) {
            return;
        }
        if (isRefresh) {
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A refresh always starts again from page 1 and tells loadData it is
                            // not a load-more request.
                            mPage = 1;
                            loadData(false);
                        }
                    }, 1000);
                }
            });
        } else {
            View refreshView = view.findViewById(R.id.rl_header_refresh);
            if (refreshView != null) {
                refreshView.setVisibility(View.GONE);
            }
            // With refresh off, the header view is hidden if the layout has one, and the gesture
            // is disabled.
            mRefreshLayout.setEnableRefresh(false);
        }

        if (isLoad) {
            mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The page is raised before loading, so loadData sees the page it must
                            // fetch. For example, mPage 1 becomes 2, meaning items 21 to 40.
                            mPage++;
                            loadData(true);
                        }
                    }, 1000);
                }
            });
        } else {
            View refreshView = view.findViewById(R.id.rl_footer_refresh);
            if (refreshView != null) {
                refreshView.setVisibility(View.GONE);
            }
            mRefreshLayout.setEnableLoadMore(false);
        }

        initNoDataView(view);
    }

    /**
     * 请求的是第一页才会刷新，更多的则为loadMore
     *
     * @param more
     */
    public void loadData(boolean more) {

    }

    /**
     * 加载完成之后调用。供子类调用
     */
    public void loadComplete() {
        if (mRefreshLayout == null) {
            return;
        }
        // The animation to stop is chosen from mPage: page 3 finishes load more, page 1 finishes
        // refresh.
        if (mPage > 1) {
            mRefreshLayout.finishLoadMore();
        } else {
            mRefreshLayout.finishRefresh();
        }
        judgeWhetherShowList();
    }

    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }
    

    public void onLoadError(Throwable throwable) {
        loadComplete();
        // loadComplete runs before the step back, so it still sees mPage above 1 and stops the
        // load-more animation. A failed page 3 then leaves mPage at 2, so the next load more asks
        // for page 3 again.
        if (mPage > 1) {
            mPage--;
        }
        // A null throwable or a JsonSyntaxException shows no toast, but every case is logged.
        if(throwable != null && !(throwable instanceof JsonSyntaxException)) {
            ToastUtil.showToast(throwable.getMessage());
        }
        Logs.e(throwable);
    }

    public boolean isMore() {
        return mPage > 1;
    }

    /**
     * A null or empty list clears the adapter, ends loading and returns null.
     */
    public List<Long> getPageIdList(BaseRecyclerAdapter adapter, List<Long> idList) {
        if (idList == null || idList.isEmpty()) {
            if (adapter != null) {
                adapter.setData(null, false);
            }
            loadComplete();
            return null;
        }

        int total = idList.size();
        // Example: mPage 2, mPageSize 20 and 30 ids give start 20 and end 40, clamped to 30.
        // subList then returns ids 20 to 29 as a view backed by idList.
        int start = (mPage - 1) * mPageSize;
        int end = mPage * mPageSize;

        if (end > total) {
            end = total;
        }
        List<Long> resultIdList = null;
        if (start < total) {
            resultIdList = idList.subList(start, end);
        }
        // A load-more page that starts past the end stops loading, shows a toast and moves mPage
        // back. For example, 20 ids at page 2 give start 20, not below the total. The caller gets
        // null or an empty list.
        if ((resultIdList == null || resultIdList.isEmpty()) && isMore()) {
            loadComplete();
            ToastUtil.showToast(R.string.no_data);
            mPage--;
            if (mPage == 1 && idList.size() <= mPageSize) {
                return null;
            }
        }

        return resultIdList;
    }

    /**
     * 加载无数据的view
     */
    private void initNoDataView(View view) {
        mNoDataLl = view.findViewById(R.id.no_data_ll);
        mNoDataIv = view.findViewById(R.id.no_data_iv);
        mNoDataTv = view.findViewById(R.id.no_data_tv);
    }

    /**
     * resId is used only when showPicture is true. The text is always set from stringId.
     */
    public void bindNoDataView(RecyclerView recyclerView, int resId, int stringId, boolean showPicture) {
        if (mNoDataLl == null || recyclerView == null) {
            return;
        }
        mRecyclerView = recyclerView;
        if (showPicture) {
            mNoDataIv.setImageResource(resId);
            mNoDataIv.setVisibility(View.VISIBLE);
        } else {
            mNoDataIv.setVisibility(View.GONE);
        }
        mNoDataTv.setText(stringId);
    }

    public void judgeWhetherShowList() {
        // Does nothing until bindNoDataView has stored the RecyclerView and an adapter is
        // attached.
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null || mNoDataLl == null) {
            return;
        }
        if (mRecyclerView.getAdapter().getItemCount() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoDataLl.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoDataLl.setVisibility(View.VISIBLE);
        }
    }
}
