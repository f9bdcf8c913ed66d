/*
 * Lets the user withdraw part of a balance to a bank card. start packs the card as JSON and the
 * balance into the intent, and initView unpacks them and fills the card and balance labels.
 * initView also wires a text watcher and an input filter on the amount field, which together keep
 * the confirm button enabled only for a non-empty amount within the balance. onResume refetches
 * the card each time the screen returns. confirm repeats the minimum and balance checks before it
 * sends the amount in hundredths.
 */
package com.belvitro.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.account.BankCardInfo;

import java.util.List;

/**
 * Withdrawal form. money is the withdrawable balance in hundredths of the unit the user types.
 * Amounts are typed with at most two decimals, multiplied by 100 and rounded to whole hundredths
 * before they are compared or sent.
 */
public class WithdrawActivity extends BaseActivity {
    /**
     * Withdrawable balance in hundredths, read from the "money" extra. It stays 0 if the activity
     * starts without extras, so any positive amount then counts as over the balance.
     */
    private long money;
    private TextView bankTv;
    private ImageView bankImg;
    private EditText priceEt;
    private View balanceLl;
    private TextView balanceTv;
    private Button btn;
    private TextView tipTv;
    private TextView descTv;


    public static void start(Context context, BankCardInfo bankCardInfo, long money) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(bankCardInfo));
        intent.putExtra("money", money);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_withdraw);
        initView();
    }


    private void initView() {
        setTitleTv(R.string.mine_withdraw);
        bankTv = findViewById(R.id.withdraw_bankTv);
        bankImg = findViewById(R.id.withdraw_bankImg);
        priceEt = findViewById(R.id.withdraw_priceEt);
        balanceLl = findViewById(R.id.withdraw_balanceLl);
        balanceTv = findViewById(R.id.withdraw_balanceTv);
        btn = findViewById(R.id.withdraw_confirmBtn);
        tipTv = findViewById(R.id.withdraw_tipTv);
        descTv = findViewById(R.id.withdraw_descTv);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String bankCard = bundle.getString("info");
            money = bundle.getLong("money");
            BankCardInfo bankCardInfo = ObjUtils.json2Obj(bankCard, BankCardInfo.class);
            if (bankCardInfo != null) {
                String bankNum = bankCardInfo.getBankNum();
                // Shows only the last four characters of the card number, so the number needs at
                // least four characters.
                bankTv.setText(getString(R.string.tail) + bankNum.substring(bankNum.length() - 4) + " " + getString(R.string.a_cash_card));
                ImageLoader.loadImage(this, ConfigManager.getInstance().getBankImgUrl(bankCardInfo.getBankCode()), bankImg);
            }
            balanceTv.setText(getString(R.string.can_cash_balances) + " " + StringUtils.getMoney(money) + getString(R.string.coin));
        }

        priceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example with a balance of 20000: typing "150.5" gives round(15050.0) = 15050,
                // which is within the balance, so the balance row shows and the button is enabled.
                // Typing "200.01" gives 20001, so the tip replaces the balance row and the button
                // is disabled.
                String inputMoney = priceEt.getText().toString();
                if (StringUtils.isNotEmpty(inputMoney)) {
                    double price = Double.parseDouble(inputMoney);
                    if (Math.round(price * 100) > money) {
                        balanceLl.setVisibility(View.GONE);
                        tipTv.setVisibility(View.VISIBLE);
                        btn.setEnabled(false);
                        return;
                    } else {
                        balanceLl.setVisibility(View.VISIBLE);
                        tipTv.setVisibility(View.GONE);
                        btn.setEnabled(true);
                    }
                } else {
                    // An empty field keeps the balance row visible but disables the button.
                    balanceLl.setVisibility(View.VISIBLE);
                    tipTv.setVisibility(View.GONE);
                    btn.setEnabled(false);
                }
            }
        });

        priceEt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //以"."开头时补0，小数最多两位
                if (dest.length() == 0 && source.equals(".")) {
                    return "0.";
                }
                // dest is the text before the edit and dstart is the insertion point. Once the
                // text already has two decimals, an edit fewer than three characters from the end
                // is dropped. With dest "12.34", inserting at 5 or 3 is dropped, while inserting
                // at 2 (before the dot) is kept. Deletions carry an empty source, so returning ""
                // still lets them through.
                String[] str = dest.toString().split("\\.");
                if (str.length > 1 && str[1].length() == 2 && dest.length() - dstart < 3) {
                    return "";
                }
                // Returning null accepts the typed text unchanged, as the InputFilter contract
                // defines.
                return null;
            }
        }});

        btn.setEnabled(false);

        if (ConfigManager.getInstance().getSysConfig() != null) {

            List<String> notices = ConfigManager.getInstance().getSysConfig().getApplyNoticeInfoList();
            // Joins at most the first two notices with a newline and ignores later ones; an empty
            // list leaves the description empty.
            String desc = "";
            for (int i = 0; i < notices.size(); ++i) {
                if (i == 0) {
                    desc = notices.get(i);
                } else if (i == 1) {
                    desc = desc + "\n" + notices.get(i);
                }
            }
            descTv.setText(desc);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The card is refetched on every resume, not only on creation, so returning from another
        // screen refreshes it.
        getBankCardInfo();
    }

    private void getBankCardInfo() {
        showLoading();
        MineHttpHelper.getInstance().getMyBankCard(new RxSubscriber<BankCardInfo>() {
            @Override
            public void onSucc(BankCardInfo bankCardInfo) {
                // Replaces the masked tail label set in initView with the card number exactly as
                // the server returns it.
                bankTv.setText(bankCardInfo.getBankNum());
                ImageLoader.loadImage(WithdrawActivity.this, ConfigManager.getInstance().getBankImgUrl(bankCardInfo.getBankCode()), bankImg);
                dismissLoading();
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
            }
        });
    }

    public void allWithdraw(View view) {
        // Setting the text fires the text watcher, which re-evaluates the button for the full
        // balance.
        priceEt.setText(StringUtils.getMoney(money));
    }

    public void confirm(View view) {
        String inputMoney = priceEt.getText().toString();
        if (StringUtils.isNotEmpty(inputMoney)) {
            double price = Double.parseDouble(inputMoney);
            // price now holds hundredths, so "100.5" becomes 10050.0. The checks then run in
            // order: non-positive, below 10000 (100.00 as typed), then above the balance. For
            // example, "99.99" gives 9999 and fails the minimum.
            price = Math.round(price * 100);
            if (price <= 0) {
                toast(getString(R.string.please_enter_the_withdrawal_amount));
                return;
            }
            if (price < 10000) {
                toast(getString(R.string.withdrawal_amount_is_not_less_than_100));
                return;
            }
            // Over the balance the watcher shows the tip and disables the button, so nothing is sent.
            if (price > money) {
                return;
            }
            showLoading();
            // The cast to int sends the rounded hundredths. On success the screen closes; on
            // failure it stays open and shows the error.
            MineHttpHelper.getInstance().withdraw((int) price, new RxSubscriber<String>() {
                @Override
                public void onSucc(String s) {
                    toast(getString(R.string.submit_succ));
                    dismissLoading();
                    finish();
                }

                @Override
                public void onErr(Throwable e) {
                    toast(e.getMessage());
                    dismissLoading();
                }
            });
        }
    }
}
