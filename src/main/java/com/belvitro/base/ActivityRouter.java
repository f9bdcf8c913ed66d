/*
 * Collects screen jumps in one place: each route string below is handed to ARouter, and the helper
 * methods fill a Bundle with extras and then call one of three navigation calls (toActivity with
 * or without a Bundle, or toActivityForResult). Several entry points first ask UserManager whether
 * a user is logged in, and send the user to the login route instead when not. Two methods read
 * whether the app runs as the merchant client, either to pick a route or to add a flag. Objects
 * travel as text from ObjUtils.obj2Json, except the group-wait info, which is put as a
 * Serializable.
 */
package com.belvitro.base;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.goods.CreazyGroupBean;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.im.ShopCustomerInfo;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.ObjUtils;

/**
 * Function:页面跳转统一管理类，通过ARouter按路径跳转页面
 */
public class ActivityRouter {

    /**
     * Each path must match the path registered for its target screen with ARouter, or the build
     * and navigation calls cannot resolve a destination.
     */
    public static final String PATH_MAIN_ACTIVITY = "/app/MainActivity";
    public static final String PATH_LOGIN_ACTIVITY = "/mine/LoginByPhoneActivity";
    public static final String PATH_CHAT_ACTIVITY = "/im/ChatActivity";
    public static final String PATH_MESSAGE_ACTIVITY = "/im/MessageActivity";
    public static final String PATH_MALL_HOME_PAGE = "/mall/HomePageActivity";
    public static final String MINE_ADDRESS_ACTIVITY = "/mine/AddressActivity";
    public static final String PATH_MALL_ORDER_LIST = "/mall/OrderListActivity";
    public static final String PATH_MALL_ORDER_DETAIL = "/mall/OrderDetailActivity";
    public static final String PATH_MALL_GOODS_SAME_SHOW = "/mall/GoodsSameShowActivity";
    public static final String PATH_MALL_CREAZY_GROUNP = "/mall/CollageEndActivity";

    /**
     * Merchant-side routes; toMain chooses the merchant main route instead of the buyer one when
     * the user is a merchant client.
     */
    public static final String PATH_MERCHANT_MAIN_ACTIVITY = "/merchantApp/MainActivity";
    public static final String PATH_ANCHOR_MAIN_ACTIVITY = "/merchantApp/AnchorActivity";
    public static final String PATH_MALL_ORDER_AFTER_SALE_LIST = "/mall/OrderAfterSaleListActivity";

    public static final String PATH_MERCHANT_BUYER_EVALUATION_ACTIVITY = "/merchant/BuyerEvaluationActivity";
    public static final String PATH_MALL_GOODS_DETAIL = "/mall/GoodsDetailActivity";

    /**
     * Starts the route with no extras and no calling activity, so no result can come back.
     */
    public static void toActivity(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    /**
     * Needs an Activity so the result returns to that activity with requestCode; the Bundle's keys
     * become the target's extras.
     */
    public static void toActivityForResult(Activity activity, String path, Bundle bundle, int requestCode) {
        ARouter.getInstance().build(path).with(bundle).navigation(activity, requestCode);
    }

    public static void toActivity(String path, Bundle bundle) {
        ARouter.getInstance().build(path).with(bundle).navigation();
    }

    public static void startAddressActivity() {
        ActivityRouter.toActivity(ActivityRouter.MINE_ADDRESS_ACTIVITY);
    }

    /**
     * The "type" extra set to "select" is the only difference from startAddressActivity, which
     * sends no extras; the result returns to the given activity under requestCode.
     */
    public static void toSelectAddressActivity(Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "select");
        ActivityRouter.toActivityForResult(activity, ActivityRouter.MINE_ADDRESS_ACTIVITY, bundle, requestCode);
    }

    /**
     * Merchant clients land on the merchant main route, and all other users on the buyer main
     * route.
     */
    public static void toMain() {
        if (UserManager.getInstance().isMerchantClient()) {
            toMerchantMain();
        } else {
            toActivity(PATH_MAIN_ACTIVITY);
        }
    }

    /**
     * The four-argument overload reached below repeats this login check; checking here only
     * returns sooner.
     */
    public static void toChatActivity(long id) {
        if (!UserManager.getInstance().isLogin()) {
            toLogin();
            return;
        }
        toChatActivity(id, null, null);
    }

    public static void toMessageActivity() {
        if (!UserManager.getInstance().isLogin()) {
            toLogin();
            return;
        }
        toActivity(PATH_MESSAGE_ACTIVITY);
    }

