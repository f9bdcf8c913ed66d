/*
 * Lists favorited goods for one tab, chosen by the type argument: 0 uses the valid id list and any
 * other value uses the invalid id list. A fresh load calls getIds on the hosting
 * MyFavoritesActivity. setData takes a FavoriteGoodsResp, caches this tab's ids, resets the page
 * to 1 and fetches details for the first slice. Load-more fetches the next slice of the cached
 * ids. Selection and deletions are forwarded to FavoritesAdapter, and a removal refetches from
 * page 1.
 */
package com.belvitro.mine.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.FavoriteGoodsResp;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.MyFavoritesActivity;
import com.belvitro.mine.adapter.FavoritesAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends BaseRefreshFragment {

    private RecyclerView mRecyclerView;
    private FavoritesAdapter mAdapter;
    /**
     * 0 selects the valid list and anything else the invalid list; it stays 0 when no arguments
     * are set.
     */
    private int mType;

    private boolean mIsSelect;
    /**
     * Ids for this tab that getDetails pages through; null until setData runs.
     */
    private List<Long> mIdList;
    /**
     * Invalid ids from the last response, handed to the adapter in both tabs.
     */
    private List<Long> mInvalidIdList;

    public static FavoritesFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        FavoritesFragment fragment = new FavoritesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not applied.
        View view = inflater.inflate(R.layout.mine_fragment_favorites, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load is not a load-more, so it goes to getIds.
        loadData(false);
    }

    private void initView(View view) {
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getInt("type");
        }

        initRefreshLayout(view, true, true);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        int padding = ScreenUtils.dp2px(getContext(), 7);
        mRecyclerView.setPadding(0, padding, 0, padding);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FavoritesAdapter(null);
        mAdapter.setInvalidIdList(mInvalidIdList);
        mRecyclerView.setAdapter(mAdapter);

        bindNoDataView(mRecyclerView, 0, R.string.no_data_available, false);

    }

    @Override
    public void loadData(boolean isLoadMore) {
        super.loadData(isLoadMore);
        // Returns early when called before onCreateView has built the list.
        if (mRecyclerView == null) {
            return;
        }

        // Next page comes from the cached ids; a fresh load asks the activity for the ids again
        if (isLoadMore) {
            getDetails(mIdList);
        } else {
            getIds();
        }
    }

    public void getIds() {
        Activity activity = getActivity();
        // Only a MyFavoritesActivity host that is not finishing is asked for ids; otherwise
        // nothing is requested.
        if (activity != null && !activity.isFinishing() && activity instanceof MyFavoritesActivity) {
            ((MyFavoritesActivity)activity).getIds();
        }
    }

    public void getDetails(List<Long> list) {
        if (mAdapter == null) {
            return;
        }

        // The slice for the current page comes from getPageIdList. A null or empty slice means
        // there is nothing to fetch.
        List<Long> pageList = getPageIdList(mAdapter, list);

        if (pageList == null || pageList.isEmpty()) {
            return;
        }

        GoodsDetailsReq req = new GoodsDetailsReq();
        req.setShopGoodsIds(pageList);
        // Only basic details are requested; match info and style, size, stock and price are
        // switched off.
        req.setGetMatchInfo(false);
        req.setGetStyleSizeStockPrice(false);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> result) {
                // Skipped when isFinishing reports true, so a late response does not touch the
                // adapter.
                if (isFinishing()) {
                    return;
                }

                mAdapter.setData(result, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable e) {
                onLoadError(e);
                // A failed first page clears the list; a failed later page keeps what is already
                // shown.
                if (!isMore()) {
                    mAdapter.setData(null, false);
                }
            }
        });
    }

    public void setIsSelect(boolean isSelect) {
        mIsSelect = isSelect;
        // mAdapter is created in initView, so this method and the other adapter forwards need the
        // view to exist first.
        mAdapter.setIsSelect(isSelect);
    }

    public void setIsAllSelect(boolean isAllSelect) {
        mAdapter.setIsAllSelect(isAllSelect);
    }

    public void setData(FavoriteGoodsResp favoriteGoodsResp) {
        if (favoriteGoodsResp == null) {
            return;
        }

        // Resetting to page 1 makes the fetch below start from the first slice of the new ids.
        mPage = 1;

        if (mType == 0) {
            mIdList = favoriteGoodsResp.getShopGoodsIds();
        } else {
            mIdList = favoriteGoodsResp.getInvalidShopGoodsIds();
        }

        // Both tabs take the invalid ids from the response. If the view is not built yet, only the
        // field is updated.
        mInvalidIdList = favoriteGoodsResp.getInvalidShopGoodsIds();
        if (mAdapter != null) {
            mAdapter.setInvalidIdList(mInvalidIdList);
        }

        getDetails(mIdList);

    }

    public List<Long> getSelectList() {
        List<Long> selectList = mAdapter.getSelectList();
        if (selectList != null && selectList.size() > 0) {
            // Copied so callers can change the result without touching the adapter's list. An
            // empty selection returns null.
            return new ArrayList<>(selectList);
        }
        return null;
    }

    /**
     * 从列表中删除已删除的收藏夹
     * @param idList
     */
    public void removeSelectList(List<Long> idList) {
        mAdapter.removeSelectList(idList);

        if (idList != null && !idList.isEmpty() && mIdList != null) {
            for (Long id : idList) {
                if (mIdList.contains(id)) {
                    // id is a Long, so this calls remove(Object) and drops the value, not an
                    // index. For example, removing 5 from [3, 5, 7] leaves [3, 7].
                    mIdList.remove(id);
                }
            }

            // Runs only for a non-empty idList with cached ids. The remaining ids are refetched
            // from page 1 so the shown list matches mIdList.
            mPage = 1;
            getDetails(mIdList);
        }
    }
}
