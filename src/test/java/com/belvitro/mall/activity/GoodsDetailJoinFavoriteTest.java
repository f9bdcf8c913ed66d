/*
 * Robolectric test of the join button and favourite icon on a goods detail opened from the home
 * feed by shop owner 10002, logged in by password. OpenedScreens opens the screens and reads the
 * stored join and favourite state for that user. Each switch is made twice, on and off, and
 * checked both in the UI or the local ObjectBox store and in joinState.
 */
package com.belvitro.mall.activity;

import static com.belvitro.testing.OpenedScreens.fragment;
import static com.belvitro.testing.OpenedScreens.joinState;
import static com.belvitro.testing.OpenedScreens.nextStarted;
import static com.belvitro.testing.OpenedScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.mall.R;
import com.belvitro.merchant.fragment.HomepageFragment;
import com.belvitro.testing.OpenedScreens;
import com.belvitro.testing.TestBackend;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** On the goods detail a shop owner opens from the feed: its join button and its favourite icon switch both ways. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GoodsDetailJoinFavoriteTest {

    /**
     * Opens the activities the test steps through, taking each from the intent started before it.
     */
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Test
    public void joinButtonAndFavouriteIconSwitchBothWays() {
        // Skips rather than fails where ObjectBox cannot load, since the favourite check reads it.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        TestBackend.logIn("13800000002", "max123456");
        MainActivity main = screens.open(MainActivity.class, null);
        // The home feed is the HomepageFragment inside MainActivity; rows are only looked up once
        // the feed has loaded them.
        RecyclerView feed = fragment(main, HomepageFragment.class).getView().findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> row(feed, "Floral summer dress") != null, 10000);
        row(feed, "Floral summer dress").performClick();
        GoodsDetailActivity detail = screens.open(GoodsDetailActivity.class, nextStarted(GoodsDetailActivity.class));
        TextView join = detail.findViewById(R.id.join_status_tv);
        assertEquals("Join now", join.getText().toString());

        join.performClick();
        // Both joining and leaving ask for confirmation in a dialog, confirmed through confirm_tv.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        TestBackend.idleUntil(() -> "Cancel join-in".equals(join.getText().toString()), 5000);
        // Joining stores 0.9 for goods 20001 under the user's joined entry, compared with a
        // tolerance of 1e-9.
        assertEquals(0.9, joinState(10002).getAsJsonObject("joined").get("20001").getAsDouble(), 1e-9);
        join.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        TestBackend.idleUntil(() -> "Join now".equals(join.getText().toString()), 5000);
        // Leaving removes the key rather than zeroing it.
        assertFalse(joinState(10002).getAsJsonObject("joined").has("20001"));

        detail.findViewById(R.id.goods_detail_favoriteImg).performClick();
        // The local favourite flag is the wait condition, and the server's favorites array is
        // checked after it.
        TestBackend.idleUntil(() -> ObjectBoxManager.getInstance().isFavorite(30001), 5000);
        assertEquals("[30001]", joinState(10002).getAsJsonArray("favorites").toString());
        detail.findViewById(R.id.goods_detail_favoriteImg).performClick();
        TestBackend.idleUntil(() -> !ObjectBoxManager.getInstance().isFavorite(30001), 5000);
        assertEquals("[]", joinState(10002).getAsJsonArray("favorites").toString());
    }
}
