/*
 * Drives the merchant app's "me" screen. It shows either a logged-in or a logged-out layout, fills
 * the profile area from the user cached in UserManager, and refreshes that user from the server on
 * every resume. Shop-related sections switch between an open-shop banner and a shop-owner panel
 * based on the cached user's auth flags. Order and goods entries open their screens only when the
 * shop is real-auth verified; otherwise they show a shared warning dialog that leads to enterprise
 * authentication. UserEvent broadcasts with action 2 or 6 trigger the same redraw as a successful
 * fetch.
 */
package com.belvitro.flashshop.merchant.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anchor.atcivity.OpenShopActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.dialog.CommonTitleWarningDialog;
import com.belvitro.base.dialog.OpenShopDialog;
import com.belvitro.base.dialog.OpenShopNewDialog;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.flashshop.merchant.R;
import com.belvitro.im.activity.MessageActivity;
import com.belvitro.mall.activity.HomePageActivity;
import com.belvitro.mall.activity.OrderListActivity;
import com.belvitro.mall.activity.ShopActivity;
import com.belvitro.mall.activity.order.OrderAfterSaleListActivity;
import com.belvitro.merchant.activity.coupon.CouponManagerActivity;
import com.belvitro.merchant.activity.goods.NewGoodsActivity;
import com.belvitro.merchant.activity.goods.StoreGoodsManageActivity;
import com.belvitro.merchant.activity.groupon.MarketingActivitiesActivity;
import com.belvitro.merchant.activity.joinin.EnterpriseAuthActivity;
import com.belvitro.mine.activity.MyBalanceActivity;
import com.belvitro.mine.activity.MyFansActivity;
import com.belvitro.mine.activity.MyFavoritesActivity;
import com.belvitro.mine.activity.MyFollowsActivity;
import com.belvitro.mine.activity.PersonalActivity;
import com.belvitro.mine.activity.ServiceActivity;
import com.belvitro.mine.activity.SettingActivity;
import com.belvitro.mine.activity.login.LoginByPhoneActivity;
import com.belvitro.mine.dialog.HomePageQRCodeDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    private ImageView avatarImg;
    private TextView nameTv;
    private TextView idTv;
    private TextView signTv;
    private TextView focusTv;
    private TextView followsTv;
    /**
     * Exactly one of loggedView and unLoginView is visible at a time: initLoggedView and
     * initUnloginView each show one and hide the other.
     */
    private View loggedView;
    private View unLoginView;
    /**
     * The open-shop banner. updateView shows it only for a user with no channel shop auth id who
     * has not agreed to open a shop.
     */
    private ImageView bannerImg;
    /**
     * Shown instead of the banner once the user has agreed to open a shop.
     */
    private LinearLayout shopOwnerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout's own layout params are not applied
        // against a container; the returned view is attached by the fragment framework.
        View view = inflater.inflate(R.layout.merchant_fragment_me, null);
        initView(view);
        return view;
    }


    /**
     * Shared by every entry that must send the user to phone login, including the deposit and
     * balance rows, so those rows never reach onClick.
     */
    private View.OnClickListener loginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getContext(), LoginByPhoneActivity.class));
        }
    };

    /**
     * Binds click targets and caches the views that updateView later changes. updateView
     * dereferences these fields without null checks, so this must run before any redraw.
     */
    private void initView(View view) {
        view.findViewById(R.id.mine_login).setOnClickListener(loginClick);
        view.findViewById(R.id.mine_personal_page_login).setOnClickListener(loginClick);
        view.findViewById(R.id.mine_plat_service).setOnClickListener(this);
        view.findViewById(R.id.mine_deposit).setOnClickListener(loginClick);
        view.findViewById(R.id.mine_balance).setOnClickListener(loginClick);

        view.findViewById(R.id.mine_service).setOnClickListener(this);
        view.findViewById(R.id.mine_settingView).setOnClickListener(this);
        view.findViewById(R.id.mine_service_boy).setOnClickListener(this);

        view.findViewById(R.id.order_all_tv).setOnClickListener(this);
        view.findViewById(R.id.waiting_pay_rl).setOnClickListener(this);
        view.findViewById(R.id.waiting_ship_rl).setOnClickListener(this);
        view.findViewById(R.id.waiting_receive_rl).setOnClickListener(this);
        view.findViewById(R.id.waiting_eval_rl).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_send)).setText("已发货");
        view.findViewById(R.id.refund_rl).setOnClickListener(this);

        view.findViewById(R.id.new_goods_rl).setOnClickListener(this);
        view.findViewById(R.id.on_shelf_goods_rl).setOnClickListener(this);
        view.findViewById(R.id.off_shelf_goods_rl).setOnClickListener(this);
        view.findViewById(R.id.drafts_goods_rl).setOnClickListener(this);

        view.findViewById(R.id.mine_setting).setOnClickListener(this);
        view.findViewById(R.id.mine_msgImg).setOnClickListener(this);
        // An INVISIBLE view keeps its space but receives no touches, so the listener set just
        // above has no effect while it stays hidden.
        view.findViewById(R.id.mine_msgImg).setVisibility(View.INVISIBLE);

        // These four fields and mine_plat_activities are declared lower down but must be assigned
        // here, because updateView hides them for channel-authorised users.
        line = view.findViewById(R.id.line);
        ll_go_detail = view.findViewById(R.id.ll_go_detail);
        mine_coupon = view.findViewById(R.id.mine_coupon);
        mine_coupon.setOnClickListener(this);
        view.findViewById(R.id.mine_balances).setOnClickListener(this);

        view.findViewById(R.id.view_all_goods_tv).setOnClickListener(this);
        view.findViewById(R.id.mine_followView).setOnClickListener(this);
        view.findViewById(R.id.mine_fansView).setOnClickListener(this);
        view.findViewById(R.id.mine_homePage).setOnClickListener(this);
        view.findViewById(R.id.mine_shopPage).setOnClickListener(this);
        view.findViewById(R.id.favorites_iv).setOnClickListener(this);
        view.findViewById(R.id.qrcode_iv).setOnClickListener(this);

        mine_plat_activities = view.findViewById(R.id.mine_plat_activities);
        mine_plat_activities.setOnClickListener(this);



        view.findViewById(R.id.mine_personalView).setOnClickListener(this);
        avatarImg = (ImageView) view.findViewById(R.id.mine_avatarImg);
        nameTv = (TextView) view.findViewById(R.id.me_nameTv);
        idTv = (TextView) view.findViewById(R.id.me_idTv);
        signTv = (TextView) view.findViewById(R.id.me_signTv);
        focusTv = (TextView) view.findViewById(R.id.me_focusTv);
        followsTv = (TextView) view.findViewById(R.id.me_followsTv);




        bannerImg = (ImageView) view.findViewById(R.id.me_bannerImg);

        llShopReal = (LinearLayout) view.findViewById(R.id.ll_shop_real);
        shopOwnerView = (LinearLayout) view.findViewById(R.id.shop_ownerView);

        loggedView = view.findViewById(R.id.mine_view);
        unLoginView = view.findViewById(R.id.mine_unloginView);

        bannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-choice dialog: the ll_one choice starts OpenShopActivity directly, and the
                // ll_two choice opens a second OpenShopDialog. Any other id is ignored.
                new OpenShopNewDialog(null, MeFragment.this, new MyOnClickListener() {
                    @Override
                    public void onClick(int which, Object data) {
                        if (which == R.id.ll_one) {
                            startActivity(new Intent(getActivity(), OpenShopActivity.class));
                        } else if (which == R.id.ll_two) {
                            new OpenShopDialog(null, MeFragment.this, null).showDialog();
                        }
                    }
                }).showDialog();

            }
        });

        // Login state is checked here, when the view is created, and again in onResume, which
        // switches between the two layouts.
        if (UserManager.getInstance().isLogin()) {
            initLoggedView();
        } else {
            initUnloginView();
        }
    }

    /**
     * Shows the logged-in layout and redraws it from the cached user only, without a network call;
     * onResume adds the fetch.
     */
    private void initLoggedView() {
        loggedView.setVisibility(View.VISIBLE);
        unLoginView.setVisibility(View.GONE);
        updateView();
    }

    /**
     * Runs on every return to the screen, so logging in or out elsewhere is reflected here. When
     * logged in, the cached data is drawn first and the fetched data replaces it when getUserInfo
     * succeeds.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserManager.getInstance().isLogin()) {
            initLoggedView();
            getUserInfo();
        } else {
            initUnloginView();
        }
    }
    /**
     * Fetches the current user, stores it in UserManager, then redraws from that cache, so
     * updateView always reads the manager rather than the callback argument. On error nothing is
     * updated and the previously drawn values stay.
     */
    private void getUserInfo() {
        HttpHelper.getInstance().initUser(new RxSubscriber<UserInfo>() {
            @Override
            public void onSucc(UserInfo info) {
                UserManager.getInstance().updateUserInfo(info);
                updateView();
            }

            @Override
            public void onErr(Throwable e) {

            }
        });
    }

    /**
     * Draws the profile and chooses which shop sections are visible. It does nothing if no user is
     * cached, leaving the views as they were.
     */
    private void updateView() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            ImageLoader.loadCircleImage(getContext(), userInfo.getAvatar(), avatarImg, R.mipmap.default_avatar);
            nameTv.setText(userInfo.getNickname());
            // The id is concatenated into a String before formatting. For example, id 1024 becomes
            // "1024", which is then substituted into the mine_box_id template.
            idTv.setText(String.format(getString(R.string.mine_box_id), "" + userInfo.getId()));
            signTv.setText(String.format(getString(R.string.mine_signature_), userInfo.getPersonalsign()));
            // The counts are converted to strings because TextView.setText(int) would treat a bare
            // int as a string resource id. A follower count of 5 would be looked up as resource 5.
            focusTv.setText("" + userInfo.getFollowerNum());
            followsTv.setText("" + userInfo.getFansNum());
            // A positive channel shop auth id takes precedence over the agree-to-open and
            // real-auth flags: the banner, shop panel, coupon, activities and detail rows are all
            // hidden.
            if (UserManager.getInstance().getUserInfo().getUserChannelShopAuthInfoId() > 0) {
                line.setVisibility(View.GONE);
                ll_go_detail.setVisibility(View.GONE);
                mine_coupon.setVisibility(View.GONE);
                bannerImg.setVisibility(View.GONE);
                shopOwnerView.setVisibility(View.GONE);
                mine_plat_activities.setVisibility(View.GONE);
            } else {
                // Three outcomes follow. If the user has not agreed, only the banner shows. If the
                // user has agreed but is not real-authed, the shop panel shows with the
                // authentication row. If the user has agreed and is real-authed, the shop panel
                // shows without that row.
                boolean agreeOpenShop = UserManager.getInstance().isAgreeOpenShop();
                boolean shopRealAuth = UserManager.getInstance().isShopRealAuth();
                if (agreeOpenShop) {
                    bannerImg.setVisibility(View.GONE);
                    shopOwnerView.setVisibility(View.VISIBLE);
                    if (shopRealAuth) {
                        llShopReal.setVisibility(View.GONE);
                    } else {
                        llShopReal.setVisibility(View.VISIBLE);
                        // The authentication row only gets its listener in the case where it is
                        // made visible; clicks then reach the ll_shop_real case in onClick.
                        llShopReal.setOnClickListener(this);
                    }
                } else {
                    bannerImg.setVisibility(View.VISIBLE);
                    shopOwnerView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initUnloginView() {
        loggedView.setVisibility(View.GONE);
        unLoginView.setVisibility(View.VISIBLE);
    }



    /**
     * Cached in initView. They are fields only so that updateView can hide them.
     */
    private LinearLayout llShopReal;
    private View line;
    private View ll_go_detail;
    private View mine_coupon;
    private View mine_plat_activities;

    /**
     * Single dispatcher for every view registered with "this". Ids with no matching case fall
     * through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        Context context = getContext();
        switch (viewId) {
            case R.id.mine_setting:
            case R.id.mine_settingView://设置
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.mine_personalView: //个人主页
                startActivity(new Intent(getContext(), PersonalActivity.class));
                break;
            case R.id.mine_personal_page://个人主页
                startActivity(new Intent(getContext(), PersonalActivity.class));
                break;
            case R.id.mine_service://客服中心
            case R.id.mine_service_boy:
                startActivity(new Intent(getContext(), ServiceActivity.class));
                break;
            case R.id.mine_msgImg://消息
                startActivity(new Intent(context, MessageActivity.class));
                break;


            case R.id.waiting_pay_rl:
                // Order and goods entries share one gate: a shop that is not real-auth verified
                // gets the warning dialog instead of the target screen.
                if (UserManager.getInstance().isShopRealAuth()) {
                    // The second argument stays 1 for every order list opened here. The first is 0
                    // for all orders and 1, 2 and 3 for the status rows above it.
                    OrderListActivity.start(context, 1, 1);
                } else {
                    showDialog();
                }
                break;
            case R.id.waiting_ship_rl:
                if (UserManager.getInstance().isShopRealAuth()) {
                    OrderListActivity.start(context, 2, 1);
                } else {
                    showDialog();
                }
                break;
            case R.id.waiting_receive_rl:
                if (UserManager.getInstance().isShopRealAuth()) {
                    OrderListActivity.start(context, 3, 1);
                } else {
                    showDialog();
                }
                break;
            case R.id.waiting_eval_rl:
                if (UserManager.getInstance().isShopRealAuth()) {
                    OrderListActivity.start(context, 4, 1);
                } else {
                    showDialog();
                }
                break;
            case R.id.order_all_tv://所有订单
                if (UserManager.getInstance().isShopRealAuth()) {
                    OrderListActivity.start(context, 0, 1);
                } else {
                    showDialog();
                }
                break;
            case R.id.refund_rl:
                if (UserManager.getInstance().isShopRealAuth()) {
                    OrderAfterSaleListActivity.start(context, 1);
                } else {
                    showDialog();
                }
                break;
            case R.id.new_goods_rl:
                if (UserManager.getInstance().isShopRealAuth()) {
                    startActivity(new Intent(context, NewGoodsActivity.class));
                } else {
                    showDialog();
                }
                break;
            case R.id.drafts_goods_rl:
                if (UserManager.getInstance().isShopRealAuth()) {
                    StoreGoodsManageActivity.start(context, 2);
                } else {
                    showDialog();
                }
                break;
            case R.id.view_all_goods_tv://全部商品
                if (UserManager.getInstance().isShopRealAuth()) {
                    // Passes the same argument as the on-shelf entry, so "all goods" and "on
                    // shelf" open the same list. Drafts passes 2 and off-shelf passes 1.
                    StoreGoodsManageActivity.start(context, 0);
                } else {
                    showDialog();
                }
                break;
            case R.id.on_shelf_goods_rl://已上架
                if (UserManager.getInstance().isShopRealAuth()) {
                    StoreGoodsManageActivity.start(context, 0);
                } else {
                    showDialog();
                }
                break;
            case R.id.off_shelf_goods_rl://已下架
                if (UserManager.getInstance().isShopRealAuth()) {
                    StoreGoodsManageActivity.start(context, 1);
                } else {
                    showDialog();
                }
                break;

            case R.id.ll_shop_real: //店铺认证
                startActivity(new Intent(getActivity(), EnterpriseAuthActivity.class));
                break;

            case R.id.mine_plat_activities: //平台活动
                startActivity(new Intent(getContext(), MarketingActivitiesActivity.class));
                break;
            case R.id.mine_followView://关注
                startActivity(new Intent(getContext(), MyFollowsActivity.class));
                break;
            case R.id.mine_fansView://粉丝
                startActivity(new Intent(getContext(), MyFansActivity.class));
                break;
            case R.id.mine_homePage://我的主页
                // Both home page and shop page are keyed by the logged-in user's own id.
                HomePageActivity.start(getContext(), UserManager.getInstance().getUserId());

                break;
            case R.id.mine_shopPage://我的店铺
                // Reads the nickname from the cached user, which getUserInfo keeps updated after
                // each successful fetch.
                ShopActivity.start(getContext(), UserManager.getInstance().getUserId(), UserManager.getInstance().getUserInfo().getNickname());
                break;
            case R.id.favorites_iv://收藏夹
                startActivity(new Intent(getContext(), MyFavoritesActivity.class));
                break;

            case R.id.mine_balances://我的余额
                startActivity(new Intent(getContext(), MyBalanceActivity.class));
                break;
            case R.id.mine_coupon://优惠券
                startActivity(new Intent(context, CouponManagerActivity.class));
                break;

            case R.id.qrcode_iv: //二维码
                // A new QR code dialog is built on every click, unlike tipDialog, which is reused.
                new HomePageQRCodeDialog(getContext()).show();
                break;
        }
    }

    @Override
    protected boolean isOnEventBus() {
        return true;
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which updateView needs because it
     * changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        int action = event.getAction();
        // Only actions 2 and 6 cause a redraw, and the redraw is taken from the cache without
        // fetching. Every other action is ignored.
        if (action == 2 || action == 6) {
            updateView();
        }
    }

    /**
     * Created on first use and then kept, so repeated gated clicks reuse one dialog instance.
     */
    private CommonTitleWarningDialog tipDialog;

    /**
     * The first call builds the dialog and calls showWarn once. Every call, including the first,
     * then calls showDialog. Only the confirm button acts, opening enterprise authentication;
     * cancel does nothing further here.
     */
    public void showDialog() {
        if (tipDialog == null) {
            tipDialog = new CommonTitleWarningDialog(getActivity(), "温馨提示", "该功能需要企业认证，请先认证。", "取消", "立即认证", (which, data) -> {
                if (which == R.id.confirm_tv) {
                    startActivity(new Intent(getActivity(), EnterpriseAuthActivity.class));
                }
            });
            tipDialog.showWarn();
        }
        tipDialog.showDialog();

    }
}
