/*
 * Robolectric tests of the buyer evaluating the goods of received order 50004, opened from its
 * detail as AMY. rate imitates a finger dragging along a five-star bar, so ratings go through the
 * bar's own touch handling. After publishing, the tests read the order and each line's comment
 * back from OrderStandIn. The last test grows the order to six lines and scrolls through them,
 * checking that a picture added to the first line stays with that line.
 */
package com.belvitro.mall.activity;

import static com.belvitro.mall.OrderScreens.click;
import static com.belvitro.mall.OrderScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.flashshop.merchant.fragment.ShopScreens;
import com.belvitro.mall.OrderScreens;
import com.belvitro.mall.R;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import backend.OrderStandIn;

/** The buyer evaluates the goods of a received order (stars, text, pictures). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EvaluateGoodsTest {

    @Rule
    public final TestRule fresh = OrderScreens.freshAppLoggedIn(OrderScreens.AMY);

    /**
     * Returns only once the evaluate screen shows the goods name, so its rows are bound before any
     * bar is touched.
     */
    private static OrderGoodsEvaluateActivity openFromDetail() {
        OrderDetailActivity detail = OrderScreens.openOrderDetail(50004L);
        click(detail.getWindow().getDecorView(), "Evaluate");
        OrderGoodsEvaluateActivity evaluate = OrderScreens.next(OrderGoodsEvaluateActivity.class);
        waitFor(evaluate.getWindow().getDecorView(), "Linen shirt");
        return evaluate;
    }

    /** Drags along a star bar to the given star (1-5), as a finger does. */
    private static void rate(OrderGoodsEvaluateActivity a, int viewId, int stars) {
        rate(a.findViewById(viewId), stars);
    }

    private static void rate(View bar, int stars) {
        // Aims at the middle of the chosen star. The width is divided as an int first: a 500 px
        // bar gives 100 px per star, so 4 stars lands at 350.
        float x = (bar.getWidth() / 5) * (stars - 0.5f);
        long t = SystemClock.uptimeMillis();
        // Down near the left edge, then move and up at x, all at y 5, as a drag to the target
        // star.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void buyerRatesAndCommentsTheGoods() {
        OrderGoodsEvaluateActivity evaluate = openFromDetail();
        rate(evaluate, R.id.goods_score_rb, 5);
        rate(evaluate, R.id.delivery_score_rb, 4);
        rate(evaluate, R.id.customer_service_score_rb, 5);
        ((EditText) evaluate.findViewById(R.id.evaluate_content_et)).setText("Fits well, nice linen.");

        click(evaluate.getWindow().getDecorView(), "Publish");

        // Finishing the activity is taken as the sign that publishing went through, within 5000
        // ms.
        TestBackend.idleUntil(evaluate::isFinishing, 5000);
        assertEquals("Thank you for your evaluation", ShadowToast.getTextOfLatestToast());
        JsonObject order = OrderStandIn.order(50004);
        // A published evaluation moves the order from 401 to 402.
        assertEquals(402, order.get("status").getAsInt());
        // Each goods line holds the id of its comment, which is how the comment is fetched.
        long commentId = order.getAsJsonArray("resOrderGoodsDetailList").get(0).getAsJsonObject().get("comment").getAsLong();
        JsonObject comment = OrderStandIn.comment(commentId);
        assertEquals("Fits well, nice linen.", comment.get("content").getAsString());
        assertEquals(5, comment.get("goodsStar").getAsInt());
        // The delivery bar's stars are stored as logisticsStar.
        assertEquals(4, comment.get("logisticsStar").getAsInt());
        assertEquals("Anonymous", comment.get("userNickName").getAsString());
    }

    @Test
    public void publishingNeedsAllThreeRatings() {
        // Only the goods bar is rated, leaving delivery and service empty.
        OrderGoodsEvaluateActivity evaluate = openFromDetail();
        rate(evaluate, R.id.goods_score_rb, 5);

        click(evaluate.getWindow().getDecorView(), "Publish");

        assertEquals("Please rate the goods, the delivery and the service", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request: the screen stays open and the stored status is
        // still 401.
        assertFalse(evaluate.isFinishing());
        assertEquals(401, OrderStandIn.order(50004).get("status").getAsInt());
    }

    @Test
    public void eachGoodsOfABigOrderKeepsItsOwnPictures() {
        // Five more lines on top of the seeded one, six in all, enough for the list to need
        // scrolling.
        OrderStandIn.addGoodsLines(50004, 5);
        OrderDetailActivity detail = OrderScreens.openOrderDetail(50004L);
        waitFor(detail.getWindow().getDecorView(), "Linen shirt");
        // The order's own Evaluate below the goods (each goods line has one for itself alone).
        detail.findViewById(R.id.three_btn).performClick();
        OrderGoodsEvaluateActivity evaluate = OrderScreens.next(OrderGoodsEvaluateActivity.class);
        waitFor(evaluate.getWindow().getDecorView(), "Linen shirt");
        RecyclerView list = evaluate.findViewById(R.id.recycler_view);
        // Permissions are granted up front so the add-image tap goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Only the first line gets a picture; the check at the end expects the other five to have
        // none.
        list.getChildAt(0).findViewById(R.id.add_image_ll).performClick();
        ShopScreens.pickPicture("worn.png");
        // The buyer scrolls down through all six goods, rating each row on the way.
        while (true) {
            for (int i = 0; i < list.getChildCount(); i++) {
                for (int bar : new int[]{R.id.goods_score_rb, R.id.delivery_score_rb, R.id.customer_service_score_rb}) {
                    rate(list.getChildAt(i).findViewById(bar), 5);
                }
            }
            if (!list.canScrollVertically(1)) break;
            // Half a height at a time means consecutive passes overlap, so no row is skipped; a
            // row rated twice simply stays at 5 stars.
            list.scrollBy(0, list.getHeight() / 2);
            OrderScreens.idle();
        }

        click(evaluate.getWindow().getDecorView(), "Publish");

        TestBackend.idleUntil(evaluate::isFinishing, 10000);
        JsonArray lines = OrderStandIn.order(50004).getAsJsonArray("resOrderGoodsDetailList");
        assertEquals(6, lines.size());
        for (int i = 0; i < lines.size(); i++) {
            JsonObject comment = OrderStandIn.comment(lines.get(i).getAsJsonObject().get("comment").getAsLong());
            assertEquals("pictures of goods " + (i + 1), i == 0 ? 1 : 0, comment.getAsJsonArray("picList").size());
        }
    }
}
