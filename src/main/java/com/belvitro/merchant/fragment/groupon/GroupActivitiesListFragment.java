/*
 * Shows the groupon activities for the status passed in at creation, loaded through three chained
 * requests. getIds fetches every activity id for that status and keeps them in mIdList. getDetails
 * asks for the details of the ids that getPageIdList picks from that list for the adapter.
 * getGoodsDetails then fetches the goods for those activities and attaches them before the list
 * goes to the adapter. A load with refreshOnly set reuses the stored mIdList, while the first load
 * and an event with action 902 fetch the ids again.
 */
package com.belvitro.merchant.fragment.groupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.event.GroupActivitiesEvent;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.groupon.GoodsGrouponDetail;
import com.belvitro.base.model.groupon.GoodsGrouponIds;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.groupon.GroupActivitiesAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupActivitiesListFragment extends BaseRefreshFragment {

    private RecyclerView mRecyclerView;
    private GroupActivitiesAdapter mAdapter;
    /**
     * Every activity id for mStatus from the last getIds call; it is null when the response was
     * null, and refresh-only loads draw their ids from it instead of refetching.
     */
    private List<Long> mIdList;
    /**
     * Read from the "status" argument and sent with each id request; it stays 0 if the fragment
     * has no arguments.
     */
    private int mStatus;

    /**
     * The status goes through the arguments Bundle so that it is restored when the system
     * recreates the fragment.
     */
    public static GroupActivitiesListFragment newInstance(int status) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        GroupActivitiesListFragment fragment = new GroupActivitiesListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.merchant_fragment_group_activities_list, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load always goes through getIds, since mIdList has not been filled yet.
        loadData(false);
    }

    @Override
    protected boolean isOnEventBus() {
        return true;
    }


    private void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStatus = bundle.getInt("status");
        }

        initRefreshLayout(view, true, true);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty; rows only arrive through setData in the request callbacks
        // below.
        mAdapter = new GroupActivitiesAdapter(null);
        mRecyclerView.setAdapter(mAdapter);

        bindNoDataView(mRecyclerView, 0, R.string.no_data_available, false);
    }


    @Override
    public void loadData(boolean refreshOnly) {
        super.loadData(refreshOnly);
        // refreshOnly reuses the cached ids and requests details only, while a full load restarts
        // the chain from the id request.
        if (refreshOnly) {
            getDetails(mIdList);
        } else {
            getIds();
        }
    }

    /**
     * 首次加载，获取拼团活动id
     */
    public void getIds() {
        MerchantHttpHelper.getInstance().getGrouponIdList(this, mStatus, new RxSubscriber<GoodsGrouponIds>() {
            @Override
            public void onSucc(GoodsGrouponIds idsResp) {
                // A null response is stored as a null id list rather than treated as an error.
                List<Long> idList = idsResp != null ? idsResp.getGoodsGrouponIds() : null;
                mIdList = idList;
                getDetails(mIdList);
            }


            @Override
            public void onErr(Throwable t) {
                // Clears the rows when the ids cannot be fetched, so an old list is not left
                // showing.
                if (mAdapter != null) {
                    mAdapter.setData(null, false);
                }
                onLoadError(t);
            }
        });
    }

    /**
     * 获取拼团活动详情
     * @param idList 拼团活动id列表
     */
    public void getDetails(List<Long> idList) {
        // getPageIdList is given the adapter, so no ids can be picked before initView has created
        // it.
        if (mAdapter == null) {
            return;
        }

        final List<Long> pageIdList = getPageIdList(mAdapter, idList);
        // A null or empty selection sends no request, so no further callback runs for this load.
        if (pageIdList == null || pageIdList.isEmpty()) {
            return;
        }
        MerchantHttpHelper.getInstance().getGrouponDetailByIds(this, pageIdList, 0, new RxSubscriber<List<GoodsGrouponDetail>>() {
            @Override
            public void onSucc(List<GoodsGrouponDetail> list) {
                getGoodsDetails(list);

            }

            @Override
            public void onErr(Throwable t) {
                // On the first page the list is cleared; when loading more, rows already shown
                // stay and only the error is reported.
                if (!isMore()) {
                    mAdapter.setData(null, false);
                }
                onLoadError(t);
            }
        });
    }

    public void getGoodsDetails(List<GoodsGrouponDetail> groupList) {
        // An empty or null detail list still goes to the adapter and loadComplete runs, ending the
        // load without a goods request.
        if (groupList == null || groupList.isEmpty()) {
            mAdapter.setData(groupList, isMore());
            loadComplete();
            return;
        }

        // Collects goods ids in activity order, skipping null entries and those without info;
        // duplicate ids are kept.
        List<Long> idList = new ArrayList<>();
        for (GoodsGrouponDetail groupDetail : groupList) {
            if (groupDetail == null || groupDetail.getInfo() == null) {
                continue;
            }
            idList.add(groupDetail.getInfo().getGoodsId());
        }

        GoodsDetailsReq req = new GoodsDetailsReq();
        req.setShopGoodsIds(idList);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> goodsDetailsList) {
                // The response can arrive after the screen is closing, in which case it is
                // dropped.
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                // Goods are matched by id: the map is keyed by getShopGoodsId and each activity
                // looks up its getGoodsId. If two goods share an id the later one wins, and an
                // activity with no match gets null. For example, activities for goods 5 and 9 with
                // only goods 9 returned get details for 9 and null for 5.
                if (goodsDetailsList != null && goodsDetailsList.size() > 0) {
                    Map<Long, GoodsDetails> goodsDetailsMap = new HashMap<>();
                    for (GoodsDetails details : goodsDetailsList) {
                        if (details == null || details.getResGoodsInfo() == null) {
                            continue;
                        }
                        goodsDetailsMap.put(details.getResGoodsInfo().getShopGoodsId(), details);
                    }
                    for (GoodsGrouponDetail details : groupList) {
                        if (details == null || details.getInfo() == null) {
                            continue;
                        }
                        details.setGoodsDetails(goodsDetailsMap.get(details.getInfo().getGoodsId()));
                    }
                }
                // The activities are shown even when no goods came back; they then carry no goods
                // details.
                mAdapter.setData(groupList, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable t) {
                if (!isMore()) {
                    mAdapter.setData(null, false);
                }
                onLoadError(t);
            }
        });
    }

    /**
     * 刷新活动列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupActivitiesEvent(GroupActivitiesEvent groupActivitiesEvent) {
        if (groupActivitiesEvent == null || mAdapter == null || isFinishing()) {
            return;
        }

        // Only action 902 triggers a reload. It resets the base class's mPage to 1 before
        // refetching the ids, so paging starts over.
        if (groupActivitiesEvent.getAction() == 902) {
            mPage = 1;
            getIds();
        }
    }

}
