/*
 * Shows one seller's shop. It displays the seller's goods as a paged grid, the seller's three
 * ratings, and up to two coupon tags, with a dialog for claiming coupons. Loading the goods
 * fetches every goods id for the seller once. Detail pages are then taken from that id list. The
 * ratings and coupons are loaded by separate requests that start at the same time and do not
 * depend on each other.
 */
package com.belvitro.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.coupon.CouponIndexs;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsIndexs;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.home.GoodsLikeAdapter;
import com.belvitro.mall.dialog.CouponDialog;
import com.belvitro.mall.widget.StaggeredDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家店铺详情页
 */
public class ShopActivity extends BaseRefreshActivity {

    /**
     * Hidden when the shop belongs to the logged-in user, so nobody is offered a chat with
     * themselves.
     */
    private RelativeLayout mContactServiceRl;
    private RecyclerView recyclerView;
    private GoodsLikeAdapter adapter;

    private long userId;

    private TextView goodsRateTv;
    private TextView logisticRateTv;
    private TextView serviceRateTv;

    private ImageView goodsRateImg;
    private ImageView logisticRateImg;
    private ImageView serviceRateImg;

    /**
     * Star threshold: any rating below it is shown in green with a down icon.
     */
    private double RATE = 4.8;

    /**
     * Every goods id from the latest getData; getPageIdList takes each page from it.
     */
    List<Long> ids = new ArrayList<>();
    /**
     * Result of the latest coupon details fetch; it stays null until that succeeds and is handed
     * to the dialog as is.
     */
    private List<CouponDetails> couponDetails;

    /**
     * Built on the first couponMore call and reused afterwards.
     */
    private CouponDialog couponDialog;

    public static void start(Context context, long userId, String title) {
        Intent calendar_intent = new Intent(context, ShopActivity.class);
        calendar_intent.putExtra("userId", userId);
        calendar_intent.putExtra("name", title);
        context.startActivity(calendar_intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_shop);
        enableFullScreen();
        initView();
    }

    private void initView() {
        initRefreshLayout(true, false);
        recyclerView = findViewById(R.id.recycler_view);
        mContactServiceRl = findViewById(R.id.contact_service_rl);
        goodsRateTv = findViewById(R.id.shop_goods_rate);
        logisticRateTv = findViewById(R.id.shop_logistic_rate);
        serviceRateTv = findViewById(R.id.shop_service_rate);
        goodsRateImg = findViewById(R.id.shop_goods_rateFlag);
        logisticRateImg = findViewById(R.id.shop_logistic_rateFlag);
        serviceRateImg = findViewById(R.id.shop_service_rateFlag);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.addItemDecoration(new StaggeredDividerItemDecoration(this, 10,
                2));
        adapter = new GoodsLikeAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        bindNoDataView(recyclerView, 0, R.string.no_data_available, false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getLong("userId");
            String username = bundle.getString("name");
            setTitleTv(username + getString(R.string.mall_in_the_shop));
            // All three requests start together; none waits for another.
            getData(userId);
            getShopUser();
            getCoupon();
        }
        // userId stays 0 when no extras came, and it is compared with the logged-in user's id.
        mContactServiceRl.setVisibility(userId == UserManager.getInstance().getUserId() ? View.GONE : View.VISIBLE);
    }


    public void toHomePage(View view) {
        HomePageActivity.start(this, userId);
    }

    public void contactService(View view) {
        ActivityRouter.toChatActivity(userId);
    }

    /**
     * Clears the grid, replaces ids with the seller's full id list, then requests the first page
     * of details.
     */
    private void getData(long shopUserId) {
        showLoading();
        MallHttpHelper.getInstance().getGoodsByUserId("", shopUserId, new RxSubscriber<GoodsIndexs>() {
            @Override
            public void onSucc(GoodsIndexs goodsIndexs) {
                dismissLoading();
                if (adapter != null) {
                    adapter.clearAll();
                }
                ids = goodsIndexs.getShopGoodsIds();
                getDetails(getPageIdList(ids));
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                toast(e.getMessage());
                loadComplete();
            }
        });
    }

    /**
     * refresh true appends the next page from the stored ids. Otherwise the page counter resets to
     * 1 and the id list is fetched again, which clears the grid.
     */
    @Override
    public void loadData(boolean refresh) {
        super.loadData(refresh);
        if (refresh) {
            getDetails(getPageIdList(ids));
        } else {
            mPage = 1;
            getData(userId);
        }
    }


