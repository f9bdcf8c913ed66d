/*
 * Shows a paged list of goods the user can take on for sale. A refresh fetches every goods id
 * first, then asks for goods details one page of ids at a time, using getPageIdList from the base
 * class. Two separate requests fill the adapter with the user's distribution goods ids and
 * favorite ids, so list items can be marked. EventBus handlers keep those two id sets in step with
 * changes made on other screens. Two header entries switch with the user's open-shop agreement: a
 * free-shop button when not agreed, and a new-goods link when agreed.
 */
package com.belvitro.merchant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.anchor.atcivity.OpenShopActivity;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.dialog.OpenShopDialog;
import com.belvitro.base.dialog.OpenShopNewDialog;
import com.belvitro.base.event.FavoriteEvent;
import com.belvitro.base.event.JoinInEvent;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.FavoriteGoodsResp;
import com.belvitro.base.model.GoodsIdResp;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.merchant.MyShareSaleGoodsResp;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.CanJoinSearchActivity;
import com.belvitro.merchant.activity.goods.NewGoodsActivity;
import com.belvitro.merchant.adapter.HomepageGoodsAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 我要带货页
 */
public class HomepageFragment extends BaseRefreshFragment implements View.OnClickListener {
    private ImageView mFreeShopIv;
    private LinearLayout mNewGoodsLl;
    private RecyclerView mRecyclerView;
    private HomepageGoodsAdapter mAdapter;
    /**
     * Full id list from the last successful getIds call. Load-more pages through it without asking
     * the server again. It is null until the first success and is replaced on each refresh.
     */
    private List<Long> mIdList;

    public HomepageFragment() {
    }


    /**
     * Only inflates and wires the views here. The first load waits for onViewCreated, so mAdapter
     * already exists when any response arrives.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.merchant_fragment_homepage, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(false);
    }

    private void initView(View view){
        setTitleTv(view, R.string.merchant_flash_shop);
        ImageView rightIv = view.findViewById(R.id.right_iv);
        rightIv.setImageResource(R.mipmap.icon_search2);
        rightIv.setOnClickListener(this);
        initRefreshLayout(view, true, true);
        mFreeShopIv = view.findViewById(R.id.free_shop_iv);
        mNewGoodsLl = view.findViewById(R.id.new_goods_ll);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mFreeShopIv.setOnClickListener(this);
        mNewGoodsLl.setOnClickListener(this);
        // A 1dp gap, converted to pixels, is passed as the second of the decoration's four spacing
        // arguments.
        int space = ScreenUtils.dp2px(getContext(), 1);
        SpaceItemDecoration divider = new SpaceItemDecoration(0, space, 0, 0);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new HomepageGoodsAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);
        // Pauses Glide image loading while the list is moving and resumes it once scrolling goes
        // idle. getActivity() can return null when the fragment is not attached, so Glide is only
        // called with a live activity.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(@NonNull RecyclerView rv, int states) {
                if (states == RecyclerView.SCROLL_STATE_IDLE) {
                    if (getActivity()!=null) {
                        Glide.with(getActivity() ).resumeRequests();
                        Log.e("","sss");
                    }
                } else {
                    if (getActivity()!=null) {
                        Glide.with(getActivity()).pauseRequests();
                        Log.e("","333");
                    }
                }
            }
        });
        bindNoDataView(mRecyclerView, R.mipmap.no_order, R.string.no_data, false);
        // Runs after mFreeShopIv and mNewGoodsLl are assigned; before that it returns without
        // doing anything.
        bindAgreeOpenShop();
    }

    @Override
    public void loadData(boolean isLoadMore) {
        super.loadData(isLoadMore);
        // Load-more reuses the cached mIdList. A refresh runs three independent requests; each
        // writes its own part of the adapter, so the order they finish in does not matter.
        if (isLoadMore){
            getDetails(mIdList);
        }else {
            getIds();
            getMyShareSaleGoodsList();
            getFavoriteList();
        }
    }

    /**
     * 获取商品id列表
     */
    public void getIds(){
        MerchantHttpHelper.getInstance().shareGoodsIdsList(this, new RxSubscriber<GoodsIdResp>() {
            @Override
            public void onSucc(GoodsIdResp resp) {
                // A null response becomes a null id list, and getDetails passes it on to
                // getPageIdList.
                List<Long> idList = resp!=null ? resp.getGoodsIdList() : null;
                mIdList = idList;
                getDetails(mIdList);
            }

            @Override
            public void onErr(Throwable t) {
                // A failed id fetch empties the list and passes false for the more-data flag.
                if (mAdapter!=null) mAdapter.setData(null, false);
                onLoadError(t);
            }
        });
    }

