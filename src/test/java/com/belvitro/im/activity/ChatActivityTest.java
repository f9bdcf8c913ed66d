/*
 * Robolectric tests drive ChatActivity against TestBackend with the main looper paused, so every
 * asynchronous step is awaited through TestBackend.idleUntil, which idles the looper until its
 * condition holds or the given milliseconds pass. Each test opens the chat through a route that
 * only records a started intent, then builds the activity from that intent. Messages the app sends
 * are read back on the peer's side with ImLogin.poll, incoming ones are pushed with
 * ImLogin.sendAs, and ImLogin.awaitBackup or backupOf checks the server's copy. The activity must
 * be destroyed in tearDown before logging out.
 */
package com.belvitro.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.managers.ShopCustomerManager;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.im.IMManager;
import com.belvitro.im.ImLogin;
import com.belvitro.im.R;
import com.belvitro.mall.activity.ShopActivity;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** Chat rules: resend after a failed send, the long-press menu, goods/order cards, voice and pictures. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatActivityTest {

    /**
     * Each test starts from the fresh app state that TestBackend.freshApp sets up.
     */
    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /**
     * These three are set only by open, so they stay null in a test that stops before opening the
     * chat.
     */
    private ActivityController<ChatActivity> controller;
    private ChatActivity chat;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Skips each test, rather than failing it, when TestBackend.objectBoxLoads() is false.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        ImLogin.login("13800000001");
        // Polls peer 10003 once and discards the result before any message is sent.
        ImLogin.poll("10003");
    }

    /** A chat left open would go on taking this peer's messages in later tests. */
    @After
    public void tearDown() {
        // The null check covers a test that ended before open ran.
        if (controller != null) controller.pause().stop().destroy();
        ImLogin.logout();
    }

    /**
     * The route only records a start, and getNextStartedActivity takes that intent off the queue
     * so later lookups don't see it again; setup() then runs the activity through create, start
     * and resume.
     */
    private void open(Runnable route) {
        route.run();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(ChatActivity.class, next).setup();
        chat = controller.get();
        list = chat.findViewById(R.id.chat_message_listView);
    }

    /**
     * The send button sends whatever the input field holds at click time.
     */
    private void send(String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /**
     * The one-slot array lets the lambda store each poll's result; the value returned is the first
     * non-empty batch seen before the 5000 ms limit.
     */
    private JsonArray pollUntilAny(String user) {
        JsonArray[] got = new JsonArray[1];
        TestBackend.idleUntil(() -> (got[0] = ImLogin.poll(user)).size() > 0, 5000);
        return got[0];
    }

    @Test
    public void failedMessageIsResentFromItsStatusIcon() {
        open(() -> ActivityRouter.toChatActivity(10003));
        // The host is saved so the finally block can put it back even when the wait for the toast
        // fails.
        String host = System.getProperty("belvitro.api.host");
        // Points the API at an address the send can't reach, so the message ends up failed, as the
        // awaited toast shows.
        System.setProperty("belvitro.api.host", "http://127.0.0.1:1");
        try {
            send("Are you still there?");
            TestBackend.idleUntil(() -> "Message failed to send".equals(ShadowToast.getTextOfLatestToast()), 5000);
        } finally {
            System.setProperty("belvitro.api.host", host);
        }
        // The failed message stays as the only row, with its status icon shown.
        TestBackend.idleUntil(() -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.msg_status_iv).getVisibility() == View.VISIBLE, 3000);
        // Nothing reached the peer while the host was unreachable.
        assertEquals(0, ImLogin.poll("10003").size());

        // Clicking the status icon asks for confirmation; only the dialog's confirm button
        // resends.
        list.getChildAt(0).findViewById(R.id.msg_status_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        JsonObject resent = pollUntilAny("10003").get(0).getAsJsonObject();
        assertEquals("Are you still there?", resent.getAsJsonObject("body").get("text").getAsString());
        // The status icon hides once the resend succeeds, on the same row.
        TestBackend.idleUntil(() -> list.getChildAt(0).findViewById(R.id.msg_status_iv).getVisibility() != View.VISIBLE, 3000);
        ImLogin.awaitBackup("Are you still there?");
    }

    @Test
    public void emojiFromThePanelIsSentAsText() {
        open(() -> ActivityRouter.toChatActivity(10003));
        // The face button opens the emoji grid, which must be visible before an item is clicked.
        chat.findViewById(R.id.btn_face).performClick();
        GridView panel = chat.findViewById(R.id.emojicon_grid);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Clicks grid item 1 with a null view, which puts that emoji into the input field; no text
        // is typed.
        panel.performItemClick(null, 1, 1);
        chat.findViewById(R.id.btn_send).performClick();
        // The sent text is exactly that one character, written here as a surrogate pair.
        assertEquals("\uD83D\uDE03", pollUntilAny("10003").get(0).getAsJsonObject().getAsJsonObject("body").get("text").getAsString());
        ImLogin.awaitBackup("\uD83D\uDE03");
    }

    @Test
    public void longPressMenuCopiesTextAndDeletesTheMessage() {
        open(() -> ActivityRouter.toChatActivity(10003));
        send("Copy me");
        // Delivery, the server copy and the single row are all awaited before the row is
        // long-pressed.
        pollUntilAny("10003");
        ImLogin.awaitBackup("Copy me");
        TestBackend.idleUntil(() -> list.getChildCount() == 1, 3000);

        list.getChildAt(0).performLongClick();
        // The long press shows the menu as a PopupWindow, which the shadow application returns as
        // the latest one.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.copy_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The menu is opened a second time to reach the delete entry.
        list.getChildAt(0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_tv).performClick();
        // Waits on the adapter's item count rather than on the child count.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 0, 3000);
        // The last message gone, its conversation goes too.
        assertNull(IMManager.getInstance().getConversation("10003"));
    }

    @Test
    public void goodsCardGoesToTheShopsCustomerServiceAndAnOrderCardIsShown() {
        // 12900 is the price field as the app reads it; only the name is asserted below.
        GoodsInfo goods = ObjUtils.json2Obj("{\"shopGoodsId\":30001,\"name\":\"Floral summer dress\",\"floorPrice\":12900}", GoodsInfo.class);
        // Max asks Lily's shop about her dress: the shop's customer service (Amy) answers.
        ImLogin.login("13800000002");
        ImLogin.poll("10003");
        // The shop page of owner 10001 serves as the context for the customer-service lookup.
        ShopActivity page = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("userId", 10001L)).setup().get();
        open(() -> {
            ShopCustomerManager.contactShopCustomer(page, null, 10001, goods, null);
            // The chat may start only after an asynchronous lookup, so the route waits with peek,
            // which leaves the intent for open to take.
            TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        });
        // The chat is with user 10003, not with shop owner 10001.
        assertEquals(10003L, chat.getIntent().getLongExtra("userId", 0));
        // The goods bar shows the product before anything is sent.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.external_fl).getVisibility());
        assertEquals("Floral summer dress", ((TextView) chat.findViewById(R.id.name_tv)).getText().toString());

        // Sending the goods card hides the bar and sends a custom message with event
        // GoodsInfo_Notice, carrying the goods as JSON text in params.data.
        chat.findViewById(R.id.send_goods_btn).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.external_fl).getVisibility());
        JsonObject card = pollUntilAny("10003").get(0).getAsJsonObject();
        assertEquals("GoodsInfo_Notice", card.getAsJsonObject("body").get("event").getAsString());
        assertTrue(card.getAsJsonObject("body").getAsJsonObject("params").get("data").getAsString().contains("Floral summer dress"));
        TestBackend.idleUntil(() -> backupOf("GoodsInfo_Notice") != null, 5000);
        // The server copy names the sender, user 10002.
        assertEquals("10002", backupOf("GoodsInfo_Notice").get("sourceId").getAsString());

        // Builds the order card that 10003 sends: event OrderInfo_Notice with the order as JSON
        // text in params.data.
        JsonObject body = new JsonObject();
        body.addProperty("event", "OrderInfo_Notice");
        JsonObject params = new JsonObject();
        params.addProperty("data", "{\"orderId\":90001,\"total\":2,\"orderPrice\":25800,"
                + "\"resOrderGoodsDetailList\":[{\"goodsName\":\"Floral summer dress\"}]}");
        body.add("params", params);
        ImLogin.sendAs("10003", "10002", "custom", body);
        // Two rows: the goods card sent earlier and the received order card.
        TestBackend.idleUntil(() -> list.getChildCount() == 2, 5000);
        View order = list.getChildAt(1);
        assertEquals("Order No.: 90001", ((TextView) order.findViewById(R.id.order_number_tv)).getText().toString());
        // The total 2 from the card's data shows as "2 items".
        assertTrue(((TextView) order.findViewById(R.id.number_price_tv)).getText().toString().startsWith("2 items, total "));
    }

    @Test
    public void receivedVoicePlaysAndPictureOpensThePreview() throws Exception {
        // 64 zero bytes are enough for the file, since the player's media info is registered
        // separately.
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[64]);
        }
        // A 40 by 30 PNG from png().
        File picture = png("picture.png");
        open(() -> ActivityRouter.toChatActivity(10003));
        JsonObject body = new JsonObject();
        body.addProperty("url", Uri.fromFile(voice).toString());
        body.addProperty("length", 3);
        // A 3-second voice message, which the row shows as 3".
        ImLogin.sendAs("10003", "10001", "voice", body);
        body = new JsonObject();
        body.addProperty("url", Uri.fromFile(picture).toString());
        body.addProperty("width", 40);
        body.addProperty("height", 30);
        ImLogin.sendAs("10003", "10001", "image", body);
        TestBackend.idleUntil(() -> list.getChildCount() == 2, 5000);

        View voiceRow = list.getChildAt(0);
        assertEquals("3\"", ((TextView) voiceRow.findViewById(R.id.voice_time_tv)).getText().toString());
        // The unread mark appears on the received voice row before it is played.
        TestBackend.idleUntil(() -> voiceRow.findViewById(R.id.unread_iv).getVisibility() == View.VISIBLE, 5000);
        // The picture's thumbnail downloads beside the voice: wait for the voice itself.
        EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) EMClient.getInstance().chatManager().getConversation("10003")
                .getAllMessages().stream().filter(m -> m.getType() == EMMessage.Type.VOICE).findFirst().get().getBody();
        // Waits for this voice message's own download, since the picture's thumbnail downloads at
        // the same time.
        TestBackend.idleUntil(() -> voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.SUCCESSED, 5000);
        // Registers a 3000 ms duration with no preparation delay for the downloaded file's local
        // path, so the shadow player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceBody.getLocalUrl()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Tapping the bubble starts the voice animation and clears the unread mark.
        voiceRow.findViewById(R.id.content_ll).performClick();
        ImageView voiceIv = voiceRow.findViewById(R.id.voice_iv);
        assertTrue(((AnimationDrawable) voiceIv.getDrawable()).isRunning());
        assertEquals(View.GONE, voiceRow.findViewById(R.id.unread_iv).getVisibility());

        list.getChildAt(1).findViewById(R.id.image).performClick();
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatPreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        ChatPreviewImageActivity previewActivity = Robolectric.buildActivity(ChatPreviewImageActivity.class, preview).setup().get();
        ViewPager pager = previewActivity.findViewById(R.id.view_pager);
        // The preview pager holds one page, the single picture in this conversation.
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void pictureFromThePickerIsSentOnceStorageAndCameraAreAllowed() throws Exception {
        open(() -> ActivityRouter.toChatActivity(10003));
        chat.findViewById(R.id.btn_more).performClick();
        GridView attach = chat.findViewById(R.id.extend_menu);
        // Item 0 is the picture entry; with storage and camera not yet granted it only shows the
        // toast.
        attach.performItemClick(null, 0, 0);
        TestBackend.idleUntil(() -> "Please allow storage and camera access".equals(ShadowToast.getTextOfLatestToast()), 3000);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        attach.performItemClick(null, 0, 0);
        // Peek leaves the intent queued; the next line takes it and checks it belongs to the
        // picker library.
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture.lib."));
        File picture = png("sent.png");
        LocalMedia chosen = new LocalMedia();
        chosen.setPath(picture.getAbsolutePath());
        // What the picker screen hands back on "done".
        PictureSelectionConfig.listener.onResult(Collections.singletonList(chosen));

        JsonObject sent = pollUntilAny("10003").get(0).getAsJsonObject();
        assertEquals("image", sent.get("type").getAsString());
        // Width 40 is the width png() gave the file.
        assertEquals(40, sent.getAsJsonObject("body").get("width").getAsInt());
        // Sending closes the attach panel.
        assertEquals(View.GONE, chat.findViewById(R.id.extend_menu_container).getVisibility());
        // The server copy refers to the picked file by its file URI.
        ImLogin.awaitBackup(Uri.fromFile(picture).toString());
    }

    @Test
    public void voiceShorterThanASecondIsNotSent() {
        open(() -> ActivityRouter.toChatActivity(10003));
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View talk = chat.findViewById(R.id.btn_press_to_speak);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // Down and up share event time 0, so the press lasts zero time, below one second.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("Recording time is too short", ShadowToast.getTextOfLatestToast());
        // No row is added for the too-short recording.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Writes a 40 by 30 ARGB_8888 bitmap as PNG into the cache dir; the quality argument has no
     * effect for PNG.
     */
    private static File png(String name) throws java.io.IOException {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /**
     * Scans the server's IM messages in order and returns the first whose event field equals the
     * given one; entries without that field are compared as null and skipped, and null is returned
     * when nothing matches.
     */
    private static JsonObject backupOf(String event) {
        for (com.google.gson.JsonElement e : TestBackend.server().imMessages()) {
            if (event.equals(e.getAsJsonObject().has("event") ? e.getAsJsonObject().get("event").getAsString() : null)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
