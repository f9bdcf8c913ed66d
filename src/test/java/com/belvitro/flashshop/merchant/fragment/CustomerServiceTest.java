/*
 * Drives the customer service and feedback screens under Robolectric with the main looper paused,
 * so queued UI work runs only when a test idles the looper or waits in TestBackend.idleUntil.
 * Before each test, setUp skips the test if ObjectBox cannot load, then loads config and logs in a
 * fixed account. The first test goes from the Me tab to the service list and a question's answer,
 * then checks the intents started for online chat and for phone. The second test checks the
 * feedback form's two refusals in order, attaches a picture through the picker's listener and
 * reads the sent feedback back from the test server.
 */
package com.belvitro.flashshop.merchant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.im.activity.ChatActivity;
import com.belvitro.mine.AccountSupport;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.FeedBackActivity;
import com.belvitro.mine.activity.QuestionActivity;
import com.belvitro.mine.activity.ServiceActivity;
import com.belvitro.mine.activity.SettingActivity;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** Customer service centre (FAQ, online chat, phone) and feedback with pictures. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CustomerServiceTest {

    /**
     * As an ExternalResource rule, its before and after steps wrap every test in the class.
     */
    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @Before
    public void setUp() {
        // assumeTrue turns a false result into a skipped test rather than a failure, so nothing
        // below runs without ObjectBox.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        AccountSupport.loadConfig();
        AccountSupport.login("13800000001");
    }

    @Test
    public void faqAnswerChatAndPhoneFromTheMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onMyClicked(null);
        // With the looper paused, the work the Me tab posted has to run here before its views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ServiceActivity service = AccountSupport.follow(main, R.id.mine_service, ServiceActivity.class);
        ViewGroup types = service.findViewById(R.id.service_listView);
        AccountSupport.rows(service.findViewById(R.id.service_listView), 3);
        assertEquals("Account", ((TextView) types.getChildAt(0).findViewById(R.id.item_service_type_nameTv)).getText().toString());

        ViewGroup problems = types.getChildAt(0).findViewById(R.id.item_service_type_listView);
        TextView first = problems.getChildAt(0).findViewById(R.id.item_problem_tv);
        assertEquals("What if I forgot my password?", first.getText().toString());
        first.performClick();
        // Robolectric only records started intents, so the question screen is built by hand from
        // the recorded intent. Reading the intent also removes it from the queue, so the chat
        // intent read later is the next one.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, open).setup().get();
        TextView answer = question.findViewById(R.id.question_contentTv);
        // The answer text arrives asynchronously, so the test polls for up to 10000 ms until it
        // begins with the expected wording.
        TestBackend.idleUntil(() -> answer.getText().toString().startsWith("On the password login page"), 10000);

        service.findViewById(R.id.service_onlineTv).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(10000L, chat.getLongExtra("userId", 0));

        service.findViewById(R.id.service_phoneTv).performClick();
        // The dial intent is read from the service activity's own shadow, not from the
        // application's.
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+86 400-800-1234", dial.getData().toString());
    }

    @Test
    public void feedbackWithAPictureNeedsATypeAndText() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        FeedBackActivity feedback = AccountSupport.follow(setting, R.id.setting_feedbackTv, FeedBackActivity.class);
        // With no type chosen and no text typed, the type check fires first. Once a type is picked
        // in the next step, the text check fires.
        feedback.findViewById(R.id.feed_submitTv).performClick();
        assertEquals(feedback.getString(R.string.please_select_a_question), ShadowToast.getTextOfLatestToast());
        feedback.findViewById(R.id.radio_two).performClick();
        feedback.findViewById(R.id.feed_submitTv).performClick();
        assertEquals(feedback.getString(R.string.please_enter_any_comments_or_problems), ShadowToast.getTextOfLatestToast());

        // Granting storage and camera up front lets the add-picture tap go ahead without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AccountSupport.rows(feedback.findViewById(R.id.picListView), 1);
        ViewGroup grid = feedback.findViewById(R.id.picListView);
        grid.getChildAt(0).findViewById(R.id.add_image_ll).performClick();
        // Running the looper lets the tap's queued work register the picker listener, which the
        // lines below call directly.
        shadowOf(Looper.getMainLooper()).idle();
        File picture = File.createTempFile("screen", ".png");
        // Writes a few bytes so the upload has a non-empty file.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 9});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setMimeType("image/png");
        // Hands the picker's listener one picture, as if the user had chosen it.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));

        ((EditText) feedback.findViewById(R.id.feed_et)).setText("Please add a dark mode");
        feedback.findViewById(R.id.feed_submitTv).performClick();
        // The activity finishing is the signal that submission has ended.
        TestBackend.idleUntil(feedback::isFinishing, 10000);
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        List<JsonObject> all = TestBackend.server().feedbacks();
        // The newest feedback on the server is the last in the list, so this is the one just sent.
        JsonObject sent = all.get(all.size() - 1);
        assertEquals("Please add a dark mode", sent.get("content").getAsString());
        // The type sent is 2, matching the radio_two button chosen earlier.
        assertEquals(2, sent.get("type").getAsInt());
        String path = sent.getAsJsonArray("picList").get(0).getAsString();
        assertFalse(TestBackend.server().media(path) == null);
    }
}
