/*
 * Walks the shop owner LILY through shipping order 50002. The path runs from MainActivity's Me tab
 * to the To ship list, into the order's detail, through the ship dialog and on to the express
 * screen. The dialog's first Confirm, with empty fields, must only raise a toast. The second, with
 * company and tracking number filled in, sends the shipment. The test checks that shipment both in
 * what OrderStandIn holds for the order and on the detail screen.
 */
package com.belvitro.flashshop.merchant.fragment;

import static com.belvitro.mall.OrderScreens.click;
import static com.belvitro.mall.OrderScreens.dialog;
import static com.belvitro.mall.OrderScreens.next;
import static com.belvitro.mall.OrderScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.flashshop.merchant.R;
import com.belvitro.mall.OrderScreens;
import com.belvitro.mall.activity.OrderDetailActivity;
import com.belvitro.mall.activity.OrderListActivity;
import com.belvitro.mall.activity.order.OrderExpressActivity;
import com.belvitro.testing.TestBackend;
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

/** The shop owner's orders from the Me tab, the order detail, shipping it, its express entries. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SellerOrdersTest {

    @Rule
    public final TestRule fresh = OrderScreens.freshAppLoggedIn(OrderScreens.LILY);

    @Test
    public void ownerShipsAnOrderFromTheWaitingToShipList() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_tv).performClick();
        // The tab switch is left to settle before the waiting-to-ship entry is clicked.
        OrderScreens.idle();
        main.findViewById(R.id.waiting_ship_rl).performClick();
        OrderListActivity list = next(OrderListActivity.class);

        View page = list.mFragmentList.get(list.mViewPager.getCurrentItem()).getView();
        // The list opens on the To ship tab; mTabAry holds the tab titles in the same order as the
        // pager's items.
        assertEquals("To ship", list.mTabAry[list.mViewPager.getCurrentItem()]);
        // The list row shows only the buyer's short name, Amy; the detail below shows the full
        // name.
        View row = waitFor(page, "Amy");
        assertNotNull(OrderScreens.find(page, "Floral summer dress"));
        assertNull("a joined-goods order is not among the shop's own", OrderScreens.find(page, "Linen shirt"));
        OrderScreens.row(row).performClick();
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitFor(detail.getWindow().getDecorView(), "Awaiting shipment");
        assertEquals("Amy Wong", OrderScreens.text(detail, com.belvitro.mall.R.id.user_name_tv));

        click(detail.getWindow().getDecorView(), "Ship now");
        View ship = dialog();
        // Confirm with both fields empty is refused with a toast naming the first missing field,
        // and no shipment is sent.
        click(ship, "Confirm");
        assertEquals("Please enter the logistics company", ShadowToast.getTextOfLatestToast());
        ((EditText) ship.findViewById(com.belvitro.mall.R.id.company_et)).setText("SF Express");
        ((EditText) ship.findViewById(com.belvitro.mall.R.id.ship_sn_et)).setText("SF9988776655");
        click(ship, "Confirm");

        // Waits up to 5000 ms for the success toast, which appears only after the server has
        // answered.
        TestBackend.idleUntil(() -> "Shipping information uploaded".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JsonObject stored = OrderStandIn.order(50002);
        // After shipping, the stored status is 301 and the tracking number is the one typed in.
        assertEquals(301, stored.get("status").getAsInt());
        assertEquals("SF9988776655", stored.get("shipSn").getAsString());
        waitFor(detail.getWindow().getDecorView(), "Shipped");
        assertEquals("SF9988776655", OrderScreens.text(detail, com.belvitro.mall.R.id.express_number_tv));

        // The express entry combines the company and the tracking number entered in the dialog.
        detail.findViewById(com.belvitro.mall.R.id.express_info_rl).performClick();
        OrderExpressActivity express = next(OrderExpressActivity.class);
        waitFor(express.getWindow().getDecorView(), "SF Express picked up the parcel, tracking number SF9988776655");
    }
}
