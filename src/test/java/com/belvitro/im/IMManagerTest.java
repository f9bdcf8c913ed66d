/*
 * Tests IMManager against TestBackend's server. It covers IM login driven by UserEvent and
 * IMEvent, a wrong IM password, receiving a chat message and clearing its unread count, and a
 * command message becoming a GroupActivitiesEvent. The test class subscribes to EventBus and
 * records each event's action in lists the tests poll with TestBackend.idleUntil. setUp and
 * tearDown both log EMClient out, so no test starts with another test's IM user. appUser has to
 * run before any login, since it saves the token and profile that UserManager is initialised from.
 */
package com.belvitro.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvitro.base.event.GroupActivitiesEvent;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.SharedPreferencesUtils;
import com.belvitro.im.listener.OnMessageReceiveListener;
import com.belvitro.testing.TestBackend;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** IMManager's rules: IM login follows the app user, received messages count as unread and become IMEvents. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IMManagerTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /**
     * Copy-on-write lists, because the subscribers may add to them on another thread while the
     * test reads.
     */
    private final List<Integer> imEvents = new CopyOnWriteArrayList<>();
    private final List<Integer> grouponEvents = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        TestBackend.server();
        EMClient.getInstance().logout(true);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering comes first, so events from the logouts below are not recorded.
        EventBus.getDefault().unregister(this);
        EMClient.getInstance().logout(true);
        UserManager.getInstance().logOut();
    }

    @Subscribe
    public void onIMEvent(IMEvent event) {
        imEvents.add(event.getAction());
    }

    @Subscribe
    public void onGroupActivitiesEvent(GroupActivitiesEvent event) {
        grouponEvents.add(event.getAction());
    }

    /** The saved profile of a user, as the app keeps it after logging in. */
    private static void appUser(long id, String imPassword) {
        // The token and profile are saved before init, so UserManager starts from this user; the
        // IM login uses thirdImPassword from this profile.
        SharedPreferencesUtils.getInstance().saveToken(TestBackend.server().login(id));
        SharedPreferencesUtils.getInstance().saveUserInfo(ObjUtils.json2Obj(
                "{\"id\":" + id + ",\"thirdImPassword\":\"" + imPassword + "\"}", UserInfo.class));
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static String imUser() {
        // Gives an empty string while no IM user is logged in, which the tests compare against.
        return EMClient.getInstance().getCurrentUser();
    }

    @Test
    public void imLoginFollowsTheAppUserAndImEvents() {
        appUser(10001, "im-lily-10001");
        // Posting LOGIN_SUCC alone leads to IM login, with the app user id as the IM user name.
        new UserEvent(UserEvent.LOGIN_SUCC).post();
        TestBackend.idleUntil(() -> "10001".equals(imUser()) && imEvents.contains(IMEvent.IM_LOGIN_SUCCESS), 10000);

        new IMEvent(IMEvent.LOGIN_OUT).post();
        TestBackend.idleUntil(() -> imUser().isEmpty(), 10000);

        // The list is cleared so the wait below can only be met by a new login success, not the
        // first one.
        imEvents.clear();
        new IMEvent(IMEvent.RELOGIN).post();
        TestBackend.idleUntil(() -> "10001".equals(imUser()) && imEvents.contains(IMEvent.IM_LOGIN_SUCCESS), 10000);
    }

    @Test
    public void aWrongImPasswordLeavesImLoggedOut() {
        appUser(10001, "not-the-password");
        IMManager.getInstance().login();
        // A failed login posts no event to wait for, so the test lets 1.5 s pass, capped at 5000
        // ms, before checking.
        long until = System.currentTimeMillis() + 1500; // the relay's answer comes back well within this
        TestBackend.idleUntil(() -> System.currentTimeMillis() > until, 5000);
        assertEquals("", imUser());
        assertTrue(imEvents.isEmpty());
    }

    @Test
    public void aMessageFromAnotherUserIsUnreadUntilCleared() {
        appUser(10001, "im-lily-10001");
        IMManager.getInstance().login();
        TestBackend.idleUntil(() -> imEvents.contains(IMEvent.IM_LOGIN_SUCCESS), 10000);
        final List<EMMessage> received = new CopyOnWriteArrayList<>();
        OnMessageReceiveListener listener = new OnMessageReceiveListener() {
            @Override
            public void onMessageReceived(List<EMMessage> list) {
                received.addAll(list);
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        };
        IMManager.getInstance().addMessageListener(listener);
        try {
            // Unread is compared with a baseline taken here rather than with an absolute count.
            int unreadBefore = IMManager.getInstance().getUnReadNum();

            // The server sends the text from user 10002 to the logged-in user 10001.
            TestBackend.server().sendIm("10002", "10001", "Is the red dress in stock?");
            TestBackend.idleUntil(() -> imEvents.contains(IMEvent.MESSAGE_RECEICED), 10000);

            assertEquals(1, received.size());
            assertEquals("Is the red dress in stock?", ((EMTextMessageBody) received.get(0).getBody()).getMessage());
            assertEquals(unreadBefore + 1, IMManager.getInstance().getUnReadNum());
            // The sender's conversation is first in the list.
            assertEquals("10002", IMManager.getInstance().getConversations().get(0).getUserId());
            IMManager.getInstance().clearUnreadNum("10002");
            assertEquals(0, IMManager.getInstance().getConversation("10002").getUnreadMsgCount());
        } finally {
            // The listener is removed even when an assertion fails, so it does not outlive this
            // test on the shared IMManager instance.
            IMManager.getInstance().removeMessageListener(listener);
        }
    }

    @Test
    public void aGrouponChangeCommandPostsTheGroupActivitiesEvent() {
        appUser(10001, "im-lily-10001");
        IMManager.getInstance().login();
        TestBackend.idleUntil(() -> imEvents.contains(IMEvent.IM_LOGIN_SUCCESS), 10000);

        // A command with another action is sent first; only the GROUPON_CHANGE_NOTICE command may
        // post an event, so exactly one is expected.
        IMManager.getInstance().sendCmdMessage("SOMETHING_ELSE", "10001");
        IMManager.getInstance().sendCmdMessage("GROUPON_CHANGE_NOTICE", "10001");
        TestBackend.idleUntil(() -> !grouponEvents.isEmpty(), 10000);

        assertEquals(1, grouponEvents.size());
        assertEquals(GroupActivitiesEvent.ACTION_GROUPON_CHANGE_NOTICE, (int) grouponEvents.get(0));
        assertTrue(!imEvents.contains(IMEvent.MESSAGE_RECEICED)); // commands are not chat messages
    }
}
