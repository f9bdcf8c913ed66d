/*
 * Result screen after a group order: it loads the order to show the goods name and avatars, and
 * below that a two-column recommendation grid paged ten at a time. onCreate reads orderId, goodsId
 * and an optional waitGroupInfo from the intent. initView then starts getOrderData and
 * getGuessLikeIds without either waiting for the other. getGuessLikeIds stores the full id list in
 * shopGoodsIds and requests the first batch. Each load-more picks the next batch using
 * requestedIdCount, which getLikeGoodsDetail advances. The share and QR actions use the goods and
 * order ids, plus sharePicUrl once the order arrives.
 */
package com.belvitro.mall.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.ClosedEvent;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.managers.ShareDialogManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.goods.CreazyGroupBean;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsIndexs;
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.home.GoodsLikeAdapter;
import com.belvitro.mall.dialog.GoodsDetailQRCodeDialog;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/mall/CollageEndActivity")
public class CollageEndActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private GoodsLikeAdapter goodsLikeAdapter;
    /**
     * Defaults to 0 without the extra; getOrderData sends no request for values of 0 or below.
     */
    private long mOrderId;
    private long mGoodsId;
    /**
     * Picture of the order's first goods line; null until getOrderData succeeds and passed to the
     * share dialog as it is.
     */
    private String sharePicUrl;
    private int mStatus;

    private LinearLayout llOnlyPP;
    private ImageView ivHeader1;
    private ImageView ivHeader2;
    private TextView tvGoodsName;
    private TextView tvTopTip;
    private LinearLayout llAllPP;
    private ImageView ivHeader3;
    private ImageView ivHeader4;

    private List<GoodsDetails> likeList = new ArrayList<>();
    /**
     * Full ordered list of recommended goods ids, replaced by the server's list when
     * getGuessLikeIds succeeds.
     */
    private List<Long> shopGoodsIds = new ArrayList<>();
    /**
     * Paging offset into shopGoodsIds: how many ids were sent in detail requests that succeeded.
     */
    private int requestedIdCount;
    /**
     * When present, initUiShow shows two avatars, this object's and the current user's; when
     * absent, only the user's.
     */
    private CreazyGroupBean.WaitGroupInfo waitGroupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_collage_end);
        Intent intent = getIntent();
        if (intent != null) {
            mOrderId = intent.getLongExtra("orderId", 0);
            mGoodsId = intent.getLongExtra("goodsId", 0);
            waitGroupInfo = (CreazyGroupBean.WaitGroupInfo) intent.getSerializableExtra("waitGroupInfo");
        }
        initView();
    }

    private void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // Pull-to-refresh is off; only load-more at the bottom requests further items.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // requestedIdCount counts the ids already answered by the server, so the next page
                // is the ids at index requestedIdCount onward, capped at ten. E.g. 25 ids with 10
                // answered gives indexes 10 to 19.
                List<Long> ids = new ArrayList<>();
                for (int i = 0; i < shopGoodsIds.size(); i++) {
                    if (i >= requestedIdCount) {
                        ids.add(shopGoodsIds.get(i));
                    }
                    if (ids.size() == 10) {
                        break;
                    }
                }
                // Once every id has been consumed, the load-more indicator is closed without a
                // request.
                if (ids.size() != 0) {
                    getLikeGoodsDetail(ids);
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        llOnlyPP = (LinearLayout) findViewById(R.id.ll_Only_PP);
        ivHeader1 = (ImageView) findViewById(R.id.iv_header1);
        ivHeader2 = (ImageView) findViewById(R.id.iv_header2);
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvTopTip = (TextView) findViewById(R.id.tv_top_tip);
        llAllPP = (LinearLayout) findViewById(R.id.ll_All_PP);
        ivHeader3 = (ImageView) findViewById(R.id.iv_header3);
        ivHeader4 = (ImageView) findViewById(R.id.iv_header4);
        recyclerView = (RecyclerView) findViewById(R.id.rv_bottom);
        recyclerView.setNestedScrollingEnabled(false);
        // The format's single argument is filled with 1, and Html.fromHtml renders the markup
        // contained in the string resource.
        tvTopTip.setText(Html.fromHtml(String.format(getString(R.string.also_sent_one_to_invite_friends_to_spell_list),1)));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        goodsLikeAdapter = new GoodsLikeAdapter(this, likeList);
        recyclerView.setAdapter(goodsLikeAdapter);
        // Both requests start together and finish in any order.
        getOrderData();
        getGuessLikeIds();
    }

    public void goHomePage(View view) {
        // Posts ClosedEvent(211) for listeners before closing this screen.
        new ClosedEvent(211).post();
        finish();
    }

    public void shareGoods(View view) {
        ShareDialogManager.showShareDialog(this, mGoodsId, mOrderId, sharePicUrl, null);
    }

    public void goDetail(View view) {
        OrderDetailActivity.start(this, mOrderId);
    }

    /**
     * Same dialog and arguments as shareGoods.
     */
    public void share(View view) {
        ShareDialogManager.showShareDialog(this, mGoodsId, mOrderId, sharePicUrl, null);
    }

    public void backThis(View view) {
        finish();
    }

    public void ShowQrCode(View view) {
        // The QR dialog is built from the goods and order ids only.
        new GoodsDetailQRCodeDialog(this.getContext(), mGoodsId, mOrderId).show();
    }

    /**
     * Called only from getOrderData's success path, after at least one order has been returned.
     */
    public void initUiShow() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // A present waitGroupInfo selects the two-avatar layout and success title; otherwise the
        // single-avatar layout is shown.
        if (waitGroupInfo != null) {
            setTitle(getString(R.string.spelling_a_single_success));
            llOnlyPP.setVisibility(View.GONE);
            llAllPP.setVisibility(View.VISIBLE);
            //主开团的人
            if (waitGroupInfo != null) {
                ImageLoader.loadCircleImage(CollageEndActivity.this, waitGroupInfo.getUserAvatar(), ivHeader3, R.mipmap.default_avatar);
            }

            //参团的人
            if (userInfo != null) {
                ImageLoader.loadCircleImage(CollageEndActivity.this, userInfo.getAvatar(), ivHeader4, R.mipmap.default_avatar);
            }

        } else {
            llOnlyPP.setVisibility(View.VISIBLE);
            llAllPP.setVisibility(View.GONE);
            //单购的人
            if (userInfo != null) {
                ImageLoader.loadCircleImage(CollageEndActivity.this, userInfo.getAvatar(), ivHeader1, R.mipmap.default_avatar);
            }
        }
    }

    // 获取订单信息
    private void getOrderData() {
        // A missing or non-positive order id skips the request, so initUiShow never runs and the
        // avatar layouts stay as inflated.
        if (mOrderId <= 0) {
            return;
        }
        List<Long> list = new ArrayList<>();
        list.add(mOrderId);
        OrderHttpHelper.getInstance().getOrderDetails(this, list, new RxSubscriber<List<OrderInfo>>() {

            @Override
            public void onSucc(List<OrderInfo> data) {
                if (null != data && !data.isEmpty()) {
                    if (data.size() != 0) {
                        // Only the first order and its first goods line are used. An empty goods
                        // list leaves the name and share picture unset, but initUiShow still runs.
                        List<OrderGoodsDetail> orderGoodsDetailList = data.get(0).getResOrderGoodsDetailList();
                        mStatus = data.get(0).getStatus();
                        if (orderGoodsDetailList.size() != 0) {
                            sharePicUrl = orderGoodsDetailList.get(0).getPicUrl();
                            String goodsName = orderGoodsDetailList.get(0).getGoodsName();
                            tvGoodsName.setText(goodsName);
                        }

                    }
                    // Skipped when the response is null or empty.
                    initUiShow();
                }
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                Logs.e(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    private void getGuessLikeIds() {
        showLoading();
        MallHttpHelper.getInstance().getLikeIds(new RxSubscriber<GoodsIndexs>() {
            @Override
            public void onSucc(GoodsIndexs goodsIndexs) {
                // An empty id list requests nothing, so the grid stays empty and load-more finds
                // no ids.
                if (!goodsIndexs.getShopGoodsIds().isEmpty()) {
                    shopGoodsIds = goodsIndexs.getShopGoodsIds();
                    // The first batch is indexes 0 to 9 when there are more than ten ids, else all
                    // of them. With 25 ids, the first success sets requestedIdCount to 10.
                    if (shopGoodsIds.size() > 10) {
                        getLikeGoodsDetail(goodsIndexs.getShopGoodsIds().subList(0, 10));
                    } else {
                        getLikeGoodsDetail(goodsIndexs.getShopGoodsIds());
                    }
                }
                // Runs right after getLikeGoodsDetail has started its own request and shown
                // loading.
                dismissLoading();
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void getLikeGoodsDetail(List<Long> ids) {
        // Neither caller here passes an empty list; both check first.
        if (ids.isEmpty()) {
            toast(getString(R.string.what_the_oh));
            return;
        }
        showLoading();
        GoodsDetailsReq req = new GoodsDetailsReq();
        req.setShopGoodsIds(ids);
        // Details are requested without match info or style, size, stock and price data.
        req.setGetMatchInfo(false);
        req.setGetStyleSizeStockPrice(false);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> goodsDetails) {
                // The offset advances only on success, so a failed batch is requested again on the
                // next load-more.
                requestedIdCount += ids.size();
                if (!goodsDetails.isEmpty()) {
                    // Results are appended, so the grid grows in batch order; requestedIdCount
                    // advances by the whole batch even when fewer details come back.
                    likeList.addAll(goodsDetails);
                    goodsLikeAdapter.notifyDataSetChanged();
                }
                dismissLoading();
                // Also called after the first batch, when no load-more was in progress.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onErr(Throwable e) {
                // requestedIdCount is left unchanged here.
                toast(e.getMessage());
                dismissLoading();
                refreshLayout.finishLoadMore();
            }
        });
    }
}
