/*
 * Tests the shop page reached from goods 31001's detail page. It checks the title, a goods row,
 * the rating and coupon tags, and receiving all three coupons into user 10002's wallet. It also
 * checks the link to the owner's home page, that receiving needs a login, and that a coupon at its
 * per-user limit is refused. openShop, couponList and layOut run in that order: open the shop,
 * open its coupon dialog, then lay the list out so its rows exist. Wallets are read from the
 * server's page state as JSON.
 */
package com.belvitro.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.mall.R;
import com.belvitro.mine.AccountSupport;
import com.belvitro.mine.activity.login.LoginByPhoneActivity;
import com.belvitro.im.ImLogin;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop page from a goods detail — goods, ratings, receiving the shop's coupons, the owner's home page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShopPageTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /** Logs out as the settings screen does (IM too), so later tests start logged out. */
    @After
    public void tearDown() {
        ImLogin.logout();
    }

    @Before
    public void setUp() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        AccountSupport.loadConfig();
    }

    @Test
    public void receiveEachCouponOfTheShop() {
        AccountSupport.login("13800000002");
        ShopActivity shop = openShop();
        assertEquals("Lily Chen's shop", GoodsDetailTest.text(shop, R.id.titleTv));
        // rowNamed is called only for its effect of locating a row with this goods name; its
        // result is unused.
        GoodsDetailTest.rowNamed(shop.findViewById(R.id.recycler_view), R.id.item_goods_nameTv, "Polka dot midi dress");
        assertEquals("4.8", GoodsDetailTest.text(shop, R.id.shop_goods_rate));
        assertEquals("20 off over 100", GoodsDetailTest.text(shop, R.id.shop_couponTag1));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.shop_couponTag2).getVisibility());

        // Each coupon's get button is pressed in turn, waiting until the wallet holds n coupons
        // before the next press. n is a final copy of i because the lambda cannot capture the
        // changing loop variable.
        RecyclerView coupons = couponList(shop);
        for (int i = 0; i < 3; i++) {
            final int n = i + 1;
            layOut(coupons).getChildAt(i).findViewById(R.id.item_coupon_getTv).performClick();
            TestBackend.idleUntil(() -> wallet(10002).size() == n, 10000);
        }
        // The test expects wallet entries in the order the rows were pressed: row 0 gives coupon
        // 701, row 1 gives 702.
        assertEquals(701, wallet(10002).get(0).getAsJsonObject().get("couponId").getAsInt());
        assertEquals(702, wallet(10002).get(1).getAsJsonObject().get("couponId").getAsInt());
        // The coupon Lily issues from her coupon manager is one of them.
        assertEquals(60001, wallet(10002).get(2).getAsJsonObject().get("couponId").getAsInt());
        // Once received, a coupon offers "use" instead of "get".
        TestBackend.idleUntil(() -> layOut(coupons).getChildAt(1).findViewById(R.id.item_coupon_useTv).getVisibility() == View.VISIBLE, 10000);

        shop.findViewById(R.id.shop_homePageTv).performClick();
        // The home-page link must start HomePageActivity for the shop owner's id 10001.
        Intent home = shadowOf(shop).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(10001L, home.getLongExtra("id", 0));
    }

    @Test
    public void receivingNeedsLoginAndWorksOncePerLimit() {
        // No one is logged in yet here, so pressing get must start the phone login screen instead.
        ShopActivity shop = openShop();
        couponList(shop).getChildAt(0).findViewById(R.id.item_coupon_getTv).performClick();
        assertEquals(LoginByPhoneActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Amy holds coupon 701 already (beside two others); its limit is one a user.
        AccountSupport.login("13800000003");
        // The shop is reopened after login so that its page and coupon dialog load for the
        // logged-in user.
        shop = openShop();
        couponList(shop).getChildAt(0).findViewById(R.id.item_coupon_getTv).performClick();
        // The refusal arrives as a toast only after the server answers, so the looper is idled
        // until that exact text shows.
        TestBackend.idleUntil(() -> "You have already received this coupon".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The wallet must still hold its three coupons, so the refused request added nothing.
        assertEquals(3, wallet(10003).size());
    }

    /** Lily's shop, reached from her goods' detail page. */
    private static ShopActivity openShop() {
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GoodsDetailActivity.class).putExtra("id", 31001L)).setup().get();
        // Waits until the detail shows the seller's name before pressing the to-shop button.
        TestBackend.idleUntil(() -> "Lily Chen".equals(GoodsDetailTest.text(detail, R.id.goods_detail_nameTv)), 10000);
        detail.findViewById(R.id.goods_detail_toShop).performClick();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Returns only once the coupon entry is visible, since couponList clicks it next.
        TestBackend.idleUntil(() -> shop.findViewById(R.id.shop_couponView).getVisibility() == View.VISIBLE, 10000);
        return shop;
    }

    /**
     * Opens the coupon dialog from the shop and finds its list in the latest dialog. It passes the
     * list and 3 to AccountSupport.rows, then returns the list laid out so getChildAt finds rows.
     */
    private static RecyclerView couponList(ShopActivity shop) {
        shop.findViewById(R.id.shop_couponView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.dialog_coupon_listView);
        AccountSupport.rows(list, 3);
        return layOut(list);
    }

    /** Lays the dialog's list out (the dialog window gets no layout pass here). */
    private static RecyclerView layOut(RecyclerView list) {
        // Exact 1080 by 1920 specs; rows that would fall below that height get no child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static JsonArray wallet(long userId) {
        // Reparses the server's page state on each call, so a call inside an idle condition sees
        // each newly received coupon.
        return JsonParser.parseString(TestBackend.server().pageState(userId)).getAsJsonObject().getAsJsonArray("coupons");
    }
}
