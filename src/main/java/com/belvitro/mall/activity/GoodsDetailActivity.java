/*
 * Shows one product page. The launching intent supplies either a serialized GoodsDetails or a bare
 * shop goods id; the page binds price, shipping, service, gallery, parameters, video, seller,
 * comments, coupons and matched goods, then refreshes them from the server. A separate group-buy
 * lookup decides whether the bottom bar offers normal cart and buy-now buttons or group-buy
 * buttons with a countdown and a rolling list of open groups. Spec dialogs are built once and
 * reused, and the fields isAdd, selectedStock, selectedGroupInfo and selectedWaitGroup carry the
 * current mode and choice into their confirm callbacks. Merchant clients get a join-in toggle
 * instead of purchase controls, and the video loads lazily once scrolling passes it.
 */
package com.belvitro.mall.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.App;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.activity.PreviewImageVideoActivity;
import com.belvitro.base.event.ClosedEvent;
import com.belvitro.base.event.FavoriteEvent;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.GoodsJoinInManager;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.ReportManager;
import com.belvitro.base.managers.ShareDialogManager;
import com.belvitro.base.managers.ShopCustomerManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.AddFavoriteGoodsResp;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.coupon.CouponIndexs;
import com.belvitro.base.model.goods.CommentsRsp;
import com.belvitro.base.model.goods.CreazyGrounpItem;
import com.belvitro.base.model.goods.CreazyGroupBean;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.goods.GoodsParam;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.SpanUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.RatingBar;
import com.belvitro.base.widget.imagepager.ImageViewPager;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.CollageRunAdapter;
import com.belvitro.mall.adapter.CommentImageAdapter;
import com.belvitro.mall.adapter.MatchGoodsAdapter;
import com.belvitro.mall.dialog.CollageActDialog;
import com.belvitro.mall.dialog.CollageActTipsDialog;
import com.belvitro.mall.dialog.CouponDialog;
import com.belvitro.mall.dialog.CreazyGoodsSpecDialog;
import com.belvitro.mall.dialog.GoodsSpecDialog;
import com.belvitro.mall.widget.AutoRollRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides the static start helpers, the router path can open this screen; initData reads whichever
 * of "info", "id", "grouponOriginOrderId", "sourceUserId", "joinStatus" and "isPdd" arrive as
 * extras.
 */
@Route(path = "/mall/GoodsDetailActivity")
public class GoodsDetailActivity extends BaseActivity {
    private ScrollView scrollView;
    private ImageView followImg;
    private ImageViewPager imageViewPager;
    private TextView brokerageTv;
    private TextView priceTv;
    private TextView titleTv;
    private LinearLayout mGoodsDetailSelectedLl;  //选择视图整体
    private TextView selectedTv;
    private TextView shipAddrTv;
    private TextView shipTv;
    private TextView serviceTv;
    private TextView paramTv;
    private VideoView videoView;
    private ImageView videoCoverImg;
    private TextView tvShopownerSaid;
    private TextView commentsNumTv;
    private TextView detailTv;
    private ImageView favoriteImg;
    private LinearLayout commentLl;
    private LinearLayout descLl;
    private LinearLayout matchLl;
    private RecyclerView matchListView;
    private ImageView ImgShip;
    private RatingBar shopRatingBar;

    /**
     * goodsInfo is the resGoodsInfo part of goodsDetails; both are replaced together when
     * getGoodsInfo succeeds.
     */
    private GoodsInfo goodsInfo;
    private GoodsDetails goodsDetails;
    private List<CouponDetails> couponDetails;
    /**
     * Shop goods id of the product, taken from the passed GoodsInfo or from the "id" extra. It
     * keys the local favorite lookup, the detail report, the share dialog and the friend group-buy
     * entry.
     */
    private long goodsId;
    private GoodsSpecDialog goodsSpecDialog;
    private CouponDialog couponDialog;
    /**
     * Whether the open spec dialog is in add-to-cart mode. It is set on each showSpecDialog and
     * showCreazySpecDialog call because the reused dialogs' confirm handlers read this field
     * instead of a captured value.
     */
    private boolean isAdd;
    /**
     * The highlighted tab and, below, its flag indicator; onTabClicked sets both together, so the
     * flag is non-null whenever the view is.
     */
    private View selectedView;
    private View selectedFlag;
    /**
     * Stock row last reported by a spec dialog's onSpecChanged. The confirm handlers check its
     * stock count and pass it on to order confirmation, and updateCart reopens the dialog while it
     * is still null.
     */
    private GoodsSpecificationStock selectedStock;
    private LinearLayout mBottomButtonLl;
    private TextView mBuyNowTv;
    private TextView mJoinStatusTv;
    /**
     * Join-in state for merchant clients. -1 is both the default and the value the start helpers
     * pass when none is given, and it hides the bottom bar; 0 shows the join label and any other
     * value shows the cancel label.
     */
    private int mJoinStatus = -1;

    private TextView mTvPddPeoPleNum; //拼多多拼单人数
    private TextView mTvCutdown; //拼多多倒计时
    private TextView mTvOnlyPrice; // 只是价格
    private TextView mTvPddPrice;// 拼多多拼单价格
    private TextView mTvPddPrice2;// 拼多多拼单价格2

    private LinearLayout llTopTime;
    private LinearLayout llPdd;
    private LinearLayout llBuyPin;
    private LinearLayout llBuyFriendPin;
    private LinearLayout llBuyNow;
    private LinearLayout mAddCartLl;

    /**
     * Set from the intent's isPdd extra or by the tips dialog's go action; PddIsShow branches on
     * it.
     */
    private boolean isPdd = false;    //是否是拼单
    private static final String SPLIT = ":";
    private CollageActTipsDialog collageActTipsDialog;
    private AutoRollRecyclerView mRlAuto;    //滚动条
    private CollageRunAdapter mAdapter;
    /**
     * Group-buy data for this product, set from the first entry returned by getCreazyGroupDetail;
     * showCreazySpecDialog does nothing while it is null.
     */
    private CreazyGroupBean mCreazyGroupBean;
    private View mSelectedGrayView;
    /**
     * Countdown to the group-buy end; initCreazyView replaces it and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    private CreazyGoodsSpecDialog creazyGoodsSpecDialog;
    /**
     * Group-purchase item chosen in the group-buy spec dialog, forwarded with the stock to
     * OrderConfirmActivity.
     */
    private CreazyGrounpItem selectedGroupInfo;
    /**
     * Origin order id from the intent, 0 when absent. A non-zero value is the friend's group order
     * joined through buyFriendPdd, and it decides which buy button initCreazyView shows.
     */
    private long grouponOriginOrderId = 0;
    /**
     * True when the intent names a positive sourceUserId that differs from the logged-in user's
     * id.
     */
    private boolean sharedByOtherUser = false;
    /**
     * Profile of that sharing user, filled asynchronously by getMainPinUserInfo; buyFriendPdd does
     * nothing until it arrives.
     */
    private UserInfo mUserInfo;
    /**
     * Waiting group being joined, or null when the buyer opens a new group; the group-buy confirm
     * handler reads it.
     */
    private CreazyGroupBean.WaitGroupInfo selectedWaitGroup;


    /**
     * Opens with join status -1, so merchant clients see no bottom bar.
     */
    public static void start(Context context, GoodsDetails goodsDetails) {
        start(context, goodsDetails, -1);
    }

