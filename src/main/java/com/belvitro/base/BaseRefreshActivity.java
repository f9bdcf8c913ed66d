/*
 * Base activity for paged list screens built on a SmartRefreshLayout. Pull-to-refresh and
 * load-more each wait one second on a lazily created Handler, set the shared page counter mPage
 * and call the loadData hook. loadComplete and onLoadError then end the matching animation based
 * on mPage and swap the bound RecyclerView with the no-data view. getPageIdList cuts a locally
 * held id list into the current page.
 */
package com.belvitro.base;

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
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.utils.Logs;

import java.util.List;

public class BaseRefreshActivity extends BaseActivity {
    public SmartRefreshLayout mRefreshLayout;
    /**
     * One-based page index read by every paging method; any value above 1 means the latest load
     * was a load-more.
     */
    public int mPage = 1;
    public final int mPageSize = 20;
    private Handler mHandler;
    public LinearLayout mNoDataLl;
    private ImageView mNoDataIv;
    protected TextView mNoDataTv;
    private RecyclerView mRecyclerView;

    public void initRefreshLayout(boolean isCanLoadMore, boolean isCanRefresh) {
        initRefreshLayout(R.id.refresh_layout, isCanLoadMore, isCanRefresh);
    }

    /**
     * If the layout is missing it returns at once, so no listeners are set and the no-data views
     * are never looked up. A disabled direction also hides its header or footer view.
     */
    public void initRefreshLayout(int refreshLayoutId, boolean isCanLoadMore, boolean isCanRefresh) {
        mRefreshLayout = findViewById(refreshLayoutId);
        if (mRefreshLayout == null) {
            return;
        }

        if (isCanRefresh) {
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPage = 1;
                            loadData(false);
                        }
                    }, 1000);
                }
            });
        } else {
            View view = findViewById(R.id.rl_header_refresh);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            mRefreshLayout.setEnableRefresh(false);
        }

        if (isCanLoadMore) {
            mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // The page is advanced before loading so loadData sees the page to fetch;
                    // onLoadError or getPageIdList step it back when that page fails or is empty.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 刷新数据
                            mPage++;
                            loadData(true);
                        }
                    }, 1000);
                }
            });
        } else {
            View view = findViewById(R.id.rl_footer_refresh);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            mRefreshLayout.setEnableLoadMore(false);
        }

        initNoDataView();
    }

    /**
     * Picks the animation to end from mPage, so it must run before mPage is stepped back: page 3
     * ends load-more, page 1 ends refresh.
     */
    public void loadComplete() {
        if (mRefreshLayout == null) {
            return;
        }
        if (mPage > 1) {
            mRefreshLayout.finishLoadMore();
        } else {
            mRefreshLayout.finishRefresh();
        }
        judgeWhetherShowList();
        dismissLoading();
    }

    /**
     * Does nothing here; the refresh and load-more callbacks call it, so data loads only where it
     * is overridden.
     */
    public void loadData(boolean isLoadMore) {

    }

    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * loadComplete runs while mPage still marks a load-more, so the footer animation ends. The
     * page is then stepped back so the next load-more asks for it again. A JsonSyntaxException is
     * logged without a toast.
     */
    public void onLoadError(Throwable e) {
        loadComplete();

        if (mPage > 1) {
            mPage--;
        }
        if (e != null && !(e instanceof JsonSyntaxException)) {
            toast(e.getMessage());
        }
        Logs.e(e);
    }

    public boolean isMore() {
        return mPage > 1;
    }

    /**
     * With 45 ids, page 3 spans 40 to 60, clamped to 40 to 45, giving 5 ids; page 4 starts at 60,
     * past the end, so no slice is taken. The slice is a subList view of totalIdList.
     */
    public List<Long> getPageIdList(BaseRecyclerAdapter adapter, List<Long> totalIdList) {
        if (totalIdList == null || totalIdList.isEmpty()) {
            if (adapter != null)
                adapter.setData(null, false);
            loadComplete();
            return null;
        }

        int size = totalIdList.size();
        int endPos = mPage * mPageSize;
        int startPos = endPos - mPageSize;
        endPos = endPos > size ? size : endPos;
        List<Long> pageList = null;
        if (startPos < size) {
            pageList = totalIdList.subList(startPos, endPos);
        }

        if ((pageList == null || pageList.isEmpty()) && isMore()) {
            loadComplete();

            // With 15 ids, load-more to page 2 finds nothing, falls back to page 1 and, since
            // every id fits on one page, returns null without the no-data toast.
            mPage--;
            if (mPage == 1 && totalIdList.size() <= mPageSize) {
                return null;
            }

            toast(R.string.no_data);
        }

        return pageList;
    }

    /**
     * Slices like the adapter overload, but an empty id list only finishes loading.
     */
    public List<Long> getPageIdList(List<Long> totalIdList) {
        if (totalIdList == null || totalIdList.isEmpty()) {
            loadComplete();
            return null;
        }

        int size = totalIdList.size();
        int endPos = mPage * mPageSize;
        int startPos = endPos - mPageSize;
        endPos = endPos > size ? size : endPos;
        List<Long> pageList = null;
        if (startPos < size) {
            pageList = totalIdList.subList(startPos, endPos);
        }

        if ((pageList == null || pageList.isEmpty()) && isMore()) {
            loadComplete();

            mPage--;
            if (mPage == 1 && totalIdList.size() <= mPageSize) {
                return null;
            }

            toast(R.string.no_data);
        }

        return pageList;
    }

    private void initNoDataView() {
        mNoDataLl = findViewById(R.id.no_data_ll);
        mNoDataIv = findViewById(R.id.no_data_iv);
        mNoDataTv = findViewById(R.id.no_data_tv);
    }

    /**
     * Needs initRefreshLayout to have run first; keeping the RecyclerView lets loadComplete toggle
     * it.
     */
    public void bindNoDataView(RecyclerView recyclerView, int resId, int strId, boolean showIv) {
        if (mNoDataLl == null || recyclerView == null) {
            return;
        }

        mRecyclerView = recyclerView;

        if (showIv) {
            mNoDataIv.setImageResource(resId);
            mNoDataIv.setVisibility(View.VISIBLE);
        } else {
            mNoDataIv.setVisibility(View.GONE);
        }
        mNoDataTv.setText(strId);
    }

    /**
     * Shows the list when its adapter has an item and the no-data view otherwise; does nothing
     * before bindNoDataView.
     */
    private void judgeWhetherShowList() {
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null && mNoDataLl != null) {
            if (mRecyclerView.getAdapter().getItemCount() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoDataLl.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mNoDataLl.setVisibility(View.VISIBLE);
            }
        }
    }
}
