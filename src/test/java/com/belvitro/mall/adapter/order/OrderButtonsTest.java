/*
 * Binds OrderAfterSaleAdapter and OrderAdapter rows for hand-built OrderAfterSaleInfo and
 * OrderInfo items. It checks which buttons each row shows under the adapters' list modes, and what
 * pressing them starts: the disagree form, a confirmation dialog or the logistics dialog. setUp
 * hosts a bare BaseFragment in a BaseActivity, because the adapters are given that fragment. row
 * creates and binds one holder per call, and buttons turns the visible labels into a single string
 * to compare.
 */
package com.belvitro.mall.adapter.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.model.order.OrderAfterSaleInfo;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.DisagreeAfterSalesActivity;
import com.belvitro.testing.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Which action buttons an order or after-sale row shows for its flags, for the buyer's and the seller's lists, and
 * what OrderButtonManager / OrderAfterSaleButtonManager do when they are pressed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrderButtonsTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /**
     * Recreated in setUp for each test.
     */
    private BaseActivity activity;
    private BaseFragment fragment;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        fragment = new BaseFragment();
        // commitNow adds the fragment synchronously. A plain commit would still be pending under
        // the paused looper when the adapters receive the fragment.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNow();
    }

    /** The adapter's row for a position, created and bound for a list. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private View row(RecyclerView.Adapter adapter, int position) {
        // A new RecyclerView with a LinearLayoutManager serves only as the parent for
        // createViewHolder; it is never laid out. Each call makes a fresh holder, so re-reading a
        // row after changing its item shows the change.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The position's view type is passed so that the adapter inflates the matching layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The row's visible buttons' labels, or "" for each that is gone. */
    private static String buttons(View row, int... ids) {
        // Each id adds its label when VISIBLE, else nothing, then a '|'. For two ids where only
        // the second shows Cancel, the result is "|Cancel|"; INVISIBLE counts as hidden as well.
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            TextView button = row.findViewById(id);
            out.append(button.getVisibility() == View.VISIBLE ? button.getText() : "").append('|');
        }
        return out.toString();
    }

    private String s(int id) {
        return activity.getString(id);
    }

    private static OrderAfterSaleInfo afterSale(long id) {
        // Only the id is set; every button flag keeps its default value.
        OrderAfterSaleInfo info = new OrderAfterSaleInfo();
        info.setRefundAfterSaleId(id);
        return info;
    }

    @Test
    public void buyerAfterSaleRowsOfferCancelOrDeleteAndReapply() {
        OrderAfterSaleInfo cancel = afterSale(1);
        cancel.setCancelRefundAfterSaleBtn(true);
        cancel.setAfterSaleShipBtn(true);
        OrderAfterSaleInfo closed = afterSale(2);
        closed.setDelBtn(true);
        closed.setReRefundAfterSaleBtn(true);
        closed.setShopOwnerRefundAfterSaleBtn(1); // the seller's flags don't show on the buyer's list
        OrderAfterSaleInfo plain = afterSale(3);

        // Built with mode 0, which this test uses as the buyer's list. The items are placed in a
        // mutable ArrayList in the order cancel, closed, plain.
        RecyclerView.Adapter list = new OrderAfterSaleAdapter(fragment, 0, new ArrayList<>(Arrays.asList(cancel, closed, plain)));

        // Cancel application takes the second slot with the first slot empty, and the ship flag
        // shows the fill-in-logistics button.
        assertEquals("|" + s(R.string.mall_cancel_application) + "|", buttons(row(list, 0), R.id.one_btn, R.id.two_btn));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.fill_in_logistics_btn).getVisibility());
        assertEquals(s(R.string.mall_delete_record) + "|" + s(R.string.mall_reapply) + "|", buttons(row(list, 1), R.id.one_btn, R.id.two_btn));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.fill_in_logistics_btn).getVisibility());
        // A row with no flags hides its whole button bar.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.button_bar_ll).getVisibility());
    }

    @Test
    public void sellerAfterSaleRowsOfferTheirStagesPairOfButtons() {
        OrderAfterSaleInfo application = afterSale(11);
        application.setShopOwnerRefundAfterSaleBtn(1);
        OrderAfterSaleInfo returned = afterSale(12);
        returned.setShopOwnerRefundAfterSaleBtn(2);
        OrderAfterSaleInfo refund = afterSale(13);
        refund.setShopOwnerRefundAfterSaleBtn(4);
        refund.setRefundAfterSaleType(1);
        OrderAfterSaleInfo none = afterSale(14);
        none.setCancelRefundAfterSaleBtn(true); // the buyer's flags don't show on the seller's list

        // Built with mode 1, the seller's list; here the buyer's cancel flag on the last item must
        // show nothing.
        RecyclerView.Adapter list = new OrderAfterSaleAdapter(fragment, 1, new ArrayList<>(Arrays.asList(application, returned, refund, none)));

        // Each shopOwnerRefundAfterSaleBtn value selects a label pair for one_btn and two_btn: 1
        // gives disagree and agree, 2 gives no-received and received return, 4 gives refuse and
        // confirm refund.
        assertEquals(s(R.string.disagree) + "|" + s(R.string.agree) + "|", buttons(row(list, 0), R.id.one_btn, R.id.two_btn));
        assertEquals(s(R.string.no_received_return) + "|" + s(R.string.received_return) + "|", buttons(row(list, 1), R.id.one_btn, R.id.two_btn));
        assertEquals(s(R.string.refuse_refund) + "|" + s(R.string.confirm_refund) + "|", buttons(row(list, 2), R.id.one_btn, R.id.two_btn));
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.button_bar_ll).getVisibility());

        // Disagree opens the form for the row's stage; agree asks first, in the stage's words.
        row(list, 1).findViewById(R.id.one_btn).performClick();
        // The Intent must carry the row's id 12 as refundAfterSaleId and its button value 2 as
        // shopOwnerAfterSaleType.
        Intent disagree = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisagreeAfterSalesActivity.class.getName(), disagree.getComponent().getClassName());
        assertEquals(12, disagree.getLongExtra("refundAfterSaleId", 0));
        assertEquals(2, disagree.getIntExtra("shopOwnerAfterSaleType", 0));

        row(list, 2).findViewById(R.id.two_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // With refundAfterSaleType 1 the confirmation asks to agree to the refund.
        assertEquals(s(R.string.confirm_agree_refund), ((TextView) ask.findViewById(R.id.warning_tv)).getText().toString());
        // The item is changed in place; row binds a new holder from the same item, so the next
        // click sees type 2.
        refund.setRefundAfterSaleType(2);
        row(list, 2).findViewById(R.id.two_btn).performClick();
        ask = ShadowDialog.getLatestDialog();
        // With type 2 the wording becomes confirming receipt and agreeing to the refund.
        assertEquals(s(R.string.confirm_receipt_and_agree_refund), ((TextView) ask.findViewById(R.id.warning_tv)).getText().toString());
    }

    @Test
    public void sellerOrderRowsOfferDeliveryOrAReminderAndSharedOrdersNone() {
        OrderInfo toShip = new OrderInfo();
        toShip.setOrderId(21);
        toShip.setShipBtn(true);
        OrderInfo shipped = new OrderInfo();
        shipped.setOrderId(22);
        shipped.setHasConfirm(true);
        OrderInfo done = new OrderInfo();
        done.setOrderId(23);

        // The fourth argument selects the list mode: 1 for the shop's orders and 2 for shared
        // ones, with 0 and null as the other arguments in both.
        RecyclerView.Adapter shop = new OrderAdapter(fragment, new ArrayList<>(Arrays.asList(toShip, shipped, done)), 0, 1, null);
        RecyclerView.Adapter shared = new OrderAdapter(fragment, new ArrayList<>(Arrays.asList(toShip)), 0, 2, null);

        // shipBtn shows immediate delivery, hasConfirm shows the receipt reminder, and an order
        // with neither flag shows no action.
        assertEquals(s(R.string.mall_immediate_delivery) + "|", buttons(row(shop, 0), R.id.action_tv));
        assertEquals(s(R.string.mall_remind_receive_goods) + "|", buttons(row(shop, 1), R.id.action_tv));
        assertEquals("|", buttons(row(shop, 2), R.id.action_tv));
        // The same to-ship order under mode 2 shows no action at all.
        assertEquals("|", buttons(row(shared, 0), R.id.action_tv));

        // Immediate delivery asks for the logistics details.
        row(shop, 0).findViewById(R.id.action_tv).performClick();
        Dialog logistics = ShadowDialog.getLatestDialog();
        // Immediate delivery must open a showing dialog that contains the ship_sn_et field.
        assertTrue(logistics.isShowing());
        assertNotNull(logistics.findViewById(R.id.ship_sn_et));
    }
}