    /**
     * Unlike the goods-detail routes, the shop page requires a login; the shop id goes in the "id"
     * extra.
     */
    public static void toShopOwnerHomePage(long id) {
        if (!UserManager.getInstance().isLogin()) {
            toLogin();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        toActivity(PATH_MALL_HOME_PAGE, bundle);
    }

    public static void toChatActivity(long id, GoodsInfo goodsInfo, OrderInfo orderInfo) {
        toChatActivity(id, goodsInfo, orderInfo, null);
    }

    /**
     * Only "userId" is always sent; each non-null object is added as its JSON text under its own
     * key, so the chat screen must treat a missing key as an absent object.
     */
    public static void toChatActivity(long id, GoodsInfo goodsInfo, OrderInfo orderInfo, ShopCustomerInfo shopCustomerInfo) {
        if (!UserManager.getInstance().isLogin()) {
            toLogin();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("userId", id);
        if (goodsInfo != null) {
            bundle.putString("goodsInfo", ObjUtils.obj2Json(goodsInfo));
        }
        if (orderInfo != null) {
            bundle.putString("orderInfo", ObjUtils.obj2Json(orderInfo));
        }
        if (shopCustomerInfo != null) {
            bundle.putString("shopCustomerInfo", ObjUtils.obj2Json(shopCustomerInfo));
        }
        toActivity(PATH_CHAT_ACTIVITY, bundle);
    }

    public static void toLogin() {
        toActivity(PATH_LOGIN_ACTIVITY);
    }

    /**
     * Merchant clients get an extra int "type" of 5; for other users the key is left out, so the
     * detail screen reads its own default.
     */
    public static void toOrderDetailActivity(long orderId) {
        Bundle bundle = new Bundle();
        bundle.putLong("orderId", orderId);
        if (UserManager.getInstance().isMerchantClient()) {
            bundle.putInt("type", 5);
        }
        toActivity(PATH_MALL_ORDER_DETAIL, bundle);
    }

    public static void toMerchantMain() {
        toActivity(PATH_MERCHANT_MAIN_ACTIVITY);
    }

    public static void toAnchorMain() {
        toActivity(PATH_ANCHOR_MAIN_ACTIVITY);
    }

    /**
     * Sends "type" and "commentId" as given, with no login check and no range check.
     */
    public static void toBuyerEvaluationActivity(int type, long commentId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putLong("commentId", commentId);
        toActivity(PATH_MERCHANT_BUYER_EVALUATION_ACTIVITY, bundle);
    }

    /**
     * Both values pass through unchecked; the order type travels under the key "type", not
     * "orderType".
     */
    public static void toOrderListActivity(int status, int orderType) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putInt("type", orderType);
        toActivity(PATH_MALL_ORDER_LIST, bundle);
    }

    public static void toOrderAfterSaleListActivity(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        toActivity(PATH_MALL_ORDER_AFTER_SALE_LIST, bundle);
    }

    /**
     * Passes -1 as joinGroupStatus, so "joinStatus" is present even when the caller has no group
     * status.
     */
    public static void toGoodsDetailActivity(GoodsDetails goodsDetails) {
        toGoodsDetailActivity(goodsDetails, -1);
    }

    /**
     * The whole goods object goes as JSON under "info", unlike the id-based overloads, which send
     * only "id".
     */
    public static void toGoodsDetailActivity(GoodsDetails goodsDetails, int joinGroupStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("info", ObjUtils.obj2Json(goodsDetails));
        bundle.putInt("joinStatus", joinGroupStatus);
        toActivity(PATH_MALL_GOODS_DETAIL, bundle);
    }

    /**
     * Adds isPdd set to true, together with grouponOriginOrderId and sourceUserId, alongside the
     * goods id; the single-id overload sends only "id".
     */
    public static void toGoodsDetailActivity(long goodsId, long grouponOriginOrderId, long sourceUserId) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", goodsId);
        bundle.putBoolean("isPdd", true);
        bundle.putLong("grouponOriginOrderId", grouponOriginOrderId);
        bundle.putLong("sourceUserId", sourceUserId);
        toActivity(PATH_MALL_GOODS_DETAIL, bundle);
    }

    public static void toGoodsDetailActivity(long goodsId) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", goodsId);
        toActivity(PATH_MALL_GOODS_DETAIL, bundle);
    }

    public static void toGoodsSameShowActivity(long goodsId) {
        Bundle bundle = new Bundle();
        bundle.putLong("goodsId", goodsId);
        toActivity(PATH_MALL_GOODS_SAME_SHOW, bundle);
    }

    /**
     * waitGroupInfo is put with putSerializable, so its type must implement Serializable; it is
     * the only object in this class not sent as JSON text.
     */
    public static void toCollageEndActivity(long orderId, long goodsId, CreazyGroupBean.WaitGroupInfo waitGroupInfo) {
        Bundle bundle = new Bundle();
        bundle.putLong("orderId", orderId);
        bundle.putLong("goodsId", goodsId);
        bundle.putSerializable("waitGroupInfo", waitGroupInfo);
        toActivity(PATH_MALL_CREAZY_GROUNP, bundle);
    }
}
