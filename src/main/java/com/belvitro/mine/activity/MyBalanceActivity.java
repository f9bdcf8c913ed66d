/*
 * Shows the user's balance figures and leads to the bill, bank card and withdrawal screens.
 * getData runs on every onResume, stores the BalanceInfo in a field and fills nine text views with
 * StringUtils.getMoney values. withdraw depends on that stored field: it does nothing until a
 * first load has succeeded, refuses when the withdrawable amount is not above zero, and otherwise
 * looks up the bank card to open WithdrawActivity, offering to add a card when that lookup fails.
 */
package com.belvitro.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.account.BalanceInfo;
import com.belvitro.mine.model.account.BankCardInfo;

public class MyBalanceActivity extends BaseActivity {

    private TextView allTv, yesterdayTv, withdrawTv, settlementTv, incomeTv,
        monthTv, shopTv, joinmeTv, joinTv;

    /**
     * Last successful result of getMyBalance; null until the first one arrives, and left unchanged
     * when a later refresh fails.
     */
    private BalanceInfo balanceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_balance);
        initView();
    }


    private void initView(){
        setTitleTv(R.string.mine_balance);
        allTv = findViewById(R.id.balance_allTv);
        yesterdayTv = findViewById(R.id.balance_yesterdayTv);
        withdrawTv = findViewById(R.id.balance_withdrawTv);
        settlementTv = findViewById(R.id.balance_settlementTv);
        incomeTv = findViewById(R.id.balance_incomeTv);
        monthTv = findViewById(R.id.balance_monthTv);
        shopTv = findViewById(R.id.balance_shopTv);
        joinmeTv = findViewById(R.id.balance_joinmeTv);
        joinTv = findViewById(R.id.balance_joinTv);
        setMoreTv(R.string.mine_bankcard, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBanck();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData(){
        MineHttpHelper.getInstance().getMyBalance( new RxSubscriber<BalanceInfo>() {
            @Override
            public void onSucc(BalanceInfo balanceInfo) {
                // Stored so withdraw can read the remaining amount without another request.
                MyBalanceActivity.this.balanceInfo = balanceInfo;
                allTv.setText(StringUtils.getMoney(balanceInfo.getTotalRemainAndForzenMoney()));
                yesterdayTv.setText(StringUtils.getMoney(balanceInfo.getYesterdayTotalRemainAndForzenMoney()));
                withdrawTv.setText(StringUtils.getMoney(balanceInfo.getTotalRemainMoney()));
                settlementTv.setText(StringUtils.getMoney(balanceInfo.getTotalForzenMoney()));
                incomeTv.setText(StringUtils.getMoney(balanceInfo.getGrandTotalMoney()));
                monthTv.setText(StringUtils.getMoney(balanceInfo.getCurrMonthTotalRemainAndForzenMoney()));
                shopTv.setText(StringUtils.getMoney(balanceInfo.getSaleTotalMoney()));
                joinmeTv.setText(StringUtils.getMoney(balanceInfo.getShareSaleMeTotalMoney()));
                joinTv.setText(StringUtils.getMoney(balanceInfo.getShareSaleTotalMoney()));
            }

            @Override
            public void onErr(Throwable t) {
                toast(t.getMessage());
            }
        });
    }

    public void bill(View v){
        startActivity(new Intent(this, BillActivity.class));
    }

    /**
     * Takes a View, so it is reached as a layout click handler. The amount passed on is the same
     * getTotalRemainMoney value that passed the check below; a stored 0 shows mine_withdraw_tip
     * and sends no request.
     */
    public void withdraw(View v){
        if (balanceInfo == null){
            return;
        }
        if (balanceInfo.getTotalRemainMoney() > 0){
            showLoading();
            MineHttpHelper.getInstance().getMyBankCard(new RxSubscriber<BankCardInfo>() {
                @Override
                public void onSucc(BankCardInfo bankCardInfo) {
                    dismissLoading();
                    WithdrawActivity.start(MyBalanceActivity.this, bankCardInfo, balanceInfo.getTotalRemainMoney());
                }

                @Override
                public void onErr(Throwable t) {
                    dismissLoading();
                    showEmptyBankTip();
                }
            });
        } else {
            toast(R.string.mine_withdraw_tip);
        }
    }

    public void toBanck(){
        startActivity(new Intent(this, MyBankCardActivity.class));
    }

    /**
     * Confirming goes to MyBankCardActivity; cancelling only closes the dialog.
     */
    private void showEmptyBankTip(){
        showConfirmDialog(getString(R.string.warm_prompt),
                getString(R.string.only_support_withdrawal_to_the_card),
                getString(R.string.immediately_add), getString(R.string.not_to_add),
                new ConfirmDialog.CustomDialogListener() {
                    @Override
                    public void onConfirmClicked() {
                        toBanck();
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
    }
}
