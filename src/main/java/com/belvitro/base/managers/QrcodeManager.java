/*
 * Builds QR code payload URLs from the configured base URL and turns scanned ones back into
 * navigation. The two builders fill format templates, and handleQrcode accepts only codes starting
 * with one of the configured base URLs, reads the action and id query parameters, and routes to a
 * shop, goods or groupon screen. A handled code also closes the scanning activity.
 */
package com.belvitro.base.managers;

import android.app.Activity;
import android.text.TextUtils;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.ToastUtil;

import java.util.Map;

public class QrcodeManager {

    public static final String ACTION_CUSTOMER_ORDER_SHARE = "customer_order_share";

    public static final String ACTION_CUSTOMER_ORDER_OVER = "customer_order_over";

    public static final String ACTION_SHOP_HOME_PAGE = "shop_home_page";

    public static final String ACTION_GOODS_DETAIL = "goods_index_page";

    public static final String ACTION_GOODS_GROUPON_PAGE = "goods_groupon_page";

    public static final String ACTION_CHAT_USER_HOME_PAGE = "chat_user_home_page";

    public static final String ACTION_SHOP_CHAT_USER_SIGN_IN = "shop_chat_user_sign_in";

    public static final String ACTION_PERSONAL_HOME_PAGE = "personal_index_page";

    /**
     * Arguments are base URL, action and id; base B, action shop_home_page and id 7 give
     * B/qr?action=shop_home_page&id=7.
     */
    public static final String URL = "%1$s/qr?action=%2$s&id=%3$s";

    /**
     * Same as URL with the groupon origin order id and source user id appended as the fourth and
     * fifth arguments.
     */
    public static final String PddURL = "%1$s/qr?action=%2$s&id=%3$s&grouponOriginOrderId=%4$s&sourceUserId=%5$s";

    public static final String ENTRANCE_ADD_WORKER = "addWorker";

    /**
     * Null inputs become empty strings because String.format would otherwise write the word null
     * into the URL.
     */
    public static String getQrcodeStr(String action, String id) {
        String baseUrl = ConfigManager.getInstance().getQrcodeUrl();

        String realBaseUrl = baseUrl == null ? "" : baseUrl;
        String realAction = action == null ? "" : action;
        String realParam = id == null ? "" : id;

        return String.format(URL, realBaseUrl, realAction, realParam);
    }

    public static String getPddQrcodeStr(String action, String id, String grouponOriginOrderId, String sourceUserId) {
        String baseUrl = ConfigManager.getInstance().getQrcodeUrl();

        String realBaseUrl = baseUrl == null ? "" : baseUrl;
        String realAction = action == null ? "" : action;
        String realParam = id == null ? "" : id;
        String realGrouponOriginOrderId = grouponOriginOrderId == null ? "" : grouponOriginOrderId;
        String realSourceUserId = sourceUserId == null ? "" : sourceUserId;

        return String.format(PddURL, realBaseUrl, realAction, realParam, realGrouponOriginOrderId, realSourceUserId);
    }

    /**
     * Returns true only when a known action was routed, and then finishes the activity if it is
     * non-null. Empty input or a missing action returns false silently; a code whose prefix
     * matches none of the configured URLs shows a parsing toast first.
     */
    public static boolean handleQrcode(Activity activity, String qrcode, String entrance) {
        if (TextUtils.isEmpty(qrcode)) {
            return false;
        }

        boolean isReceive = false;
        boolean matched = false;
        for (String url : ConfigManager.getInstance().getQrcodeUrls()) {
            if (qrcode.startsWith(url)) {
                matched = true;
                break;
            }
        }
        if (!matched) {
            ToastUtil.showToast("QRCode Parsing Error");
            return false;
        }

        // Any key absent from the parsed map comes back as null from get.
        Map<String, String> params = StringUtils.getUrlParam(qrcode);
        String action = params.get("action");
        if (StringUtils.isEmpty(action)) {
            return false;
        }
        String id = params.get("id");
        String grouponOriginOrderId = params.get("grouponOriginOrderId");
        String sourceUserId = params.get("sourceUserId");

        // Parse failures are caught and logged; since isReceive is set only after navigation, a
        // code like action=goods_index_page&id=abc returns false and the activity stays open.
        try {
            // Shop and personal pages share one route; an empty id still counts as handled, so the
            // activity closes without navigating.
            if (action.equals(ACTION_SHOP_HOME_PAGE)
                    || action.equals(ACTION_PERSONAL_HOME_PAGE)) {
                if (StringUtils.isNotEmpty(id)) {
                    ActivityRouter.toShopOwnerHomePage(Long.parseLong(id));
                }

                isReceive = true;
            } else if (ACTION_GOODS_DETAIL.equals(action)) {
                if (StringUtils.isNotEmpty(id)) {
                    ActivityRouter.toGoodsDetailActivity(Long.parseLong(id));
                }

                isReceive = true;
            } else if (action.equals(ACTION_GOODS_GROUPON_PAGE)) {
                if (!TextUtils.isEmpty(grouponOriginOrderId) && !TextUtils.isEmpty(sourceUserId)) {
                    ActivityRouter.toGoodsDetailActivity(Long.parseLong(id), Long.parseLong(grouponOriginOrderId), Long.parseLong(sourceUserId));
                    isReceive = true;
                }
            } else {
                // Unknown actions only toast and return false.
                ToastUtil.showToast("unknown qrcode");
            }

        } catch (Exception e) {
            Logs.e(e);
        }

        if (isReceive) {
            if (activity != null) {
                activity.finish();
            }
        }

        return isReceive;
    }
}
