/*
 * Shows goods that can be paired with one shop good, in one of two modes chosen by the type
 * argument. With type 0 it filters the match list passed in through the arguments locally by the
 * search keyword. With any other type it asks the server for goods ids matching the keyword, drops
 * the current good and goods already matched, then loads details page by page and turns them into
 * MatchInfo rows. Goods events keep mMatchMap, mMatchList, mIdList and the adapter in step.
 * onCreateView must parse the arguments and build the adapter before onViewCreated triggers the
 * first load.
 */
package com.belvitro.merchant.fragment.goods;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.event.GoodsEvent;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsIndexs;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.goods.MatchInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.goods.detail.CollocationRecommendAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollocationRecommendFragment extends BaseRefreshFragment {
    private RecyclerView mRecyclerView;
    private CollocationRecommendAdapter mAdapter;
    /**
     * Matched goods keyed by shopGoodsId, so getIds can drop an already matched id with one lookup
     * instead of scanning mMatchList.
     */
    private Map<Long, MatchInfo> mMatchMap = new HashMap<>();
    /**
     * Never null once initView has run, which onGoodsEvent relies on when it adds to or removes
     * from it.
     */
    private List<MatchInfo> mMatchList;
    private int mType;
    private long mShopGoodsId;
    /**
     * Full filtered id list for non-zero types; getDetails takes each page from it, and events
     * edit it so later pages stay consistent with the rows shown.
     */
    private List<Long> mIdList;
    /**
     * Null when the adapter is built unless setPublishGoodsId was called before the view was
     * created.
     */
    private Map<Long,Long> mPublishGoodsMap;

    /**
     * The match list travels as JSON and is only stored when non-empty; otherwise the key is
     * absent and initView falls back to an empty list.
     */
    public static CollocationRecommendFragment newInstance(int type, long shopGoodsId, List<MatchInfo> matchList) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putLong("shopGoodsId", shopGoodsId);
        if (matchList != null && matchList.size() > 0) {
            args.putString("matchList", ObjUtils.obj2Json(matchList));
        }

        CollocationRecommendFragment fragment = new CollocationRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.merchant_fragment_collocation_recommend, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(false);
    }

    private void initView(View view) {
        Bundle args;
        if ((args = getArguments()) != null) {
            mType = args.getInt("type");
            mShopGoodsId = args.getLong("shopGoodsId");
            String json;
            if (!TextUtils.isEmpty((json = args.getString("matchList")))) {
                // The TypeToken keeps the element type MatchInfo, which a plain List class could
                // not carry through JSON parsing.
                mMatchList = (List<MatchInfo>) ObjUtils.json2Obj(json, new TypeToken<List<MatchInfo>>() {}.getType());
            }
        }
        initRefreshLayout(view, true, true);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // Space is 4dp converted to pixels; it pads the list top and bottom and is doubled for two
        // sides of each item's spacing.
        int space = ScreenUtils.dp2px(getContext(), 4);
        mRecyclerView.setPadding(0, space, 0, space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(space * 2, space, space * 2, space));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter = new CollocationRecommendAdapter(mType, null, mPublishGoodsMap));

        bindNoDataView(mRecyclerView, 0, R.string.no_data_available, false);

        // Guarantees a non-null list even when newInstance stored no JSON.
        if (mMatchList == null) {
            mMatchList = new ArrayList<>();
        }
        if (mMatchList.size() > 0) {
            for (MatchInfo matchInfo :mMatchList) {
                if (matchInfo != null) {
                    mMatchMap.put(matchInfo.getShopGoodsId(), matchInfo);
                }
            }
        }
    }

    @Override
    public void loadData(boolean more) {
        super.loadData(more);
        // mRecyclerView is only set by initView, so loads requested before the view exists do
        // nothing.
        if (mRecyclerView == null) {
            return;
        }
        // Type 0 never pages: the whole filtered list is rebuilt each time. Other types reuse
        // mIdList for further pages and only hit the id search on a fresh load.
        if (mType == 0) {
            loadMatchingList();
        } else {
            if (more) {
                getDetails(mIdList);
            } else {
                getIds();
            }
        }
    }

    public void getIds() {
        MallHttpHelper.getInstance().getGoodsByKeyword(this, mKeywork, new RxSubscriber<GoodsIndexs>() {
            @Override
            public void onSucc(GoodsIndexs goodsIndexs) {
                List<Long> list = null;
                if (goodsIndexs != null) {
                    List<Long> ids = goodsIndexs.getShopGoodsIds();
                    list = new ArrayList<>();
                    if (ids != null && ids.size() > 0) {
                        // Because mShopGoodsId is a long, not an int, this resolves to
                        // remove(Object) and drops the id value rather than an index. Example: ids
                        // [5, 7, 9], current good 7, and 9 already in mMatchMap, gives the list
                        // [5].
                        if (mShopGoodsId > 0 && ids.contains(mShopGoodsId)) {
                            ids.remove(mShopGoodsId);
                        }
                        int size = ids.size();
                        for (int i = 0; i < size; i++) {
                            // Skip goods that are already matched
                            if (mMatchMap.get(ids.get(i)) == null) {
                                list.add(ids.get(i));
                            }
                        }
                    }
                }
                // Stays null when the response is null, or becomes an empty list when it carries
                // no ids.
                mIdList = list;
                getDetails(mIdList);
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
        // The ids are replaced by what getPageIdList returns for this adapter; when that is null
        // or empty no request is made.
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
            public void onSucc(List<GoodsDetails> ds) {
                // The response can arrive after the fragment is closing; touching the adapter then
                // is skipped.
                if (isFinishing()) {
                    return;
                }
                // Entries that are null or have no goods info are skipped, so the adapter receives
                // the same MatchInfo type as in type 0.
                List<MatchInfo> list = new ArrayList<>();
                if (ds != null && ds.size() > 0) {
                    int size = ds.size();
                    for (int i = 0; i < size; i++) {
                        GoodsDetails details;
                        if ((details = ds.get(i)) == null) {
                            continue;
                        }
                        GoodsInfo info;
                        if ((info = details.getResGoodsInfo()) == null) {
                            continue;
                        }
                        MatchInfo matchInfo = new MatchInfo();
                        matchInfo.setShopGoodsId(info.getShopGoodsId());
                        matchInfo.setName(info.getName());
                        matchInfo.setPicUrl(info.getFirstWindowDisplayJson());
                        matchInfo.setFloorPrice(info.getFloorPrice());
                        list.add(matchInfo);
                    }
                }
                // isMore decides whether the rows are appended to the list or replace it.
                mAdapter.setData(list, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable e) {
                onLoadError(e);
                // A failed further page keeps the rows already shown; only a failed first page
                // clears the list.
                if (!isMore()) {
                    mAdapter.setData(null, false);
                }
            }
        });
    }

    /**
     * Works before or after the view exists: before, initView hands the map to the new adapter;
     * after, the adapter is updated directly.
     */
    public void setPublishGoodsId(Map<Long, Long> map){
        mPublishGoodsMap = map;
        if(mAdapter != null) {
            mAdapter.setPublishGoodsMap(mPublishGoodsMap);
        }
    }

    /**
     * With an empty keyword every non-null entry is kept; otherwise the name must contain the
     * keyword, case-sensitively. Example: keyword "red" keeps "red shirt" but not "Red coat" or an
     * unnamed entry.
     */
    private void loadMatchingList() {
        List<MatchInfo> list = new ArrayList<>();
        if (mMatchList != null && mMatchList.size() > 0) {
            int size = mMatchList.size();
            MatchInfo info;
            String name;
            String keywork = mKeywork;
            for (int i = 0; i < size; i++) {
                if ((info = mMatchList.get(i)) == null) {
                    continue;
                }
                if (TextUtils.isEmpty(keywork)) {
                    list.add(info);
                    continue;
                }
                if (!TextUtils.isEmpty((name = info.getName()))
                        && name.indexOf(keywork) != -1) {
                    list.add(info);
                }
            }
        }
        // Replaces the whole list rather than appending, since type 0 has no paging.
        mAdapter.setNewData(list);
        loadComplete();
    }

    /**
     * Returns the live list, including goods added or removed through events.
     */
    public List<MatchInfo> getMatchList() {
        return mMatchList;
    }

    @Override
    protected boolean isOnEventBus() {
        // Registers this fragment with the event bus so onGoodsEvent is called.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsEvent(GoodsEvent event) {
        // Events before the adapter exists are dropped.
        if (event == null || mAdapter == null || isFinishing()) {
            return;
        }
        MatchInfo matchInfo = null;
        // Any other data type leaves matchInfo null, and both handled actions then return without
        // change.
        if (event.getData() != null && event.getData() instanceof MatchInfo) {
            matchInfo = (MatchInfo) event.getData();
        }

        switch (event.getAction()) {
            case 809://增加打标的
                if (matchInfo == null) {
                    return;
                }
                // Recording the id here makes later id searches skip this good; contains relies on
                // MatchInfo equality to avoid duplicates.
                mMatchMap.put(matchInfo.getShopGoodsId(), matchInfo);
                if (!mMatchList.contains(matchInfo)) {
                    mMatchList.add(matchInfo);
                }
                if (mType == 0) {
                    mAdapter.add(matchInfo, 0);
                } else {
                    // Non-zero types remove the good from both the rows and mIdList, so a later
                    // page cannot bring it back.
                    mAdapter.remove(matchInfo);
                    if (mIdList != null) {
                        mIdList.remove(matchInfo.getShopGoodsId());
                    }
                }
                judgeWhetherShowList();
                break;
            case 810://移除打标的
                if (matchInfo == null) {
                    return;
                }
                // The reverse of action 809: type 0 drops the row, while other types show the good
                // again at the top.
                mMatchMap.remove(matchInfo.getShopGoodsId());
                mMatchList.remove(matchInfo);
                if (mType == 0) {
                    mAdapter.remove(matchInfo);
                } else {
                    mAdapter.add(matchInfo, 0);
                    if(mIdList == null){
                        mIdList = new ArrayList<>();
                    }
                    if(mIdList != null && !mIdList.contains(matchInfo.getShopGoodsId())){
                        // Putting the id at the front keeps mIdList in the same order as the rows,
                        // with the good inserted at position 0.
                        mIdList.add(0,matchInfo.getShopGoodsId());
                    }
                }
                judgeWhetherShowList();
                break;
        }
    }
}
