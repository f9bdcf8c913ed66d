/*
 * Robolectric tests of OrderConfirmActivity, opened for user 10003, who is logged in by
 * OrderScreens.freshAppLoggedIn with the seed orders reset. buyNow builds the goods from JSON,
 * picks one stock entry and starts the screen through OrderConfirmActivity.start, then
 * OrderScreens.next opens it. Submitting is checked on the screen and on the order that
 * OrderStandIn.order returns for the pay intent's orderId, with prices in hundredths, so 16600
 * reads as 166.00. A further test covers the group-buy result screen and its link to the order
 * detail.
 */
package com.belvitro.mall.activity;

import static com.belvitro.mall.OrderScreens.click;
import static com.belvitro.mall.OrderScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.account.AddressInfo;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.flashshop.wxapi.WXPayEntryActivity;
import com.belvitro.mall.OrderScreens;
import com.belvitro.mall.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import backend.OrderStandIn;

/** Buy now — the order confirm screen opened by its own intent, the order it creates, and the pay screen it opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BuyNowTest {

    /**
     * Each test starts fresh, logged in as user 10003.
     */
    @Rule
    public final TestRule fresh = OrderScreens.freshAppLoggedIn(OrderScreens.AMY);

    /**
     * One stock entry, 40003, at 8900, with a shipping cost of 800 since isFreeTransportCost is 0.
     */
    private static final String SHIRT = "{\"resGoodsInfo\":{\"shopGoodsId\":30002,\"goodsId\":20002,\"name\":\"Linen shirt\","
            + "\"shopownerUserId\":10001,\"shopOwnerUserNickName\":\"Lily Chen\",\"status\":1,\"isFreeTransportCost\":0,\"transportCost\":800,"
            + "\"showPicJson\":[],\"windowDisplayJson\":[]},"
            + "\"resGoodsSpecificationList\":[{\"specificationId\":1,\"name\":\"Color\",\"specificationValueInfoList\":[{\"id\":501,\"value\":\"White\",\"picUrl\":\"\"}]},"
            + "{\"specificationId\":2,\"name\":\"Size\",\"specificationValueInfoList\":[{\"id\":502,\"value\":\"L\",\"picUrl\":\"\"}]}],"
            + "\"resGoodsSpecificationStockList\":[{\"goodsStockId\":40003,\"goodsId\":20002,\"specificationIds\":[501,502],"
            + "\"specificationValues\":\"White / L\",\"stockNum\":20,\"retailPrice\":8900}]}";

    /**
     * One stock entry, 41001, at 12900, with no shipping fields.
     */
    private static final String DRESS = "{\"resGoodsInfo\":{\"shopGoodsId\":30001,\"goodsId\":20001,\"name\":\"Floral summer dress\","
            + "\"shopownerUserId\":10001,\"shopOwnerUserNickName\":\"Lily Chen\",\"status\":1,\"showPicJson\":[],\"windowDisplayJson\":[]},"
            + "\"resGoodsSpecificationList\":[{\"specificationId\":1,\"name\":\"Color\",\"specificationValueInfoList\":[{\"id\":40001,\"value\":\"Red\",\"picUrl\":\"\"}]},"
            + "{\"specificationId\":2,\"name\":\"Size\",\"specificationValueInfoList\":[{\"id\":40003,\"value\":\"M\",\"picUrl\":\"\"}]}],"
            + "\"resGoodsSpecificationStockList\":[{\"goodsStockId\":41001,\"goodsId\":20001,\"specificationIds\":[40001,40003],"
            + "\"specificationValues\":\"Red-M\",\"stockNum\":20,\"retailPrice\":12900}]}";

    private static OrderConfirmActivity buyNow(String goodsJson, long stockId, int num) {
        GoodsDetails goods = ObjUtils.json2Obj(goodsJson, GoodsDetails.class);
        GoodsSpecificationStock stock = null;
        // Keeps the last entry with this stock id; the stock passed on is null when none matches.
        for (GoodsSpecificationStock s : goods.getResGoodsSpecificationStockList()) if (s.getGoodsStockId() == stockId) stock = s;
        // start needs an activity to start from, so a blank one is built just for it.
        OrderConfirmActivity.start(Robolectric.buildActivity(android.app.Activity.class).setup().get(), stock, goods, num);
        return OrderScreens.next(OrderConfirmActivity.class);
    }

    /** Saves a delivery address for the buyer as the address screen does. */
    private static void haveAddress(String detail) {
        // The address's province, city, area and detail make up the line the confirm screen shows.
        AddressInfo a = ObjUtils.json2Obj("{\"firstName\":\"Amy\",\"lastName\":\"Wong\",\"phone\":\"13800000003\",\"province\":\"Shanghai\","
                + "\"provinceid\":310000,\"city\":\"Shanghai City\",\"cityid\":310100,\"area\":\"Huangpu\",\"areaid\":310101,\"detail\":\"" + detail + "\"}", AddressInfo.class);
        a.setAsDefault();
        // The one-slot array lets the callback report success to the wait below.
        final boolean[] done = {false};
        MineHttpHelper.getInstance().saveAddressInfo(a, new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void v) {
                done[0] = true;
            }

            @Override
            public void onErr(Throwable e) {
                // A failed save fails the test from inside the callback.
                throw new AssertionError(e);
            }
        });
        TestBackend.idleUntil(() -> done[0], 5000);
    }

    @Test
    public void buyerSubmitsAnOrderAndGoesToPay() {
        haveAddress("12 Nanjing East Road");
        // Two of stock 40003, so goods come to 178.00.
        OrderConfirmActivity confirm = buyNow(SHIRT, 40003, 2);
        View root = confirm.getWindow().getDecorView();
        waitFor(root, "Shanghai Shanghai City Huangpu 12 Nanjing East Road");
        waitFor(root, "Linen shirt");
        ((EditText) root.findViewById(R.id.item_order_shop_remarkEt)).setText("No plastic bag please");
        // 178.00 and 8.00 shipping, less Amy's 20.00 off over 100.00 of Lily's shop.
        TestBackend.idleUntil(() -> "166".equals(OrderScreens.text(confirm, R.id.order_confirm_priceTv)), 5000);

        click(root, "Submit order");

        TestBackend.idleUntil(confirm::isFinishing, 5000);
        // The confirm screen starts the pay screen for a result and finishes.
        Intent pay = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject order = OrderStandIn.order(pay.getLongExtra("orderId", 0));
        // 101 is the status the new order holds.
        assertEquals(101, order.get("status").getAsInt());
        assertEquals(10003, order.get("userId").getAsLong());
        // 16600 in hundredths is the 166 the screen showed.
        assertEquals(16600, order.get("orderPrice").getAsLong());
        assertEquals(800, order.get("transportCost").getAsLong());
        assertEquals("Shanghai Shanghai City Huangpu 12 Nanjing East Road", order.get("address").getAsString());
        JsonObject line = order.getAsJsonArray("resOrderGoodsDetailList").get(0).getAsJsonObject();
        assertEquals(2, line.get("number").getAsInt());
        // The shipping cost is stored on the order and on its goods line alike.
        assertEquals(800, line.get("transportCost").getAsLong());
        assertEquals("No plastic bag please", line.get("message").getAsString());
        assertEquals(1, pay.getIntExtra("payType", 0));
    }

    @Test
    public void theBuyersShopCouponAndThePlatformCouponOfTheShopsActivityLowerTheTotal() {
        haveAddress("12 Nanjing East Road");
        OrderConfirmActivity confirm = buyNow(DRESS, 41001, 1);
        View root = confirm.getWindow().getDecorView();
        // 129.00 less Amy's 20.00 off over 100.00 of Lily's shop, less 15.00 off over 99.00 of the
        // New year sale that Lily signed the dress up to (109.00 left after the shop coupon).
        waitFor(root, "Lily's shop 20.00 off");
        waitFor(root, "15.00 off over 99.00");
        // 129 − 20 − 15 = 94.
        TestBackend.idleUntil(() -> "94".equals(OrderScreens.text(confirm, R.id.order_confirm_priceTv)), 5000);
        // The discount shown is the sum of both coupons, 20 + 15.
        assertEquals("35", OrderScreens.text(confirm, R.id.order_confirm_discountTv));

        // The order carries the total shown, and both coupons are used.
        click(root, "Submit order");
        TestBackend.idleUntil(confirm::isFinishing, 5000);
        JsonObject order = OrderStandIn.order(shadowOf(confirm).getNextStartedActivityForResult().intent.getLongExtra("orderId", 0));
        assertEquals(9400, order.get("orderPrice").getAsLong());
        assertEquals(2000, order.get("shopCouponPrice").getAsLong());
        assertEquals(1500, order.get("platformCouponPrice").getAsLong());
        // Entries 0 and 2 of the buyer's coupons are 804 and 806, and both must read status 1
        // after the order.
        JsonArray wallet = JsonParser.parseString(TestBackend.server().pageState(10003)).getAsJsonObject().getAsJsonArray("coupons");
        assertEquals("804:1 806:1", wallet.get(0).getAsJsonObject().get("couponUserId") + ":" + wallet.get(0).getAsJsonObject().get("status")
                + " " + wallet.get(2).getAsJsonObject().get("couponUserId") + ":" + wallet.get(2).getAsJsonObject().get("status"));
    }

    @Test
    public void submittingWithoutAnAddressAsksForOne() {
        // With no address saved the screen has none to show.
        OrderStandIn.clearAddresses(10003);
        OrderConfirmActivity confirm = buyNow(SHIRT, 40003, 1);
        // Lets the screen finish loading before the submit click.
        OrderScreens.idle();

        click(confirm.getWindow().getDecorView(), "Submit order");

        assertEquals("Please choose a delivery address", ShadowToast.getTextOfLatestToast());
        // The screen stays open for the buyer to choose an address.
        assertTrue(!confirm.isFinishing());
    }

    @Test
    public void groupBuyResultShowsTheGoodsAndOpensTheOrder() {
        OrderStandIn.reset();
        // Opens the result for group-buy order 50001 of goods 20001.
        ActivityRouter.toCollageEndActivity(50001, 20001, null);
        CollageEndActivity result = OrderScreens.next(CollageEndActivity.class);
        waitFor(result.getWindow().getDecorView(), "Floral summer dress");
        // Guess you like: another goods on sale in Lily's shop.
        waitFor(result.getWindow().getDecorView(), "Silk wrap dress");
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_Only_PP).getVisibility());

        click(result.getWindow().getDecorView(), "View order");

        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail opens for the same order 50001.
        assertEquals(50001, detail.getLongExtra("orderId", 0));
    }
}
