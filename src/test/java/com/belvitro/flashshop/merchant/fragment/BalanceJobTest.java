/*
 * Tests the Me tab's money screens for user 10001: balance, bill filters, withdrawal, and bank
 * card removal and binding. Expected values are read from ShopStandIn before and after each UI
 * action, so the screens are compared with that data rather than with fixed numbers. setUp calls
 * TestBackend.server(), skips through Assume unless the object store loads, and logs in.
 * openBalance is the shared path from MainActivity to a loaded MyBalanceActivity.
 */
package com.belvitro.flashshop.merchant.fragment;

import static com.belvitro.flashshop.merchant.fragment.ShopScreens.click;
import static com.belvitro.mall.OrderScreens.next;
import static com.belvitro.mall.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.utils.StringUtils;
import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.mall.OrderScreens;
import com.belvitro.mall.activity.OrderDetailActivity;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.BillActivity;
import com.belvitro.mine.activity.BindBankCardActivity;
import com.belvitro.mine.activity.MyBalanceActivity;
import com.belvitro.mine.activity.MyBankCardActivity;
import com.belvitro.mine.activity.WithdrawActivity;
import com.belvitro.mine.activity.WithdrawRulesTest;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonObject;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ShopStandIn;

/** Balance, bills, withdrawal and bank card, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BalanceJobTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /**
     * The user id whose ShopStandIn balance, bills and bank card these tests read and change.
     */
    private static final long LILY = 10001;

    @Before
    public void setUp() {
        TestBackend.server();
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        ShopScreens.login("13800000001");
    }

    private MyBalanceActivity openBalance() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.belvitro.flashshop.merchant.R.id.my_tv).performClick();
        // Idles so the Me tab's fragment is shown before its balance entry is looked up.
        OrderScreens.idle();
        main.findViewById(com.belvitro.flashshop.merchant.R.id.mine_balances).performClick();
        MyBalanceActivity balance = next(MyBalanceActivity.class);
        // Returns only after balance_allTv has text, that is, after the balance response has been
        // shown.
        TestBackend.idleUntil(() -> !text(balance, R.id.balance_allTv).isEmpty(), 5000);
        return balance;
    }

    @Test
    public void balanceBillsAndWithdrawal() {
        // The withdrawal below needs a bound card. A card from WithdrawRulesTest.card() is set
        // only when the user has none.
        if (ShopStandIn.bankCard(LILY) == null) ShopStandIn.setBankCard(LILY, WithdrawRulesTest.card());
        long remain = ShopStandIn.balance(LILY).get("totalRemainMoney").getAsLong();
        // Balance and bill count are captured before any UI runs. The withdrawal's effect is then
        // measured against them.
        int bills = ShopStandIn.bills(LILY).size();
        MyBalanceActivity balance = openBalance();
        // Stored money is in hundredths: the 100 entered later becomes 10000. StringUtils.getMoney
        // formats the stored value for display.
        assertEquals(StringUtils.getMoney(remain), text(balance, R.id.balance_withdrawTv));

        click(balance.getWindow().getDecorView(), balance.getString(R.string.mine_bill_detail));
        BillActivity bill = next(BillActivity.class);
        RecyclerView list = bill.findViewById(R.id.bill_listView);
        // With no filter, the bill list shows every bill of the user.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == bills, 5000);
        // The withdraw filter must show exactly the bills of type -9, and the income filter below
        // those of type 1.
        long withdrawals = ShopStandIn.bills(LILY).stream().filter(b -> b.get("type").getAsInt() == -9).count();
        click(bill.getWindow().getDecorView(), bill.getString(R.string.shop_bill_withdraw));
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == withdrawals, 5000);
        click(bill.getWindow().getDecorView(), bill.getString(R.string.shop_bill_income));
        // Sales are sorted newest first by createTime, so sales.get(0) matches the first row of
        // the filtered list.
        java.util.List<JsonObject> sales = ShopStandIn.bills(LILY).stream().filter(b -> b.get("type").getAsInt() == 1)
                .sorted((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()))
                .collect(java.util.stream.Collectors.toList());
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == sales.size() && list.getChildCount() > 0, 5000);
        list.getChildAt(0).findViewById(R.id.item_bill_moreTv).performClick();
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The first row's "more" link opens the order detail with that sale's orderId.
        assertEquals(sales.get(0).get("orderId").getAsLong(), order.getLongExtra("orderId", 0));

        click(balance.getWindow().getDecorView(), balance.getString(R.string.mine_withdraw));
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        // Waits until the withdraw screen shows the bound card's bankNum.
        TestBackend.idleUntil(() -> text(withdraw, R.id.withdraw_bankTv).equals(ShopStandIn.bankCard(LILY).get("bankNum").getAsString()), 5000);
        ((EditText) withdraw.findViewById(R.id.withdraw_priceEt)).setText("100");
        // Entering 100 withdraws 10000 in stored units. The screen finishes with the submit_succ
        // toast.
        withdraw.findViewById(R.id.withdraw_confirmBtn).performClick();
        TestBackend.idleUntil(withdraw::isFinishing, 5000);
        assertEquals(withdraw.getString(R.string.submit_succ), ShadowToast.getTextOfLatestToast());
        assertEquals(remain - 10000, ShopStandIn.balance(LILY).get("totalRemainMoney").getAsLong());
        // The new bill is appended after the earlier ones, so it sits at index bills, the count
        // read before. For example, with 5 earlier bills it is at index 5.
        JsonObject last = ShopStandIn.bills(LILY).get(bills);
        assertEquals(-9, last.get("type").getAsInt());
        // The bill has type -9 and money 10000, and the balance has dropped by the same 10000.
        assertEquals(10000, last.get("money").getAsLong());
    }

    @Test
    public void deleteAndBindBankCard() {
        MyBalanceActivity balance = openBalance();
        balance.findViewById(R.id.moreTv).performClick();
        MyBankCardActivity cards = next(MyBankCardActivity.class);
        String num = ShopStandIn.bankCard(LILY).get("bankNum").getAsString();
        TestBackend.idleUntil(() -> cards.findViewById(R.id.bank_card_bankLl).getVisibility() == View.VISIBLE, 5000);
        // Only the card number's last four digits are shown, so a number ending in 0123 shows
        // "0123".
        assertEquals(num.substring(num.length() - 4), text(cards, R.id.bank_card_bankTv));

        // A long press offers deletion. Confirming shows the bind entry and leaves the user with
        // no card.
        cards.findViewById(R.id.bank_card_bankLl).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(com.belvitro.base.R.id.dialog_confirmBtn).performClick();
        TestBackend.idleUntil(() -> cards.findViewById(R.id.bank_card_bindTv).getVisibility() == View.VISIBLE, 5000);
        assertNull(ShopStandIn.bankCard(LILY));

        cards.findViewById(R.id.bank_card_bindTv).performClick();
        BindBankCardActivity bind = next(BindBankCardActivity.class);
        ((EditText) bind.findViewById(R.id.bind_bank_card_nameTv)).setText("Lily Chen");
        // The number is typed while its field has focus, and focus then moves to the bank name
        // field. The test expects the bank row to appear only after that.
        EditText numEt = bind.findViewById(R.id.bind_bank_card_numEt);
        numEt.requestFocus();
        numEt.setText("6217001234567890123");
        bind.findViewById(R.id.bind_bank_card_nameEt).requestFocus();
        TestBackend.idleUntil(() -> bind.findViewById(R.id.bind_bank_card_bankLl).getVisibility() == View.VISIBLE, 5000);
        // The bank row repeats the number exactly as typed, without masking.
        assertEquals("6217001234567890123", text(bind, R.id.bind_bank_card_numTv));
        ((EditText) bind.findViewById(R.id.bind_bank_card_nameEt)).setText("China Construction Bank");
        ((EditText) bind.findViewById(R.id.bind_bank_card_openBank)).setText("Tianhe Branch");
        ((EditText) bind.findViewById(R.id.bind_bank_card_phoneEt)).setText("13800000001");
        bind.findViewById(R.id.bind_bank_card_confirmBtn).performClick();
        TestBackend.idleUntil(bind::isFinishing, 5000);
        // Binding succeeds when the screen finishes with the binding_success toast.
        assertEquals(bind.getString(R.string.binding_success), ShadowToast.getTextOfLatestToast());
        JsonObject card = ShopStandIn.bankCard(LILY);
        // The saved card must carry the bank code the test expects for this number, the typed
        // number and a positive id.
        assertEquals("CCB", card.get("bankCode").getAsString());
        assertEquals("6217001234567890123", card.get("bankNum").getAsString());
        assertTrue(card.get("id").getAsLong() > 0);
    }
}
