/*
 * Shows a paged list of the merchant's goods, loaded in two steps. getIds fetches the full id list
 * with filter value 1 and the current keyword into mIdList. getDetails then loads details for the
 * ids the base class picks for this request into OnShelfGoodsAdapter. GoodsEvent messages keep the
 * id list and the adapter in step: 801 adds or updates, 803 and 805 remove, 808 updates only, 806
 * updates or reloads, and 807 reloads. Each change to mIdList sends its size to tab 0 of
 * StoreGoodsManageActivity.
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
import com.belvitro.merchant.adapter.goods.OnShelfGoodsAdapter;
import com.belvitro.merchant.managers.GoodsManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上架商品
 */
public class OnShelfGoodsFragment extends BaseRefreshFragment {

    /**
     * The complete id result used for paging and for the tab count. It is null until an id
     * response arrives or an 801 event carries a usable item.
     */
    private List<Long> mIdList;

    private LinearLayout mJoinedLl;
    private ImageView mJoinedIv;
    private LinearLayout mNotJoinedLl;
    private ImageView mNotJoinedIv;
    private LinearLayout mNotInvolvedLl;
    private ImageView mNotInvolvedIv;

    private RecyclerView mRecyclerView;
    private OnShelfGoodsAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.merchant_fragment_on_shelf_goods, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starting with loadData(false) fetches ids before any details request can run.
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

        // The pixel size ScreenUtils.dp2px gives for 4 sets the top and bottom padding; the
        // decoration receives double that value for its first and third arguments.
        int dp = ScreenUtils.dp2px(getContext(), 4);
        mRecyclerView.setPadding(0, dp, 0, dp);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(dp * 2, dp, dp * 2, dp);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new OnShelfGoodsAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);
        // Registers the empty-state image and text for this list with the base class.
        bindNoDataView(mRecyclerView, R.mipmap.icon_no_join_in_goods, R.string.merchant_store_no_sale_goods,  true);
    }

    @Override
    public void loadData(boolean isLoadDetails) {
        super.loadData(isLoadDetails);
        // Ignores load requests that come before onCreateView has built the views.
        if (mRecyclerView == null) {
            return;
        }
        // true continues from the ids already held; false discards them and asks the server for a
        // fresh list.
        if (isLoadDetails) {
            getDetails(mIdList);
        } else {
            getIds();
        }
    }

    public void getIds() {
        // Passes 1 where OffShelfGoodsFragment passes -1; otherwise the two requests are
        // identical.
        MerchantHttpHelper.getInstance().getMyReleaseGoodsIdsList(this, 1, mKeywork, new RxSubscriber<GoodsIdResp>() {
            @Override
            public void onSucc(GoodsIdResp data) {
                List<Long> idList = null;
                if (data != null) {
                    idList = data.getGoodsIdList();
                }
                // The whole stored list is replaced, so ids added earlier by events are dropped in
                // favour of the server's list.
                mIdList = idList;
                getDetails(mIdList);
                setGoodsCount();
            }

            @Override
            public void onErr(Throwable e) {
                if (mAdapter != null) {
                    // When the id request fails, the adapter is emptied and then the base class
                    // handles the error.
                    mAdapter.setData(null, false);
                }
                onLoadError(e);
            }
        });
    }

    public void getDetails(List<Long> list) {
        if (mAdapter == null) {
            return;
        }
        // The base class's getPageIdList chooses which ids to request from the adapter state and
        // the full list. Nothing is sent when it returns null or an empty list, for example when
        // every id is already loaded.
        List<Long> pageList = getPageIdList(mAdapter, list);
        if (pageList == null || pageList.isEmpty()) {
            return;
        }

        GoodsDetailsReq req = new GoodsDetailsReq();
        req.setShopGoodsIds(pageList);
        req.setGetMatchInfo(false);
        req.setGetStyleSizeStockPrice(false);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> data) {
                // Guards against a response landing after the host has started finishing.
                if (isFinishing()) {
                    return;
                }
                mAdapter.setData(data, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable throwable) {
                onLoadError(throwable);
                // The list is wiped only when isMore() is false, so earlier pages survive a failed
                // request when isMore() is true.
                if (!isMore()) {
                    mAdapter.setData(null, false);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsEvent(GoodsEvent event) {
        // Delivered on the main thread; skipped when there is no event, no adapter, or the host is
        // finishing.
        if (event == null || mAdapter == null || isFinishing()) {
            return;
        }
        GoodsDetails details = null;
        if (event.getData() != null && event.getData() instanceof GoodsDetails) {
            details = (GoodsDetails) event.getData();
        }
        int action = event.getAction();
        if (action == 808) {
            // 808 only refreshes an item already shown and never changes mIdList or the count.
            mAdapter.update(details, false);
        } else if (action == 801) {
            // An existing entry is updated; a new one is inserted at position 0, so it shows
            // first.
            if (GoodsManager.isExist(details, mAdapter.getData())) {
                mAdapter.update(details, false);
            } else {
                mAdapter.add(details, 0);
            }
            judgeWhetherShowList();
            if (details == null || details.getResGoodsInfo() == null) {
                return;
            }
            // The list is created lazily here because an event can arrive before any id response.
            if (mIdList == null) {
                mIdList = new ArrayList<>();
            }
            long shopGoodsId = details.getResGoodsInfo().getShopGoodsId();
            // Adding only missing ids keeps the count correct when the same 801 event repeats.
            if (!mIdList.contains(shopGoodsId)) {
                mIdList.add(shopGoodsId);
            }
            setGoodsCount();
        } else if (action == 803
                || action == 805) {
            if (details == null || details.getResGoodsInfo() == null) {
                return;
            }
            long shopGoodsId = details.getResGoodsInfo().getShopGoodsId();
            if (mIdList != null && mIdList.size() > 0) {
                // The long argument is boxed, so remove(Object) deletes the matching id rather
                // than an index. Example: ids [5, 7] with event id 7 become [5], and tab 0 shows
                // 1.
                mIdList.remove(shopGoodsId);
                mAdapter.remove(shopGoodsId);
                setGoodsCount();
            }
            // This runs even when mIdList is null or empty and nothing was removed.
            judgeWhetherShowList();
        } else if (action == 806) {
            // If update returns false, paging restarts at 1 and the whole list reloads.
            if (!mAdapter.update(details, true)) {
                mPage = 1;
                getIds();
            }
        } else if (action == 807) {
            // 807 always reloads from page 1.
            mPage = 1;
            getIds();
        }
    }

    private void setGoodsCount() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Uses the size of the full id list, not the loaded rows. Example: 45 ids with 20 rows
        // loaded shows 45.
        int goodsCount = mIdList == null ? 0 : mIdList.size();
        if (activity instanceof StoreGoodsManageActivity) {
            ((StoreGoodsManageActivity) activity).setTabTitle(0, goodsCount);
        }
    }

    @Override
    protected boolean isOnEventBus() {
        // Opts this fragment into the base class's event-bus handling so onGoodsEvent can receive
        // GoodsEvent messages.
        return true;
    }
}
