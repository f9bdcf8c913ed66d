package com.belvitro.merchant.fragment;

import static com.belvitro.flashshop.merchant.JoinInTest.fragment;
import static com.belvitro.flashshop.merchant.JoinInTest.nextStarted;
import static com.belvitro.flashshop.merchant.JoinInTest.row;
import static com.belvitro.flashshop.merchant.JoinInTest.state;
import static com.belvitro.flashshop.merchant.JoinInTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.CanJoinSearchActivity;
import com.belvitro.mine.activity.login.LoginByPhoneActivity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** J20's rules: who may join or favourite from the feed, and the keyword search over goods open for distribution. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JoinRulesTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        TestBackend.server();
        UserManager.getInstance().logOut();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        UserManager.getInstance().logOut();
        TestBackend.settle();
    }

    @Test
    public void loggedOutTapsOpenLoginAndAUserWithoutAShopIsAskedToOpenOne() {
        RecyclerView list = feed();
        TestBackend.idleUntil(() -> row(list, "Linen shirt") != null, 10000);
        row(list, "Linen shirt").findViewById(R.id.join_now_btn).performClick();
        nextStarted(LoginByPhoneActivity.class);
        row(list, "Linen shirt").findViewById(R.id.collection_ll).performClick();
        nextStarted(LoginByPhoneActivity.class);

        Assume.assumeTrue(TestBackend.objectBoxLoads());
        TestBackend.logIn("13800000003", "amy123456");
        RecyclerView amys = feed();
        TestBackend.idleUntil(() -> row(amys, "Linen shirt") != null, 10000);
        row(amys, "Linen shirt").findViewById(R.id.join_now_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Open a shop first to sell goods", text(ask.getWindow().getDecorView(), R.id.warning_tv));
        assertEquals("{}", state(10003).getAsJsonObject("joined").toString());
    }

    @Test
    public void searchListsOnlyOpenGoodsWhoseNameHasTheKeyword() {
        RecyclerView home = feed();
        ((View) home.getParent().getParent().getParent()).findViewById(R.id.right_iv).performClick();
        CanJoinSearchActivity search = open(CanJoinSearchActivity.class, nextStarted(CanJoinSearchActivity.class));
        RecyclerView list = search.findViewById(R.id.recycler_view);

        ((EditText) search.findViewById(R.id.search_et)).setText("SKIRT");
        TestBackend.idleUntil(() -> row(list, "Denim mini skirt") != null && row(list, "Pleated tennis skirt") != null
                && row(list, "Linen shirt") == null, 5000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            String name = text(list.findViewHolderForAdapterPosition(i).itemView, R.id.name_tv);
            assertTrue(name, name.toLowerCase(Locale.ROOT).contains("skirt"));
        }
    }

    private RecyclerView feed() {
        MainActivity main = open(MainActivity.class, null);
        return fragment(main, HomepageFragment.class).getView().findViewById(R.id.recycler_view);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }
}
