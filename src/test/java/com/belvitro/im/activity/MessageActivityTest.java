/*
 * A Robolectric test of MessageActivity, the conversation list, fed by messages TestBackend's
 * server sends to user 10001. Two conversations are created one after the other, then the list is
 * checked for newest first, marking one as read, cancelling and confirming deletes, and the empty
 * view. Each step waits on the paused main looper with TestBackend.idleUntil, and IMManager's
 * counts are checked beside what the list shows.
 */
package com.belvitro.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.im.IMManager;
import com.belvitro.im.ImLogin;
import com.belvitro.im.R;
import com.belvitro.testing.TestBackend;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Conversation list rules: newest first, mark as read, delete after confirming. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageActivityTest {

    /**
     * Each test starts from the fresh app state TestBackend.freshApp sets up.
     */
    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /**
     * Only logs out, since the test destroys its own activity controller.
     */
    @After
    public void tearDown() {
        ImLogin.logout();
    }

    @Test
    public void conversationsAreListedNewestFirstMarkedReadAndDeleted() throws Exception {
        // Skips rather than fails when TestBackend.objectBoxLoads() is false.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        ImLogin.login("13800000001");
        TestBackend.server().sendIm("10003", "10001", "From Amy");
        // The first conversation must exist before the second message is sent.
        TestBackend.idleUntil(() -> IMManager.getInstance().getConversations().size() == 1, 5000);
        // The 5 ms pause gives the second message a later time, so newest-first order has a single
        // answer.
        Thread.sleep(5);
        TestBackend.server().sendIm("10002", "10001", "From Max");
        // Two unread messages, one in each conversation.
        TestBackend.idleUntil(() -> IMManager.getInstance().getUnReadNum() == 2, 5000);

        ActivityRouter.toMessageActivity();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, next).setup();
        MessageActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.message_listView);
        TestBackend.idleUntil(() -> list.getChildCount() == 2, 3000);
        // The later message from 10002 is the top row.
        assertEquals("From Max", text(list.getChildAt(0), R.id.item_conversation_lastMsgTv));
        assertEquals("From Amy", text(list.getChildAt(1), R.id.item_conversation_lastMsgTv));

        list.getChildAt(0).findViewById(R.id.txt_readTv).performClick();
        // Marking the top row read hides its badge and leaves one unread message.
        TestBackend.idleUntil(() -> list.getChildAt(0).findViewById(R.id.item_conversation_msgNumTv).getVisibility() == View.GONE, 3000);
        assertEquals(1, IMManager.getInstance().getUnReadNum());

        list.getChildAt(0).findViewById(R.id.txt_delete).performClick();
        // Cancelling the delete keeps both conversations.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancelBtn).performClick();
        assertEquals(2, IMManager.getInstance().getConversations().size());
        list.getChildAt(0).findViewById(R.id.txt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        TestBackend.idleUntil(() -> list.getChildCount() == 1, 3000);
        assertEquals("From Amy", text(list.getChildAt(0), R.id.item_conversation_lastMsgTv));
        // The empty view stays hidden while a row remains.
        assertEquals(View.GONE, activity.findViewById(R.id.message_emptyView).getVisibility());

        list.getChildAt(0).findViewById(R.id.txt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        TestBackend.idleUntil(() -> list.getChildCount() == 0, 3000);
        // Deleting the last conversation shows the empty view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_emptyView).getVisibility());
        assertEquals(0, IMManager.getInstance().getConversations().size());
        activity.findViewById(R.id.back_iv).performClick();
        // The back button finishes the activity; the controller is then taken down here.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
