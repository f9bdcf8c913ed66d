/*
 * Checks paying order 50001 as AMY. The detail screen starts WXPayEntryActivity for a result, and
 * that screen first asks BillAddressActivity for a billing address. Robolectric records started
 * activities but does not run them, so the test builds each screen from its recorded intent. It
 * hands results back with receiveResult in the order the app expects. A second test opens
 * WXPayEntryActivity directly with pay types 4 and 2 and cancels each pay. Every path ends with
 * the order's stored status still 101.
 */
package com.belvitro.flashshop.wxapi;

import static com.belvitro.mall.OrderScreens.click;
import static com.belvitro.mall.OrderScreens.dialog;
import static com.belvitro.mall.OrderScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belvitro.base.activity.AreaSelectActivity;
import com.belvitro.base.activity.BillAddressActivity;
import com.belvitro.base.activity.BillAddressEditActivity;
import com.belvitro.base.activity.WebActivity;
import com.belvitro.mall.OrderScreens;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.OrderDetailActivity;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.OrderStandIn;

/** Paying an order by a web pay with a billing address; the pay service never completes here, so the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PayOrderTest {

    @Rule
    public final TestRule fresh = OrderScreens.freshAppLoggedIn(OrderScreens.AMY);

    @Test
    public void webPayIsConfirmedWithTheServerWhichFindsItUnpaid() {
        OrderDetailActivity detail = OrderScreens.openOrderDetail(50001L);
        waitFor(detail.getWindow().getDecorView(), "Awaiting payment");
        ((View) waitFor(detail.getWindow().getDecorView(), "LianLian Pay").getParent()).performClick();
        click(detail.getWindow().getDecorView(), "Pay immediately");

        // The intent the detail screen started for a result is the one the pay screen is built
        // from.
        ActivityController<WXPayEntryActivity> payC = Robolectric.buildActivity(WXPayEntryActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup();
        WXPayEntryActivity pay = payC.get();
        // Before paying, the pay screen asks for a billing address and waits for its result.
        Intent billIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(BillAddressActivity.class.getName(), billIntent.getComponent().getClassName());
        ActivityController<BillAddressActivity> billC = Robolectric.buildActivity(BillAddressActivity.class, billIntent).setup();
        BillAddressActivity bills = billC.get();

        click(bills.getWindow().getDecorView(), "Add address");
        BillAddressEditActivity edit = OrderScreens.next(BillAddressEditActivity.class);
        ((EditText) edit.findViewById(R.id.addr_add_contactEt)).setText("Amy");
        ((EditText) edit.findViewById(R.id.addr_add_phoneEt)).setText("13800000003");
        ((EditText) edit.findViewById(R.id.addr_add_detailEt)).setText("12 Nanjing East Road");
        ((EditText) edit.findViewById(R.id.addr_add_emailEt)).setText("amy@example.com");
        edit.findViewById(R.id.addr_add_areaTv).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AreaSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The area picker's answer is a JSON array of three levels; their names later appear
        // joined with no separator in the address row.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data",
                "[{\"id\":310000,\"name\":\"Shanghai\"},{\"id\":310100,\"name\":\"Shanghai City\"},{\"id\":310101,\"name\":\"Huangpu\"}]"));
        click(edit.getWindow().getDecorView(), "Save");
        // Save finishes the edit screen only once the address is stored, so waiting for
        // isFinishing waits for the server.
        TestBackend.idleUntil(edit::isFinishing, 5000);

        // Pausing and resuming the address list makes it show the newly saved address.
        billC.pause().resume();
        View row = waitFor(bills.getWindow().getDecorView(), "ShanghaiShanghai CityHuangpu");
        OrderScreens.row(row).performClick();
        // Picking a row returns RESULT_OK together with the chosen address, which is passed on
        // below.
        assertEquals(Activity.RESULT_OK, shadowOf(bills).getResultCode());
        // Emptying the started-activity queue means the wait below sees only what the pay screen
        // starts after it gets the address.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the screens opened so far
        }
        shadowOf(pay).receiveResult(billIntent, Activity.RESULT_OK, shadowOf(bills).getResultIntent());

        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The web page opened is the pay page for this order.
        assertTrue(web.getStringExtra("url").contains("/pages/pay?orderId=50001"));
        List<JsonObject> pays = OrderStandIn.pays();
        JsonObject last = pays.get(pays.size() - 1);
        // The last recorded pay request carries payType 6 for the option picked and a billing
        // address id above 0, that is, the saved address.
        assertEquals(6, last.get("payType").getAsInt());
        assertTrue(last.get("billingAddressId").getAsLong() > 0);

        // Resuming the pay screen, as on coming back from the web page, makes it ask whether the
        // payment went through.
        payC.pause().resume();
        waitFor(dialog(), "Did the payment go through?");
        // Answering Paid makes the screen ask the server. Since the order is unpaid, the screen
        // finishes with a toast and the status stays 101.
        click(dialog(), "Paid");
        TestBackend.idleUntil(pay::isFinishing, 5000);
        assertEquals("The payment has not arrived yet", ShadowToast.getTextOfLatestToast());
        assertEquals(101, OrderStandIn.order(50001).get("status").getAsInt());
    }

    /**
     * Opens the pay screen straight for order 50001 with the given pay type. It waits up to 5000
     * ms until the last recorded pay request has that type, so the screen's request has reached
     * the server before the caller goes on. The empty-list check keeps the wait from failing on an
     * empty list.
     */
    private static WXPayEntryActivity payScreen(int payType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("payType", payType).putExtra("orderId", 50001L);
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> {
            List<JsonObject> pays = OrderStandIn.pays();
            return !pays.isEmpty() && pays.get(pays.size() - 1).get("payType").getAsInt() == payType;
        }, 5000);
        return pay;
    }

    @Test
    public void cardAndWeChatPaysThatDontCompleteLeaveTheOrderUnpaid() {
        // Pay type 4 starts DropInActivity for a result; cancelling it finishes the pay screen.
        WXPayEntryActivity card = payScreen(4);
        TestBackend.idleUntil(() -> shadowOf(card).peekNextStartedActivityForResult() != null, 5000);
        org.robolectric.shadows.ShadowActivity.IntentForResult dropIn = shadowOf(card).getNextStartedActivityForResult();
        assertEquals("com.braintreepayments.api.dropin.DropInActivity", dropIn.intent.getComponent().getClassName());
        shadowOf(card).receiveResult(dropIn.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(card.isFinishing());

        WXPayEntryActivity weChat = payScreen(2);
        OrderScreens.idle();
        com.tencent.mm.opensdk.modelpay.PayResp cancelled = new com.tencent.mm.opensdk.modelpay.PayResp();
        cancelled.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL;
        // Pay type 2 is answered by a user-cancelled PayResp, which also finishes the screen and
        // leaves the order unpaid.
        weChat.onResp(cancelled);
        assertTrue(weChat.isFinishing());
        assertEquals(101, OrderStandIn.order(50001).get("status").getAsInt());
    }
}
