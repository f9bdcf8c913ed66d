/*
 * Checks enterprise certification reached from a gated Me-tab entry, using a new ShopStandIn user
 * per test, so no earlier applications exist. setUp logs that user in, grants picture permissions
 * and keeps the MainActivity controller; the first test pauses and resumes it so the Me tab
 * refreshes after certifying. openFromGatedEntry is shared: tapping the orders entry shows a
 * dialog, and confirming it leads to the certification screen. The tests then fill the form, pick
 * pictures through ShopScreens, submit, and check the toast shown and what ShopStandIn stored.
 */
package com.belvitro.flashshop.merchant.fragment;

import static com.belvitro.flashshop.merchant.fragment.ShopScreens.click;
import static com.belvitro.mall.OrderScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;

import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.flashshop.merchant.R;
import com.belvitro.mall.OrderScreens;
import com.belvitro.mall.activity.OrderListActivity;
import com.belvitro.merchant.activity.joinin.EnterpriseAuthActivity;
import com.belvitro.testing.TestBackend;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ShopStandIn;

/** A shop owner certifies the enterprise; the Me tab's gated entries then open. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EnterpriseAuthJobTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /**
     * There are seven text fields, and each is filled with "value " plus its own id, so an
     * expected stored value can be rebuilt from the id alone.
     */
    private static final int[] FIELDS = {R.id.et_businessLicenseCompanyName, R.id.et_businessLicenseSocialCreditCode,
            R.id.et_companyBusinessAddress, R.id.et_contactTel, R.id.et_legalPersonName, R.id.et_legalPersonTel, R.id.et_legalPersonIdNo};

    private String phone;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void setUp() {
        // The test server is obtained before the ObjectBox check and before the user is set up.
        TestBackend.server();
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        phone = ShopStandIn.newUser();
        // Adds the aggreeOpenShopTime property to the new user's shop info before logging in.
        ShopStandIn.info(ShopStandIn.idOf(phone)).addProperty("aggreeOpenShopTime", 1704067200000L);
        ShopScreens.login(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The controller is kept so the first test can pause and resume the activity later.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        main.findViewById(R.id.my_tv).performClick();
        OrderScreens.idle();
    }

    private EnterpriseAuthActivity openFromGatedEntry() {
        main.findViewById(R.id.order_all_tv).performClick();
        // For an uncertified user, the gated entry opens a dialog instead of the order list;
        // confirming the dialog moves on to certification.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        EnterpriseAuthActivity auth = next(EnterpriseAuthActivity.class);
        // the picture slots are wired once the earlier applications (none) have loaded
        TestBackend.idleUntil(() -> auth.findViewById(R.id.rl_add_img1).hasOnClickListeners(), 5000);
        return auth;
    }

    @Test
    public void certifyEnterpriseThenGatedEntriesOpen() {
        EnterpriseAuthActivity auth = openFromGatedEntry();
        for (int id : FIELDS) ((EditText) auth.findViewById(id)).setText("value " + id);
        int[] slots = {R.id.rl_add_img1, R.id.rl_add_img2, R.id.rl_add_img3};
        // Each slot is tapped just before pickPicture, so each picture lands in the slot that was
        // just opened.
        for (int i = 0; i < slots.length; i++) {
            auth.findViewById(slots[i]).performClick();
            ShopScreens.pickPicture("licence" + i + ".png");
        }
        click(auth.getWindow().getDecorView(), auth.getString(R.string.shop_auth_submit));
        TestBackend.idleUntil(auth::isFinishing, 10000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        long id = ShopStandIn.idOf(phone);
        // The new user has a single application, so index 0 is the one just submitted.
        JsonObject form = ShopStandIn.applications(id, true).get(0);
        assertEquals("value " + R.id.et_businessLicenseCompanyName, form.get("businessLicenseCompanyName").getAsString());
        for (String pic : new String[]{"userCardFrontSidePic", "userCardOtherSidePic", "businessLicensePic"}) {
            assertTrue(pic, ShopStandIn.hasMedia(form.get(pic).getAsString()));
        }
        // The user's shop info must now hold the id of that application, linking the account to
        // it.
        assertEquals(form.get("id").getAsLong(), ShopStandIn.info(id).get("userShopRealAuthInfoId").getAsLong());
        // Pausing and resuming makes the Me tab reload. Afterwards the certification row should be
        // gone and the orders entry should open the list directly.
        mainController.pause().resume();
        TestBackend.idleUntil(() -> main.findViewById(R.id.ll_shop_real).getVisibility() == View.GONE, 5000);
        main.findViewById(R.id.order_all_tv).performClick();
        next(OrderListActivity.class);
    }

    @Test
    public void approvedApplicationIsShownReadOnly() {
        // Switches to a seeded account whose stored application the screen should show filled in,
        // with the bottom bar hidden and the fields disabled.
        ShopScreens.login("13800000001");
        EnterpriseAuthActivity auth = Robolectric.buildActivity(EnterpriseAuthActivity.class).setup().get();
        TestBackend.idleUntil(() -> auth.findViewById(R.id.tv_status_2).getVisibility() == View.VISIBLE, 5000);
        assertEquals("Lily Fashion Co., Ltd.", OrderScreens.text(auth, R.id.et_businessLicenseCompanyName));
        assertEquals(View.GONE, auth.findViewById(R.id.ll_bottom).getVisibility());
        assertFalse(auth.findViewById(R.id.et_businessLicenseCompanyName).isEnabled());
    }

    @Test
    public void incompleteFormIsRefused() {
        EnterpriseAuthActivity auth = openFromGatedEntry();
        for (int id : FIELDS) ((EditText) auth.findViewById(id)).setText("value " + id);
        auth.findViewById(R.id.rl_add_img1).performClick();
        ShopScreens.pickPicture("front.png");
        click(auth.getWindow().getDecorView(), auth.getString(R.string.shop_auth_submit));
        // Only one of the three pictures was picked, so submitting is refused with the
        // incomplete-form toast.
        assertEquals("信息未填写完毕，不可提交", ShadowToast.getTextOfLatestToast());
        // Running queued work first ensures that no request is still pending when the
        // empty-applications check runs.
        OrderScreens.idle();
        assertTrue(ShopStandIn.applications(ShopStandIn.idOf(phone), true).isEmpty());
    }
}
