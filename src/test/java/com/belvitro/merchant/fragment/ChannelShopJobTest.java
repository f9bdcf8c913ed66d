/*
 * Drives the merchant app's Join-in tab under Robolectric with a paused main looper: a new user
 * logs in, opens the shop application form, fills and submits it, then deletes the application,
 * checking both the screens and the backend's stored record. setUp prepares the server, the user,
 * the login, the granted permissions and MainActivity on the Join-in tab. openForm and then
 * fillTiktokForm are the shared steps each test runs before submitting. Because the looper is
 * paused, every asynchronous answer is awaited with idleUntil on a visible condition. The second
 * test shows the form reporting one problem per submit, in the order phone, platform, agreement.
 */
package com.belvitro.merchant.fragment;

import static com.belvitro.mall.OrderScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.flashshop.merchant.R;
import com.belvitro.flashshop.merchant.fragment.ShopScreens;
import com.belvitro.mall.OrderScreens;
import com.belvitro.testing.TestBackend;
import com.example.anchor.atcivity.OpenShopActivity;
import com.google.gson.JsonObject;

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
import org.robolectric.shadows.ShadowToast;

import backend.ShopStandIn;

/** Apply for a channel shop from the Join-in tab, then see and delete the application there. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChannelShopJobTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    private MainActivity main;
    /**
     * Id of the user made in setUp; the tests use it to read that user's stored applications back
     * from the backend.
     */
    private long userId;

    @Before
    public void setUp() {
        TestBackend.server();
        // When ObjectBox can't load, the test is skipped rather than failed, before any user or
        // screen is created.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        String phone = ShopStandIn.newUser();
        userId = ShopStandIn.idOf(phone);
        ShopScreens.login(phone);
        // Storage and camera permissions are granted before any screen is built, so the later
        // picture pick finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches MainActivity to the Join-in tab; the idle that follows lets the tab's queued
        // work run before the tests look at it.
        main.findViewById(R.id.join_in_tv).performClick();
        OrderScreens.idle();
    }

    private OpenShopActivity openForm() {
        main.findViewById(R.id.free_shop_btn).performClick();
        // The button opens a dialog, and its ll_one entry is what starts OpenShopActivity, which
        // next() then builds.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_one).performClick();
        OpenShopActivity form = next(OpenShopActivity.class);
        // the form is set up once the earlier application (none) has loaded: the picture grid is added then
        TestBackend.idleUntil(() -> ((ViewGroup) form.findViewById(R.id.report_fl)).getChildCount() > 0, 5000);
        return form;
    }

    private static void type(OpenShopActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static void fillTiktokForm(OpenShopActivity form) {
        type(form, R.id.et_contactUserName, "Tess Tan");
        type(form, R.id.et_contactTel, "13812345678");
        type(form, R.id.et_applyResone, "I sell dresses live");
        form.findViewById(R.id.ll_select_platform).performClick();
        // The platform is picked from a dialog before the tiktok fields are typed; leaving it
        // unpicked is its own validation error.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tiktok).performClick();
        type(form, R.id.et_tiktokUserName, "tess");
        type(form, R.id.et_tiktokNum, "tess88");
        type(form, R.id.et_tiktokUid, "6800999");
        type(form, R.id.et_tiktokLikeNum, "1200");
        type(form, R.id.et_tiktokFansNum, "300");
    }

    @Test
    public void applyForChannelShopThenDeleteTheApplication() {
        OpenShopActivity form = openForm();
        fillTiktokForm(form);
        // Fills the third screenshot slot; the stored screenshot's type is later asserted to be 3.
        form.findViewById(R.id.img_shot3).performClick();
        ShopScreens.pickPicture("live-data.png");
        ((CheckBox) form.findViewById(R.id.radio_three)).setChecked(true);
        form.findViewById(R.id.right_tv).performClick();
        // Submitting needs a server round trip, so this waits up to 10 s for MainActivity to show
        // the application row.
        TestBackend.idleUntil(() -> main.findViewById(R.id.apply_open_shop_ll).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_status_1).getVisibility());
        // Reads the first stored application back: status 1, the typed phone, channel id 1, and
        // one screenshot of type 3 whose url names media the backend holds.
        JsonObject stored = ShopStandIn.applications(userId, false).get(0);
        assertEquals(1, stored.get("status").getAsInt());
        assertEquals("13812345678", stored.get("contactTel").getAsString());
        assertEquals(1, stored.get("rtoChannelId").getAsInt());
        JsonObject shot = stored.getAsJsonArray("tiktokScreenshotList").get(0).getAsJsonObject();
        assertEquals(3, shot.get("type").getAsInt());
        assertTrue(ShopStandIn.hasMedia(shot.get("url").getAsString()));
        // The latest dialog is the one shown after submitting; its cancel button finishes the
        // form.
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.cancel_tv).performClick();
        assertTrue(form.isFinishing());

        // A long click on the row asks for confirmation; confirming deletes the application, after
        // which the tab shows the not-open state.
        main.findViewById(R.id.apply_open_shop_ll).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        TestBackend.idleUntil(() -> main.findViewById(R.id.not_open_shop_ll).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, main.findViewById(R.id.apply_open_shop_ll).getVisibility());
        // The deletion must also reach the backend: the user has no stored application left.
        assertTrue(ShopStandIn.applications(userId, false).isEmpty());
    }

    @Test
    public void formChecksPhonePlatformAndAgreement() {
        OpenShopActivity form = openForm();
        // Seven digits is too short, so the first submit stops at the phone message.
        type(form, R.id.et_contactTel, "1381234");
        form.findViewById(R.id.right_tv).performClick();
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_contactTel, "13812345678");
        form.findViewById(R.id.right_tv).performClick();
        assertEquals("请选择平台", ShadowToast.getTextOfLatestToast());
        // fillTiktokForm retypes a valid phone and picks a platform; with a picture added, only
        // the agreement is still missing.
        fillTiktokForm(form);
        form.findViewById(R.id.img_shot3).performClick();
        ShopScreens.pickPicture("live.png");
        form.findViewById(R.id.right_tv).performClick();
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
    }
}
