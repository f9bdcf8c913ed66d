package com.belvitro.flashshop.merchant;

import static com.belvitro.flashshop.merchant.JoinInTest.fragment;
import static com.belvitro.flashshop.merchant.JoinInTest.nextStarted;
import static com.belvitro.flashshop.merchant.JoinInTest.state;
import static com.belvitro.flashshop.merchant.JoinInTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.flashshop.merchant.fragment.MeFragment;
import com.belvitro.mall.activity.GoodsDetailActivity;
import com.belvitro.mall.activity.HomePageActivity;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.MyFansActivity;
import com.belvitro.mine.activity.MyFavoritesActivity;
import com.belvitro.mine.activity.MyFollowsActivity;
import com.belvitro.testing.TestBackend;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J34 favourites and J35 follows and fans, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FavoritesFollowsTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        UserManager.getInstance().logOut();
        TestBackend.settle();
    }

    @Test
    public void favouritesShowValidAndInvalidGoodsAndSelectAllDeletesTheValidOnes() {
        TestBackend.logIn("13800000001", "lily123456");
        View me = meTab();
        me.findViewById(R.id.favorites_iv).performClick();
        MyFavoritesActivity favorites = open(MyFavoritesActivity.class, nextStarted(MyFavoritesActivity.class));
        RecyclerView valid = list(favorites, 0), invalid = list(favorites, 1);
        TestBackend.idleUntil(() -> row(valid, "Linen shirt") != null && row(invalid, "Wool coat (off shelf)") != null, 5000);
        assertEquals(View.VISIBLE, row(invalid, "Wool coat (off shelf)").findViewById(R.id.invalid_tv).getVisibility());

        favorites.findViewById(R.id.right_tv).performClick();
        favorites.findViewById(R.id.confirm_tv).performClick();
        assertEquals("Please select the favorites to delete", ShadowToast.getTextOfLatestToast());

        ((View) favorites.findViewById(R.id.select_iv).getParent()).performClick();
        favorites.findViewById(R.id.confirm_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        TestBackend.idleUntil(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast()), 5000);
        String left = state(10001).getAsJsonArray("favorites").toString();
        assertFalse(left.contains("30002"));
        assertTrue(left.contains("30003"));
    }

    @Test
    public void followsListUnfollowsOpensAHomePageAndGoodsDetailFollowsAgain() {
        TestBackend.logIn("13800000003", "amy123456");
        View me = meTab();
        me.findViewById(R.id.mine_fansView).performClick();
        nextStarted(MyFansActivity.class);
        me.findViewById(R.id.mine_followView).performClick();
        MyFollowsActivity follows = open(MyFollowsActivity.class, nextStarted(MyFollowsActivity.class));
        RecyclerView list = follows.findViewById(R.id.follows_listView);
        TestBackend.idleUntil(() -> list.getAdapter() != null && row(list, "Max Live") != null && row(list, "Lily Chen") != null, 5000);

        row(list, "Max Live").findViewById(R.id.item_user_statusTv).performClick();
        TestBackend.idleUntil(() -> row(list, "Max Live") == null, 5000);
        assertEquals("[10001]", state(10003).getAsJsonArray("follows").toString());

        row(list, "Lily Chen").performClick();
        Intent home = nextStarted(HomePageActivity.class);
        assertEquals(10001L, home.getLongExtra("id", 0));

        Intent detail = new Intent().putExtra("id", 31003L);
        GoodsDetailActivity goods = open(GoodsDetailActivity.class, detail);
        TestBackend.idleUntil(() -> "Max Live".equals(text(goods.getWindow().getDecorView(), R.id.goods_detail_nameTv)), 5000);
        goods.findViewById(R.id.goods_detail_followImg).performClick();
        TestBackend.idleUntil(() -> ObjectBoxManager.getInstance().isFollowed(10002), 5000);
        assertEquals("[10001,10002]", state(10003).getAsJsonArray("follows").toString());
    }

    private View meTab() {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.my_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, MeFragment.class).getView();
    }

    private static RecyclerView list(MyFavoritesActivity activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no tab " + type);
    }

    /** The laid-out row whose name view reads name, or null. */
    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            TextView n = h == null ? null : h.itemView.findViewById(R.id.name_tv);
            if (n == null && h != null) n = h.itemView.findViewById(R.id.item_user_nameTv);
            if (n != null && name.equals(n.getText().toString())) return h.itemView;
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }
}
