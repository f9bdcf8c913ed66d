/*
 * Loads the merchant's goods in two steps: one request returns the full id list for the current
 * keyword, then getDetails fetches details one page of those ids at a time. A fresh load or any of
 * events 801, 802 and 807 restarts from page 1. Event 806 updates one row in place, falling back
 * to a full reload. Event 805 removes one good from both the ids and the rows. The size of the id
 * list is shown as the count on tab 2 of StoreGoodsManageActivity.
 */
package com.belvitro.merchant.fragment.goods;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.event.GoodsEvent;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.GoodsIdResp;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.goods.StoreGoodsManageActivity;
import com.belvitro.merchant.adapter.goods.DraftsGoodsAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DraftsGoodsFragment extends BaseRefreshFragment {
    private LinearLayout mJoinedLl, mNotJoinedLl, mNotInvolvedLl;
    private ImageView mJoinedIv, mNotJoinedIv, mNotInvolvedIv;
    private RecyclerView mRecyclerView;
    private DraftsGoodsAdapter mAdapter;
    /**
     * Every id returned by the last id request; further pages are taken from it, and its size is
     * the tab count.
     */
    private List<Long> mIdList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.merchant_fragment_drafts_goods, null);
        initView(view);
        return view;
    }

    @Override
    protected boolean isOnEventBus() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(false);
    }

    private void initView(View view) {
        initRefreshLayout(view, true, true);
        mJoinedLl = view.findViewById(R.id.joined_ll);
        mJoinedIv = view.findViewById(R.id.joined_iv);
        mNotJoinedLl = view.findViewById(R.id.not_joined_ll);
        mNotJoinedIv = view.findViewById(R.id.not_joined_iv);
        mNotInvolvedLl = view.findViewById(R.id.not_involved_ll);
        mNotInvolvedIv = view.findViewById(R.id.not_involved_iv);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        int space = ScreenUtils.dp2px(getContext(), 4);
        mRecyclerView.setPadding(0, space, 0, space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(space * 2, space, space * 2, space));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty and receives rows only from getDetails.
        mRecyclerView.setAdapter(mAdapter = new DraftsGoodsAdapter(this, null));

        bindNoDataView(mRecyclerView, R.mipmap.icon_no_join_in_goods, R.string.merchant_store_no_sale_goods, true);

    }

    @Override
    public void loadData(boolean more) {
        super.loadData(more);
        if (mRecyclerView == null) {
            return;
        }
        // A further page reuses the stored ids; only a fresh load asks the server for ids again.
        if (more) {
            getDetails(mIdList);
        } else {
            getIds();
        }
    }

    public void getIds() {
        MerchantHttpHelper.getInstance().getMyReleaseGoodsIdsList(this, 0,
                mKeywork, new RxSubscriber<GoodsIdResp>() {
            @Override
            public void onSucc(GoodsIdResp data) {
                // A null response leaves mIdList null, which setGoodsCount shows as 0.
                List<Long> list = data != null ? data.getGoodsIdList() : null;
                mIdList = list;
                getDetails(mIdList);
                // The count comes from the ids alone, so it is set whether or not the detail
                // request succeeds.
                setGoodsCount();
            }

            @Override
            public void onErr(Throwable e) {
                if (mAdapter != null) {
                    mAdapter.setData(null, false);
                }
                onLoadError(e);
            }
        });

    }

    public void getDetails(List<Long> ids) {
        if (mAdapter == null) {
            return;
        }
        ids = getPageIdList(mAdapter, ids);
        if (ids == null || ids.isEmpty()) {
            return;
        }

        GoodsDetailsReq req = new GoodsDetailsReq();
        req.setShopGoodsIds(ids);
        req.setGetMatchInfo(false);
        req.setGetStyleSizeStockPrice(false);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> details) {
                // A late response after the fragment starts closing is ignored.
                if (isFinishing()) {
                    return;
                }
                // Details are handed over unchanged; null entries are not filtered here.
                mAdapter.setData(details, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable e) {
                onLoadError(e);
                // Only a failed first page clears the rows; a failed further page keeps what is
                // shown.
                if (!isMore()) {
                    mAdapter.setData(null, false);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsEvent(GoodsEvent event) {
        if (event == null || mAdapter == null || isFinishing()) {
            return;
        }
        GoodsDetails details = null;
        if (event.getData() != null && event.getData() instanceof GoodsDetails) {
            details = (GoodsDetails) event.getData();
        }

        switch (event.getAction()) {
            case 801:
                // Resetting mPage to 1 makes the following reload start again from the first page.
                mPage = 1;
                getIds();
                break;
            case 802:
            case 807:
                mPage = 1;
                getIds();
                break;
            case 806://发布商品（入驻商品已有ID)
                if (mAdapter != null) {
                    // details may be null here; when update returns false the whole list is
                    // reloaded from page 1.
                    if (!mAdapter.update(details, true)) {
                        mPage = 1;
                        getIds();
                    }
                }
                break;
            case 805:
                if (details == null || details.getResGoodsInfo() == null) {
                    return;
                }
                long shopGoodsId = details.getResGoodsInfo().getShopGoodsId();
                if (mIdList != null && mIdList.size() > 0) {
                    // shopGoodsId is a long, so this is remove(Object) and drops the id value, not
                    // an index.
                    mIdList.remove(shopGoodsId);
                    mAdapter.remove(shopGoodsId);
                    // The tab count is only refreshed when there were ids to remove from.
                    setGoodsCount();
                }
                judgeWhetherShowList();
                break;
        }
    }

    private void setGoodsCount() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Counts every id from the server, not just the rows loaded so far.
        int count = mIdList == null ? 0 : mIdList.size();
        // Only a StoreGoodsManageActivity host gets the count, placed on its tab at index 2.
        if (activity instanceof StoreGoodsManageActivity) {
            ((StoreGoodsManageActivity) activity).setTabTitle(2, count);
        }
    }
}
