package com.belvitro.merchant.activity.joinin;

import static com.belvitro.flashshop.merchant.JoinInTest.nextStarted;
import static com.belvitro.flashshop.merchant.JoinInTest.row;
import static com.belvitro.flashshop.merchant.JoinInTest.state;
import static com.belvitro.flashshop.merchant.JoinInTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.merchant.R;
import com.belvitro.testing.TestBackend;
import com.google.android.material.tabs.TabLayout;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J21/J22 rules: the joined-goods search narrows both tabs; a supply-price ratio is needed, capped at the goods' own, refused at 0. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JoinInRulesTest {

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
    public void ratioIsNeededCappedAtTheGoodsRatioAndRefusedAtZero() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        TestBackend.logIn("13800000001", "lily123456");
        JoinMeGoodsActivity goods = open(JoinMeGoodsActivity.class, null);
        RecyclerView list = goods.findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> row(list, "Wool blend long coat") != null, 5000);
        row(list, "Wool blend long coat").findViewById(R.id.view_franchisee_btn).performClick();
        SeeJoinPeopleActivity people = open(SeeJoinPeopleActivity.class, nextStarted(SeeJoinPeopleActivity.class));
        RecyclerView franchisees = people.findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> row(franchisees, "Max Live") != null, 5000);
        row(franchisees, "Max Live").findViewById(R.id.adjust_join_price_btn).performClick();
        Dialog adjust = ShadowDialog.getLatestDialog();
        EditText ratio = adjust.findViewById(R.id.new_ratio_et);

        ratio.setText("");
        adjust.findViewById(R.id.confirm_tv).performClick();
        assertEquals("Please enter the new supply price ratio", ShadowToast.getTextOfLatestToast());
        assertTrue(adjust.isShowing());

        ratio.setText("0");
        adjust.findViewById(R.id.confirm_tv).performClick();
        TestBackend.idleUntil(() -> "The supply price ratio must be above 0% and at most 100%".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(adjust.isShowing());

        ratio.setText("95");
        assertEquals("90", ratio.getText().toString());
        adjust.findViewById(R.id.confirm_tv).performClick();
        TestBackend.idleUntil(() -> "90%".equals(text(row(franchisees, "Max Live"), R.id.price_percent_tv)), 5000);
        assertEquals(0.9, state(10002).getAsJsonObject("joined").get("21005").getAsDouble(), 1e-9);
    }

    @Test
    public void joinedGoodsSearchNarrowsBothTabs() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        TestBackend.logIn("13800000002", "max123456");
        MyJoinInGoodsActivity joined = open(MyJoinInGoodsActivity.class, null);
        RecyclerView joining = list(joined, 1), removed = list(joined, -1);
        TestBackend.idleUntil(() -> row(removed, "Wool blend long coat") != null, 5000);

        ((EditText) joined.findViewById(R.id.search_et)).setText("silk");
        TestBackend.idleUntil(() -> removed.getAdapter().getItemCount() == 0 && joining.getAdapter().getItemCount() == 1, 5000);
        assertNotNull(row(joining, "Silk wrap dress"));
        TabLayout tabs = joined.findViewById(R.id.tab_layout);
        assertEquals("Removed by shopkeeper", text(tabs.getTabAt(1).getCustomView(), R.id.name_tv));
    }

    private static RecyclerView list(MyJoinInGoodsActivity activity, int status) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("status") == status) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no tab for status " + status);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }
}
