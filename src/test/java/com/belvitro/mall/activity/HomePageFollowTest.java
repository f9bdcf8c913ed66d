package com.belvitro.mall.activity;

import static com.belvitro.flashshop.merchant.JoinInTest.state;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.mall.R;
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

/** J35: the home page's follow button switches between follow and unfollow, on screen and on the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomePageFollowTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    private ActivityController<HomePageActivity> page;

    @After
    public void tearDown() {
        if (page != null) page.pause().stop().destroy();
        UserManager.getInstance().logOut();
        TestBackend.settle();
    }

    @Test
    public void followButtonFollowsAndUnfollows() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        TestBackend.logIn("13800000002", "max123456");
        page = Robolectric.buildActivity(HomePageActivity.class, new Intent().putExtra("id", 10003L)).setup();
        TextView follow = page.get().findViewById(R.id.home_page_focusTv);
        assertEquals("Follow", follow.getText().toString());

        follow.performClick();
        TestBackend.idleUntil(() -> "Followed".equals(follow.getText().toString()), 5000);
        assertEquals("[10003]", state(10002).getAsJsonArray("follows").toString());

        follow.performClick();
        TestBackend.idleUntil(() -> "Follow".equals(follow.getText().toString()), 5000);
        assertEquals("[]", state(10002).getAsJsonArray("follows").toString());
    }
}