    public static void start(Context context, GoodsDetails goodsDetails, boolean isPdd) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(goodsDetails));
        intent.putExtra("isPdd", true);
        intent.putExtra("joinStatus", -1);
        context.startActivity(intent);
    }

    /**
     * Serializes the details to JSON under "info" so initData can bind them before the server
     * refresh; joinStatus controls the merchant join bar.
     */
    public static void start(Context context, GoodsDetails goodsDetails, int joinStatus) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(goodsDetails));
        intent.putExtra("joinStatus", joinStatus);
        context.startActivity(intent);
    }

    /**
     * Passes only the id. initData then fetches the details, and coupons are requested once those
     * details arrive.
     */
    public static void start(Context context, long id) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mall_activity_goods_detail);
        // initView finishes by calling initData, so every view is looked up before any intent data
        // is bound.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the auto-rolling list, the group adapter and the countdown, so no tick or scroll
        // keeps writing to views of a finished activity.
        if (mRlAuto != null) {
            mRlAuto.stop();
        }

        if (mAdapter != null) {
            mAdapter.onDestroy();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initView() {
        scrollView = findViewById(R.id.goods_detail_scrollView);
        followImg = findViewById(R.id.goods_detail_followImg);
        imageViewPager = findViewById(R.id.goods_detail_imageViewPager);
        brokerageTv = findViewById(R.id.goods_detail_brokerageTv);
        priceTv = findViewById(R.id.goods_detail_priceTv);
        titleTv = findViewById(R.id.goods_detail_titleTv);
        mSelectedGrayView = findViewById(R.id.selected_gray_view);      //分割线
        mGoodsDetailSelectedLl = findViewById(R.id.goods_detail_selected_ll);         //选择的视图整体
        selectedTv = findViewById(R.id.goods_detail_selectedTv);
        shipAddrTv = findViewById(R.id.goods_detail_shipAddrTv);
        shipTv = findViewById(R.id.goods_detail_shipTv);
        serviceTv = findViewById(R.id.goods_detail_serviceTv);
        paramTv = findViewById(R.id.goods_detail_paramsTv);
        videoView = findViewById(R.id.goods_detail_videoView);
        videoCoverImg = findViewById(R.id.goods_detail_videoCoverImg);
        tvShopownerSaid = findViewById(R.id.tv_shopownerSaid);
        commentsNumTv = findViewById(R.id.goods_detail_commentsNum);
        detailTv = findViewById(R.id.goods_detail_detailTv);
        favoriteImg = findViewById(R.id.goods_detail_favoriteImg);
        commentLl = findViewById(R.id.goods_detail_commentLl);
        descLl = findViewById(R.id.goods_detail_descLl);
        matchLl = findViewById(R.id.goods_detail_matchLl);
        mBottomButtonLl = findViewById(R.id.bottom_button_ll);
        mAddCartLl = findViewById(R.id.ll_cart);
        mBuyNowTv = findViewById(R.id.buy_now_tv);
        mJoinStatusTv = findViewById(R.id.join_status_tv);
        matchListView = findViewById(R.id.goods_detail_matchListView);
        // Matched goods show in a two-column grid.
        matchListView.setLayoutManager(new GridLayoutManager(this, 2));
        ImgShip = findViewById(R.id.img_ship);
        shopRatingBar = findViewById(R.id.goods_detail_ratingBar);
        mTvPddPeoPleNum = findViewById(R.id.tv_pdd_people_num);
        mTvCutdown = findViewById(R.id.tv_cutdown);
        mTvOnlyPrice = findViewById(R.id.tv_only_price);
        mTvPddPrice = findViewById(R.id.tv_pdd_price);
        mTvPddPrice2 = findViewById(R.id.tv_pdd_price2);
        llTopTime = findViewById(R.id.ll_top_time);
        llPdd = findViewById(R.id.ll_pdd);
        llBuyPin = findViewById(R.id.ll_buy_pin);
        llBuyFriendPin = findViewById(R.id.ll_buy_friend_pin);
        llBuyNow = findViewById(R.id.ll_buy_now);
        mRlAuto = findViewById(R.id.rl_auto);

        // Every scroll change feeds the scroll Y into handlerScrollPosition, which lazily starts
        // the product video and pauses it.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                handlerScrollPosition(scrollY);
            }
        });

        // Losing focus pauses the video and stores its position for startVideo to resume from.
        videoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    pauseVideo();
                }
            }
        });
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // "info" carries a GoodsDetails as JSON; when it is empty the "id" extra is used
            // instead.
            String goodsJson = bundle.getString("info");
            grouponOriginOrderId = bundle.getLong("grouponOriginOrderId", 0);
            long sourceUserId = bundle.getLong("sourceUserId", 0);
            // A link shared by someone else is remembered, and that user's profile is fetched for
            // the friend group-buy button.
            if (sourceUserId > 0 && UserManager.getInstance().getUserId() != sourceUserId) {
                sharedByOtherUser = true;
                //分享商品的人的头像
                getMainPinUserInfo(sourceUserId);
            }
            // With JSON present, the passed details are bound at once, then refreshed from the
            // server and used for the coupon lookup; the group-buy lookup is keyed by the same
            // shop goods id.
            if (StringUtils.isNotEmpty(goodsJson)) {
                goodsDetails = ObjUtils.json2Obj(goodsJson, GoodsDetails.class);
                List<Long> shopGoodsIds = new ArrayList<>();
                shopGoodsIds.add(goodsDetails.getResGoodsInfo().getShopGoodsId());
                getCreazyGroupDetail(shopGoodsIds);
                if (goodsDetails != null) {
                    goodsInfo = goodsDetails.getResGoodsInfo();
                    if (goodsInfo != null) {
                        // goodsId is the shop goods id, as in the group-buy lookup above.
                        goodsId = goodsInfo.getShopGoodsId();
                        // loadGoodsInfo binds the passed data now; getGoodsInfo below replaces
                        // goodsDetails and goodsInfo and binds again when its response arrives.
                        loadGoodsInfo();
                        getGoodsInfo(goodsInfo.getShopGoodsId());
                        getCouponIds(goodsInfo.getShopGoodsId(), goodsInfo.getShopownerUserId());
                    }
                }
            } else {
                // Without JSON the id is all there is, so goodsInfo stays null until getGoodsInfo
                // succeeds, and that success is what requests the coupons.
                goodsId = bundle.getLong("id");
                List<Long> shopGoodsIds = new ArrayList<>();
                shopGoodsIds.add(goodsId);
                getCreazyGroupDetail(shopGoodsIds);
                getGoodsInfo(goodsId);
            }
            // Both flags are read after the requests above are issued; bindJoinStatus and
            // PddIsShow read them later.
            mJoinStatus = bundle.getInt("joinStatus", -1);
            isPdd = bundle.getBoolean("isPdd");
        }

        // Merchant clients get no spec row, cart button or buy button. Their bottom bar shows only
        // when a join status other than -1 was passed, and it then carries the join toggle.
        if (UserManager.getInstance().isMerchantClient()) {
            mSelectedGrayView.setVisibility(View.GONE);     //分割线
            mGoodsDetailSelectedLl.setVisibility(View.GONE); //选择的视图整体
            mAddCartLl.setVisibility(View.GONE);
            mBuyNowTv.setVisibility(View.GONE);

            if (mJoinStatus == -1) {
                mBottomButtonLl.setVisibility(View.GONE);
            } else {
                mBottomButtonLl.setVisibility(View.VISIBLE);
                mJoinStatusTv.setVisibility(View.VISIBLE);
                bindJoinStatus();
            }
        }

        // Highlights the first tab so a tab flag is visible from the start; this also scrolls to
        // the top.
        onGoodsClicked(findViewById(R.id.goods_detail_goods));
        initFavoriteView();
        // The report uses goodsId, which is still 0 here when the intent had no extras.
        ReportManager.report(ReportManager.REPORT_GOODS_DETAILS, "" + goodsId);
    }

    private void initFavoriteView() {
        // Logged-out users keep the icon the layout defines; for logged-in users the local store
        // chooses the filled or empty icon.
        if (UserManager.getInstance().isLogin()) {
            boolean isFavorite = ObjectBoxManager.getInstance().isFavorite(goodsId);
            if (!isFavorite) {
                favoriteImg.setImageResource(R.mipmap.icon_collection);
            } else {
                favoriteImg.setImageResource(R.mipmap.icon_collection_s);
            }
        }
    }

    public void follow(View view) {
        // The local follow record picks the request: a followed shop owner is unfollowed, anyone
        // else is followed. The local record and the icon change only in the success callbacks, so
        // a failed request leaves both as they were and shows the error message.
        if (!UserManager.getInstance().isLogin()) {
            ActivityRouter.toLogin();
        } else {
            showLoading();
            boolean isFollowed = ObjectBoxManager.getInstance().isFollowed(goodsInfo.getShopownerUserId());
            if (isFollowed) {
                MallHttpHelper.getInstance().unFollow(goodsInfo.getShopownerUserId(), new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String s) {
                        dismissLoading();
                        toast(R.string.submit_succ);
                        ObjectBoxManager.getInstance().unFollow(goodsInfo.getShopownerUserId());
                        followImg.setImageResource(R.mipmap.mall_add_flow);
                    }

                    @Override
                    public void onErr(Throwable e) {
                        dismissLoading();
                        toast(e.getMessage());
                    }
                });
            } else {
                MallHttpHelper.getInstance().follow(goodsInfo.getShopownerUserId(), new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String s) {
                        dismissLoading();
                        toast(R.string.submit_succ);
                        ObjectBoxManager.getInstance().follow(goodsInfo.getShopownerUserId());
                        followImg.setImageResource(R.mipmap.mall_cut_flow);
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

    public void toHomePage(View view) {
        HomePageActivity.start(this, goodsInfo.getShopownerUserId());
    }

    public void onGoodsClicked(View view) {
        // Each tab handler highlights its tab and scrolls to the top of its section. Section tops
        // come from the laid-out views, so they read 0 before layout.
        onTabClicked(view, R.id.goods_detail_flag1);
        scrollView.smoothScrollTo(0, 0);
    }

    public void onEvaluateClicked(View view) {
        onTabClicked(view, R.id.goods_detail_flag2);
        scrollView.smoothScrollTo(0, commentLl.getTop());

    }

    public void onCollocationClicked(View view) {
        onTabClicked(view, R.id.goods_detail_flag3);
        scrollView.smoothScrollTo(0, matchLl.getTop());

    }

    public void onDetailClicked(View view) {
        onTabClicked(view, R.id.goods_detail_flag4);
        scrollView.smoothScrollTo(0, descLl.getTop());

    }

    private void onTabClicked(View view, int flagId) {
        // Clears the previous tab's selected state and hides its flag before marking the new tab.
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedFlag.setVisibility(View.INVISIBLE);
        }
        selectedView = view;
        selectedView.setSelected(true);
        selectedFlag = findViewById(flagId);
        selectedFlag.setVisibility(View.VISIBLE);
    }

    public void addToCart(View view) {
        // addToCart opens the spec dialog in cart mode, while selectSpec and buyNow open it in buy
        // mode.
        showSpecDialog(true);
    }

    public void selectSpec(View view) {
        showSpecDialog(false);
    }

    public void buyNow(View view) {
        showSpecDialog(false);
    }

    //购买拼单
    public void buyPdd(View view) {
        // Opens the group-buy spec dialog with no waiting group, which starts a new group.
        showCreazySpecDialog(false, null);
    }

    //购买朋友的拼单
    public void buyFriendPdd(View view) {
        // Without the sharer's profile (not loaded yet, or its request failed) the tap does
        // nothing. Otherwise a WaitGroupInfo is built from the origin order id and the sharer's
        // avatar and nickname, so the dialog joins that friend's group.
        if (mUserInfo != null) {
            CreazyGroupBean.WaitGroupInfo data = new CreazyGroupBean.WaitGroupInfo();
            data.setGoodsId(goodsId);
            data.setOrderId(grouponOriginOrderId);
            data.setUserAvatar(mUserInfo.getAvatar());
            data.setUserNickName(mUserInfo.getNickname());
            showCreazySpecDialog(false, data);
        }
    }

    public void contactService(View view) {
        if (goodsInfo != null) {
            // A positive goods source user id is the chat target; zero or negative falls back to
            // the shop owner.
            long sourceUserId = goodsInfo.getGoodsSourceUserId();
            ShopCustomerManager.contactShopCustomer(this, null, sourceUserId <= 0 ? goodsInfo.getShopownerUserId() : sourceUserId, goodsInfo, null);
        }
    }

    public void videoFullScreen(View view) {
        if (goodsInfo != null) {
            // The video URL goes first, then the gallery pictures. The type list holds a single 0
            // for index 0, and the preview opens at index 0.
            ArrayList<String> imglist = new ArrayList<>();
            imglist.add(0, goodsInfo.getShowVideoUrl());
            imglist.addAll(goodsInfo.getShowPicJson());
            ArrayList<Integer> imgTypeList = new ArrayList<>();
            imgTypeList.add(0);
            PreviewImageVideoActivity.start(this, imglist, imgTypeList, 0, false);
        }
    }

    public void couponMore(View view) {
        // The dialog is built once, and its listeners check login on each tap. toUse just closes
        // the dialog for a logged-in user, and toGet claims the coupon. initData runs on every
        // show, so the dialog gets the current couponDetails, which is null until getCouponIds has
        // finished.
        if (couponDialog == null) {
            couponDialog = new CouponDialog(this, new CouponDialog.OnCouponListener() {
                @Override
                public void toUse(CouponDetails couponDetails) {
                    if (UserManager.getInstance().isLogin()) {
                        couponDialog.dismiss();
                    } else {
                        ActivityRouter.toActivity("/mine/LoginByPhoneActivity");
                    }
                }

                @Override
                public void toGet(CouponDetails couponDetails) {
                    if (UserManager.getInstance().isLogin()) {
                        getCoupon(couponDetails);
                    } else {
                        ActivityRouter.toActivity("/mine/LoginByPhoneActivity");
                    }
                }
            });
        }
        couponDialog.initData(couponDetails);
        couponDialog.show();
    }

    public void share(View view) {
        ShareDialogManager.showShareDialog(this, goodsInfo, goodsId);
    }

    /**
     * Binds everything from goodsInfo and goodsDetails. It runs from initData with intent data and
     * again after getGoodsInfo, so each step overwrites or clears what an earlier run set.
     */
    private void loadGoodsInfo() {
        boolean isFollowed = ObjectBoxManager.getInstance().isFollowed(goodsInfo.getShopownerUserId());
        if (isFollowed) {
            followImg.setImageResource(R.mipmap.mall_cut_flow);
        } else {
            followImg.setImageResource(R.mipmap.mall_add_flow);
        }
        // The first stock row's spec values fill the selected-spec row before the user picks one.
        if (!goodsDetails.getResGoodsSpecificationStockList().isEmpty()) {
            initSpecTv(goodsDetails.getResGoodsSpecificationStockList().get(0).getSpecificationValues());
        }
        // The floor price goes to both the main price and the plain price view. initCreazyView
        // later overwrites the main price with the group floor price, and the normal spec dialog
        // overwrites it with the chosen stock's retail price.
        priceTv.setText(StringUtils.getMoney(goodsInfo.getFloorPrice()));

        // 商品原始价格
        mTvOnlyPrice.setText(StringUtils.getMoney(goodsInfo.getFloorPrice()));
        titleTv.setText(goodsInfo.getName());
        if (StringUtils.isNotEmpty(goodsInfo.getShippingAddress())) {
            shipAddrTv.setText(goodsInfo.getShippingAddress());
        }
        if (goodsInfo.isFreeShip()) {
            // Free shipping formats the cost string with an empty amount and shows the free-ship
            // icon; otherwise the formatted transport cost fills it.
            shipTv.setText(String.format(getString(R.string.mall_ship_cost), ""));
            ImgShip.setVisibility(View.VISIBLE);
        } else {
            ImgShip.setVisibility(View.GONE);
            shipTv.setText(String.format(getString(R.string.mall_ship_cost), StringUtils.getMoney(goodsInfo.getTransportCost())));
        }
        // The service line joins the guaranteed-hours tip, followed by two spaces, with the
        // no-reason-return tip; each part is added only when its value is positive, and with both
        // zero the row is hidden. For example, hours 48 and days 7 give both tips, while hours 0
        // and days 7 give just the return tip.
        String service = "";
        if (goodsInfo.getxHours() > 0) {
            service = String.format(getString(R.string.mall_service_tip1), goodsInfo.getxHours() + "") + "  ";
        }
        if (goodsInfo.getNoReasonToReturnDays() > 0) {
            service += String.format(getString(R.string.mall_service_tip2), goodsInfo.getNoReasonToReturnDays() + "");
        }
        if (StringUtils.isNotEmpty(service)) {
            findViewById(R.id.goods_detail_serviceView).setVisibility(View.VISIBLE);
            serviceTv.setText(service);
        } else {
            findViewById(R.id.goods_detail_serviceView).setVisibility(View.GONE);
        }

        // The gallery defaults to half the screen height. When the first window image URL carries
        // w and h query parameters, the height becomes screen width × h / w in integer math; for
        // example, width 1080 with w=750 and h=1000 gives 1440.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenHeight() / 2);
        imageViewPager.setLayoutParams(params);
        if (!goodsInfo.getWindowDisplayJson().isEmpty()) {
            int width = ScreenUtils.getScreenWidth(App.getInstance());
            Map<String, String> maps = StringUtils.getUrlParam(goodsInfo.getWindowDisplayJson().get(0));
            if (maps.containsKey("w") && maps.containsKey("h")) {
                String str = maps.get("w");
                int screenHeight = width * Integer.parseInt(maps.get("h")) / Integer.parseInt(str);
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
                imageViewPager.setLayoutParams(params);
            }
        }
        imageViewPager.loadImages(goodsInfo.getWindowDisplayJson(), ImageView.ScaleType.CENTER_CROP);

        shopRatingBar.setIsClick(false);
        // The praise rate is cast to int, dropping any fraction, so 4.8 shows 4 stars.
        shopRatingBar.setSelectedNumber((int) goodsInfo.getShopOwnerPraiseRate());
        if (StringUtils.isNotEmpty(goodsDetails.getParams())) {
            findViewById(R.id.goods_detail_paramsView).setVisibility(View.VISIBLE);
            paramTv.setText(goodsDetails.getParams());
        } else {
            findViewById(R.id.goods_detail_paramsView).setVisibility(View.GONE);
        }
        // With a video URL the block shows the cover image and the shop owner's text; the video
        // itself is loaded later by handlerScrollPosition.
        if (StringUtils.isNotEmpty(goodsInfo.getShowVideoUrl())) {
            tvShopownerSaid.setText(goodsInfo.getShopownerSaid());
            findViewById(R.id.goods_detail_videoShow).setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, goodsInfo.getVideoCover(), videoCoverImg);
            videoCoverImg.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.goods_detail_videoShow).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.goods_detail_nameTv)).setText(goodsInfo.getShopOwnerUserNickName());
        ImageView vatarImg = findViewById(R.id.goods_detail_vatartImg);
        ImageLoader.loadCornerImage(this, goodsInfo.getShopOwnerUserAvatar(), vatarImg, R.mipmap.default_avatar);
        detailTv.setText(goodsInfo.getDetailDesc());

        // Detail images are added as full-width views whose heights come from
        // StringUtils.getImageHeight for each URL. The container is emptied first because
        // loadGoodsInfo can run twice.
        if (!goodsInfo.getDetail().isEmpty()) {
            LinearLayout detailLl = findViewById(R.id.goods_detail_detailLl);
            detailLl.removeAllViews();
            for (String url : goodsInfo.getDetail()) {
                Logs.l("detail:" + url);
                ImageView detailImg = new ImageView(this);
                detailImg.setAdjustViewBounds(true);
                detailImg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtils.getImageHeight(url)));
                detailImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadImage(this, url, detailImg);
                detailLl.addView(detailImg);
            }
        }
        // The match title and grid are revealed when matched goods exist; an empty list leaves
        // them as they were.
        if (!goodsDetails.getResMatchShopGoodsInfoList().isEmpty()) {
            findViewById(R.id.goods_detail_matchTitleView).setVisibility(View.VISIBLE);
            matchListView.setAdapter(new MatchGoodsAdapter(this, goodsDetails.getResMatchShopGoodsInfoList()));
        }

        // Comments are requested on each bind, so the count follows the latest load.
        getComments();
    }

    public void toGoodsServices(View view) {
        if (goodsInfo != null) {
            GoodsServicesActivity.start(this, goodsInfo.getxHours(), goodsInfo.getNoReasonToReturnDays());
        }
    }

    public void toGoodsParams(View view) {
        if (goodsDetails != null) {
            GoodsParamsActivity.start(this, goodsDetails.getResGoodsParamList());
        }
    }

    public void initSpecTv(String spec) {
        // Merchant clients leave the row untouched, since initData hides it for them. Others see
        // the row for non-empty spec text and have it hidden for empty or null text.
        if (!UserManager.getInstance().isMerchantClient()) {
            if (StringUtils.isNotEmpty(spec)) {
                mGoodsDetailSelectedLl.setVisibility(View.VISIBLE);
                selectedTv.setText(spec);
            } else {
                mGoodsDetailSelectedLl.setVisibility(View.GONE);
                selectedTv.setText(spec);
            }
        }
    }

    public void toShop(View view) {
        ShopActivity.start(this, goodsInfo.getShopownerUserId(), goodsInfo.getShopOwnerUserNickName());
    }

    public void favorite(View view) {
        // Follows the same pattern as follow. The local favorite record picks add or remove, and
        // on success the record and icon are updated and a FavoriteEvent is posted, with 601 after
        // adding and 602 after removing.
        if (!UserManager.getInstance().isLogin()) {
            ActivityRouter.toLogin();
        } else if (goodsInfo != null) {
            showLoading();
            List<Long> ids = new ArrayList<>();
            ids.add(goodsInfo.getShopGoodsId());
            if (!ObjectBoxManager.getInstance().isFavorite(goodsInfo.getShopGoodsId())) {
                HttpHelper.getInstance().addFavorite(this, ids, new RxSubscriber<List<AddFavoriteGoodsResp>>() {
                    @Override
                    public void onSucc(List<AddFavoriteGoodsResp> list) {
                        dismissLoading();
                        ObjectBoxManager.getInstance().saveFavorite(goodsInfo.getShopGoodsId());
                        initFavoriteView();
                        new FavoriteEvent(601, goodsInfo.getShopGoodsId()).post();
                    }

                    @Override
                    public void onErr(Throwable e) {
                        toast(e.getMessage());
                        dismissLoading();
                    }
                });
            } else {
                HttpHelper.getInstance().removeFavorite(this, ids, new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String s) {
                        dismissLoading();
                        ObjectBoxManager.getInstance().cancelFavorite(goodsInfo.getShopGoodsId());
                        initFavoriteView();
                        new FavoriteEvent(602, goodsInfo.getShopGoodsId()).post();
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

    private void showSpecDialog(boolean isAdd) {
        // Logged-out users are sent to login. The dialog is built on the first call with the first
        // stock row preselected, and later calls show the same instance. Nothing opens while
        // goodsDetails is null.
        if (!UserManager.getInstance().isLogin()) {
            ActivityRouter.toLogin();
        } else {

            this.isAdd = isAdd;
            if (goodsDetails != null) {
                if (goodsSpecDialog == null) {
                    GoodsSpecificationStock mSelectedStock = null;
                    if (!goodsDetails.getResGoodsSpecificationStockList().isEmpty()) {
                        mSelectedStock = goodsDetails.getResGoodsSpecificationStockList().get(0);
                    }
                    goodsSpecDialog = new GoodsSpecDialog(this, goodsDetails, mSelectedStock, new GoodsSpecDialog.OnGoodsSpecListener() {
                        @Override
                        public void onConfirmClicked(GoodsSpecificationStock goodsSpecificationStock) {
                            if (GoodsDetailActivity.this.isAdd) {
                                updateCart();
                            } else {
                                // A stock count of zero, or one below the chosen quantity, blocks
                                // the order: stock 3 with quantity 5 shows the low-stock toast.
                                // Otherwise OrderConfirmActivity gets the stock, the details and
                                // the quantity.
                                if (selectedStock.getStockNum() == 0 || selectedStock.getStockNum() < goodsSpecDialog.getNum()) {
                                    toast(R.string.mall_stock_less);
                                } else {
                                    OrderConfirmActivity.start(GoodsDetailActivity.this, selectedStock, goodsDetails, goodsSpecDialog.getNum());
                                }
                            }
                        }

                        @Override
                        public void onSpecChanged(GoodsSpecificationStock goodsSpecificationStock) {
                            // The dialog's constructor reports its preselected stock here, and each
                            // later spec change does too. The confirm and cart paths read it.
                            selectedStock = goodsSpecificationStock;
                            priceTv.setText(StringUtils.getMoney(selectedStock.getRetailPrice()));
                            initSpecTv(selectedStock.getSpecificationValues());
                        }
                    });
                }
                goodsSpecDialog.show();
            }
        }

    }

    private void getComments() {
        // Sends the shop goods id with the arguments 1 and 1. The total feeds the count text, and
        // only the first returned comment is shown; errors leave the views unchanged.
        if (goodsInfo != null) {
            MallHttpHelper.getInstance().getComments(goodsInfo.getShopGoodsId(), 1, 1, new RxSubscriber<CommentsRsp>() {
                @Override
                public void onSucc(CommentsRsp commentsRsp) {
                    commentsNumTv.setText(String.format(getString(R.string.mall_evaluate_num), commentsRsp.getTotal() + ""));
                    if (!commentsRsp.getList().isEmpty()) {
                        initComments(commentsRsp.getList().get(0));
                    }
                }

                @Override
                public void onErr(Throwable e) {
                }
            });
        }
    }

    private void initComments(CommentsRsp.Comments comments) {
        // Fills the single inline comment item. Its picture strip is a horizontal list that is
        // hidden when the comment has no pictures.
        findViewById(R.id.goods_detail_commentView).setVisibility(View.VISIBLE);
        ImageView avatarImg = findViewById(R.id.item_comments_avatarImg);
        TextView nameTv = findViewById(R.id.item_comments_nameTv);
        TextView contentTv = findViewById(R.id.item_comments_contentTv);
        RecyclerView commentImgRv = findViewById(R.id.item_comments_imgListView);
        RatingBar ratingBar = findViewById(R.id.item_comments_ratingBar);
        TextView goodsParaTv = findViewById(R.id.item_comments_goodsParaTv);
        ImageLoader.loadCircleImage(this, comments.getUserAvatar(), avatarImg, R.mipmap.default_avatar);
        nameTv.setText(comments.getUserNickName());
        ratingBar.setSelectedNumber(comments.getGoodsStar());
        contentTv.setText(comments.getContent());
        goodsParaTv.setText(comments.getGoodsSpecificationDesc());
        if (comments.getPicList().isEmpty()) {
            commentImgRv.setVisibility(View.GONE);
        } else {
            commentImgRv.setVisibility(View.VISIBLE);
            commentImgRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            commentImgRv.setAdapter(new CommentImageAdapter(this, comments.getPicList()));
        }
    }

    private void getGoodsInfo(long id) {
        // Requests one product's details with all three GoodsDetailsReq flags true and uses the
        // first result; an empty list changes nothing apart from dismissing the loading indicator.
        showLoading();
        MallHttpHelper.getInstance().getGoodsDetails(new GoodsDetailsReq(id, true, true, true),
                new RxSubscriber<List<GoodsDetails>>() {
                    @Override
                    public void onSucc(List<GoodsDetails> list) {
                        dismissLoading();
                        if (!list.isEmpty()) {
                            goodsDetails = list.get(0);
                            // A null goodsInfo means the screen was opened by id, so coupons were
                            // not requested in initData and are requested now.
                            if (goodsInfo == null) {
                                goodsInfo = goodsDetails.getResGoodsInfo();
                                getCouponIds(goodsInfo.getShopGoodsId(), goodsInfo.getShopownerUserId());
                            } else {
                                goodsInfo = goodsDetails.getResGoodsInfo();
                            }
                            loadGoodsInfo();
                            // Overwrites the params text loadGoodsInfo just set. It lists at most
                            // two parameter names and appends "..." when a third exists: names A,
                            // B and C give "A B ...", two names give "A B ", and none gives an
                            // empty string.
                            List<GoodsParam> params = goodsDetails.getResGoodsParamList();
                            String paramStr = "";
                            for (int i = 0; i < params.size(); i++) {
                                if (i > 1) {
                                    paramStr += "...";
                                    break;
                                }
                                paramStr += params.get(i).getParamName() + " ";
                            }
                            paramTv.setText(paramStr);
                        }
                    }

                    @Override
                    public void onErr(Throwable e) {
                        toast(e.getMessage());
                        dismissLoading();
                    }
                });
    }

    private void getCouponIds(long goodsId, long userId) {
        // Skipped for merchant clients and while goodsInfo is null. Two chained requests run:
        // first the coupon ids for this goods and shop owner, then their details. An empty id list
        // stops after the first request, and errors at either step are ignored.
        if (goodsInfo != null && !UserManager.getInstance().isMerchantClient()) {
            MallHttpHelper.getInstance().getCouponIds(goodsId, userId, new RxSubscriber<CouponIndexs>() {
                @Override
                public void onSucc(CouponIndexs couponIndexs) {
                    if (!couponIndexs.getCouponIds().isEmpty()) {
                        MallHttpHelper.getInstance().getCouponDetails(couponIndexs.getCouponIds(), new RxSubscriber<List<CouponDetails>>() {
                            @Override
                            public void onSucc(List<CouponDetails> details) {
                                // The list is stored even when empty, for couponMore; the coupon
                                // row is revealed only for a non-empty list.
                                couponDetails = details;
                                if (!details.isEmpty()) {
                                    findViewById(R.id.goods_detail_couponView).setVisibility(View.VISIBLE);
                                    TextView couponTag1 = findViewById(R.id.goods_detail_couponTag1);
                                    // One coupon fills the first tag and hides the second. Two or
                                    // more fill both tags, and more than two also reveal the extra
                                    // tag view.
                                    if (details.size() < 2) {
                                        couponTag1.setText(details.get(0).getDetailsDesc(GoodsDetailActivity.this));
                                        findViewById(R.id.goods_detail_couponTag2).setVisibility(View.GONE);
                                    } else {
                                        couponTag1.setText(details.get(0).getDetailsDesc(GoodsDetailActivity.this));
                                        TextView couponTag2 = findViewById(R.id.goods_detail_couponTag2);
                                        couponTag2.setText(details.get(1).getDetailsDesc(GoodsDetailActivity.this));
                                    }
                                    if (details.size() > 2) {
                                        findViewById(R.id.goods_detail_couponTag).setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onErr(Throwable e) {

                            }
                        });
                    }
                }

                @Override
                public void onErr(Throwable e) {

                }
            });
        }
    }

    private void updateCart() {
        // With no stock chosen yet, the spec dialog reopens in cart mode. Otherwise the cart
        // request carries the shop goods id, the stock id and quantity from goodsSpecDialog, the
        // shop owner id and 0.
        if (goodsDetails != null) {
            if (selectedStock == null) {
                showSpecDialog(true);
            } else {
                showLoading();
                MallHttpHelper.getInstance().updateCart(goodsInfo.getShopGoodsId(), goodsSpecDialog.getStockId(),
                        goodsInfo.getShopownerUserId(), 0, goodsSpecDialog.getNum(), new RxSubscriber<String>() {
                            @Override
                            public void onSucc(String s) {
                                toast(R.string.mall_add_cart_succ);
                                dismissLoading();
                            }

                            @Override
                            public void onErr(Throwable e) {
                                toast(e.getMessage());
                                dismissLoading();
                            }
                        });
            }
        }
    }

    /**
     * MediaPlayer captured in onPrepared; its seek-complete listener starts playback after
     * startVideo seeks.
     */
    private MediaPlayer player;
    /**
     * Created in initVideoView and hidden on every scroll while showing.
     */
    private MediaController mediaController;
    /**
     * Position in ms saved by pauseVideo; a positive value makes startVideo seek instead of
     * starting from the beginning.
     */
    private int playPosition;
    /**
     * Scroll Y threshold for starting the video, computed on the first scroll event; 0 means it
     * has not been computed yet.
     */
    private int videoPosition = 0;
    /**
     * Ensures the video view is prepared and its path set at most once.
     */
    private boolean isVideoInit = false;

    private void handlerScrollPosition(int y) {
        // Acts only when the product has a video URL. The first call just records the threshold as
        // the video's bottom minus a third of its height, and a later scroll past it prepares the
        // view, sets the media URL and starts playback. While playing, scrolling above top plus a
        // third of the height, or below bottom plus a full height, pauses it. Example: with top
        // 800, height 600 and bottom 1400 the threshold is 1200, and playback pauses at y < 1000
        // or y > 2000.
        if (goodsInfo != null && StringUtils.isNotEmpty(goodsInfo.getShowVideoUrl())) {
            if (videoPosition == 0) {
                videoPosition = videoView.getBottom() - videoView.getHeight() / 3;
            } else if (y > videoPosition && !isVideoInit) {
                isVideoInit = true;
                initVideoView();
                videoView.setVideoPath(ConfigManager.getInstance().getMediaUrl(goodsInfo.getShowVideoUrl()));
                startVideo();
            }
            if (videoView.isPlaying()) {
                if (y < videoView.getTop() + videoView.getHeight() / 3) {
                    pauseVideo();
                } else if (y > videoView.getBottom() + videoView.getHeight()) {
                    pauseVideo();
                }
            }
            if (mediaController != null && mediaController.isShowing()) {
                mediaController.hide();
            }
        }
    }

    private void initVideoView() {
        // Once the video is prepared the cover is hidden and the player is kept, so a seek
        // finishes by starting playback through onSeekComplete.
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoCoverImg.setVisibility(View.GONE);
                player = mp;
                player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        mp.start();
                    }
                });
            }
        });
    }

    public void startVideo() {
        // Resuming goes through seekTo, and playback restarts in the seek-complete listener set in
        // initVideoView; a fresh start calls start directly.
        if (!videoView.isPlaying()) {
            if (playPosition > 0) {
                Logs.l("video seek to " + playPosition + " " + videoView.getAudioSessionId());
                videoView.seekTo(playPosition);
            } else {
                Logs.l("start video " + videoView.getAudioSessionId());
                videoView.start();
            }
        }
    }

    public void pauseVideo() {
        // Saves the position before pausing so the next startVideo resumes there.
        if (videoView.isPlaying()) {
            playPosition = videoView.getCurrentPosition();
            videoView.pause();
            Logs.l("pause video " + playPosition + " " + videoView.getAudioSessionId());
        }
    }

    private void getCoupon(CouponDetails couponDetails) {
        // Claims the coupon, records its coupon id locally, and passes the dialog the same
        // couponDetails list again so it is re-initialized; failures show the error message.
        if (couponDetails != null) {
            showLoading();
            MallHttpHelper.getInstance().getCoupon(couponDetails.getId(), new RxSubscriber<CouponDetails>() {
                @Override
                public void onSucc(CouponDetails details) {
                    dismissLoading();
                    ObjectBoxManager.getInstance().saveCoupon(details.getCouponId());
                    if (couponDialog != null) {
                        couponDialog.initData(GoodsDetailActivity.this.couponDetails);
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

    private void bindJoinStatus() {
        // 0 shows the join label; any other value, including -1, shows the cancel label.
        mJoinStatusTv.setText(mJoinStatus == 0 ? R.string.join_now : R.string.cancel_join_in);
    }

    public void onJoinStatus(View view) {
        // Status 0 calls GoodsJoinInManager.addGoods, anything else calls removeGoods. The 0/1
        // flip and the relabel happen in the listener handed to the manager, not here.
        if (null == goodsInfo) {
            return;
        }
        MyOnClickListener l = new MyOnClickListener() {
            @Override
            public void onClick(int position, Object obj) {
                mJoinStatus = mJoinStatus == 0 ? 1 : 0;
                bindJoinStatus();
            }
        };

        if (mJoinStatus == 0) {
            GoodsJoinInManager.addGoods(this, null, goodsInfo, false, l);
        } else {
            GoodsJoinInManager.removeGoods(this, null, goodsInfo, l);
        }
    }

    public void onAllComments(View view) {
        if (goodsInfo != null) {
            GoodsAllCommentsActivity.start(this, goodsInfo.getShopGoodsId());
        }
    }

    //弹出提示框
    public void showIsPddDialog() {
        // Built once. Its go action sets isPdd and calls PddIsShow(true) again, which now takes
        // the isPdd branch into initCreazyView.
        if (collageActTipsDialog == null) {
            collageActTipsDialog = new CollageActTipsDialog(this, new CollageActTipsDialog.OnCollageListener() {
                @Override
                public void go() {
                    isPdd = true;
                    PddIsShow(true);
                    collageActTipsDialog.dismiss();
                }
            });
        }
        collageActTipsDialog.show();
    }

    public void joinCreazyGroup(CreazyGroupBean.WaitGroupInfo data) {
        // Tapping a waiting group shows its info dialog; going ahead opens the group-buy spec
        // dialog with that group as the one to join.
        new CollageActDialog(this, data, new CollageActDialog.OnCollageListener() {
            @Override
            public void go() {

                showCreazySpecDialog(false, data);
            }
        }).show();
    }

    //获取拼单的详情
    private void getCreazyGroupDetail(List<Long> ids) {
        // Looks up group-buy data for the ids. A non-empty result stores the first entry and calls
        // PddIsShow(true), and an empty one calls PddIsShow(false); an error only shows a toast
        // and leaves the bottom bar untouched.
        if (ids.isEmpty()) {
            return;
        }
        GoodsDetailsReq req = new GoodsDetailsReq();
        req.setShopGoodsIds(ids);
        req.setGetMatchInfo(false);
        req.setGetStyleSizeStockPrice(false);
        MallHttpHelper.getInstance().getCreazyGroupDetails(ids, new RxSubscriber<List<CreazyGroupBean>>() {
            @Override
            public void onSucc(List<CreazyGroupBean> list) {
                if (!list.isEmpty()) {
                    if (list.size() != 0) {
                        mCreazyGroupBean = list.get(0);
                        PddIsShow(true);
                    }
                } else {
                    PddIsShow(false);
                }
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    //初始化拼单商品是拼单状态
    public void initCreazyView() {
        // Switches the bottom bar to group-buy mode. The friend's-group button replaces the normal
        // group button when a non-zero origin order id arrived and the link came from another
        // user.
        llTopTime.setVisibility(View.VISIBLE);  //拼单商品是拼单状态
        llBuyNow.setVisibility(View.VISIBLE);
        mAddCartLl.setVisibility(View.GONE);
        mBuyNowTv.setVisibility(View.GONE);
        if (grouponOriginOrderId != 0) {
            if (sharedByOtherUser) {
                llBuyFriendPin.setVisibility(View.VISIBLE);
                llBuyPin.setVisibility(View.GONE);
            } else {
                llBuyFriendPin.setVisibility(View.GONE);
                llBuyPin.setVisibility(View.VISIBLE);
            }
        } else {
            llBuyFriendPin.setVisibility(View.GONE);
            llBuyPin.setVisibility(View.VISIBLE);
        }

        if (null != mCreazyGroupBean) {
            // Remaining ms until the group-buy end. At or past the end no timer starts and the
            // countdown text is left as it was. Any previous timer is cancelled first so repeated
            // calls keep a single one running, and the 1 ms interval requests ticks as often as
            // CountDownTimer delivers them, each formatted by getMillisecondsTimes.
            long timeDiff = mCreazyGroupBean.getInfo().getEndTime() - System.currentTimeMillis();
            if (timeDiff > 0) {

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }

                countDownTimer = new CountDownTimer(timeDiff, 1) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTvCutdown.setText(getMillisecondsTimes(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        mTvCutdown.setText("00:00:00:00");
                    }
                };
                countDownTimer.start();
            }
            mTvPddPrice.setText(StringUtils.getMoney(mCreazyGroupBean.getInfo().getFloorGroupPurchasePrice()));
            mTvPddPrice2.setText(StringUtils.getMoney(mCreazyGroupBean.getInfo().getFloorGroupPurchasePrice()));
            priceTv.setText(StringUtils.getMoney(mCreazyGroupBean.getInfo().getFloorGroupPurchasePrice()));
            // Shows the number of waiting group orders in red, followed by the fixed text.
            SpanUtils.with(mTvPddPeoPleNum)
                    .append(mCreazyGroupBean.getWaitGrouponOrderCount() + " ")
                    .setForegroundColor(Color.parseColor("#FF0003"))
                    .append(getString(R.string.in_the_spell_list_can_be_directly_involved_in))
                    .create();

            List<CreazyGroupBean.WaitGroupInfo> mDatas = mCreazyGroupBean.getWaitGrouponOrderList();
            // No waiting groups hides the section. One group sets the roller to one 51 dp row, and
            // two or more set two rows (102 dp) and keep just the first two orders. At density 3.0
            // that is 153 px for one row and 306 px for two.
            if (mDatas.size() == 0) {
                llPdd.setVisibility(View.GONE);   //不显示
            } else {
                if (mDatas.size() == 1) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlAuto.getLayoutParams();
                    params.height = dip2px(51);
                    mRlAuto.setLayoutParams(params);
                } else if (mDatas.size() > 0) {    //这块的数据要进判断得到2条
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlAuto.getLayoutParams();
                    params.height = dip2px(51 * 2);
                    mRlAuto.setLayoutParams(params);
                    mDatas = mDatas.subList(0, 2);
                }
                llPdd.setVisibility(View.VISIBLE);
                LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(this);
                mRlAuto.setLayoutManager(verticalLayoutManager);
                mAdapter = new CollageRunAdapter(this, mDatas);
                mRlAuto.setAdapter(mAdapter);
                // Tapping someone else's group goes to joinCreazyGroup; tapping the user's own
                // group opens the share dialog.
                mAdapter.setOnSelectListener(new CollageRunAdapter.OnSelectListener() {
                    @Override
                    public void onSelect(CreazyGroupBean.WaitGroupInfo data) {
                        joinCreazyGroup(data);
                    }

                    @Override
                    public void onIsMy(CreazyGroupBean.WaitGroupInfo data) {
                        shareGrounp(data);
                    }
                });
            }
        }
    }

    public int dip2px(float dpValue) {
        // Converts dp to px, rounding by adding 0.5 before truncating: 51 dp at density 2.75 gives
        // 140.25 + 0.5, which truncates to 140.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //判断是否是拼单
    public void PddIsShow(boolean pdd) {
        // With isPdd set, group data leads to initCreazyView and no data restores the normal cart
        // and buy-now buttons. Without isPdd, group data opens the tips dialog, and no data hides
        // the group views and shows the normal buttons to non-merchant clients.
        if (isPdd) {
            if (pdd) {
                initCreazyView();
            } else {
                llTopTime.setVisibility(View.GONE);
                llPdd.setVisibility(View.GONE);
                llBuyPin.setVisibility(View.GONE);
                llBuyNow.setVisibility(View.GONE);
                mAddCartLl.setVisibility(View.VISIBLE);
                mBuyNowTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (pdd) {
                showIsPddDialog();
            } else {
                llTopTime.setVisibility(View.GONE);
                llPdd.setVisibility(View.GONE);
                llBuyPin.setVisibility(View.GONE);
                llBuyNow.setVisibility(View.GONE);
                if (!UserManager.getInstance().isMerchantClient()) {
                    mAddCartLl.setVisibility(View.VISIBLE);
                    mBuyNowTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * @param ms 毫秒数
     * @return 字符串
     */
    private String getMillisecondsTimes(long ms) {
        // Formats a duration as hours:minutes:seconds:hundredths, each padded to two digits, with
        // hours above 99 keeping all their digits. Example: 3,723,456 ms gives 1 h, remainder
        // 123,456; then 2 min, remainder 3,456; then 3 s, remainder 456; then 45 hundredths, so
        // "01:02:03:45".
        long hour = ms / (MS_IN_AN_HOUR);
        long uncomputedPartForTheHour = ms % (MS_IN_AN_HOUR);
        long min = uncomputedPartForTheHour / (MS_IN_A_MINUTE);
        long uncomputedPartForTheMinutes = uncomputedPartForTheHour % (MS_IN_A_MINUTE);
        long s = (uncomputedPartForTheMinutes / (MS_IN_A_SECOND));
        long uncomputedPartForTheSecond = uncomputedPartForTheMinutes % (MS_IN_A_SECOND);
        long m = uncomputedPartForTheSecond / 10;
        StringBuffer sb = new StringBuffer();
        if (hour >= 10) {
            sb.append(hour + SPLIT);
        } else if (hour >= 0 && hour < 10) {
            sb.append("0" + hour + SPLIT);
        }
        if (min >= 10) {
            sb.append(String.valueOf(min) + SPLIT);
        } else {
            sb.append("0" + String.valueOf(min) + SPLIT);
        }
        if (s >= 10) {
            sb.append(String.valueOf(s) + SPLIT);

        } else {
            sb.append("0" + String.valueOf(s) + SPLIT);
        }
        if (m >= 10) {
            sb.append(String.valueOf(m));

        } else {
            sb.append("0" + String.valueOf(m));
        }
        return sb.toString();
    }

    /**
     * Same reuse rule as showSpecDialog: the dialog is built once with the first stock
     * preselected, and isAdd and data are read from fields on confirm. data is the waiting group being
     * joined and is null for a new group.
     */
    public void showCreazySpecDialog(boolean isAdd, CreazyGroupBean.WaitGroupInfo data) {
        // Logged-out users are sent to login. Nothing opens until both goodsDetails and the
        // group-buy data have loaded.
        if (!UserManager.getInstance().isLogin()) {
            ActivityRouter.toLogin();

        } else {

            this.isAdd = isAdd;
            this.selectedWaitGroup = data;
            if (goodsDetails != null && mCreazyGroupBean != null) {
                if (creazyGoodsSpecDialog == null) {
                    GoodsSpecificationStock mSelectedStock = null;
                    if (!goodsDetails.getResGoodsSpecificationStockList().isEmpty()) {
                        mSelectedStock = goodsDetails.getResGoodsSpecificationStockList().get(0);
                    }
                    creazyGoodsSpecDialog = new CreazyGoodsSpecDialog(this, goodsDetails, mSelectedStock, mCreazyGroupBean, new CreazyGoodsSpecDialog.OnGoodsSpecListener() {
                        @Override
                        public void onConfirmClicked(GoodsSpecificationStock goodsSpecificationStock) {
                            if (GoodsDetailActivity.this.isAdd) {
                                updateCart();
                            } else {
                                // Applies the same stock rule as the normal dialog, then also
                                // passes the chosen group item and the waiting group, or null for
                                // a new group, to OrderConfirmActivity.
                                if (selectedStock.getStockNum() == 0 || selectedStock.getStockNum() < creazyGoodsSpecDialog.getNum()) {
                                    toast(R.string.mall_stock_less);
                                } else {
                                    OrderConfirmActivity.start(GoodsDetailActivity.this, selectedStock, goodsDetails, creazyGoodsSpecDialog.getNum(), selectedGroupInfo, selectedWaitGroup);
                                }
                            }
                        }

                        @Override
                        public void onSpecChanged(GoodsSpecificationStock goodsSpecificationStock, CreazyGrounpItem item) {
                            // Stores both the stock and the group item for the confirm handler,
                            // and puts the item's group price into the two group price views.
                            selectedStock = goodsSpecificationStock;
                            selectedGroupInfo = item;
                            // 此处是要改变详情页面的图片上的那个价格展示的
                            mTvPddPrice.setText(StringUtils.getMoney(item.getGroupPurchasePrice()));
                            mTvPddPrice2.setText(StringUtils.getMoney(item.getGroupPurchasePrice()));
                            initSpecTv(selectedStock.getSpecificationValues());
                            if (item != null) {
                                mTvPddPrice.setText(StringUtils.getMoney(item.getGroupPurchasePrice()));
                                mTvPddPrice2.setText(StringUtils.getMoney(item.getGroupPurchasePrice()));
                            }
                        }
                    });
                }
                creazyGoodsSpecDialog.show();
            }
        }
    }

    //追朋友拼单的表头
    public void getMainPinUserInfo(long userId) {
        // Keeps the first returned profile. An empty list or an error leaves mUserInfo null, so
        // buyFriendPdd does nothing.
        HttpHelper.getInstance().getUserInfo(userId, new RxSubscriber<ArrayList<UserInfo>>() {
            @Override
            public void onSucc(ArrayList<UserInfo> userInfos) {
                if (userInfos.size() != 0) {
                    mUserInfo = userInfos.get(0);
                }
            }

            @Override
            public void onErr(Throwable e) {
                Logs.e(e);
            }
        });
    }

    public void shareGrounp(CreazyGroupBean.WaitGroupInfo data) {
        // Shares the user's own waiting group: the order id comes from the group, and the picture
        // is the first window image, or an empty string when there is none.
        List<String> list = goodsInfo.getWindowDisplayJson();
        String url;
        if (list.size() == 0) {
            url = "";
        } else {
            url = list.get(0);
        }
        ShareDialogManager.showShareDialog(GoodsDetailActivity.this, goodsId, data.getOrderId(), url, goodsInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClosedEvent(ClosedEvent event) {
        if (event.getAction() == 211) {
            finish();
        }
    }

    /**
     * Milliseconds per hour, minute and second, used by getMillisecondsTimes.
     */
    static final long MS_IN_AN_HOUR = 3600000L;
    static final long MS_IN_A_MINUTE = 60000L;
    static final long MS_IN_A_SECOND = 1000L;
}
