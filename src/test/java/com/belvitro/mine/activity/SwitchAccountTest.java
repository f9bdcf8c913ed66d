/*
 * Tests account switching, logout and removing stored accounts with two accounts signed in on the
 * device. setUp starts the server, logs out, empties the ObjectBox account box, then signs in
 * 13800000001 and 13800000002 in that order through the app's HTTP helpers. That leaves the second
 * account current and both stored. nextStarted pops the application's next started intent, so each
 * call consumes one.
 */
package com.belvitro.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.login.LoginByPhoneActivity;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.TokenRsp;
import com.belvitro.testing.TestBackend;
import com.hyphenate.chat.EMClient;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Switch to another account stored on this device; log out. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SwitchAccountTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @Before
    public void setUp() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        // Started before any login so the HTTP helpers have a server to reach.
        TestBackend.server();
        UserManager.getInstance().logOut();
        // With the user logged out and the account box emptied, the two sign-ins below are the
        // only stored accounts.
        ObjectBoxManager.getInstance().getAccountBox().removeAll();
        signIn("13800000001", "lily123456");
        // Signed in last, so the 13800000002 account (user 10002) is the current one.
        signIn("13800000002", "max123456");
    }

    @Test
    public void switchingToAStoredAccountReloadsItsUserAndHome() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_switchTv).performClick();
        SwitchAccountActivity switcher = Robolectric.buildActivity(SwitchAccountActivity.class, nextStarted()).setup().get();
        RecyclerView list = switcher.findViewById(R.id.switch_listView);
        // One row per stored account.
        assertEquals(2, list.getChildCount());
        View lily = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only the current account's row may show the current marker. The loop checks this for
            // both rows and keeps the other account's row to tap.
            boolean current = row.findViewById(R.id.item_account_currTv).getVisibility() == View.VISIBLE;
            String name = ((TextView) row.findViewById(R.id.item_account_nameTv)).getText().toString();
            assertEquals("Max Live".equals(name), current);
            if ("Lily Chen".equals(name)) lily = row;
        }
        lily.performClick();
        Intent[] home = new Intent[1];
        // Switching is asynchronous; the poll stores the next started intent in the array so that
        // it survives the lambda.
        TestBackend.idleUntil(() -> (home[0] = nextStarted()) != null, 5000);

        assertEquals(MainActivity.class.getName(), home[0].getComponent().getClassName());
        assertTrue(setting.isFinishing());
        // User 10001 is the account signed in first; its email and IM user must follow the switch.
        assertEquals(10001, UserManager.getInstance().getUserId());
        assertEquals("lily@example.com", UserManager.getInstance().getAccountInfo().getEmail());
        TestBackend.idleUntil(() -> "10001".equals(EMClient.getInstance().getCurrentUser()), 5000);
    }

    @Test
    public void logoutFinishesScreensLogsImOutAndShowsLogin() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_logoutTv).performClick();
        // Logout must take effect right after the confirm click without idling; only the IM logout
        // is awaited.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();

        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(setting.isFinishing());
        assertEquals(LoginByPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        // An empty IM current user means IM has logged out.
        TestBackend.idleUntil(() -> EMClient.getInstance().getCurrentUser().isEmpty(), 5000);
    }

    @Test
    public void removingOtherAccountsKeepsTheCurrentOne() {
        SwitchAccountActivity switcher = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        switcher.findViewById(R.id.login_removeOthersBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        // One idle after confirming is enough for the box to keep a single account, user 10002,
        // which is the current one, and for the list to shrink to one row.
        ShadowLooper.idleMainLooper();

        assertEquals(1, ObjectBoxManager.getInstance().getAccountBox().count());
        assertEquals(10002, ObjectBoxManager.getInstance().getAccountBox().getAll().get(0).getUserId());
        assertEquals(1, ((RecyclerView) switcher.findViewById(R.id.switch_listView)).getChildCount());
    }

    /** Logs in by password through the app's helpers, as the password screen does. */
    private static void signIn(String phone, String password) {
        // Set only in the inner success callback, after the token is stored and initUser's user
        // has been recorded; either failure callback fails the test instead.
        boolean[] done = new boolean[1];
        MineHttpHelper.getInstance().loginByPassword("+86", phone, password, new RxSubscriber<TokenRsp>() {
            @Override
            public void onSucc(TokenRsp data) {
                UserManager.getInstance().setToken(data.getToken());
                HttpHelper.getInstance().initUser(new RxSubscriber<UserInfo>() {
                    @Override
                    public void onSucc(UserInfo user) {
                        UserManager.getInstance().loginSucc(user);
                        done[0] = true;
                    }

                    @Override
                    public void onErr(Throwable e) {
                        fail(e.getMessage());
                    }
                });
            }

            @Override
            public void onErr(Throwable e) {
                fail(e.getMessage());
            }
        });
        // Polls up to 5000 ms for the flag, then waits for IM to be logged in as the user just
        // recorded.
        TestBackend.idleUntil(() -> done[0], 5000);
        TestBackend.awaitIm(UserManager.getInstance().getUserId());
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
