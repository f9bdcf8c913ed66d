/*
 * Checks the withdrawal screen's amount rules, the gates on the balance screen before withdrawing,
 * and what binding does with a card number that matches no known bank. setUp logs in 13800000001
 * and makes sure ShopStandIn holds a bank card for LILY, built by card(). Withdraw screens are
 * started with that card and 15000, which the screen shows as 150 on withdraw-all, so amounts are
 * in hundredths. The amount tests compare ShopStandIn's totalRemainMoney before and after.
 */
package com.belvitro.mine.activity;

import static com.belvitro.flashshop.merchant.fragment.ShopScreens.click;
import static com.belvitro.mall.OrderScreens.next;
import static com.belvitro.mall.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.belvitro.base.utils.ObjUtils;
import com.belvitro.flashshop.merchant.fragment.ShopScreens;
import com.belvitro.mall.OrderScreens;
import com.belvitro.mine.R;
import com.belvitro.mine.model.account.BankCardInfo;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ShopStandIn;

/** Withdrawal rules: the withdrawal amount, the gates before withdrawing, and an unknown card number. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WithdrawRulesTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /**
     * User id under which ShopStandIn keeps the card and the balance.
     */
    private static final long LILY = 10001;

    /** A bank card as the stand-in keeps it. */
    public static JsonObject card() {
        // The JSON is parsed fresh on each call, so no caller shares or alters another's object;
        // the same text is turned into a BankCardInfo for WithdrawActivity.start.
        return JsonParser.parseString("{\"id\":60001,\"bankCode\":\"CMB\",\"bankName\":\"China Merchants Bank\","
                + "\"bankNum\":\"6225880112345678\",\"idName\":\"Lily Chen\",\"phone\":\"13800000001\",\"openingBank\":\"Tianhe\"}").getAsJsonObject();
    }

    @Before
    public void setUp() {
        // The server is started before the ObjectBox assumption and the login.
        TestBackend.server();
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        ShopScreens.login("13800000001");
        // The card is rebound only when missing, since withdrawNeedsABoundCardAndMoney removes it.
        if (ShopStandIn.bankCard(LILY) == null) ShopStandIn.setBankCard(LILY, card());
    }

    @Test
    public void amountMustBeAtLeast100AndWithinTheBalance() {
        long before = ShopStandIn.balance(LILY).get("totalRemainMoney").getAsLong();
        WithdrawActivity.start(Robolectric.buildActivity(Activity.class).get(), ObjUtils.json2Obj(card().toString(), BankCardInfo.class), 15000);
        WithdrawActivity w = next(WithdrawActivity.class);
        EditText price = w.findViewById(R.id.withdraw_priceEt);
        // 50 is below the 100 minimum, so confirming only toasts.
        price.setText("50");
        w.findViewById(R.id.withdraw_confirmBtn).performClick();
        assertEquals(w.getString(R.string.withdrawal_amount_is_not_less_than_100), ShadowToast.getTextOfLatestToast());

        // 200 is over the 150 available, so the over-balance tip shows and the balance row hides.
        price.setText("200");
        assertEquals(View.VISIBLE, w.findViewById(R.id.withdraw_tipTv).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.withdraw_balanceLl).getVisibility());

        click(w.getWindow().getDecorView(), w.getString(R.string.shop_withdraw_all));
        // Withdraw-all fills in the whole 15000 hundredths as 150 and hides the tip.
        assertEquals("150", price.getText().toString());
        assertEquals(View.GONE, w.findViewById(R.id.withdraw_tipTv).getVisibility());
        // After idling, the stored balance is unchanged, because none of these steps submitted a
        // withdrawal.
        OrderScreens.idle();
        assertEquals(before, ShopStandIn.balance(LILY).get("totalRemainMoney").getAsLong());
    }

    @Test
    public void typedAmountIsWithdrawnToTheHundredthAndNeverOverTheBalance() {
        long before = ShopStandIn.balance(LILY).get("totalRemainMoney").getAsLong();
        WithdrawActivity.start(Robolectric.buildActivity(Activity.class).get(), ObjUtils.json2Obj(card().toString(), BankCardInfo.class), 15000);
        WithdrawActivity w = next(WithdrawActivity.class);
        EditText price = w.findViewById(R.id.withdraw_priceEt);
        View confirm = w.findViewById(R.id.withdraw_confirmBtn);
        price.setText("128.14");
        // Typing 200 after a valid amount must disable confirm; 128.14 is typed again before the
        // click.
        price.setText("200");
        assertFalse(confirm.isEnabled());
        price.setText("128.14");
        confirm.performClick();
        TestBackend.idleUntil(w::isFinishing, 5000);
        // 128.14 is withdrawn as 12814 hundredths from the stored balance.
        assertEquals(before - 12814, ShopStandIn.balance(LILY).get("totalRemainMoney").getAsLong());
    }

    @Test
    public void withdrawNeedsABoundCardAndMoney() {
        // With the card removed, the withdraw tap must show the card-only dialog, whose confirm
        // opens MyBankCardActivity.
        ShopStandIn.setBankCard(LILY, null);
        MyBalanceActivity lily = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        TestBackend.idleUntil(() -> !text(lily, R.id.balance_allTv).isEmpty(), 5000);
        click(lily.getWindow().getDecorView(), lily.getString(R.string.mine_withdraw));
        // Waits for a showing dialog that has a confirm button, not just any dialog.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.belvitro.base.R.id.dialog_confirmBtn) != null, 5000);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(lily.getString(R.string.only_support_withdrawal_to_the_card),
                ((android.widget.TextView) tip.findViewById(com.belvitro.base.R.id.dialog_message)).getText().toString());
        tip.findViewById(com.belvitro.base.R.id.dialog_confirmBtn).performClick();
        next(MyBankCardActivity.class);

        // A second account; its withdraw tap must toast mine_withdraw_tip rather than open a
        // dialog.
        ShopScreens.login("13800000003");
        MyBalanceActivity amy = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        TestBackend.idleUntil(() -> !text(amy, R.id.balance_allTv).isEmpty(), 5000);
        click(amy.getWindow().getDecorView(), amy.getString(R.string.mine_withdraw));
        assertEquals(amy.getString(R.string.mine_withdraw_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownCardNumberKeepsManualEntry() {
        BindBankCardActivity bind = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
        EditText num = bind.findViewById(R.id.bind_bank_card_numEt);
        // Focus starts on the number field; moving it to the phone field afterwards is what the
        // lookup of the unknown number is awaited after.
        num.requestFocus();
        num.setText("9999001234567");
        assertFalse(bind.findViewById(R.id.bind_bank_card_confirmBtn).isEnabled());
        bind.findViewById(R.id.bind_bank_card_phoneEt).requestFocus();
        // An unmatched number must toast, keep confirm disabled, show manual bank entry and hide
        // the bank row.
        TestBackend.idleUntil(() -> "The card number doesn't belong to a known bank".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.bind_bank_card_bankInput).getVisibility());
        assertEquals(View.GONE, bind.findViewById(R.id.bind_bank_card_bankLl).getVisibility());
    }
}
