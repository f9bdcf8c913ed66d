/*
 * Shows grass entries in a two-column staggered grid, filled by two chained requests: an index of
 * ids, then the details for those ids. The details are appended to the list the adapter was built
 * with. Pull-to-refresh and load-more fetch nothing; each only closes its indicator after 2000 ms,
 * and load-more also re-notifies the adapter.
 */
package com.belvitro.mall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.kol.GrassDetails;
import com.belvitro.base.model.kol.GrassDetailsReq;
import com.belvitro.base.model.kol.GrassIndexs;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.GrassAdapter;
import com.belvitro.mall.widget.StaggeredDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class GrassFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView listView;

    private GrassAdapter adapter;
    /**
     * Shared by reference with the adapter, so appending and calling notifyDataSetChanged updates
     * the grid; nothing in this class clears it.
     */
    private ArrayList<GrassDetails> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mall_fragment_grass, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        //获取控件
        refreshLayout = view.findViewById(R.id.grass_refreshLayout);
        listView = view.findViewById(R.id.grass_listView);

        //设置RecyclerView不可改变其子控件大小,提高性能
        listView.setHasFixedSize(true);
        //设置加载、刷新时不启用动画，不然会闪动
        listView.setItemAnimator(null);

        //设置布局管理器,2表示列的数量，布局方向为垂直
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //设置间距策略，防止item切换
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        listView.setLayoutManager(layoutManager);
        //设置item间间隔
        listView.addItemDecoration(new StaggeredDividerItemDecoration(getContext(), 10, 2));
        //防止第一行到顶部有空白区域
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Sized 2 to match the span count given to the layout manager above.
                int[] firstPositions = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(firstPositions);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (firstPositions[0] == 1 || firstPositions[1] == 1)) {
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });

        //创建适配器
        adapter = new GrassAdapter(list);
        listView.setAdapter(adapter);

        //设置事件监听器，处理刷新和加载更多的逻辑
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // No data is requested here; the refresh indicator simply closes after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Load-more re-notifies the adapter with the same list after 2000 ms, then closes
                // the indicator.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    }
                }, 2000);
            }
        });

        // Loading starts during view setup, right after the adapter is attached, so results have
        // somewhere to go.
        getGrassInfos();
    }

    /**
     * 获取列表数据
     */
    private void getGrassInfos() {
        showLoading();
        // A failure in either request shows the error as a toast. onComplete, which also runs
        // after an error, hides the loading view.
        RxSubscriber<GrassIndexs> rxSubscriber = new RxSubscriber<GrassIndexs>() {
            @Override
            public void onSucc(GrassIndexs result) {
                // The ids from the index response are the input to the second request.
                getGrassDetails(result.getKolIds());
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }


        };
        MallHttpHelper.getInstance().getGrassList(rxSubscriber);
    }

    /**
     * 获取列表详细信息
     */
    private void getGrassDetails(List<Long> ids) {
        // Loading is shown again for the details request. Both subscribers hide it in onComplete,
        // which also runs after an error.
        showLoading();
        RxSubscriber<List<GrassDetails>> rxSubscriber = new RxSubscriber<List<GrassDetails>>() {
            @Override
            public void onSucc(List<GrassDetails> result) {
                // Results are appended, so a second call would add entries on top of those already
                // shown.
                list.addAll(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        };
        MallHttpHelper.getInstance().getGrassDetails(new GrassDetailsReq(ids), rxSubscriber);
    }
}
