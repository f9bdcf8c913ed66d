/*
 * Tests the shop owner's reply to a buyer's evaluation. Both tests open order 50005's detail, go
 * through "View comments" to the evaluation screen and wait for the buyer's text. A non-blank
 * reply finishes the screen and is stored as the first shop-owner reply of comment 70001. A reply
 * of only spaces is refused with a toast, the screen stays open and nothing is stored.
 */
package com.belvitro.merchant.activity.order;

import static com.belvitro.mall.OrderScreens.click;
import static com.belvitro.mall.OrderScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.belvitro.mall.OrderScreens;
import com.belvitro.mall.activity.OrderDetailActivity;
import com.belvitro.merchant.R;
import com.belvitro.testing.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import backend.OrderStandIn;

/** The shop owner reads a buyer's evaluation from the order's goods row and replies. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReplyEvaluationTest {

    /**
     * Each test starts from a fresh app logged in as the shop owner.
     */
    @Rule
    public final TestRule fresh = OrderScreens.freshAppLoggedIn(OrderScreens.LILY);

    private static BuyerEvaluationActivity openFromOrder() {
        OrderDetailActivity detail = OrderScreens.openOrderDetail(50005L, 1);
        click(detail.getWindow().getDecorView(), "View comments");
        BuyerEvaluationActivity evaluation = OrderScreens.next(BuyerEvaluationActivity.class);
        // The screen is returned only once the buyer's text shows, so the scores read by the tests
        // have loaded.
        waitFor(evaluation.getWindow().getDecorView(), "Lovely dress, the fabric is soft.");
        return evaluation;
    }

    @Test
    public void ownerRepliesToTheBuyer() {
        BuyerEvaluationActivity evaluation = openFromOrder();
        // The goods and delivery scores come from the same evaluation as the text waited for
        // above.
        assertEquals("5", OrderScreens.text(evaluation, R.id.goods_score_tv));
        assertEquals("4", OrderScreens.text(evaluation, R.id.delivery_score_tv));

        ((EditText) evaluation.findViewById(R.id.review_evaluate_et)).setText("Thank you, Amy!");
        click(evaluation.getWindow().getDecorView(), "Reply");

        // Sending is asynchronous; the screen finishes only after the reply goes through.
        TestBackend.idleUntil(evaluation::isFinishing, 5000);
        assertEquals("Reply sent", ShadowToast.getTextOfLatestToast());
        // The reply is stored as the first entry of comment 70001's shopOwnerReplyMsg array.
        assertEquals("Thank you, Amy!", OrderStandIn.comment(70001).getAsJsonArray("shopOwnerReplyMsg").get(0).getAsString());
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        BuyerEvaluationActivity evaluation = openFromOrder();
        ((EditText) evaluation.findViewById(R.id.review_evaluate_et)).setText("   ");

        click(evaluation.getWindow().getDecorView(), "Reply");

        // Text of only spaces counts as empty, so the refusal toast appears at once.
        assertEquals("Please enter your reply", ShadowToast.getTextOfLatestToast());
        assertFalse(evaluation.isFinishing());
        // An empty shopOwnerReplyMsg shows the refused reply never reached the store.
        assertEquals(0, OrderStandIn.comment(70001).getAsJsonArray("shopOwnerReplyMsg").size());
    }
}
