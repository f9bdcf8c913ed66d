/*
 * Drives the merchant coupon and platform-activity screens through Robolectric as a logged-in shop
 * owner, then checks each outcome twice: in the views, and in the server's own record fetched by
 * coupon or activity. Each test starts at MainActivity, switches to the Me tab, follows a menu
 * entry, fills forms through the Screens and ShopScreens helpers, and waits with
 * TestBackend.idleUntil for a screen to finish or a list to reload. The looper is paused, so
 * background answers reach the UI only when a test idles it. Both helpers wait on an RxSubscriber
 * and pass the given screen as the request's lifecycle provider.
 */
package com.belvitro.flashshop.merchant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.coupon.PlatActivitiesDetails;
import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.coupon.ActivitiesSignActivity;
import com.belvitro.merchant.activity.coupon.AddCouponActivity;
import com.belvitro.merchant.activity.coupon.CouponManagerActivity;
import com.belvitro.merchant.activity.coupon.PlatActivitiesActivity;
import com.belvitro.merchant.activity.coupon.Screens;
import com.belvitro.merchant.activity.groupon.MarketingActivitiesActivity;
import com.belvitro.merchant.adapter.coupon.PlatActivitiesAdapter;
import com.belvitro.merchant.adapter.coupon.PlatActivitiesSignedAdapter;
import com.belvitro.mine.AccountSupport;
import com.belvitro.testing.FreshAppRule;
import com.belvitro.testing.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Shop coupons and platform activities of Lily (seed user 10001, certified shop), from the Me tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MarketingTest {

    /**
     * The app is reset and then logged in before each test, so both tests see the same seeded
     * coupons and activities.
     */
    @Rule
    public final TestRule fresh = FreshAppRule.freshAppThen(() -> AccountSupport.login("13800000001"));

    @Test
    public void createsACouponForTwoChosenGoods() {
        // setup() runs create, start and resume; the Me tab is then picked and the paused main
        // looper idled, so its views exist before a menu row is followed.
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onMyClicked(null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CouponManagerActivity coupons = AccountSupport.follow(main, R.id.mine_coupon, CouponManagerActivity.class);
        RecyclerView list = coupons.findViewById(R.id.coupon_listView);
        assertTrue(Screens.texts(list, R.id.item_coupon_nameTv).contains("New customer 10.00 off"));

        // The "more" action opens a choice list, and the chosen entry leads to the add-coupon
        // form.
        coupons.findViewById(R.id.moreTv).performClick();
        Screens.pick(0);    // amount off
        AddCouponActivity add = Screens.next(AddCouponActivity.class);
        ((EditText) add.findViewById(R.id.coupon_nameEt)).setText("Weekend 15.00 off");
        ((EditText) add.findViewById(R.id.coupon_valueEt)).setText("15");
        ((EditText) add.findViewById(R.id.coupon_useRuleTv)).setText("100");
        ((EditText) add.findViewById(R.id.coupon_numTv)).setText("200");
        ((EditText) add.findViewById(R.id.coupon_limitEt)).setText("2");
        ((EditText) add.findViewById(R.id.coupon_remarkEt)).setText("Weekend only");
        // Start and end are set through the date-time picker each click opens, with the end after
        // the start so the form has a valid window.
        add.findViewById(R.id.coupon_startTv).performClick();
        Screens.pickDateTime(Screens.at(1, 10, 0));
        add.findViewById(R.id.coupon_endTv).performClick();
        Screens.pickDateTime(Screens.at(8, 18, 30));
        add.findViewById(R.id.coupon_useRangeTv).performClick();
        Screens.pick(1);    // chosen goods
        // Goods can be chosen only once the range is set to chosen goods, and both names must
        // match goods in the shop.
        add.findViewById(R.id.coupon_goodsView).performClick();
        Screens.chooseGoods(add, "Floral summer dress", "Linen shirt");
        ShopScreens.click(add.getWindow().getDecorView(), add.getString(R.string.confirm));
        // On success the form finishes; the toast then confirms the submit.
        TestBackend.idleUntil(add::isFinishing, 10000);
        assertEquals(add.getString(R.string.submit_succ), ShadowToast.getTextOfLatestToast());

        // Looks the coupon up on the server among statuses 0 and 2; a fresh coupon has status 0,
        // as asserted below.
        CouponDetails saved = coupon(coupons, "Weekend 15.00 off", 0, 2);
        // Money is stored in hundredths: the typed 15 becomes 1500 and the threshold 100 becomes
        // 10000, while the count of 200 stays as typed.
        assertEquals(1500, saved.getDiscount(), 0);
        assertEquals(10000, saved.getMin());
        assertEquals(200, saved.getTotal());
        // Picking index 1 for the use range is stored as goods limit type 2.
        assertEquals(2, saved.getGoodsLimitType());
        assertEquals(Arrays.asList(20001L, 20002L), saved.getGoodsLimitValue());    // goods ids, as the form sends them
        assertEquals(0, saved.getStatus());

        // Switching tabs reloads the list, and the wait ends once the new coupon is the first row;
        // its price shows in whole units again, so 1500 reads "15".
        coupons.findViewById(R.id.coupon_tabTv1).performClick();
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() > 0
                && "Weekend 15.00 off".equals(Screens.texts(list, R.id.item_coupon_nameTv).get(0)), 10000);
        assertEquals("15", Screens.texts(list, R.id.item_coupon_priceTv).get(0));
        Screens.settle(1500);   // the Me tab's own calls end before the next test
    }

    @Test
    public void signsUpToAnActivityWithChosenGoodsAndLeavesIt() {
        // Same entry path as the coupon test, but through the platform activities row and then the
        // platform coupon entry.
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onMyClicked(null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MarketingActivitiesActivity marketing = AccountSupport.follow(main, R.id.mine_plat_activities, MarketingActivitiesActivity.class);
        ShopScreens.click(marketing.getWindow().getDecorView(), marketing.getString(R.string.marketing_platform_coupon));
        PlatActivitiesActivity plat = Screens.next(PlatActivitiesActivity.class);
        RecyclerView list = plat.findViewById(R.id.coupon_listView);
        // Before any sign-up the first list holds only the one activity the user has already
        // joined.
        assertEquals(Collections.singletonList("New year sale"), Screens.texts(list, R.id.item_plat_nameTv));

        plat.findViewById(R.id.coupon_tabTv2).performClick();
        // The second tab swaps in a different adapter class, so waiting on the adapter type shows
        // the unsigned activities have loaded.
        TestBackend.idleUntil(() -> list.getAdapter() instanceof PlatActivitiesAdapter, 10000);
        Screens.row(list, R.id.item_plat_nameTv, "Double 12 festival").findViewById(R.id.item_plat_sign).performClick();
        ActivitiesSignActivity sign = Screens.next(ActivitiesSignActivity.class);
        // A fresh sign-up form starts on the first use-range option before it is changed to chosen
        // goods.
        assertEquals(sign.getString(R.string.merchant_coupon_range_t1), ((android.widget.TextView) sign.findViewById(R.id.sign_useRangeTv)).getText().toString());
        sign.findViewById(R.id.sign_useRangeTv).performClick();
        Screens.pick(1);    // chosen goods
        sign.findViewById(R.id.sign_goodsView).performClick();
        Screens.chooseGoods(sign, "Floral summer dress", "Linen shirt");
        // The agreement must be accepted before confirm, and the form finishes once the sign-up is
        // stored.
        ShopScreens.click(sign.getWindow().getDecorView(), sign.getString(R.string.marketing_agree));
        ShopScreens.click(sign.getWindow().getDecorView(), sign.getString(R.string.confirm));
        TestBackend.idleUntil(sign::isFinishing, 10000);

        // Activity 70001 is the one just joined; the server must report it signed up with goods
        // limit type 2, and its first two coupons signed up as well.
        PlatActivitiesDetails signed = activity(plat, 70001);
        assertTrue(signed.isSignUp());
        assertEquals(2, signed.getGoodsLimitType());
        assertEquals(Arrays.asList(30001L, 30002L), signed.getGoodsLimitValue());
        assertTrue(signed.getRtoCouponInfoList().get(0).isSignUp() && signed.getRtoCouponInfoList().get(1).isSignUp());

        plat.findViewById(R.id.coupon_tabTv1).performClick();
        // Back on the first tab, the signed adapter lists the new activity ahead of the older one.
        TestBackend.idleUntil(() -> list.getAdapter() instanceof PlatActivitiesSignedAdapter, 10000);
        assertEquals(Arrays.asList("Double 12 festival", "New year sale"), Screens.texts(list, R.id.item_plat_nameTv));
        Screens.row(list, R.id.item_plat_nameTv, "Double 12 festival").findViewById(R.id.item_plat_exitTv).performClick();
        // Leaving asks for confirmation in a dialog; the list then shrinks back to one row, and
        // the server no longer reports the activity as signed up.
        Screens.dialog().findViewById(R.id.dialog_confirmBtn).performClick();
        TestBackend.idleUntil(() -> Screens.texts(list, R.id.item_plat_nameTv).size() == 1, 10000);
        assertFalse(activity(plat, 70001).isSignUp());
        Screens.settle(1500);
    }

    /** The server's record of my coupon of that name among those with these statuses, or null. */
    public static CouponDetails coupon(com.trello.rxlifecycle3.LifecycleProvider<?> screen, String name, Integer... status) {
        // The statuses are sent as a list, so passing none sends an empty list; the first coupon
        // whose name equals the given one is returned. The name must not be null, since equals is
        // called on it.
        List<CouponDetails> all = AccountSupport.await((RxSubscriber<List<CouponDetails>> s) ->
                MerchantHttpHelper.getInstance().getMyCouponList(screen, Arrays.asList(status), s));
        for (CouponDetails c : all) {
            if (name.equals(c.getName())) return c;
        }
        return null;
    }

    /**
     * Asks for the details of a single id and returns the first entry; an empty answer throws
     * IndexOutOfBoundsException.
     */
    static PlatActivitiesDetails activity(com.trello.rxlifecycle3.LifecycleProvider<?> screen, int id) {
        return AccountSupport.await((RxSubscriber<List<PlatActivitiesDetails>> s) ->
                MerchantHttpHelper.getInstance().platActivitiesDetails(screen, Collections.singletonList(id), s)).get(0);
    }
}
