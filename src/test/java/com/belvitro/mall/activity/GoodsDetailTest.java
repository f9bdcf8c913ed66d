/*
 * Robolectric tests of the goods detail opened from a shop's list, from the router and with no
 * login. The detail is always built from the intent the previous step started, and asynchronous
 * content is waited for through TestBackend.idleUntil. The tests check the goods and its comments,
 * the chat contact and the group-buy block, and that the merchant client shows no buying controls.
 * rowNamed and text are helpers that other tests can reach too.
 */
package com.belvitro.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.mall.R;
import com.belvitro.mine.AccountSupport;
import com.belvitro.mine.activity.login.LoginByPhoneActivity;
import com.belvitro.im.ImLogin;
import com.belvitro.testing.TestBackend;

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

/** Goods detail from a shop's list or the router — comments, group buy; buying stays hidden for the merchant client. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GoodsDetailTest {

    /**
     * A fresh app per test, with config loaded in setUp and the IM session closed in tearDown.
     */
    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /** Logs out as the settings screen does (IM too), so later tests start logged out. */
    @After
    public void tearDown() {
        ImLogin.logout();
    }

    @Before
    public void setUp() {
        // Skips rather than fails where ObjectBox cannot load.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        AccountSupport.loadConfig();
    }

    @Test
    public void detailFromTheShopListShowsTheGoodsAndItsComments() {
        AccountSupport.login("13800000002");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                .putExtra("userId", 10001L).putExtra("name", "Lily Chen")).setup().get();
        // The list row is found by name, so order in the list does not matter.
        rowNamed(shop.findViewById(R.id.recycler_view), R.id.item_goods_nameTv, "Silk wrap dress").performClick();
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        assertEquals("Silk wrap dress", text(detail, R.id.goods_detail_titleTv));
        // Reviews load after the title; the count text is the wait condition, up to 10000 ms.
        TestBackend.idleUntil(() -> "Reviews (2)".equals(text(detail, R.id.goods_detail_commentsNum)), 10000);
        assertEquals("Bought it for my sister, she loves the wrap waist.", text(detail, R.id.item_comments_contentTv));
        assertEquals("Lily Chen", text(detail, R.id.goods_detail_nameTv));
        // Merchant client, opened without a join status: no bottom buttons, no coupons.
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_button_ll).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.goods_detail_couponView).getVisibility());

        detail.findViewById(R.id.goods_detail_contact).performClick();
        // The chat starts asynchronously, so the test waits until an intent is queued before
        // taking it.
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.belvitro.im.activity.ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Lily's shop is answered by its customer-service user, Amy.
        assertEquals(10003L, chat.getLongExtra("userId", 0));

        detail.findViewById(R.id.goods_detail_commentsNum).performClick();
        GoodsAllCommentsActivity all = Robolectric.buildActivity(GoodsAllCommentsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The all-comments screen must list the same 2 comments that the count promised.
        AccountSupport.rows(all.findViewById(R.id.recycler_view), 2);
    }

    @Test
    public void groupBuyFromTheRouterShowsItsWaitingGroupsButNoBuyButton() {
        AccountSupport.login("13800000002");
        // The router starts from the application, so the intent is taken from the application's
        // shadow.
        ActivityRouter.toGoodsDetailActivity(31002L);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // A tips dialog appears once the group buy loads and must be dismissed through tips_go_tv
        // before the group views are checked.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(R.id.tips_go_tv).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_top_time).getVisibility());
        assertEquals("159", text(detail, R.id.tv_pdd_price));
        // One of the two groups has closed.
        assertTrue(text(detail, R.id.tv_pdd_people_num).startsWith("1 groups waiting"));
        // isShown also looks at the parents, so the buy button counts as hidden even if only a
        // container is gone.
        assertFalse(detail.findViewById(R.id.ll_buy_pin).isShown());
    }

    @Test
    public void favouriteNeedsLogin() {
        // No login in this test, so tapping the favourite icon starts the phone login screen
        // instead.
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GoodsDetailActivity.class).putExtra("id", 31001L)).setup().get();
        detail.findViewById(R.id.goods_detail_favoriteImg).performClick();
        assertEquals(LoginByPhoneActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the list's row whose text view shows the name (all rows laid out at once). */
    public static View rowNamed(RecyclerView list, int nameId, String name) {
        // A one-slot array holds the match so the lambda can set it.
        View[] found = new View[1];
        TestBackend.idleUntil(() -> {
            // Measuring and laying the list out at 1080 by 20000 px, each time the wait polls,
            // creates children for many rows at once, not just the first screen.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView tv = list.getChildAt(i).findViewById(nameId);
                // Each match overwrites the previous one, so when names repeat the last laid-out
                // row is returned.
                if (tv != null && name.equals(tv.getText().toString())) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /**
     * Assumes the view with that id is a TextView.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
