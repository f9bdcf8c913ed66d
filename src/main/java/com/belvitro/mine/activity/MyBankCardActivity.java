/*
 * Shows the user's bound bank card, lets the user delete it with a long press and offers a link to
 * bind a new one. getBankCardInfo runs on each onResume; on success it keeps the BankCardInfo,
 * hides the bind prompt, shows the card row with the last four characters of the card number and
 * loads the bank's image. deleteBank uses the stored card's id and swaps the two views back on
 * success.
 */
package com.belvitro.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.account.BankCardInfo;

public class MyBankCardActivity extends BaseActivity {

    private TextView bankTv;
    private ImageView bankImg;

    /**
     * Set by each successful load; deleteBank needs it and does nothing while it is null.
     */
    private BankCardInfo bankCardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_bankcard);
        initView();
    }

    private void initView(){
        setTitleTv(R.string.withdrawal_of_bank_cards);
        bankTv = findViewById(R.id.bank_card_bankTv);
        bankImg = findViewById(R.id.bank_card_bankImg);
        // A long press asks for confirmation before deleting; returning false leaves the event
        // unconsumed.
        findViewById(R.id.bank_card_bankLl).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isDelete();
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        // Loading on resume lets the card appear after returning from BindBankCardActivity.
        super.onResume();
        getBankCardInfo();
    }


    private void isDelete(){
        showConfirmDialog(getString(R.string.sure_to_delete), getString(R.string.confirm),
                getString(R.string.cancel), new ConfirmDialog.CustomDialogListener() {
                    @Override
                    public void onConfirmClicked() {
                        deleteBank();
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
    }


    private void getBankCardInfo(){
        showLoading();
        MineHttpHelper.getInstance().getMyBankCard(new RxSubscriber<BankCardInfo>() {
            @Override
            public void onSucc(BankCardInfo bankCardInfo) {
                MyBankCardActivity.this.bankCardInfo = bankCardInfo;
                findViewById(R.id.bank_card_bindTv).setVisibility(View.GONE);
                findViewById(R.id.bank_card_bankLl).setVisibility(View.VISIBLE);
                // Only the last four characters are shown, e.g. a number ending in 5678 displays
                // "5678"; an empty number leaves the text unchanged.
                String num = bankCardInfo.getBankNum();
                if (StringUtils.isNotEmpty(num)){
                    bankTv.setText(num.subSequence(num.length() - 4, num.length()));
                }

                ImageLoader.loadImage(MyBankCardActivity.this,
                        ConfigManager.getInstance().getBankImgUrl(bankCardInfo.getBankCode()),
                        bankImg);

                dismissLoading();
            }

            @Override
            public void onErr(Throwable t) {
                dismissLoading();
            }
        });
    }

    private void deleteBank(){
        if (bankCardInfo != null) {
            showLoading();
            MineHttpHelper.getInstance().deleteBankCard(bankCardInfo.getId(), new RxSubscriber<String>() {
                @Override
                public void onSucc(String s) {
                    // On success the card row is hidden and the bind prompt shown again without
                    // reloading.
                    dismissLoading();
                    findViewById(R.id.bank_card_bindTv).setVisibility(View.VISIBLE);
                    findViewById(R.id.bank_card_bankLl).setVisibility(View.GONE);
                }

                @Override
                public void onErr(Throwable t) {
                    toast(t.getMessage());
                    dismissLoading();
                }
            });
        }
    }

    public void bindBank(View v){
        startActivity(new Intent(this, BindBankCardActivity.class));
    }
}
