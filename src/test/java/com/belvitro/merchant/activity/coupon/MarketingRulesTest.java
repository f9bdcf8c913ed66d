/*
 * Checks the merchant coupon screens and the platform activity sign-up against the test backend,
 * with a shop owner logged in by phone number. Before each test, setUp builds
 * CouponManagerActivity and keeps its coupon list. Coupons are seeded through the same
 * createCoupon call the form makes. Each test then waits with idleUntil for backend replies and
 * rows, clicks row actions found by their name text, and confirms the latest dialog. Outcomes are
 * read back from the backend through MarketingTest.coupon by name and status codes, so the screens
 * and the stored data are both checked.
 */
package com.belvitro.merchant.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.flashshop.merchant.fragment.MarketingTest;
import com.belvitro.flashshop.merchant.fragment.ShopScreens;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.coupon.PlatActivitiesSignedAdapter;
import com.belvitro.mine.AccountSupport;
import com.belvitro.testing.FreshAppRule;
import com.belvitro.testing.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;

/** Rules of Lily's coupons and platform activity sign-ups. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MarketingRulesTest {

    /**
     * The login runs after the app is reset, so each test starts logged in with a fresh app.
     */
    @Rule
    public final TestRule fresh = FreshAppRule.freshAppThen(() -> AccountSupport.login("13800000001"));

    private CouponManagerActivity coupons;
    private RecyclerView list;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume; its list view is then
        // looked up once and reused by every test.
        coupons = Robolectric.buildActivity(CouponManagerActivity.class).setup().get();
        list = coupons.findViewById(R.id.coupon_listView);
    }

    @Test
    public void rowsGoOffAndOnShelfGainStockAndCopyIntoTheForm() {
        // Both coupons become valid from tomorrow to the day after.
        create("Rule 3.00 off", 1, 2);
        // Type 2 is a rate with value 8 and a cap of 1500 fen, which the copy form shows as 15
        // below.
        create("Rule 20% off up to 15.00", 1, 2, 2, 8, 1500);
        coupons.findViewById(R.id.coupon_tabTv1).performClick();
        // Screens.texts itself waits for rows, and idleUntil allows up to 10 s for the backend's
        // list to contain the new coupon.
        TestBackend.idleUntil(() -> Screens.texts(list, R.id.item_coupon_nameTv).contains("Rule 3.00 off"), 10000);

        Screens.row(list, R.id.item_coupon_nameTv, "Rule 3.00 off").findViewById(R.id.item_coupon_offShelfTv).performClick();
        // Taking a coupon off shelf asks for confirmation first; the on-shelf click below needs
        // none.
        Screens.dialog().findViewById(R.id.dialog_confirmBtn).performClick();
        // After going off shelf the coupon is found under status 2, and once back on shelf under
        // 0.
        TestBackend.idleUntil(() -> MarketingTest.coupon(coupons, "Rule 3.00 off", 2) != null, 10000);
        // The row is looked up again on each poll, because the rebound row must show the on-shelf
        // action before it can be clicked.
        TestBackend.idleUntil(() -> Screens.row(list, R.id.item_coupon_nameTv, "Rule 3.00 off").findViewById(R.id.item_coupon_onShelfTv).getVisibility() == View.VISIBLE, 10000);
        Screens.row(list, R.id.item_coupon_nameTv, "Rule 3.00 off").findViewById(R.id.item_coupon_onShelfTv).performClick();
        TestBackend.idleUntil(() -> MarketingTest.coupon(coupons, "Rule 3.00 off", 0) != null, 10000);

        TestBackend.idleUntil(() -> Screens.row(list, R.id.item_coupon_nameTv, "Rule 3.00 off").findViewById(R.id.item_coupon_offShelfTv).getVisibility() == View.VISIBLE, 10000);
        Screens.row(list, R.id.item_coupon_nameTv, "Rule 3.00 off").findViewById(R.id.item_coupon_addTv).performClick();
        Dialog add = Screens.dialog();
        // The stock dialog starts from the 10 set by create; typing 5 gives 10 + 5 = 15 as the
        // final total.
        assertEquals("10", ((TextView) add.findViewById(R.id.coupon_num_remainingTv)).getText().toString());
        ((EditText) add.findViewById(R.id.coupon_num_addEt)).setText("5");
        assertEquals("15", ((TextView) add.findViewById(R.id.coupon_num_finalTv)).getText().toString());
        add.findViewById(R.id.dialog_confirmBtn).performClick();
        // The new total is checked on the backend, not just in the dialog.
        TestBackend.idleUntil(() -> MarketingTest.coupon(coupons, "Rule 3.00 off", 0).getTotal() == 15, 10000);

        Screens.row(list, R.id.item_coupon_nameTv, "Rule 3.00 off").findViewById(R.id.item_coupon_copyTv).performClick();
        // Copying opens AddCouponActivity pre-filled from the row. The 300 fen value shows as "3"
        // and the 2000 fen minimum as "20", so fen are turned back into yuan.
        AddCouponActivity copy = Screens.next(AddCouponActivity.class);
        assertEquals("Rule 3.00 off", text(copy, R.id.coupon_nameEt));
        assertEquals(copy.getString(R.string.merchant_coupon_type_t1), text(copy, R.id.coupon_typeTv));
        assertEquals("3", text(copy, R.id.coupon_valueEt));
        assertEquals("20", text(copy, R.id.coupon_useRuleTv));

        // A discount coupon's cap is copied too, and sent again as it was.
        Screens.row(list, R.id.item_coupon_nameTv, "Rule 20% off up to 15.00").findViewById(R.id.item_coupon_copyTv).performClick();
        AddCouponActivity capped = Screens.next(AddCouponActivity.class);
        // The 1500 fen cap shows as "15" and, once saved under a new name, is stored again as
        // 1500.
        assertEquals("15", text(capped, R.id.coupon_maxEt));
        ((EditText) capped.findViewById(R.id.coupon_nameEt)).setText("Rule 20% off, copy");
        ShopScreens.click(capped.getWindow().getDecorView(), capped.getString(R.string.confirm));
        TestBackend.idleUntil(capped::isFinishing, 10000);
        assertEquals(1500, MarketingTest.coupon(coupons, "Rule 20% off, copy", 0).getMaxDiscountPrice());
    }

    @Test
    public void invalidCouponsCanBeDeleted() {
        // Valid from 400 to 300 days ago, so the coupon is already expired and listed under the
        // second tab.
        create("Old 1.00 off", -400, -300);
        coupons.findViewById(R.id.coupon_tabTv2).performClick();
        TestBackend.idleUntil(() -> Screens.texts(list, R.id.item_coupon_nameTv).contains("Old 1.00 off"), 10000);
        Screens.row(list, R.id.item_coupon_nameTv, "Old 1.00 off").findViewById(R.id.item_coupon_deleteTv).performClick();
        Screens.dialog().findViewById(R.id.dialog_confirmBtn).performClick();
        // The item-count check comes first, because Screens.texts blocks until the list has rows;
        // deleting the only row would otherwise keep it waiting until it times out.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 0 || !Screens.texts(list, R.id.item_coupon_nameTv).contains("Old 1.00 off"), 10000);
        // The deleted coupon is no longer found under status 1.
        assertEquals(null, MarketingTest.coupon(coupons, "Old 1.00 off", 1));
    }

    @Test
    public void theFormAsksForWhatIsMissingAndShowsTheServersAnswer() {
        coupons.findViewById(R.id.moreTv).performClick();
        // Entry 1 of the type chooser is the discount form.
        Screens.pick(1);    // discount
        AddCouponActivity add = Screens.next(AddCouponActivity.class);
        View root = add.getWindow().getDecorView();
        ((EditText) add.findViewById(R.id.coupon_nameEt)).setText("Rule 20% off");
        ShopScreens.click(root, add.getString(R.string.confirm));
        // With only a name filled, the form refuses locally and asks for the value, so no wait is
        // needed.
        assertEquals(add.getString(R.string.merchant_coupon_value_input_), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.coupon_valueEt1)).setText("8");
        ((EditText) add.findViewById(R.id.coupon_useRuleTv1)).setText("50");
        ((EditText) add.findViewById(R.id.coupon_numTv)).setText("10");
        ((EditText) add.findViewById(R.id.coupon_limitEt)).setText("1");
        ((EditText) add.findViewById(R.id.coupon_remarkEt)).setText("Rules");
        add.findViewById(R.id.coupon_useRangeTv).performClick();
        Screens.pick(1);    // chosen goods, but none chosen
        ShopScreens.click(root, add.getString(R.string.confirm));
        // Chosen goods with none picked is refused before the dates are looked at.
        assertEquals(add.getString(R.string.merchant_coupon_choose_goods), ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.coupon_useRangeTv).performClick();
        Screens.pick(0);    // all goods; the dates are the wrong way round
        add.findViewById(R.id.coupon_startTv).performClick();
        // The start is 8 days ahead at 10:00 and the end only 1 day ahead, so the end comes first.
        Screens.pickDateTime(Screens.at(8, 10, 0));
        add.findViewById(R.id.coupon_endTv).performClick();
        Screens.pickDateTime(Screens.at(1, 10, 0));
        ShopScreens.click(root, add.getString(R.string.confirm));
        // This message comes from the server, so it is waited for. String.valueOf keeps the
        // comparison from throwing while no toast has been shown yet.
        TestBackend.idleUntil(() -> "The end time must be after the start time".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
        assertFalse(add.isFinishing());
        // The refused coupon was not stored under any of statuses 0, 1 or 2.
        assertEquals(null, MarketingTest.coupon(coupons, "Rule 20% off", 0, 1, 2));
    }

    @Test
    public void yuanAmountsAreStoredAsWholeFen() {
        coupons.findViewById(R.id.moreTv).performClick();
        Screens.pick(0);    // amount off
        AddCouponActivity add = Screens.next(AddCouponActivity.class);
        ((EditText) add.findViewById(R.id.coupon_nameEt)).setText("Rule 0.29 off");
        ((EditText) add.findViewById(R.id.coupon_valueEt)).setText("0.29");
        ((EditText) add.findViewById(R.id.coupon_useRuleTv)).setText("19.99");
        ((EditText) add.findViewById(R.id.coupon_numTv)).setText("10");
        ((EditText) add.findViewById(R.id.coupon_limitEt)).setText("1");
        ((EditText) add.findViewById(R.id.coupon_remarkEt)).setText("Rules");
        add.findViewById(R.id.coupon_startTv).performClick();
        Screens.pickDateTime(Screens.at(1, 10, 0));
        add.findViewById(R.id.coupon_endTv).performClick();
        Screens.pickDateTime(Screens.at(8, 10, 0));
        ShopScreens.click(add.getWindow().getDecorView(), add.getString(R.string.confirm));
        // A finished form means the server accepted the coupon.
        TestBackend.idleUntil(add::isFinishing, 10000);
        CouponDetails saved = MarketingTest.coupon(coupons, "Rule 0.29 off", 0);
        // 0.29 yuan is stored as 29 fen and 19.99 as 1999 fen; getDiscount is a double, hence the
        // zero delta.
        assertEquals(29, saved.getDiscount(), 0);
        assertEquals(1999, saved.getMin());
    }

    @Test
    public void editingASignUpStartsFromItsGoodsAndCouponsAndNeedsAgreementAndACoupon() {
        PlatActivitiesActivity plat = Robolectric.buildActivity(PlatActivitiesActivity.class).setup().get();
        RecyclerView activities = plat.findViewById(R.id.coupon_listView);
        // The list is first filled by a different adapter; waiting for PlatActivitiesSignedAdapter
        // and the activity's name ensures the signed rows are shown.
        TestBackend.idleUntil(() -> activities.getAdapter() instanceof PlatActivitiesSignedAdapter
                && Screens.texts(activities, R.id.item_plat_nameTv).contains("New year sale"), 10000);
        Screens.row(activities, R.id.item_plat_nameTv, "New year sale").findViewById(R.id.item_plat_editTv).performClick();
        ActivitiesSignActivity sign = Screens.next(ActivitiesSignActivity.class);
        // Editing starts from what was signed: chosen goods as the range, its one dress, and its
        // coupon already checked.
        assertEquals(sign.getString(R.string.merchant_coupon_range_t2), text(sign, R.id.sign_useRangeTv));
        assertEquals(Collections.singletonList("Floral summer dress"), Screens.texts(sign.findViewById(R.id.sign_listView), R.id.choose_goods_nameTv));
        RecyclerView offered = sign.findViewById(R.id.sign_coupon_listView);
        View coupon = Screens.row(offered, 0);
        assertTrue(((CheckBox) coupon.findViewById(R.id.item_plat_cb)).isChecked());

        View root = sign.getWindow().getDecorView();
        ShopScreens.click(root, sign.getString(R.string.confirm));
        // Confirming before agreeing to the protocol is refused.
        assertEquals(sign.getString(R.string.merchant_plat_protocl_tip), ShadowToast.getTextOfLatestToast());
        ShopScreens.click(root, sign.getString(R.string.marketing_agree));
        // Clicking the pre-checked coupon row unchecks it, so the next confirm fails for having no
        // coupon.
        coupon.performClick();
        ShopScreens.click(root, sign.getString(R.string.confirm));
        assertEquals(sign.getString(R.string.merchant_select_coupon_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
    }

    /** A coupon of 3.00 off over 20.00, made with the call the form makes, valid between those days from now. */
    private void create(String name, int fromDays, int toDays) {
        // Type 1 with 300 fen is 3.00 off, with no cap.
        create(name, fromDays, toDays, 1, 300, 0);
    }

    /** The same over 20.00, of a discount type (1 amount off in fen, 2 rate, 0 full reduction) with a cap in fen. */
    private void create(String name, int fromDays, int toDays, int type, double discount, int max) {
        // Locale.ROOT keeps ASCII digits in the times whatever the device locale.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        CouponDetails d = new CouponDetails();
        d.setName(name);
        d.setDiscountType(type);
        d.setDiscount(discount);
        d.setMaxDiscountPrice(max);
        // 2000 fen is the 20.00 minimum spend, and 10 is the stock the add dialog later shows as
        // remaining.
        d.setMin(2000);
        d.setTotal(10);
        d.setLimitNum(1);
        d.setRemark("Rules");
        d.setTimeType(1);
        // Both ends fall at midnight of the given days from now.
        d.setStartTime(f.format(Screens.at(fromDays, 0, 0).getTime()));
        d.setEndTime(f.format(Screens.at(toDays, 0, 0).getTime()));
        // The receiving window is the same as the validity window.
        d.setRecvStartTime(d.getStartTime());
        d.setRecvEndTime(d.getEndTime());
        d.setGoodsLimitType(3);
        // await runs the call with a subscriber and returns its answer; a null answer fails here,
        // before any screen relies on the coupon.
        assertNotNull(AccountSupport.await((RxSubscriber<String> s) -> MerchantHttpHelper.getInstance().createCoupon(coupons, d, s)));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
