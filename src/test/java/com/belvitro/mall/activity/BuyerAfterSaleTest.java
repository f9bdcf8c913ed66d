package com.belvitro.mall.activity;

import static com.belvitro.mall.OrderScreens.click;
import static com.belvitro.mall.OrderScreens.dialog;
import static com.belvitro.mall.OrderScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.belvitro.im.activity.ChatActivity;
import com.belvitro.mall.OrderScreens;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.order.AfterSaleDetailActivity;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import backend.OrderStandIn;

/** The buyer's after-sale: apply (with a refund bank where the order needs one), send goods back, cancel, reapply, appeal. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BuyerAfterSaleTest {

    /**
     * Rebuilt for every test, so a status set with OrderStandIn.setAfterSaleStatus in one test
     * does not carry into the next.
     */
    @Rule
    public final TestRule fresh = OrderScreens.freshAppLoggedIn(OrderScreens.AMY);

    /** Opens the buyer's order detail and taps the after-sale button of the goods row showing this name. */
    private static void afterSaleOf(long orderId, String goods) {
        // The detail is keyed by order id, and the goods row is found by its visible name, so the
        // name must match the seeded goods text exactly.
        OrderDetailActivity detail = OrderScreens.openOrderDetail(orderId);
        // OrderScreens.row climbs from the matching text view to its row, so the click is scoped
        // to that row's own After-sale button rather than another line's.
        View row = OrderScreens.row(waitFor(detail.getWindow().getDecorView(), goods));
        click(row, "After-sale");
    }

    /**
     * Idles first so the apply screen has finished binding before the reason row is tapped. The
     * tap goes to the parent of the reason text view, and the reason is then picked from the
     * dialog that lists it.
     */
    private static void chooseReason(ApplyRefundActivity apply, String reason) {
        OrderScreens.idle();
        ((View) apply.findViewById(R.id.refund_reason_tv).getParent()).performClick();
        // waitFor inside dialogWith(reason) waits until the list dialog has the option before its
        // row is clicked.
        View item = OrderScreens.row(waitFor(OrderScreens.dialogWith(reason), reason));
        item.performClick();
    }

    @Test
    public void buyerAsksForARefundBeforeShipping() {
        afterSaleOf(50002, "Floral summer dress");
        // For order 50002 the type dialog must not offer a return at all, so find is expected to
        // come back null.
        assertNull("no return before shipping", OrderScreens.find(dialog(), "Return and refund"));
        click(dialog(), "Confirm");
        ApplyRefundActivity apply = OrderScreens.next(ApplyRefundActivity.class);

        // Submitting with no reason must stop on the client with a toast and no request, which the
        // next assert checks.
        click(apply.getWindow().getDecorView(), "Submit");
        assertEquals("Please choose a reason", ShadowToast.getTextOfLatestToast());

        chooseReason(apply, "Ordered by mistake");
        ((EditText) apply.findViewById(R.id.remark_et)).setText("Bought the wrong colour");
        click(apply.getWindow().getDecorView(), "Submit");

        // Finishing the apply activity is the only sign of success the test waits on, for up to
        // 5000 ms.
        TestBackend.idleUntil(apply::isFinishing, 5000);
        assertEquals("Refund requested", ShadowToast.getTextOfLatestToast());
        // The new after-sale id is read from the first goods line of the order, which is how the
        // stored record is reached.
        long id = OrderStandIn.order(50002).getAsJsonArray("resOrderGoodsDetailList").get(0).getAsJsonObject().get("refundAfterSaleId").getAsLong();
        JsonObject stored = OrderStandIn.afterSale(id);
        // The default choice in the dialog is stored as type 1, while the second test picks Return
        // and refund and gets type 2.
        assertEquals(1, stored.get("refundAfterSaleType").getAsInt());
        assertEquals(10, stored.get("refundAfterSaleStatus").getAsInt());
        assertEquals("Ordered by mistake", stored.get("refundAfterSaleReason").getAsString());
        assertEquals("Bought the wrong colour", stored.get("remark").getAsString());
    }

    @Test
    public void anOrderPaidByBankTransferAsksForTheRefundBankFirst() {
        // Order 50003 differs from 50002 in that choosing Return and refund leads to the bank page
        // before the apply form.
        afterSaleOf(50003, "Floral summer dress");
        ((View) waitFor(dialog(), "Return and refund").getParent()).performClick();
        click(dialog(), "Confirm");
        RefundAddBankActivity bank = OrderScreens.next(RefundAddBankActivity.class);
        // The bank spinner fills asynchronously, so the test waits for more than one entry before
        // selecting index 1.
        TestBackend.idleUntil(() -> ((Spinner) bank.findViewById(R.id.bank_code_spinner)).getCount() > 1, 5000);
        ((Spinner) bank.findViewById(R.id.bank_code_spinner)).setSelection(1);
        // Lets the spinner's selection callback run so bank_code_tv shows the chosen bank before
        // it is asserted.
        OrderScreens.idle();
        ((EditText) bank.findViewById(R.id.bank_account_et)).setText("1234567890");
        ((EditText) bank.findViewById(R.id.user_name_et)).setText("Amy Wong");
        ((EditText) bank.findViewById(R.id.phone_et)).setText("13800000003");
        ((EditText) bank.findViewById(R.id.email_et)).setText("amy@example.com");
        assertEquals("BCA", OrderScreens.text(bank, R.id.bank_code_tv));
        click(bank.getWindow().getDecorView(), "Next");

        // The title of the apply form follows the type chosen in the dialog.
        ApplyRefundActivity apply = OrderScreens.next(ApplyRefundActivity.class);
        assertEquals("Return and refund", OrderScreens.text(apply, R.id.titleTv));
        chooseReason(apply, "Not as described");
        click(apply.getWindow().getDecorView(), "Submit");

        TestBackend.idleUntil(apply::isFinishing, 5000);
        long id = OrderStandIn.order(50003).getAsJsonArray("resOrderGoodsDetailList").get(0).getAsJsonObject().get("refundAfterSaleId").getAsLong();
        JsonObject stored = OrderStandIn.afterSale(id);
        assertEquals(2, stored.get("refundAfterSaleType").getAsInt());
        assertEquals("BCA", stored.get("refundBankCode").getAsString());
        assertEquals("1234567890", stored.get("refundBankAccount").getAsString());
    }

    private static AfterSaleDetailActivity openAfterSale(long id) {
        // start needs a Context, so a bare Activity is built only to launch from; id and 0 are
        // passed through as given.
        AfterSaleDetailActivity.start(Robolectric.buildActivity(android.app.Activity.class).setup().get(), id, 0);
        return OrderScreens.next(AfterSaleDetailActivity.class);
    }

    @Test
    public void buyerSendsTheGoodsBack() {
        // Set before the detail opens, so the screen's first load sees status 12 and offers the
        // return-logistics action.
        OrderStandIn.setAfterSaleStatus(52001, 12);
        AfterSaleDetailActivity afterSale = openAfterSale(52001);
        click(afterSale.getWindow().getDecorView(), "Fill in the return logistics");
        View ship = dialog();
        click(ship, "Confirm");
        // An empty company is refused with a toast and the dialog stays open, so the same ship
        // view is filled and confirmed again.
        assertEquals("Please enter the logistics company", ShadowToast.getTextOfLatestToast());
        ((EditText) ship.findViewById(R.id.company_et)).setText("YTO Express");
        ((EditText) ship.findViewById(R.id.ship_sn_et)).setText("YT5566778899");
        click(ship, "Confirm");

        TestBackend.idleUntil(() -> "Shipping information uploaded".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JsonObject stored = OrderStandIn.afterSale(52001);
        assertEquals(13, stored.get("refundAfterSaleStatus").getAsInt());
        // The stored shipInfo is the company and the tracking number joined by one space.
        assertEquals("YTO Express YT5566778899", stored.get("shipInfo").getAsString());
        // The detail must reload after the upload to show the new state text.
        waitFor(afterSale.getWindow().getDecorView(), "Goods sent back");
    }

    @Test
    public void buyerCancelsThenCanReapplyOrDelete() {
        // No status is set here, so the screen opens with the seeded status of record 52001.
        AfterSaleDetailActivity afterSale = openAfterSale(52001);
        View root = afterSale.getWindow().getDecorView();
        click(root, "Cancel application");
        waitFor(dialog(), "Cancel this after-sale?");
        click(dialog(), "Confirm");
        TestBackend.idleUntil(() -> "After-sale cancelled".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After cancelling, the stored status reads 21.
        assertEquals(21, OrderStandIn.afterSale(52001).get("refundAfterSaleStatus").getAsInt());

        // Reapply only appears once the detail has refreshed, hence the wait before the click.
        waitFor(root, "Reapply");
        click(root, "Reapply");
        // The reapply dialog is dismissed through cancel_tv so that the following clicks reach the
        // detail again.
        OrderScreens.dialogWith("Return and refund").findViewById(R.id.cancel_tv).performClick();

        click(root, "Delete record");
        click(dialog(), "Confirm");
        TestBackend.idleUntil(afterSale::isFinishing, 5000);
        // Deleting marks the record deleted rather than dropping it, so afterSale(52001) still
        // returns the record.
        assertEquals(true, OrderStandIn.afterSale(52001).get("deleted").getAsBoolean());
    }

    @Test
    public void aRejectedAfterSaleCanBeAppealedToThePlatform() {
        // Status 14 is forced so the detail offers Appeal.
        OrderStandIn.setAfterSaleStatus(52001, 14);
        AfterSaleDetailActivity afterSale = openAfterSale(52001);
        click(afterSale.getWindow().getDecorView(), "Appeal");
        // The chat is started asynchronously; peek leaves the intent queued so that
        // getNextStartedActivity can take it on the next line.
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(10000, chat.getLongExtra("userId", 0));
    }
}
