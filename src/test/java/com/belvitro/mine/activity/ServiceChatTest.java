/*
 * Checks that the service centre's online-service button opens a chat with account 10000 and that
 * a typed message reaches that account. The test logs IM in by phone number, polls 10000 once,
 * opens ServiceActivity and waits for its problem list. It then follows the started intent into
 * ChatActivity, sends a text and polls again until 10000 has received something. tearDown logs IM
 * out after every test, including a failed or skipped one.
 */
package com.belvitro.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.im.ImLogin;
import com.belvitro.im.activity.ChatActivity;
import com.belvitro.mine.R;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonArray;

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

/** From the service centre: online service opens the chat with the platform's service account. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ServiceChatTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @After
    public void tearDown() {
        ImLogin.logout();
    }

    @Test
    public void onlineServiceOpensTheChatWithTheServiceAccount() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        ImLogin.login("13800000001");
        // A poll before anything is sent; the later loop then reads element 0 of the first
        // non-empty poll as this test's message.
        ImLogin.poll("10000");
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        RecyclerView problems = service.findViewById(R.id.service_listView);
        // The online button is pressed only once the problem list has an adapter, waiting up to
        // 5000 ms under the paused looper.
        TestBackend.idleUntil(() -> problems.getAdapter() != null, 5000);
        service.findViewById(R.id.service_onlineTv).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chat intent must carry the service account as a long userId; 0 is the default if the
        // extra is absent.
        assertEquals(10000L, next.getLongExtra("userId", 0));
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, next).setup();
        ChatActivity chat = controller.get();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("My parcel is late");
        chat.findViewById(R.id.btn_send).performClick();
        // A one-element array lets the lambda hand its last poll result out; polling repeats until
        // a non-empty array arrives or 5000 ms pass.
        JsonArray[] got = new JsonArray[1];
        TestBackend.idleUntil(() -> (got[0] = ImLogin.poll("10000")).size() > 0, 5000);
        assertEquals("My parcel is late", got[0].get(0).getAsJsonObject().getAsJsonObject("body").get("text").getAsString());
        ImLogin.awaitBackup("My parcel is late");
        // The chat is taken through pause, stop and destroy only after awaitBackup has found the
        // message by its text.
        controller.pause().stop().destroy();
    }
}
