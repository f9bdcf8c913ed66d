/*
 * Walks one IM conversation end to end. A message from user 10003 to user 10001 must appear in the
 * Messages tab with an unread count, and the count must clear when the chat opens. A typed reply
 * must then reach user 10003 and appear among the server's message backups. ImLogin acts for the
 * other party: login before the screens, poll to read what user 10003 received, and logout after
 * each test. Both activity controllers are built directly and destroyed at the end, chat first.
 */
package com.belvitro.flashshop.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.im.IMManager;
import com.belvitro.im.ImLogin;
import com.belvitro.im.activity.ChatActivity;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

/** A buyer's message shows in the Messages tab with its unread count; the merchant opens the chat and replies. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessagesTabTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @After
    public void tearDown() {
        // @After runs even when the test fails, so the IM session started by ImLogin.login is
        // always ended.
        ImLogin.logout();
    }

    @Test
    public void receivedMessageIsListedOpenedAndAnswered() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        ImLogin.login("13800000001");
        // The result of this first poll is discarded. The later poll expects the reply as its
        // first entry.
        ImLogin.poll("10003");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.message_tv).performClick();
        // The Messages tab's views exist only after the tab switch has run on the looper, so the
        // list is waited for rather than looked up at once.
        TestBackend.idleUntil(() -> main.findViewById(com.belvitro.im.R.id.message_listView) != null, 3000);
        // Inside the tab, the conversation list shows no back button.
        assertEquals(View.GONE, main.findViewById(com.belvitro.im.R.id.back_iv).getVisibility());

        TestBackend.server().sendIm("10003", "10001", "Is the floral dress in stock?");
        RecyclerView list = main.findViewById(com.belvitro.im.R.id.message_listView);
        // Both the adapter count and the laid-out child count must be 1, because the row view is
        // read with getChildAt(0) next.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, 5000);
        View row = list.getChildAt(0);
        assertEquals("Is the floral dress in stock?", text(row, com.belvitro.im.R.id.item_conversation_lastMsgTv));
        assertEquals("1", text(row, com.belvitro.im.R.id.item_conversation_msgNumTv));
        // One unread message, so the row's count and the tab badge both read "1".
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.msg_unread_num_tv));

        row.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The intent the row click started is built into a real ChatActivity, so the chat gets the
        // conversation's extras.
        ActivityController<ChatActivity> chatController = Robolectric.buildActivity(ChatActivity.class, next).setup();
        ChatActivity chat = chatController.get();
        RecyclerView messages = chat.findViewById(com.belvitro.im.R.id.chat_message_listView);
        TestBackend.idleUntil(() -> messages.getChildCount() == 1, 3000);
        assertEquals("Is the floral dress in stock?", text(messages.getChildAt(0), com.belvitro.im.R.id.item_chat_messageTv));
        TestBackend.idleUntil(() -> "Amy".equals(text(chat.getWindow().getDecorView(), R.id.titleTv)), 3000);
        // Opening the chat marks the conversation read, so the total unread count drops from 1 to
        // 0.
        assertEquals(0, IMManager.getInstance().getUnReadNum());

        ((EditText) chat.findViewById(com.belvitro.im.R.id.et_sendmessage)).setText("Yes, all sizes.");
        chat.findViewById(com.belvitro.im.R.id.btn_send).performClick();
        // A one-element array lets the lambda keep the poll result, because a lambda can only
        // capture effectively final locals.
        JsonArray[] got = new JsonArray[1];
        TestBackend.idleUntil(() -> (got[0] = ImLogin.poll("10003")).size() > 0, 5000);
        JsonObject reply = got[0].get(0).getAsJsonObject();
        assertEquals("10001", reply.get("from").getAsString());
        // The reply reaches user 10003 with from 10001 and the typed text in body.text.
        assertEquals("Yes, all sizes.", reply.getAsJsonObject("body").get("text").getAsString());
        // awaitBackup runs before the loop. Only backup entries whose msg is the reply text are
        // checked for type txt, source 10001 and target 10003.
        ImLogin.awaitBackup("Yes, all sizes.");
        for (JsonElement e : TestBackend.server().imMessages()) {
            JsonObject backup = e.getAsJsonObject();
            if (backup.has("msg") && "Yes, all sizes.".equals(backup.get("msg").getAsString())) {
                assertEquals("txt", backup.get("type").getAsString());
                assertEquals("10001", backup.get("sourceId").getAsString());
                assertEquals("10003", backup.get("targetId").getAsString());
            }
        }
        // Two items: the received message and the sent reply.
        assertTrue(messages.getAdapter().getItemCount() == 2);
        chatController.pause().stop().destroy();
        mainController.pause().stop().destroy();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
