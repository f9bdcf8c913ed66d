/*
 * Exercises the favourites, follows and fans screens reached from the Me tab. Each test checks
 * both what the lists show and the per-user state that joinState returns for a user id. Every test
 * logs in and reaches the Me tab through meTab. Each follow-up screen is opened with the intent
 * the tap started, so it gets the same extras as in the app. The whole class is skipped through
 * Assume in setUp unless the object store loads.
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

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.flashshop.merchant.fragment.MeFragment;
import com.belvitro.mall.activity.GoodsDetailActivity;
import com.belvitro.mall.activity.HomePageActivity;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.MyFansActivity;
import com.belvitro.mine.activity.MyFavoritesActivity;
import com.belvitro.mine.activity.MyFollowsActivity;
import com.belvitro.testing.OpenedScreens;
import com.belvitro.testing.TestBackend;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Favourites, follows and fans, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FavoritesFollowsTest {

    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Before
    public void setUp() {
        // In @Before, a false assumption marks each test as skipped rather than failed.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
    }

    @Test
    public void favouritesShowValidAndInvalidGoodsAndSelectAllDeletesTheValidOnes() {
        TestBackend.logIn("13800000001", "lily123456");
        View me = meTab();
        me.findViewById(R.id.favorites_iv).performClick();
        MyFavoritesActivity favorites = screens.open(MyFavoritesActivity.class, nextStarted(MyFavoritesActivity.class));
        // The favourites screen has one list per tab, found by the "type" field: value 0 for valid
        // goods and 1 for invalid ones. The off-shelf row must show up in the second list with its
        // invalid marker visible.
        RecyclerView valid = tabList(favorites, "type", 0), invalid = tabList(favorites, "type", 1);
        TestBackend.idleUntil(() -> row(valid, "Linen shirt") != null && row(invalid, "Wool coat (off shelf)") != null, 5000);
        assertEquals(View.VISIBLE, row(invalid, "Wool coat (off shelf)").findViewById(R.id.invalid_tv).getVisibility());

        favorites.findViewById(R.id.right_tv).performClick();
        favorites.findViewById(R.id.confirm_tv).performClick();
        // Entering edit mode and confirming with nothing selected only shows this toast and
        // deletes nothing.
        assertEquals("Please select the favorites to delete", ShadowToast.getTextOfLatestToast());

        ((View) favorites.findViewById(R.id.select_iv).getParent()).performClick();
        // Select-all is tapped through the select icon's parent view, not the icon itself. The
        // screen's confirm then opens a dialog whose own confirm_tv performs the delete.
        favorites.findViewById(R.id.confirm_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        TestBackend.idleUntil(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast()), 5000);
        String left = joinState(10001).getAsJsonArray("favorites").toString();
        // Select-all deletes only valid goods, so 30002 leaves user 10001's favourites while the
        // invalid 30003 stays.
        assertFalse(left.contains("30002"));
        assertTrue(left.contains("30003"));
    }

    @Test
    public void followsListUnfollowsOpensAHomePageAndGoodsDetailFollowsAgain() {
        TestBackend.logIn("13800000003", "amy123456");
        View me = meTab();
        me.findViewById(R.id.mine_fansView).performClick();
        // Fans is only checked to start MyFansActivity before follows is opened from the same tab
        // view.
        nextStarted(MyFansActivity.class);
        me.findViewById(R.id.mine_followView).performClick();
        MyFollowsActivity follows = screens.open(MyFollowsActivity.class, nextStarted(MyFollowsActivity.class));
        RecyclerView list = follows.findViewById(R.id.follows_listView);
        // Waits for both followed users to be listed before one is unfollowed.
        TestBackend.idleUntil(() -> list.getAdapter() != null && row(list, "Max Live") != null && row(list, "Lily Chen") != null, 5000);

        row(list, "Max Live").findViewById(R.id.item_user_statusTv).performClick();
        TestBackend.idleUntil(() -> row(list, "Max Live") == null, 5000);
        // Unfollowing from the row's status button removes the row, and user 10003's follows
        // shrink to [10001].
        assertEquals("[10001]", joinState(10003).getAsJsonArray("follows").toString());

        row(list, "Lily Chen").performClick();
        Intent home = nextStarted(HomePageActivity.class);
        // The followed user's home page gets that user's id, 10001, as the long extra "id".
        assertEquals(10001L, home.getLongExtra("id", 0));

        // Goods 31003 is opened directly. The test expects its seller's name in
        // goods_detail_nameTv before tapping follow.
        Intent detail = new Intent().putExtra("id", 31003L);
        GoodsDetailActivity goods = screens.open(GoodsDetailActivity.class, detail);
        TestBackend.idleUntil(() -> "Max Live".equals(text(goods.getWindow().getDecorView(), R.id.goods_detail_nameTv)), 5000);
        goods.findViewById(R.id.goods_detail_followImg).performClick();
        TestBackend.idleUntil(() -> ObjectBoxManager.getInstance().isFollowed(10002), 5000);
        // Following from goods detail appends 10002, giving [10001,10002] in that order.
        assertEquals("[10001,10002]", joinState(10003).getAsJsonArray("follows").toString());
    }

    /**
     * Opens MainActivity, switches to the Me tab and idles, so the tab's fragment transaction has
     * committed before its view is read.
     */
    private View meTab() {
        MainActivity main = screens.open(MainActivity.class, null);
        main.findViewById(R.id.my_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, MeFragment.class).getView();
    }
}
