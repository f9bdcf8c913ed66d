/*
 * Logs in as user 10002, opens user 10003's home page and presses the follow button twice. Each
 * press must change the button label, from Follow to Followed and back. It must also add 10003 to,
 * then remove it from, the follows array in the server's state for 10002. screens.open builds the
 * page, and TestBackend idles the paused looper between steps because the label only changes once
 * the request has completed.
 */
package com.belvitro.mall.activity;

import static com.belvitro.testing.OpenedScreens.joinState;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.belvitro.mall.R;
import com.belvitro.testing.OpenedScreens;
import com.belvitro.testing.TestBackend;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The home page's follow button switches between follow and unfollow, on screen and on the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomePageFollowTest {

    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Test
    public void followButtonFollowsAndUnfollows() {
        // Skips the test, rather than failing it, when TestBackend reports that ObjectBox cannot
        // load in this environment.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        TestBackend.logIn("13800000002", "max123456");
        HomePageActivity page = screens.open(HomePageActivity.class, new Intent().putExtra("id", 10003L));
        TextView follow = page.findViewById(R.id.home_page_focusTv);
        assertEquals("Follow", follow.getText().toString());

        follow.performClick();
        // The label changes only after the server answers, so the looper is idled for up to 5000
        // ms until it reads Followed. The state check on the next line relies on that wait.
        TestBackend.idleUntil(() -> "Followed".equals(follow.getText().toString()), 5000);
        // The server's state for user 10002 must list exactly the one followed id, serialised as a
        // JSON array, so a duplicate follow would fail here.
        assertEquals("[10003]", joinState(10002).getAsJsonArray("follows").toString());

        follow.performClick();
        TestBackend.idleUntil(() -> "Follow".equals(follow.getText().toString()), 5000);
        assertEquals("[]", joinState(10002).getAsJsonArray("follows").toString());
    }
}
