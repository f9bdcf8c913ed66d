/*
 * Checks the home feed's join and favourite buttons and the search screen for goods open for
 * distribution, with a paused looper and screens built through the OpenedScreens rule. feed()
 * opens MainActivity and returns the HomepageFragment's list, and row() finds a row by its goods
 * name. Rows arrive from the backend, so every lookup first waits with idleUntil. The first test
 * runs logged out, then logs in as a user without a shop. The second searches with an upper-case
 * keyword and expects only names that contain it in any case.
 */
package com.belvitro.merchant.fragment;

import static com.belvitro.testing.OpenedScreens.fragment;
import static com.belvitro.testing.OpenedScreens.joinState;
import static com.belvitro.testing.OpenedScreens.nextStarted;
import static com.belvitro.testing.OpenedScreens.row;
import static com.belvitro.testing.OpenedScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.CanJoinSearchActivity;
import com.belvitro.mine.activity.login.LoginByPhoneActivity;
import com.belvitro.testing.OpenedScreens;
import com.belvitro.testing.TestBackend;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Feed rules: who may join or favourite from the feed, and the keyword search over goods open for distribution. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JoinRulesTest {

    /**
     * Builds screens through open() and checks which screen a click started through nextStarted().
     */
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Test
    public void loggedOutTapsOpenLoginAndAUserWithoutAShopIsAskedToOpenOne() {
        RecyclerView list = feed();
        TestBackend.idleUntil(() -> row(list, "Linen shirt") != null, 10000);
        // Logged out, both the join button and the favourite area start LoginByPhoneActivity.
        row(list, "Linen shirt").findViewById(R.id.join_now_btn).performClick();
        nextStarted(LoginByPhoneActivity.class);
        row(list, "Linen shirt").findViewById(R.id.collection_ll).performClick();
        nextStarted(LoginByPhoneActivity.class);

        // Only the logged-in half needs ObjectBox; the logged-out checks above have already run
        // when it is missing.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        TestBackend.logIn("13800000003", "amy123456");
        // A new feed is opened after logging in, so its rows are loaded for the logged-in user.
        RecyclerView amys = feed();
        TestBackend.idleUntil(() -> row(amys, "Linen shirt") != null, 10000);
        row(amys, "Linen shirt").findViewById(R.id.join_now_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Open a shop first to sell goods", text(ask.getWindow().getDecorView(), R.id.warning_tv));
        // The join record for user 10003 has an empty joined map, so the refused tap joined
        // nothing.
        assertEquals("{}", joinState(10003).getAsJsonObject("joined").toString());
    }

    @Test
    public void searchListsOnlyOpenGoodsWhoseNameHasTheKeyword() {
        RecyclerView home = feed();
        ((View) home.getParent().getParent().getParent()).findViewById(R.id.right_iv).performClick();
        CanJoinSearchActivity search = screens.open(CanJoinSearchActivity.class, nextStarted(CanJoinSearchActivity.class));
        RecyclerView list = search.findViewById(R.id.recycler_view);

        ((EditText) search.findViewById(R.id.search_et)).setText("SKIRT");
        // Waits until both skirt rows are present and the shirt row is gone, so the filtered list
        // has replaced the full one.
        TestBackend.idleUntil(() -> row(list, "Denim mini skirt") != null && row(list, "Pleated tennis skirt") != null
                && row(list, "Linen shirt") == null, 5000);
        // Each row's name is lower-cased with Locale.ROOT, so the check doesn't depend on the
        // default locale.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            String name = text(list.findViewHolderForAdapterPosition(i).itemView, R.id.name_tv);
            assertTrue(name, name.toLowerCase(Locale.ROOT).contains("skirt"));
        }
    }

    private RecyclerView feed() {
        MainActivity main = screens.open(MainActivity.class, null);
        return fragment(main, HomepageFragment.class).getView().findViewById(R.id.recycler_view);
    }
}
