package com.belvitro.mall.activity;

import static com.belvitro.mall.OrderScreens.click;
import static com.belvitro.mall.OrderScreens.dialog;
import static com.belvitro.mall.OrderScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belvitro.mall.OrderScreens;
import com.belvitro.mall.R;
import com.belvitro.testing.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import backend.OrderStandIn;

/** The buyer's order detail (type 0, opened by its own intent): cancel, delete, remind shipment, confirm receipt. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BuyerOrderActionsTest {

    @Rule
    public final TestRule fresh = OrderScreens.freshAppLoggedIn(OrderScreens.AMY);

    @Test
    public void buyerCancelsAnUnpaidOrderThenDeletesIt() {
        OrderDetailActivity detail = OrderScreens.openOrderDetail(50001);
        View root = detail.getWindow().getDecorView();
        waitFor(root, "Awaiting payment");
        // For an unpaid order the third button offers payment.
        assertEquals("Pay immediately", OrderScreens.text(detail, R.id.three_btn));

        click(root, "Cancel order");
        waitFor(dialog(), "Cancel this order?");
        click(dialog(), "Confirm");
        TestBackend.idleUntil(() -> "Order cancelled".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(102, OrderStandIn.order(50001).get("status").getAsInt());
        waitFor(root, "Cancelled");

        click(root, "Delete order");
        click(dialog(), "Confirm");
        TestBackend.idleUntil(detail::isFinishing, 5000);
        assertEquals("Order deleted", ShadowToast.getTextOfLatestToast());
        // Deletion records who deleted it: the first entry of deletedBy is 10003, the id of the
        // logged-in buyer.
        assertEquals(10003, OrderStandIn.order(50001).getAsJsonArray("deletedBy").get(0).getAsLong());
    }

    @Test
    public void buyerRemindsShipmentAndConfirmsReceipt() {
        OrderDetailActivity waiting = OrderScreens.openOrderDetail(50002);
        click(waiting.getWindow().getDecorView(), "Remind to ship");
        TestBackend.idleUntil(() -> OrderStandIn.order(50002).has("remindShipTimes"), 5000);
        assertEquals(1, OrderStandIn.order(50002).get("remindShipTimes").getAsInt());

        OrderDetailActivity shipped = OrderScreens.openOrderDetail(50003);
        View root = shipped.getWindow().getDecorView();
        // Waiting for the tracking number makes sure the shipped order's detail has loaded before
        // its buttons are used.
        waitFor(root, "SF1234567890");
        click(root, "Confirm receipt");
        waitFor(dialog(), "Please confirm only after you have received the goods.");
        click(dialog(), "Confirm");
        TestBackend.idleUntil(() -> "Receipt confirmed".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After receipt the status is 401, and the detail shows Evaluate.
        assertEquals(401, OrderStandIn.order(50003).get("status").getAsInt());
        waitFor(root, "Evaluate");
    }

    @Test
    public void cancellingAnOrderTheServerAlreadyClosedShowsItsMessage() {
        OrderDetailActivity detail = OrderScreens.openOrderDetail(50001);
        View root = detail.getWindow().getDecorView();
        waitFor(root, "Awaiting payment");
        // Changed behind the loaded screen, so the cancel request meets an order already at status
        // 103.
        OrderStandIn.setStatus(50001, 103);

        click(root, "Cancel order");
        click(dialog(), "Confirm");
        TestBackend.idleUntil(() -> "The order status has changed, please refresh".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // On the server's refusal the screen stays open and the stored status keeps the server's
        // 103.
        assertTrue(!detail.isFinishing());
        assertEquals(103, OrderStandIn.order(50001).get("status").getAsInt());
    }
}
