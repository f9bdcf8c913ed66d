/*
 * Covers distribution joining in the merchant app. The tests join and leave goods from the home
 * feed, work through the list of goods the user has joined, and show the owner's view of who
 * joined his goods, where he can change a franchisee's ratio. Each test logs in, drives the UI
 * through taps and confirmation dialogs, and waits with idleUntil. It then reads joinState for the
 * affected user id, whose "joined" object maps goods ids to supply ratios such as 0.8. Every test
 * is skipped through Assume in setUp unless the object store loads.
 */
package com.belvitro.flashshop.merchant;

import static com.belvitro.testing.OpenedScreens.fragment;
import static com.belvitro.testing.OpenedScreens.joinState;
import static com.belvitro.testing.OpenedScreens.nextStarted;
import static com.belvitro.testing.OpenedScreens.row;
import static com.belvitro.testing.OpenedScreens.tabList;
import static com.belvitro.testing.OpenedScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.im.activity.ChatActivity;
import com.belvitro.mall.activity.GoodsDetailActivity;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.joinin.JoinMeGoodsActivity;
import com.belvitro.merchant.activity.joinin.MyJoinInGoodsActivity;
import com.belvitro.merchant.activity.joinin.SeeJoinPeopleActivity;
import com.belvitro.merchant.fragment.FreeOpenShopFragment;
import com.belvitro.merchant.fragment.HomepageFragment;
import com.belvitro.testing.OpenedScreens;
import com.belvitro.testing.TestBackend;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Goods open for distribution, my joined goods, my goods joined by others. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JoinInTest {

    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Before
    public void setUp() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
    }

    @Test
    public void shopOwnerJoinsTwoGoodsLeavesOneAndFavouritesOneFromTheFeed() {
        TestBackend.logIn("13800000001", "lily123456");
        MainActivity main = screens.open(MainActivity.class, null);
        RecyclerView list = fragment(main, HomepageFragment.class).getView().findViewById(R.id.recycler_view);
        // This first wait allows 10000 ms and needs a good this account already joined to read
        // "Already joined". That shows the rows carry join state, not just the goods.
        TestBackend.idleUntil(() -> row(list, "Denim mini skirt") != null
                && "Already joined".equals(text(row(list, "Denim mini skirt"), R.id.join_now_btn)), 10000);
        assertEquals("Join now", text(row(list, "Cotton crop top"), R.id.join_now_btn));

        // Joining asks first. The dialog shows the ratio as a percentage, so a ratio of 0.8 reads
        // 80.0%, and only confirming sends the join.
        row(list, "Cotton crop top").findViewById(R.id.join_now_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Supply price ratio: 80.0%", text(ask.getWindow().getDecorView(), R.id.content_one_tv));
        ask.findViewById(R.id.confirm_tv).performClick();
        TestBackend.idleUntil(() -> "Already joined".equals(text(row(list, "Cotton crop top"), R.id.join_now_btn)), 5000);
        // A second join through the same dialog, so that two new goods end up joined.
        row(list, "Pleated tennis skirt").findViewById(R.id.join_now_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        TestBackend.idleUntil(() -> "Already joined".equals(text(row(list, "Pleated tennis skirt"), R.id.join_now_btn)), 5000);

        // Tapping the button on an already joined good leaves it after confirmation, and the label
        // flips back to "Join now".
        row(list, "Denim mini skirt").findViewById(R.id.join_now_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        TestBackend.idleUntil(() -> "Join now".equals(text(row(list, "Denim mini skirt"), R.id.join_now_btn)), 5000);
        JsonObject joined = joinState(10001).getAsJsonObject("joined");
        // The test expects 21003 and 21004 to be newly joined and 21006 to be left. The ratio
        // stored for 21003 is 0.8, matching the 80.0% in the dialog.
        assertTrue(joined.has("21003") && joined.has("21004"));
        assertFalse(joined.has("21006"));
        assertEquals(0.8, joined.get("21003").getAsDouble(), 1e-9);

        row(list, "Cotton crop top").findViewById(R.id.collection_ll).performClick();
        // Favouriting from the feed must relabel the row "Favorited" and add 31003 to user 10001's
        // favourites.
        TestBackend.idleUntil(() -> "Favorited".equals(text(row(list, "Cotton crop top"), R.id.collection_tv)), 5000);
        assertTrue(joinState(10001).getAsJsonArray("favorites").toString().contains("31003"));

        row(list, "Cotton crop top").performClick();
        Intent next = nextStarted(GoodsDetailActivity.class);
        // Opening a joined good passes joinStatus 1 to the detail screen. -1 is only the fallback
        // used when the extra is missing.
        assertEquals(1, next.getIntExtra("joinStatus", -1));
    }

    @Test
    public void joinedGoodsCountOpensTheJoinedListWhereAJoinIsCancelled() {
        TestBackend.logIn("13800000002", "max123456");
        MainActivity main = screens.open(MainActivity.class, null);
        main.findViewById(R.id.join_in_tv).performClick();
        // Idling after the tab switch commits the join-in fragment before its view is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = fragment(main, FreeOpenShopFragment.class).getView();
        // User 10002 is expected to start with two active joins. The same view is checked again
        // after the cancel below, where it must read 1.
        TestBackend.idleUntil(() -> "2".equals(text(tab, R.id.my_join_goods_count_tv)), 5000);

        tab.findViewById(R.id.my_join_goods_ll).performClick();
        MyJoinInGoodsActivity joined = screens.open(MyJoinInGoodsActivity.class, nextStarted(MyJoinInGoodsActivity.class));
        // The joined goods screen has one list per status: 1 for active joins and -1 for goods
        // removed by the shopkeeper. This matches the two tab titles checked below.
        RecyclerView joining = tabList(joined, "status", 1), removed = tabList(joined, "status", -1);
        TestBackend.idleUntil(() -> row(joining, "Silk wrap dress") != null && row(joining, "Polka dot midi dress") != null
                && row(removed, "Wool blend long coat") != null, 5000);
        // Tab titles carry the row counts, for example "Active(2)" with two active rows.
        assertEquals("Active(2)", tabTitle(joined, 0));
        assertEquals("Removed by shopkeeper(1)", tabTitle(joined, 1));

        row(joining, "Polka dot midi dress").findViewById(R.id.cancel_join_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        // Cancelling a join removes the row, and the active tab title falls to "Active(1)".
        TestBackend.idleUntil(() -> row(joining, "Polka dot midi dress") == null, 5000);
        assertEquals("Active(1)", tabTitle(joined, 0));
        assertFalse(joinState(10002).getAsJsonObject("joined").has("21002"));
        // The tab view opened earlier must refresh its count to 1 without being reopened.
        TestBackend.idleUntil(() -> "1".equals(text(tab, R.id.my_join_goods_count_tv)), 5000);
    }

    @Test
    public void ownerSeesWhoJoinedHisGoodsAndAdjustsAFranchiseesRatio() {
        TestBackend.logIn("13800000001", "lily123456");
        MainActivity main = screens.open(MainActivity.class, null);
        main.findViewById(R.id.join_in_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = fragment(main, FreeOpenShopFragment.class).getView();
        // The count of goods joined by others has no fixed expected value. The test only waits for
        // it to appear and then compares it with the list size.
        TestBackend.idleUntil(() -> !text(tab, R.id.join_me_goods_count_tv).isEmpty(), 5000);

        tab.findViewById(R.id.join_me_goods_ll).performClick();
        JoinMeGoodsActivity goods = screens.open(JoinMeGoodsActivity.class, nextStarted(JoinMeGoodsActivity.class));
        RecyclerView list = goods.findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> row(list, "Silk wrap dress") != null && row(list, "Wool blend long coat") != null, 5000);
        // The count shown on the tab must equal the number of items in the joined-by-others list.
        assertEquals(text(tab, R.id.join_me_goods_count_tv), String.valueOf(list.getAdapter().getItemCount()));

        row(list, "Silk wrap dress").findViewById(R.id.view_franchisee_btn).performClick();
        SeeJoinPeopleActivity people = screens.open(SeeJoinPeopleActivity.class, nextStarted(SeeJoinPeopleActivity.class));
        RecyclerView franchisees = people.findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> row(franchisees, "Max Live") != null, 5000);
        View max = row(franchisees, "Max Live");
        assertEquals("85%", text(max, R.id.price_percent_tv));
        int joinedByMax = joinState(10002).getAsJsonObject("joined").size();
        // The ratio shows as a whole percentage, for example 85%. The joined count in the row must
        // equal the size of user 10002's "joined" map.
        assertEquals("Has joined " + joinedByMax + " of my goods", text(max, R.id.join_number_tv));

        max.findViewById(R.id.adjust_join_price_btn).performClick();
        Dialog adjust = ShadowDialog.getLatestDialog();
        ((TextView) adjust.findViewById(R.id.new_ratio_et)).setText("80");
        // An entry of 80 means 80 percent. After confirming, the row must show 80% and the ratio
        // stored for 21001 must be 0.8.
        adjust.findViewById(R.id.confirm_tv).performClick();
        TestBackend.idleUntil(() -> "80%".equals(text(row(franchisees, "Max Live"), R.id.price_percent_tv)), 5000);
        assertEquals(0.8, joinState(10002).getAsJsonObject("joined").get("21001").getAsDouble(), 1e-9);

        row(franchisees, "Max Live").findViewById(R.id.chat_iv).performClick();
        Intent chat = nextStarted(ChatActivity.class);
        // The chat icon starts ChatActivity with the franchisee's id in the "userId" extra.
        // String.valueOf lets the check pass whatever boxed type holds it.
        assertEquals("10002", String.valueOf(chat.getExtras().get("userId")));
    }

    /**
     * Tab titles live in the name_tv view inside each tab's custom view, so the title is read from
     * there.
     */
    private static String tabTitle(MyJoinInGoodsActivity activity, int index) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        return text(tabs.getTabAt(index).getCustomView(), R.id.name_tv);
    }
}
