package com.belvitro.mall.activity;

import static com.belvitro.flashshop.merchant.JoinInTest.fragment;
import static com.belvitro.flashshop.merchant.JoinInTest.nextStarted;
import static com.belvitro.flashshop.merchant.JoinInTest.row;
import static com.belvitro.flashshop.merchant.JoinInTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.mall.R;
import com.belvitro.merchant.fragment.HomepageFragment;
import com.belvitro.testing.TestBackend;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J20/J34 on the goods detail a shop owner opens from the feed: its join button and its favourite icon switch both ways. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GoodsDetailJoinFavoriteTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        UserManager.getInstance().logOut();
        TestBackend.settle();
    }

    @Test
    public void joinButtonAndFavouriteIconSwitchBothWays() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        TestBackend.logIn("13800000002", "max123456");
        MainActivity main = open(MainActivity.class, null);
        RecyclerView feed = fragment(main, HomepageFragment.class).getView().findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> row(feed, "Floral summer dress") != null, 10000);
        row(feed, "Floral summer dress").performClick();
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, nextStarted(GoodsDetailActivity.class));
        TextView join = detail.findViewById(R.id.join_status_tv);
        assertEquals("Join now", join.getText().toString());

        join.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        TestBackend.idleUntil(() -> "Cancel join-in".equals(join.getText().toString()), 5000);
        assertEquals(0.9, state(10002).getAsJsonObject("joined").get("20001").getAsDouble(), 1e-9);
        join.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        TestBackend.idleUntil(() -> "Join now".equals(join.getText().toString()), 5000);
        assertFalse(state(10002).getAsJsonObject("joined").has("20001"));

        detail.findViewById(R.id.goods_detail_favoriteImg).performClick();
        TestBackend.idleUntil(() -> ObjectBoxManager.getInstance().isFavorite(30001), 5000);
        assertEquals("[30001]", state(10002).getAsJsonArray("favorites").toString());
        detail.findViewById(R.id.goods_detail_favoriteImg).performClick();
        TestBackend.idleUntil(() -> !ObjectBoxManager.getInstance().isFavorite(30001), 5000);
        assertEquals("[]", state(10002).getAsJsonArray("favorites").toString());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }
}
