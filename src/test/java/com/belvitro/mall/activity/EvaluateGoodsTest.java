package com.belvitro.mall.activity;

import static com.belvitro.mall.OrderScreens.click;
import static com.belvitro.mall.OrderScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belvitro.mall.OrderScreens;
import com.belvitro.mall.R;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import backend.OrderStandIn;

/** The buyer evaluates the goods of a received order (stars, text). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EvaluateGoodsTest {

    @Rule
    public final TestRule fresh = OrderScreens.freshAppLoggedIn(OrderScreens.AMY);

    private static OrderGoodsEvaluateActivity openFromDetail() {
        OrderDetailActivity detail = OrderScreens.openOrderDetail(50004L);
        click(detail.getWindow().getDecorView(), "Evaluate");
        OrderGoodsEvaluateActivity evaluate = OrderScreens.next(OrderGoodsEvaluateActivity.class);
        waitFor(evaluate.getWindow().getDecorView(), "Linen shirt");
        return evaluate;
    }

    /** Drags along a star bar to the given star (1-5), as a finger does. */
    private static void rate(OrderGoodsEvaluateActivity a, int viewId, int stars) {
        View bar = a.findViewById(viewId);
        float x = (bar.getWidth() / 5) * (stars - 0.5f);
        long t = SystemClock.uptimeMillis();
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

        TestBackend.idleUntil(evaluate::isFinishing, 5000);
        assertEquals("Thank you for your evaluation", ShadowToast.getTextOfLatestToast());
        JsonObject order = OrderStandIn.order(50004);
        assertEquals(402, order.get("status").getAsInt());
        long commentId = order.getAsJsonArray("resOrderGoodsDetailList").get(0).getAsJsonObject().get("comment").getAsLong();
        JsonObject comment = OrderStandIn.comment(commentId);
        assertEquals("Fits well, nice linen.", comment.get("content").getAsString());
        assertEquals(5, comment.get("goodsStar").getAsInt());
        assertEquals(4, comment.get("logisticsStar").getAsInt());
        assertEquals("Anonymous", comment.get("userNickName").getAsString());
    }

    @Test
    public void publishingNeedsAllThreeRatings() {
        OrderGoodsEvaluateActivity evaluate = openFromDetail();
        rate(evaluate, R.id.goods_score_rb, 5);

        click(evaluate.getWindow().getDecorView(), "Publish");

        assertEquals("Please rate the goods, the delivery and the service", ShadowToast.getTextOfLatestToast());
        assertFalse(evaluate.isFinishing());
        assertEquals(401, OrderStandIn.order(50004).get("status").getAsInt());
    }
}
