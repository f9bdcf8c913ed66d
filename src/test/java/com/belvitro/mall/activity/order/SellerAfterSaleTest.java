/*
 * Walks the seller side of after-sale 52001 on order 50003: agreeing to a return, finding the case
 * from the merchant app's Me tab, rejecting with a required reason, and confirming returned goods.
 * Screens are reached by clicking their visible text through OrderScreens helpers, and each next
 * screen is built from the Intent the click recorded. Results are checked against the stored
 * after-sale and order records that OrderStandIn exposes. A rule built by
 * OrderScreens.freshAppLoggedIn wraps each test.
 */
package com.belvitro.mall.activity.order;

import static com.belvitro.mall.OrderScreens.click;
import static com.belvitro.mall.OrderScreens.dialog;
import static com.belvitro.mall.OrderScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.belvitro.mall.OrderScreens;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.DisagreeAfterSalesActivity;
import com.belvitro.mall.activity.OrderDetailActivity;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import backend.OrderStandIn;

/** The shop owner handles a buyer's return and refund from the order (agree, reject, goods received). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SellerAfterSaleTest {

    @Rule
    public final TestRule fresh = OrderScreens.freshAppLoggedIn(OrderScreens.LILY);

    /** The seller's order detail (as the order list opens it) and its after-sale button. */
    private static AfterSaleDetailActivity openFromOrder() {
        // Opens order 50003's detail with 1 as the second argument, then clicks the text-labelled
        // after-sale button in its window.
        OrderDetailActivity detail = OrderScreens.openOrderDetail(50003L, 1);
        click(detail.getWindow().getDecorView(), "Handle after-sale");
        // next builds the activity the click started, typed as AfterSaleDetailActivity.
        return OrderScreens.next(AfterSaleDetailActivity.class);
    }

    @Test
    public void ownerAgreesToAReturn() {
        AfterSaleDetailActivity afterSale = openFromOrder();
        View root = afterSale.getWindow().getDecorView();
        // Both texts must show on the detail page before any button is pressed.
        waitFor(root, "Waiting for the shop owner");
        waitFor(root, "Reason: Wrong size");

        click(root, "Agree");
        // Agreeing first asks in a dialog; dialog() is used for both finding the question and
        // clicking Confirm.
        waitFor(dialog(), "Agree to this after-sale?");
        click(dialog(), "Confirm");

        TestBackend.idleUntil(() -> "You agreed to the after-sale".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After the toast, the stored status must be 12, the page must show the send-back note,
        // and the second button must be gone.
        assertEquals(12, OrderStandIn.afterSale(52001).get("refundAfterSaleStatus").getAsInt());
        waitFor(root, "Please send the goods back");
        assertEquals(View.GONE, afterSale.findViewById(R.id.two_btn).getVisibility());

        ((View) waitFor(root, "The shop owner agreed, please send the goods back").getParent()).performClick();
        OrderAfterSaleFlowActivity flow = OrderScreens.next(OrderAfterSaleFlowActivity.class);
        waitFor(flow.getWindow().getDecorView(), "Applied: Wrong size");
        waitFor(flow.getWindow().getDecorView(), "The shop owner agreed, please send the goods back");
    }

    @Test
    public void ownerFindsTheAfterSaleInTheMeTabList() {
        // The merchant app's MainActivity and its own R class, from a different package than the
        // mall's.
        com.belvitro.flashshop.merchant.MainActivity main = Robolectric.buildActivity(com.belvitro.flashshop.merchant.MainActivity.class).setup().get();
        main.findViewById(com.belvitro.flashshop.merchant.R.id.my_tv).performClick();
        // Idles after switching to the Me tab so that its content is in place before the refund
        // entry is clicked.
        OrderScreens.idle();
        main.findViewById(com.belvitro.flashshop.merchant.R.id.refund_rl).performClick();
        OrderAfterSaleListActivity list = OrderScreens.next(OrderAfterSaleListActivity.class);
        // The list must open on its In progress tab, read through the activity's mTabAry,
        // mViewPager and mFragmentList fields.
        assertEquals("In progress", list.mTabAry[list.mViewPager.getCurrentItem()]);
        View page = list.mFragmentList.get(list.mViewPager.getCurrentItem()).getView();

        // OrderScreens.row is given the found text view and returns the view that is clicked to
        // open the after-sale detail.
        OrderScreens.row(waitFor(page, "Linen shirt")).performClick();
        AfterSaleDetailActivity afterSale = OrderScreens.next(AfterSaleDetailActivity.class);
        waitFor(afterSale.getWindow().getDecorView(), "Waiting for the shop owner");
    }

    @Test
    public void ownerRejectsWithAReason() {
        AfterSaleDetailActivity afterSale = openFromOrder();
        click(afterSale.getWindow().getDecorView(), "Disagree");
        DisagreeAfterSalesActivity disagree = OrderScreens.next(DisagreeAfterSalesActivity.class);

        click(disagree.getWindow().getDecorView(), "Confirm");
        // Confirm with an empty reason must show the prompt toast and leave the form open.
        assertEquals("Please write why you reject the after-sale", ShadowToast.getTextOfLatestToast());
        assertFalse(disagree.isFinishing());

        ((EditText) disagree.findViewById(R.id.disagree_reasons_et)).setText("The shirts were worn");
        click(disagree.getWindow().getDecorView(), "Confirm");
        // The form finishing signals that the rejection was sent.
        TestBackend.idleUntil(disagree::isFinishing, 5000);
        assertEquals("You rejected the after-sale", ShadowToast.getTextOfLatestToast());
        JsonObject stored = OrderStandIn.afterSale(52001);
        // The stored status must become 14, and the typed reason must be the remark of the flow's
        // last entry.
        assertEquals(14, stored.get("refundAfterSaleStatus").getAsInt());
        JsonArray flow = stored.getAsJsonArray("flow");
        assertEquals("The shirts were worn", flow.get(flow.size() - 1).getAsJsonObject().get("remark").getAsString());
    }

    @Test
    public void ownerConfirmsTheReturnedGoodsAndRefunds() {
        // Sets the stored after-sale status to 13 before opening the page; the page then offers
        // the received-return button pressed below.
        OrderStandIn.setAfterSaleStatus(52001, 13);
        AfterSaleDetailActivity afterSale = openFromOrder();
        click(afterSale.getWindow().getDecorView(), "Received the return");
        waitFor(dialog(), "Have you received the returned goods?");
        click(dialog(), "Confirm");

        TestBackend.idleUntil(() -> "Return received".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(15, OrderStandIn.afterSale(52001).get("refundAfterSaleStatus").getAsInt());
        // Confirming the return must also store a refundPrice of 17800 on order 50003.
        assertEquals(17800, OrderStandIn.order(50003).get("refundPrice").getAsLong());
    }
}
