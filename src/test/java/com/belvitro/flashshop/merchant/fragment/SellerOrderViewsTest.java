/*
 * Drives the mall's order screens under Robolectric as the logged-in user LILY. Each test opens a
 * screen through ActivityRouter and picks up the started activity with OrderScreens.next. It then
 * waits for a known text with waitFor before asserting, because under the paused looper the shown
 * data is not there right after the activity starts. The tests cover the order list of type 2, the
 * detail screen for two order ids, and the snapshot list and a single snapshot of one order.
 */
package com.belvitro.flashshop.merchant.fragment;

import static com.belvitro.mall.OrderScreens.click;
import static com.belvitro.mall.OrderScreens.next;
import static com.belvitro.mall.OrderScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.belvitro.base.ActivityRouter;
import com.belvitro.mall.OrderScreens;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.OrderDetailActivity;
import com.belvitro.mall.activity.OrderListActivity;
import com.belvitro.mall.activity.order.TransactionSnapshotActivity;
import com.belvitro.mall.activity.order.TransactionSnapshotListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Joined-goods orders (type 2 by the router), the type the router's detail works out, and the order's snapshots. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SellerOrderViewsTest {

    /**
     * Each test gets a fresh app with LILY already logged in, so the orders below are seen as that
     * user's.
     */
    @Rule
    public final TestRule fresh = OrderScreens.freshAppLoggedIn(OrderScreens.LILY);

    @Test
    public void joinedGoodsOrdersShowTheShareAndNoShipping() {
        ActivityRouter.toOrderListActivity(0, 2);
        OrderListActivity list = next(OrderListActivity.class);
        View root = list.getWindow().getDecorView();
        waitFor(root, "Joined goods orders");
        // The text is searched only in the view of the pager's current page, so a match on another
        // page cannot be taken; the row is then looked up from that text's view.
        View row = OrderScreens.row(waitFor(list.mFragmentList.get(list.mViewPager.getCurrentItem()).getView(), "Floral summer dress"));
        // The receivable field shows the share of a joined-goods order, compared as the bare
        // string 30.
        assertEquals("30", ((android.widget.TextView) row.findViewById(R.id.order_receivable_tv)).getText().toString());
        assertEquals("Contact supplier", ((android.widget.TextView) row.findViewById(R.id.contact_supplier_tv)).getText().toString());
        // The action button is gone, so no shipping can start from a joined-goods row.
        assertEquals(View.GONE, row.findViewById(R.id.action_tv).getVisibility());
        // This search covers the whole window, not only the current page.
        assertNull("the shop's own orders are not here", OrderScreens.find(root, "Linen shirt"));
    }

    @Test
    public void routerDetailWorksOutTheOrderType() {
        // Order 50007 is a joined-goods order: its detail shows the join-in block and hides the
        // button bar.
        ActivityRouter.toOrderDetailActivity(50007);
        OrderDetailActivity shared = next(OrderDetailActivity.class);
        waitFor(shared.getWindow().getDecorView(), "Awaiting shipment");
        assertEquals(View.VISIBLE, shared.findViewById(R.id.join_in_ll).getVisibility());
        assertEquals(View.GONE, shared.findViewById(R.id.button_bar_hsv).getVisibility());

        // The same router call, given only the id 50002, opens one of the shop's own orders with
        // Ship now and no join-in block, so the detail decides the layout from the order itself.
        ActivityRouter.toOrderDetailActivity(50002);
        OrderDetailActivity own = next(OrderDetailActivity.class);
        waitFor(own.getWindow().getDecorView(), "Ship now");
        assertEquals(View.GONE, own.findViewById(R.id.join_in_ll).getVisibility());
    }

    @Test
    public void anOrderOfSeveralGoodsListsASnapshotForEach() {
        ActivityRouter.toOrderDetailActivity(50003);
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        click(detail.getWindow().getDecorView(), "Transaction snapshot");
        TransactionSnapshotListActivity snapshots = next(TransactionSnapshotListActivity.class);
        // The shirt's row is kept so it can be clicked once the second good has also been found in
        // the list.
        View shirt = OrderScreens.row(waitFor(snapshots.getWindow().getDecorView(), "Linen shirt"));
        waitFor(snapshots.getWindow().getDecorView(), "Floral summer dress");

        // Opening the shirt's own snapshot shows the spec and name that were stored with that
        // good.
        shirt.performClick();
        TransactionSnapshotActivity snapshot = next(TransactionSnapshotActivity.class);
        waitFor(snapshot.getWindow().getDecorView(), "Linen shirt");
        assertEquals("White / L", OrderScreens.text(snapshot, R.id.goods_detail_selectedTv));
        assertEquals("Lily Chen", OrderScreens.text(snapshot, R.id.goods_detail_nameTv));
    }
}
