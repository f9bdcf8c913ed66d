/*
 * Two tests of join-in screens, each opened through the OpenedScreens rule after a backend login.
 * As the shop owner, the first test goes from joined goods to a franchisee's supply-price dialog.
 * There an empty ratio and 0 are both refused with the dialog left open, 95 is clipped to 90 in
 * the field, and confirming 90 shows "90%" and stores 0.9. As a franchisee, the second test types
 * a search word and checks that both the joining and the removed tabs narrow to match.
 */
package com.belvitro.merchant.activity.joinin;

import static com.belvitro.testing.OpenedScreens.joinState;
import static com.belvitro.testing.OpenedScreens.nextStarted;
import static com.belvitro.testing.OpenedScreens.row;
import static com.belvitro.testing.OpenedScreens.tabList;
import static com.belvitro.testing.OpenedScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.merchant.R;
import com.belvitro.testing.OpenedScreens;
import com.belvitro.testing.TestBackend;
import com.google.android.material.tabs.TabLayout;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Joined-goods rules: the joined-goods search narrows both tabs; a supply-price ratio is needed, capped at the goods' own, refused at 0. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JoinInRulesTest {

    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Test
    public void ratioIsNeededCappedAtTheGoodsRatioAndRefusedAtZero() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        // Logs in the shop owner whose goods have franchisees.
        TestBackend.logIn("13800000001", "lily123456");
        JoinMeGoodsActivity goods = screens.open(JoinMeGoodsActivity.class, null);
        RecyclerView list = goods.findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> row(list, "Wool blend long coat") != null, 5000);
        row(list, "Wool blend long coat").findViewById(R.id.view_franchisee_btn).performClick();
        // Opens the screen the franchisee button started, taking its intent from nextStarted.
        SeeJoinPeopleActivity people = screens.open(SeeJoinPeopleActivity.class, nextStarted(SeeJoinPeopleActivity.class));
        RecyclerView franchisees = people.findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> row(franchisees, "Max Live") != null, 5000);
        row(franchisees, "Max Live").findViewById(R.id.adjust_join_price_btn).performClick();
        // The adjust button's dialog is the latest dialog shown.
        Dialog adjust = ShadowDialog.getLatestDialog();
        EditText ratio = adjust.findViewById(R.id.new_ratio_et);

        // An empty ratio is refused at once with a toast, and the dialog stays open.
        ratio.setText("");
        adjust.findViewById(R.id.confirm_tv).performClick();
        assertEquals("Please enter the new supply price ratio", ShadowToast.getTextOfLatestToast());
        assertTrue(adjust.isShowing());

        ratio.setText("0");
        adjust.findViewById(R.id.confirm_tv).performClick();
        // Unlike the empty case, the toast for 0 arrives only after idling, so the test waits for
        // it.
        TestBackend.idleUntil(() -> "The supply price ratio must be above 0% and at most 100%".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(adjust.isShowing());

        ratio.setText("95");
        // The field rewrites 95 to 90 as it is entered, before any confirm.
        assertEquals("90", ratio.getText().toString());
        adjust.findViewById(R.id.confirm_tv).performClick();
        TestBackend.idleUntil(() -> "90%".equals(text(row(franchisees, "Max Live"), R.id.price_percent_tv)), 5000);
        // The stored ratio is a fraction, 90% being 0.9, under "joined" and key "21005" for
        // account 10002; the comparison allows 1e-9 of error.
        assertEquals(0.9, joinState(10002).getAsJsonObject("joined").get("21005").getAsDouble(), 1e-9);
    }

    @Test
    public void joinedGoodsSearchNarrowsBothTabs() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        TestBackend.logIn("13800000002", "max123456");
        MyJoinInGoodsActivity joined = screens.open(MyJoinInGoodsActivity.class, null);
        // Both tab lists are found by their "status" argument: 1 for joining and -1 for removed.
        RecyclerView joining = tabList(joined, "status", 1), removed = tabList(joined, "status", -1);
        // Waits for the removed tab to fill before searching, so the narrowing below starts from a
        // loaded list.
        TestBackend.idleUntil(() -> row(removed, "Wool blend long coat") != null, 5000);

        ((EditText) joined.findViewById(R.id.search_et)).setText("silk");
        // "silk" must empty the removed tab and leave exactly one joining row, so the search word
        // applies to both tabs.
        TestBackend.idleUntil(() -> removed.getAdapter().getItemCount() == 0 && joining.getAdapter().getItemCount() == 1, 5000);
        assertNotNull(row(joining, "Silk wrap dress"));
        TabLayout tabs = joined.findViewById(R.id.tab_layout);
        // The removed tab sits at index 1, and its label lives in the tab's custom view.
        assertEquals("Removed by shopkeeper", text(tabs.getTabAt(1).getCustomView(), R.id.name_tv));
    }
}
