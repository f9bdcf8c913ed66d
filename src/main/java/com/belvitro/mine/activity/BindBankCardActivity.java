/*
 * Binds a bank card to the account. When the card-number field loses focus, getBankInfo looks the
 * number up through OutsideHttpHelper. A validated result stores bankCode, swaps the manual bank
 * input for a row with the bank's logo, and shows the number. confirm sends the form and bankCode
 * as a BankCardInfo through MineHttpHelper and closes on success. One shared TextWatcher enables
 * the button only while card number, phone, opening bank and bank name are all filled; clear()
 * undoes the lookup.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.OutsideHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.bank.BandInfoMessage;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.account.BankCardInfo;

public class BindBankCardActivity  extends BaseActivity {
    /**
     * Shows the card number as it was when the last successful lookup started.
     */
    private TextView numTv;
    private EditText nameTv,    //姓名
    numEt,  //卡号
    bankNameEt, //银行
    openBankEt,//开户行
    phoneEt //手机号码
    ;
    private ImageView bankImg;

    private Button btn;

    /**
     * Bank code from the last validated lookup; it is used for the logo URL and sent with the
     * card.
     */
    private String bankCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_bankcard_bind);
        initView();
    }

    private void initView() {

        setTitleTv(R.string.add_a_bank_card);
        nameTv = findViewById(R.id.bind_bank_card_nameTv);
        btn = findViewById(R.id.bind_bank_card_confirmBtn);
        openBankEt = findViewById(R.id.bind_bank_card_openBank);
        numEt = findViewById(R.id.bind_bank_card_numEt);
        bankNameEt = findViewById(R.id.bind_bank_card_nameEt);
        phoneEt = findViewById(R.id.bind_bank_card_phoneEt);
        numTv = findViewById(R.id.bind_bank_card_numTv);

        numEt.addTextChangedListener(textWatcher);

        bankImg = findViewById(R.id.bind_bank_card_bankImg);
        // The lookup runs when focus leaves the number field, not on each keystroke, and reads the
        // text at that moment.
        numEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    getBankInfo();
                }
            }
        });

        phoneEt.addTextChangedListener(textWatcher);
        openBankEt.addTextChangedListener(textWatcher);
        numEt.addTextChangedListener(textWatcher);
        bankNameEt.addTextChangedListener(textWatcher);

        // Disabled until the watcher sees all four watched fields filled; the holder name field is
        // not part of this check.
        btn.setEnabled(false);

    }

    /**
     * Shared by every watched field; each change re-tests all four fields, so any field being
     * emptied disables the button again.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtils.isNotEmpty(numEt.getText().toString()) && StringUtils.isNotEmpty(phoneEt.getText().toString())
                    && StringUtils.isNotEmpty(openBankEt.getText().toString()) && StringUtils.isNotEmpty(bankNameEt.getText().toString())) {
                btn.setEnabled(true);
            } else {
                btn.setEnabled(false);
            }

        }
    };


    /**
     * Emptying the number field also fires the watcher, which disables the button until a number
     * is entered again.
     */
    public void clear(View view) {
        findViewById(R.id.bind_bank_card_bankInput).setVisibility(View.VISIBLE);
        findViewById(R.id.bind_bank_card_bankLl).setVisibility(View.GONE);
        bankCode = null;
        numEt.setText("");
    }

    public void confirm(View view) {
        bindCard();
    }

    /**
     * bankCode comes from the last validated lookup; it is null if none has succeeded since the
     * screen opened or clear() was tapped.
     */
    private void bindCard() {
        showLoading();
        BankCardInfo info = new BankCardInfo();
        // The text fields are sent as typed; only the button state, not this method, requires the
        // four watched fields.
        info.setBankCode(bankCode);
        info.setBankNum(numEt.getText().toString());
        info.setBankName(bankNameEt.getText().toString());
        info.setIdName(nameTv.getText().toString());
        info.setPhone(phoneEt.getText().toString());
        info.setOpeningBank(openBankEt.getText().toString());



        // On success the screen closes; on error the message is shown and the form stays filled.
        MineHttpHelper.getInstance().bindBankCard(info, new RxSubscriber<String>() {
            @Override
            public void onSucc(String str) {
                toast(getString(R.string.binding_success));
                dismissLoading();
                BindBankCardActivity.this.finish();
            }

            @Override
            public void onErr(Throwable throwable) {
                toast(throwable.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * 获取银行信息
     */
    private void getBankInfo() {
        // Final so the callback shows the number that was looked up, even if the field has been
        // edited since.
        final String bankNum = numEt.getText().toString();
        if (StringUtils.isNotEmpty(bankNum)) {
            showLoading();
            OutsideHttpHelper.getInstance().getBankInfo(bankNum, new RxSubscriber<BandInfoMessage>() {
                @Override
                public void onSucc(BandInfoMessage data) {
                    dismissLoading();
                    // For a card that fails validation, only the returned error is shown; the
                    // layout and any earlier bankCode stay as they were.
                    if (data.isValidated()) {
                        bankCode = data.getBank();
                        findViewById(R.id.bind_bank_card_bankInput).setVisibility(View.GONE);
                        findViewById(R.id.bind_bank_card_bankLl).setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(BindBankCardActivity.this, ConfigManager.getInstance().getBankImgUrl(bankCode), bankImg);
                        numTv.setText(bankNum);
                    } else {
                        toast(data.getErrorMsg());
                    }
                }

                @Override
                public void onErr(Throwable throwable) {
                    // A failed request only dismisses loading and shows no message.
                    dismissLoading();
                }
            });
        }
    }


}
