/*
 * Lets the merchant pick one of their released goods for a new group-buy activity, loading the
 * list in two stages. A merchant endpoint returns the goods ids, then the mall endpoint returns
 * details for a page of those ids. The id list is kept in mIdList, so a request for more pages
 * calls only getDetails, while a refresh fetches the ids again. A refresh also asks which goods
 * already take part in a group-buy and passes that info to the adapter. An event with action 901
 * closes the screen.
 */
package com.belvitro.merchant.activity.groupon;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.event.GroupActivitiesEvent;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.GoodsIdResp;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.groupon.GoodsParticipateGrouponInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.groupon.GroupSelectGoodsAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建活动选择商品页面
 */
public class GroupSelectGoodsActivity extends BaseRefreshActivity {

    private RecyclerView mRecyclerView;
    private GroupSelectGoodsAdapter mAdapter;

    /**
     * Stays null until the participation request succeeds; that request runs independently of the
     * detail pages, so the adapter may get it before or after its data.
     */
    private GoodsParticipateGrouponInfo mParticipateInfo;
    /**
     * Filled by getIds; loading more before the first getIds succeeds passes null to getDetails.
     */
    private List<Long> mIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_group_select_goods);

        initView();
        initData();
    }

    private void initView() {
        initRefreshLayout(true, true);

        setTitleTv(R.string.merchant_coupon_choose_goods);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void initData() {
        int pT = ScreenUtils.dp2px(this, 5);
        int pLR = ScreenUtils.dp2px(this, 16);
        mRecyclerView.setPadding(0, pT, 0, pT);
        // The same dp values give each item 5 dp above and below and 16 dp on the sides, and the
        // list padding adds another 5 dp at both ends.
        RecyclerView.ItemDecoration decoration = new SpaceItemDecoration(pLR, pT, pLR, pT);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and is filled by getDetails.
        mAdapter = new GroupSelectGoodsAdapter(null);
        mRecyclerView.setAdapter(mAdapter);

        bindNoDataView(mRecyclerView, 0, R.string.no_data_available, false);

        // The first load is a refresh, so it goes through getIds.
        showLoading();
        loadData(false);
    }

    @Override
    public void loadData(boolean moreData) {
        super.loadData(moreData);

        // Skips loading until initView has set the list.
        if (mRecyclerView == null) {
            return;
        }

        //根据id从商城拉去详情数据
        if(moreData){
            getDetails(mIdList);
        }else{
            //先从后端接口获取商品id列表数据
            getIds();
        }
    }

    public void getIds() {
        MerchantHttpHelper.getInstance().getMyReleaseGoodsIdsList(this, 1,
                null, new RxSubscriber<GoodsIdResp>() {
                    @Override
                    public void onSucc(GoodsIdResp data) {
                        List<Long> list = null;
                        if (data != null) {
                            list = data.getGoodsIdList();
                        }

                        // A null response leaves mIdList null, and that null is what getPageIdList
                        // then receives.
                        mIdList = list;

                        // The participation lookup and the first detail page start side by side
                        // from the same id list.
                        getGoodsParticipateGrouponInfo(mIdList);

                        //根据id从商城拉去详情数据
                        getDetails(mIdList);
                    }

                    @Override
                    public void onErr(Throwable e) {
                        if (mAdapter != null) {
                            // When the ids fail, the list is emptied before the base error
                            // handling runs.
                            mAdapter.setData(null, false);
                        }
                        onLoadError(e);
                    }
                });
    }

    //根据id从商城拉去详情数据
    public void getDetails(List<Long> list) {
        if(mAdapter == null){
            return;
        }

        // getPageIdList picks the ids of the page to load from the full list using the adapter; a
        // null or empty result sends no request at all.
        List<Long> targetList = getPageIdList(mAdapter, list);
        if (targetList != null && !targetList.isEmpty()) {
            GoodsDetailsReq req = new GoodsDetailsReq();
            req.setShopGoodsIds(targetList);
            // Match info and style, size, stock and price data are not requested for this list.
            req.setGetMatchInfo(false);
            req.setGetStyleSizeStockPrice(false);

            MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
                @Override
                public void onSucc(List<GoodsDetails> data) {
                    // The response can arrive after the screen has closed, and it is dropped in
                    // that case.
                    if(isFinishing()){
                        return;
                    }

                    // isMore() tells the adapter whether to append this page or replace the list.
                    mAdapter.setData(data, isMore());
                    loadComplete();
                }

                @Override
                public void onErr(Throwable e) {
                    // A failed later page keeps the items already shown; only a failed first page
                    // clears the list.
                    if (!isMore()) {
                        mAdapter.setData(null, false);
                    }
                    onLoadError(e);
                }
            });
        }
    }

    /**
     * 获取已参团信息
     */
    private void getGoodsParticipateGrouponInfo(List<Long> ids) {
        MerchantHttpHelper.getInstance().getGoodsParticipateGrouponInfo(this, ids, new RxSubscriber<GoodsParticipateGrouponInfo>() {
            @Override
            public void onSucc(GoodsParticipateGrouponInfo info) {
                mParticipateInfo = info;
                mAdapter.setParticipateInfo(mParticipateInfo);
            }

            @Override
            public void onErr(Throwable ex) {
                String msg = ex.getMessage();
                Logs.e(ex);
                //异常信息包含IllegalStateException时不弹提示
                if (msg != null && msg.indexOf("IllegalStateException") == -1) {
                    toast(ex.getMessage());
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupActivitiesEvent(GroupActivitiesEvent event) {
        if (event == null || isFinishing()) {
            return;
        }

        // Action 901 closes this screen in the same way it closes the activities list.
        if (event.getAction() == 901) {
            finish();
        }
    }

}
