/*
 * Drives the address book and address editor under Robolectric with a paused main looper. Before
 * each test it logs in as Amy, and it skips every test when TestBackend reports that ObjectBox
 * cannot load. Tests reach the list either through ActivityRouter's select-mode intent or by
 * building the activities directly. They fill the form with fill, answer the area picker with
 * pickArea, and then check both the screen and the addresses OrderStandIn holds for AMY_ID.
 * Because the looper is paused, each save or server request is awaited with TestBackend.idleUntil
 * before anything is asserted.
 */
package com.belvitro.mine.activity;

import static com.belvitro.mall.OrderScreens.click;
import static com.belvitro.mall.OrderScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.activity.AreaSelectActivity;
import com.belvitro.mall.OrderScreens;
import com.belvitro.mine.R;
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

import java.util.List;

import backend.OrderStandIn;

/** The receiving address book the order confirm screen opens to pick an address. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddressBookTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /**
     * User id under which OrderStandIn files Amy's addresses; last and purposeOf both read the
     * list stored for it.
     */
    private static final long AMY_ID = 10003;

    @Before
    public void setUp() {
        // This is an assumption rather than an assertion: when ObjectBox cannot load, the test is
        // reported as skipped instead of failed, and the login below never runs.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        OrderScreens.login(OrderScreens.AMY);
    }

    @Test
    public void buyerAddsADefaultAddressAndPicksIt() {
        // Opens the book the way the order confirm screen would, so the list is in select mode and
        // tapping a row returns a result.
        ActivityController<AddressActivity> book = openSelectMode();
        AddressActivity list = book.get();

        click(list.getWindow().getDecorView(), "Add address");
        AddressEditActivity edit = OrderScreens.next(AddressEditActivity.class);
        fill(edit, "Amy", "13800000003", "5 Wangfujing Street");
        // Save stays unclickable while no area is chosen, even with name, phone and detail filled
        // in.
        assertFalse("save waits for the area", edit.findViewById(R.id.save_tv).isClickable());
        // Three levels, from province to district; the area text expected next joins the three
        // names with single spaces.
        pickArea(edit, "[{\"id\":110000,\"name\":\"Beijing\"},{\"id\":110100,\"name\":\"Beijing City\"},{\"id\":110101,\"name\":\"Dongcheng\"}]");
        assertEquals("Beijing Beijing City Dongcheng", OrderScreens.text(edit, R.id.addr_add_areaTv));
        click(edit.getWindow().getDecorView(), "Set as default");
        click(edit.getWindow().getDecorView(), "Save");

        // Saving is asynchronous under the paused looper, so the test waits up to 5000 ms for the
        // editor to finish before reading the toast and the store.
        TestBackend.idleUntil(edit::isFinishing, 5000);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The new address is read as the last stored entry. Its areaid is the deepest of the three
        // ids, 110101, and purpose 1 records the default toggle.
        JsonObject stored = last(OrderStandIn.addresses(AMY_ID));
        assertEquals("5 Wangfujing Street", stored.get("detail").getAsString());
        assertEquals(110101, stored.get("areaid").getAsLong());
        assertEquals(1, stored.get("purpose").getAsInt());

        // The test relies on a pause and resume to make the list reload, so the new row shows up
        // without reopening the screen.
        book.pause().resume();
        // Row text is the joined area names followed by the detail.
        View row = waitFor(list.getWindow().getDecorView(), "Beijing Beijing City Dongcheng 5 Wangfujing Street");
        OrderScreens.row(row).performClick();
        assertTrue(list.isFinishing());
        // In select mode the tapped address comes back as RESULT_OK with its JSON in the info
        // extra; only the detail field is checked.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(shadowOf(list).getResultIntent().getStringExtra("info").contains("\"detail\":\"5 Wangfujing Street\""));
    }

    /**
     * Same select-mode flow with a Tibet area: saving succeeds, but the list files the address
     * under a no-delivery heading and refuses to return it.
     */
    @Test
    public void anAddressWithoutDeliveryCanBeSavedButNotPicked() {
        ActivityController<AddressActivity> book = openSelectMode();
        AddressActivity list = book.get();
        click(list.getWindow().getDecorView(), "Add address");
        AddressEditActivity edit = OrderScreens.next(AddressEditActivity.class);
        fill(edit, "Amy", "13800000003", "9 Beijing Middle Road");
        pickArea(edit, "[{\"id\":540000,\"name\":\"Tibet\"},{\"id\":540100,\"name\":\"Lhasa\"},{\"id\":540102,\"name\":\"Chengguan\"}]");
        click(edit.getWindow().getDecorView(), "Save");
        TestBackend.idleUntil(edit::isFinishing, 5000);

        book.pause().resume();
        View row = waitFor(list.getWindow().getDecorView(), "Tibet Lhasa Chengguan 9 Beijing Middle Road");
        // The heading above addresses outside the delivery range must be shown.
        waitFor(list.getWindow().getDecorView(), "Delivery isn't available to the addresses below");
        OrderScreens.row(row).performClick();

        // Instead of finishing with a result, the list stays open and shows a dialog naming the
        // problem.
        assertFalse(list.isFinishing());
        waitFor(OrderScreens.dialog(), "Delivery isn't available to this address");
    }

    /**
     * Seeds two addresses through the editor, then opens the list without a type extra, so rows
     * offer default and delete actions instead of returning a result.
     */
    @Test
    public void manageModeSetsDefaultAndDeletes() {
        addAddress("Shanghai", 310000, "Shanghai City", 310100, "Huangpu", 310101, "12 Nanjing East Road");
        addAddress("Guangdong", 440000, "Guangzhou", 440100, "Liwan", 440103, "3 Shangxiajiu Road");
        ActivityController<AddressActivity> c = Robolectric.buildActivity(AddressActivity.class).setup();
        AddressActivity list = c.get();
        View shanghai = OrderScreens.row(waitFor(list.getWindow().getDecorView(), "Shanghai Shanghai City Huangpu 12 Nanjing East Road"));

        click(shanghai, "Default address");
        // Setting the default goes through the server; the test waits until the stored purpose for
        // that detail turns 1.
        TestBackend.idleUntil(() -> purposeOf("12 Nanjing East Road") == 1, 5000);
        click(shanghai, "Delete");
        TestBackend.idleUntil(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After the delete, the row is gone from the view tree, and purposeOf returns its -1
        // sentinel because no stored address has that detail any more.
        assertNull(OrderScreens.find(list.getWindow().getDecorView(), "Shanghai Shanghai City Huangpu 12 Nanjing East Road"));
        assertEquals(-1, purposeOf("12 Nanjing East Road"));
    }

    /**
     * Editing an address to an area with only province and city must drop the old district: areaid
     * becomes 0, not 110100, and Huangpu appears nowhere in the stored JSON.
     */
    @Test
    public void pickingATwoLevelAreaClearsTheOldDistrict() {
        addAddress("Shanghai", 310000, "Shanghai City", 310100, "Huangpu", 310101, "12 Nanjing East Road");
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        View row = OrderScreens.row(waitFor(list.getWindow().getDecorView(), "Shanghai Shanghai City Huangpu 12 Nanjing East Road"));
        // The row's edit icon opens the editor on the existing Shanghai address.
        row.findViewById(R.id.item_addr_editImg).performClick();
        AddressEditActivity edit = OrderScreens.next(AddressEditActivity.class);
        pickArea(edit, "[{\"id\":110000,\"name\":\"Beijing\"},{\"id\":110100,\"name\":\"Beijing City\"}]");
        click(edit.getWindow().getDecorView(), "Save");
        TestBackend.idleUntil(edit::isFinishing, 5000);

        JsonObject stored = last(OrderStandIn.addresses(AMY_ID));
        assertEquals(0, stored.get("areaid").getAsLong());
        assertFalse(stored.toString(), stored.toString().contains("Huangpu"));
    }

    /**
     * The editor is built directly with an empty detail and a one-level area, and saveAddress is
     * called directly; it must only toast and leave the editor open.
     */
    @Test
    public void saveNeedsTheDetailedAddress() {
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        fill(edit, "Amy", "13800000003", "");
        pickArea(edit, "[{\"id\":110000,\"name\":\"Beijing\"}]");
        edit.saveAddress();
        assertEquals("Please enter the detailed address", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    /**
     * Uses a bare Activity as the confirm screen and waits until the application records a started
     * intent. It then checks that the type extra is select and builds AddressActivity from that
     * same intent.
     */
    private static ActivityController<AddressActivity> openSelectMode() {
        Activity confirm = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityRouter.toSelectAddressActivity(confirm, 7);
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("select", intent.getStringExtra("type"));
        return Robolectric.buildActivity(AddressActivity.class, intent).setup();
    }

    /**
     * Writes straight into the three EditTexts; an empty string leaves that field blank, which
     * saveNeedsTheDetailedAddress relies on.
     */
    private static void fill(AddressEditActivity edit, String name, String phone, String detail) {
        ((EditText) edit.findViewById(R.id.addr_add_contactEt)).setText(name);
        ((EditText) edit.findViewById(R.id.addr_add_phoneEt)).setText(phone);
        ((EditText) edit.findViewById(R.id.addr_add_detailEt)).setText(detail);
    }

    /** Taps the area row and answers as the area picker does. */
    private static void pickArea(AddressEditActivity edit, String json) {
        // Tapping the area text must start AreaSelectActivity; that intent is taken off the
        // application's started list, so a later getNextStartedActivity will not see it again.
        edit.findViewById(R.id.addr_add_areaTv).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AreaSelectActivity.class.getName(), picker.getComponent().getClassName());
        // Delivers the picker's answer straight to the editor: RESULT_OK, with the chosen levels
        // as a JSON array in the data extra, outermost level first.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", json));
    }

    /**
     * Seeds one three-level address for Amy through the real editor and returns only once the
     * editor has finished saving. The format gives the same shape as the literal arrays; for
     * example Shanghai 310000, Shanghai City 310100 and Huangpu 310101 produce three id/name
     * objects.
     */
    private static void addAddress(String p, long pid, String c, long cid, String a, long aid, String detail) {
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        fill(edit, "Amy", "13800000003", detail);
        pickArea(edit, String.format("[{\"id\":%d,\"name\":\"%s\"},{\"id\":%d,\"name\":\"%s\"},{\"id\":%d,\"name\":\"%s\"}]", pid, p, cid, c, aid, a));
        click(edit.getWindow().getDecorView(), "Save");
        TestBackend.idleUntil(edit::isFinishing, 5000);
    }

    /**
     * Returns the purpose of the first stored address whose detail matches, so with duplicates
     * only the earliest counts; -1 means none matched.
     */
    private static int purposeOf(String detail) {
        for (JsonObject o : OrderStandIn.addresses(AMY_ID)) {
            if (detail.equals(o.get("detail").getAsString())) return o.get("purpose").getAsInt();
        }
        return -1;
    }

    /**
     * Takes the final element, which the tests read as the address just saved; an empty list makes
     * get throw IndexOutOfBoundsException.
     */
    private static JsonObject last(List<JsonObject> list) {
        return list.get(list.size() - 1);
    }
}
