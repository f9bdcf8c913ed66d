/*
 * Base fragment that runs the same paged refresh flow as the refresh activity, finding its views
 * inside a given root view. Gestures wait one second, set mPage and call loadData; loadComplete
 * and onLoadError end the animation chosen by mPage and toggle the no-data view. search adds a
 * keyword filter that restarts paging from the first page.
 */
package com.belvitro.base;

import android.os.Handler;
import android.text.TextUtils;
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

public class BaseRefreshFragment extends BaseFragment {
    public SmartRefreshLayout mRefreshLayout;
    public int mPage = 1;
    public final int mPageSize = 20;
    private Handler mHandler;
    private LinearLayout mNoDataLl;
    private ImageView mNoDataIv;
    private TextView mNoDataTv;
    private RecyclerView mRecyclerView;
    /**
     * Last keyword handed to search, kept so a repeated keyword does not reload.
     */
    public String mKeywork;

    public void initRefreshLayout(View root, boolean isCanLoadMore, boolean isCanRefresh) {
        initRefreshLayout(root, R.id.refresh_layout, isCanLoadMore, isCanRefresh);
    }

    /**
     * Every view lookup goes through root, so the fragment's view must exist; a missing refresh
     * layout stops all setup.
     */
    public void initRefreshLayout(View root, int refreshLayoutId, boolean isCanLoadMore, boolean isCanRefresh) {
        mRefreshLayout = root.findViewById(refreshLayoutId);
        if (mRefreshLayout == null)
            return;

        if (isCanRefresh) {
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Refresh resets to page 1 and loads with isLoadMore false.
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
            View view = root.findViewById(R.id.rl_header_refresh);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            mRefreshLayout.setEnableRefresh(false);
        }

        if (isCanLoadMore) {
            mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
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
            View view = root.findViewById(R.id.rl_footer_refresh);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            mRefreshLayout.setEnableLoadMore(false);
        }

        initNoDataView(root);
    }

    public void loadData(boolean isLoadMore) {

    }

    /**
     * Must run before mPage is stepped back: above page 1 it ends load-more, otherwise refresh.
     */
    public void loadComplete() {
        if (mRefreshLayout == null)
            return;

        if (mPage > 1) {
            mRefreshLayout.finishLoadMore();
        } else {
            mRefreshLayout.finishRefresh();
        }

        judgeWhetherShowList();
        dismissLoading();
    }

    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * Ends the footer while the page still marks a load-more, then steps the page back; JSON parse
     * errors are only logged.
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
     * With 45 ids, page 3 covers 40 to 45 after clamping; page 4 starts at 60, past the end, so no
     * slice is taken. An empty id list clears the adapter and returns null.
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

        // Only a load-more past the end gets here. The no-data toast is shown before the page
        // steps back, so with 15 ids it appears even though page 2 falls to 1 and null is
        // returned.
        if ((pageList == null || pageList.isEmpty()) && isMore()) {
            loadComplete();
            toast(R.string.no_data);
            mPage--;
            if (mPage == 1 && totalIdList.size() <= mPageSize) {
                return null;
            }
        }

        return pageList;
    }

    private void initNoDataView(View root) {
        mNoDataLl = root.findViewById(R.id.no_data_ll);
        mNoDataIv = root.findViewById(R.id.no_data_iv);
        mNoDataTv = root.findViewById(R.id.no_data_tv);
    }

    /**
     * Returns doing nothing until initRefreshLayout has found no_data_ll.
     */
    public void bindNoDataView(RecyclerView recyclerView, int resId, int strId, boolean showIv) {
        if (mNoDataLl == null || recyclerView == null)
            return;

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
     * Public here, so callers may toggle the list without a load; needs a bound RecyclerView with
     * an adapter.
     */
    public void judgeWhetherShowList() {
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

    /**
     * TextUtils.equals treats two nulls as equal, so clearing an already empty keyword does
     * nothing. A new keyword restarts at page 1 and loads as a refresh.
     */
    public void search(String keywork) {
        if (TextUtils.equals(keywork, mKeywork)) {
            return;
        }
        mKeywork = keywork;
        mPage = 1;
        loadData(false);
    }
}
