/*
 * Robolectric test of the buyer coupon wallet for seed user 10001, logged in by phone code against
 * the test server. It opens the wallet, then follows the second coupon's use button to its goods
 * list and the more button to the expired list. Each screen is built from the intent the previous
 * one started, and each list is only read once its adapter is set.
 */
package com.belvitro.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.mall.R;
import com.belvitro.mine.AccountSupport;
import com.belvitro.testing.TestBackend;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

/** The buyer coupon wallet of Lily (seed user 10001). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CouponWalletTest {

    /**
     * A fresh app per test, so the login done in setUp is not left over from another test.
     */
    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @Before
    public void setUp() {
        // Skips the test, instead of failing it, where ObjectBox cannot load in this environment.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        TestBackend.server();
        // Logs out first so the code login below starts from no session.
        UserManager.getInstance().logOut();
        AccountSupport.loginWithCodeCalls("13800000001");
    }

    @Test
    public void walletShowsUsableCouponsTheirGoodsAndTheExpiredOnes() {
        MyCouponActivity wallet = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        RecyclerView list = wallet.findViewById(R.id.coupon_listView);
        // The adapter is set only after the coupons arrive, so its presence is the wait condition,
        // up to 10000 ms.
        TestBackend.idleUntil(() -> list.getAdapter() != null, 10000);
        // The spring coupon's end date has passed: only the two others are usable.
        assertEquals(Arrays.asList("Lily's shop 20.00 off", "Dresses 10% off"), MallFeedTest.texts(list, R.id.item_coupon_nameTv));

        // Index 1 is Dresses 10% off, per the list asserted above.
        MallFeedTest.item(list, 1).findViewById(R.id.item_coupon_useTv).performClick();
        // Taking the started intent from the application shadow also removes it from the queue, so
        // the later getNextStartedActivity sees only the expired-list intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivitiesGoodsActivity goods = Robolectric.buildActivity(ActivitiesGoodsActivity.class, next).setup().get();
        RecyclerView goodsList = goods.findViewById(R.id.activities_goods_listView);
        TestBackend.idleUntil(() -> goodsList.getAdapter() != null, 10000);
        // The coupon names three goods; the coat is off the shelf.
        assertEquals(Arrays.asList("Silk wrap dress", "Polka dot midi dress"), MallFeedTest.texts(goodsList, R.id.item_goods_nameTv));

        wallet.findViewById(R.id.moreTv).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CouponExpiredActivity expired = Robolectric.buildActivity(CouponExpiredActivity.class, next).setup().get();
        RecyclerView expiredList = expired.findViewById(R.id.coupon_listView);
        TestBackend.idleUntil(() -> expiredList.getAdapter() != null, 10000);
        // The expired list shows just the spring coupon, whose status text is Expired.
        assertEquals(Arrays.asList("Spring sale 5.00 off"), MallFeedTest.texts(expiredList, R.id.item_coupon_nameTv));
        assertEquals(Arrays.asList("Expired"), MallFeedTest.texts(expiredList, R.id.item_coupon_statusTv));
    }
}