    /**
     * 分页获取对应的商品详情
     */
    public void getDetails(List<Long> idList){
        // mAdapter is created in initView, so nothing is sent before the view exists.
        if (mAdapter==null) return;
        // Only the ids that getPageIdList picks for this page are requested. A null or empty
        // result sends no request; getPageIdList has already cleared the list or ended loading.
        List<Long> pageIdList = getPageIdList(mAdapter, idList);
        if (pageIdList==null || pageIdList.isEmpty()) return;
        GoodsDetailsReq req = new GoodsDetailsReq();
        req.setShopGoodsIds(pageIdList);
        req.setGetMatchInfo(false);
        req.setGetStyleSizeStockPrice(false);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> list) {
                // Drops the response if the fragment is finishing, so views being torn down are
                // not touched.
                if (isFinishing()) return;
                // Hands the page to the adapter together with the base class's isMore() flag.
                mAdapter.setData(list, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable t) {
                onLoadError(t);
                // A failed refresh empties the list. A failed load-more keeps the pages already
                // shown.
                if (!isMore()) mAdapter.setData(null, false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The search icon opens without a login check. The free-shop and new-goods entries send a
        // logged-out user to login and stop there.
        int viewId = view.getId();
        if (viewId == R.id.right_iv){
            startActivity(new Intent(getContext(), CanJoinSearchActivity.class));
        }else if (viewId == R.id.free_shop_iv){
            if (!UserManager.getInstance().isLogin()){
                ActivityRouter.toLogin();
                return;
            }
            // The two-choice dialog calls back with the clicked view id. ll_one opens the personal
            // open-shop screen, and ll_two opens the company open-shop dialog; any other id does
            // nothing.
            new OpenShopNewDialog(null, this, (viewId1, data) -> {
                if (viewId1 == com.belvitro.base.R.id.ll_one){
                    //个人开店
                    startActivity(new Intent(getActivity(), OpenShopActivity.class));
                }else if (viewId1 == com.belvitro.base.R.id.ll_two) {
                    //企业开店
                    new OpenShopDialog(null, this, null).showDialog();
                }
            }).showDialog();
        }else if (viewId == R.id.new_goods_ll){
            if (!UserManager.getInstance().isLogin()){
                ActivityRouter.toLogin();
                return;
            }
            startActivity(new Intent(getContext(), NewGoodsActivity.class));
        }
    }

    /**
     * 获取我的分销商品列表
     */
    private void getMyShareSaleGoodsList(){
        // When logged out, no request is made and the adapter's share-goods ids keep whatever they
        // held before.
        if (!UserManager.getInstance().isLogin()) return;
        MerchantHttpHelper.getInstance().getMyShareSaleGoodsList(this, null, 1, new RxSubscriber<MyShareSaleGoodsResp>() {
            @Override
            public void onSucc(MyShareSaleGoodsResp resp) {
                List<Long> idList = resp!=null ? resp.getGoodsIds() : null;
                mAdapter.setMyShareGoodsIdList(idList);
            }

            @Override
            public void onErr(Throwable t) {
                Logs.e(t);
            }
        });
    }

    /**
     * 获取我的收藏的商品id列表
     */
    private void getFavoriteList(){
        if (!UserManager.getInstance().isLogin()) return;
        HttpHelper.getInstance().getUserFavoriteList(this, new RxSubscriber<FavoriteGoodsResp>() {
            @Override
            public void onSucc(FavoriteGoodsResp resp) {
                List<Long> idList = resp!=null ? resp.getShopGoodsIds() : null;
                mAdapter.setFavoriteGoodsIdList(idList);
            }

            @Override
            public void onErr(Throwable t) {
                Logs.e(t);
            }
        });
    }

    /**
     * 收藏事件通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteEvent(FavoriteEvent event){
        if (event==null || mAdapter==null || isFinishing()) return;
        // The event data is read as a Long goods id; any other type gives 0. For batch removal
        // (603) the data is a List, so this value is unused and the list is cast inside that case.
        long shopGoodsId = (event.getData()!=null && event.getData() instanceof Long) ? (long) event.getData() : 0;
        switch (event.getAction()){
            case 601://收藏
                mAdapter.addFavoriteGoodsId(shopGoodsId);
                break;
            case 602://取消收藏
                mAdapter.removeFavoriteGoodsId(shopGoodsId);
                break;
            case 603://批量取消收藏
                if (event.getData()!=null && event.getData() instanceof List){
                    List<Long> shopGoodsIds = (List<Long>) event.getData();
                    mAdapter.removeFavoriteGoodsIdList(shopGoodsIds);
                }
                break;
        }
    }

    /**
     * 参团或退团通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinInEvent(JoinInEvent event){
        if (event==null || mAdapter==null || isFinishing()) return;
        // Same Long-or-0 read as the favorite handler; 701 adds the id to the adapter's share set
        // and 702 removes it.
        long shopGoodsId = (event.getData()!=null && event.getData() instanceof Long) ? (long) event.getData() : 0;
        switch (event.getAction()){
            case 701://参团
                mAdapter.addShareGoodsId(shopGoodsId);
                break;
            case 702://退团
                mAdapter.removeShareGoodsId(shopGoodsId);
                break;
        }
    }

    /**
     * 用户登录/注销事件通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event){
        if (event==null || mAdapter==null || isFinishing()) return;
        // Actions 1, 2 and 6 re-read the open-shop agreement. Only action 1 also fetches the
        // favorite list again; other actions leave the favorites as they are.
        if (event.getAction()==1 || event.getAction()==2 || event.getAction()== 6){
            bindAgreeOpenShop();
            if (event.getAction()==1){//重新获取收藏列表
                this.getFavoriteList();
            }
        }
    }

    /**
     * 没有同意商家开店协议的全按没开过店处理
     */
    private void bindAgreeOpenShop(){
        if (mFreeShopIv==null) return;
        boolean agreeOpenShop = UserManager.getInstance().isAgreeOpenShop();
        // Exactly one of the two header entries is visible: with agreement the new-goods link
        // shows, without it the free-shop button shows.
        mFreeShopIv.setVisibility(agreeOpenShop ? View.GONE : View.VISIBLE);
        mNewGoodsLl.setVisibility(agreeOpenShop ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isOnEventBus() {
        // The @Subscribe handlers above rely on EventBus delivery; this returns true to the base
        // class's isOnEventBus check.
        return true;
    }
}