    /**
     * Uses only the first returned user. A failure is ignored, and the rating views keep what the
     * layout shows.
     */
    private void getShopUser() {
        HttpHelper.getInstance().getUserInfo(userId, new RxSubscriber<ArrayList<UserInfo>>() {
            @Override
            public void onSucc(ArrayList<UserInfo> userInfoArrayList) {
                if (!userInfoArrayList.isEmpty()) {
                    UserInfo userInfo = userInfoArrayList.get(0);
                    goodsRateTv.setText("" + userInfo.getGoodsRateStar());
                    logisticRateTv.setText("" + userInfo.getLogisticsRateStar());
                    serviceRateTv.setText("" + userInfo.getCustomerRateStar());
                    // Strictly below: 4.7 turns green with the down icon, 4.8 does not.
                    if (userInfo.getGoodsRateStar() < RATE) {
                        goodsRateTv.setTextColor(ContextCompat.getColor(ShopActivity.this, R.color.color_08bd5d));
                        goodsRateImg.setImageResource(R.mipmap.mall_icon_down);
                    }
                    if (userInfo.getLogisticsRateStar() < RATE) {
                        logisticRateTv.setTextColor(ContextCompat.getColor(ShopActivity.this, R.color.color_08bd5d));
                        logisticRateImg.setImageResource(R.mipmap.mall_icon_down);
                    }
                    if (userInfo.getCustomerRateStar() < RATE) {
                        serviceRateTv.setTextColor(ContextCompat.getColor(ShopActivity.this, R.color.color_08bd5d));
                        serviceRateImg.setImageResource(R.mipmap.mall_icon_down);
                    }
                }
            }

            @Override
            public void onErr(Throwable e) {

            }
        });
    }

    /**
     * An empty page only stops the refresh indicator. Otherwise the fetched details are appended,
     * and the indicator stops on both success and error.
     */
    private void getDetails(List<Long> shopIds) {
        if (shopIds.isEmpty()) {
            loadComplete();
            return;
        }
        GoodsDetailsReq detailsReq = new GoodsDetailsReq();
        detailsReq.setShopGoodsIds(shopIds);
        MallHttpHelper.getInstance().getGoodsDetails(detailsReq, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> list) {
                adapter.addData(list);
                loadComplete();

            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                loadComplete();

            }

        });
    }

    /**
     * Two requests in a row: coupon ids for this seller, then their details. Up to two
     * descriptions fill the tags. Failures at either step are ignored, and the coupon view is not
     * made visible.
     */
    private void getCoupon() {
        MallHttpHelper.getInstance().getCouponIds(0L, userId, new RxSubscriber<CouponIndexs>() {
            @Override
            public void onSucc(CouponIndexs couponIndexs) {
                MallHttpHelper.getInstance().getCouponDetails(couponIndexs.getCouponIds(), new RxSubscriber<List<CouponDetails>>() {
                    @Override
                    public void onSucc(List<CouponDetails> list) {
                        couponDetails = list;
                        if (!list.isEmpty()) {
                            findViewById(R.id.shop_couponView).setVisibility(View.VISIBLE);
                            TextView tv = findViewById(R.id.shop_couponTag1);
                            // With a single coupon, the second tag is hidden.
                            if (list.size() < 2) {
                                tv.setText(list.get(0).getDetailsDesc(ShopActivity.this));
                                findViewById(R.id.shop_couponTag2).setVisibility(View.GONE);
                            } else {
                                tv.setText(list.get(0).getDetailsDesc(ShopActivity.this));
                                TextView tv2 = findViewById(R.id.shop_couponTag2);
                                tv2.setText(list.get(1).getDetailsDesc(ShopActivity.this));
                            }
                        }
                    }

                    @Override
                    public void onErr(Throwable e) {

                    }
                });
            }

            @Override
            public void onErr(Throwable e) {

            }
        });
    }

    /**
     * toUse only closes the dialog for a logged-in user, and toGet claims the coupon. Both send a
     * logged-out user to the phone login screen. The dialog is filled with couponDetails again on
     * every show.
     */
    public void couponMore(View view) {
        if (couponDialog == null) {
            couponDialog = new CouponDialog(this, new CouponDialog.OnCouponListener() {
                @Override
                public void toUse(CouponDetails details) {
                    if (UserManager.getInstance().isLogin()) {
                        couponDialog.dismiss();
                    } else {
                        ActivityRouter.toActivity("/mine/LoginByPhoneActivity");
                    }
                }

                @Override
                public void toGet(CouponDetails details) {
                    if (UserManager.getInstance().isLogin()) {
                        getCoupon(details);
                    } else {
                        ActivityRouter.toActivity("/mine/LoginByPhoneActivity");
                    }
                }
            });
        }
        couponDialog.initData(couponDetails);
        couponDialog.show();
    }

    /**
     * Claims the coupon by its id. On success the returned coupon's id is saved through
     * ObjectBoxManager, and the dialog is filled again from the same couponDetails list without
     * fetching it again.
     */
    private void getCoupon(CouponDetails details) {
        if (details != null) {
            showLoading();
            MallHttpHelper.getInstance().getCoupon(details.getId(), new RxSubscriber<CouponDetails>() {
                @Override
                public void onSucc(CouponDetails details) {
                    dismissLoading();
                    ObjectBoxManager.getInstance().saveCoupon(details.getCouponId());
                    if (couponDialog != null) {
                        couponDialog.initData(couponDetails);
                    }
                }

                @Override
                public void onErr(Throwable e) {
                    dismissLoading();
                    toast(e.getMessage());
                }
            });
        }
    }
}
