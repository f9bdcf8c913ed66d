/*
 * Collects the bank details for a refund and hands them, with the order, to ApplyRefundActivity.
 * The bank comes from a list fetched from the server, and the user also enters an account, phone,
 * email and name. start packs the order into the intent as JSON, and onCreate looks up the views,
 * attaches listeners, then reads the extras and fetches banks. Every spinner pick or text edit
 * runs checkInput, which enables or disables the complete button through setComplete. onComplete
 * builds a RefundBankInfo from the current inputs, launches the apply screen and closes this one.
 */
package com.belvitro.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.IndonesiaBankInfo;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.RefundBankInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.mall.R;

import java.util.ArrayList;
import java.util.List;

public class RefundAddBankActivity extends BaseActivity {

    private Spinner mBankCodeSpinner;
    private TextView mBankCodeTv;
    private EditText mBankAccountEt;
    private EditText mPhoneEt;
    private EditText mEmailEt;
    private EditText mUserNameEt;
    private Button mCompleteBtn;

    private OrderInfo mOrderInfo;
    private long mOrderDetailId;
    private int mRefundAfterSaleType;

    private List<IndonesiaBankInfo> mBankList;

    /**
     * Launches the screen, or does nothing when context or orderInfo is null. The order travels as
     * JSON text under "orderInfo" and is parsed back in initData, so the extra keys here and there
     * must match.
     */
    public static void start(Context context, OrderInfo orderInfo, long orderDetailId, int refundAfterSaleType) {
        if(context == null || orderInfo == null){
            return;
        }
        Intent intent = new Intent(context, RefundAddBankActivity.class);
        intent.putExtra("orderInfo", ObjUtils.obj2Json(orderInfo));
        intent.putExtra("orderDetailId", orderDetailId);
        intent.putExtra("refundAfterSaleType", refundAfterSaleType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();

        setContentView(R.layout.mall_activity_refund_add_bank);

        // initView must run first, because initListener attaches listeners to the views it finds
        // and initData's bank fetch fills the spinner.
        initView();
        initListener();
        initData();
    }

    private void initView(){
        mBankCodeSpinner = findViewById(R.id.bank_code_spinner);
        mBankCodeTv = findViewById(R.id.bank_code_tv);
        mBankAccountEt = findViewById(R.id.bank_account_et);
        mPhoneEt = findViewById(R.id.phone_et);
        mEmailEt = findViewById(R.id.email_et);
        mUserNameEt = findViewById(R.id.user_name_et);

        mCompleteBtn = findViewById(R.id.complete_btn);
    }

    private void initData(){
        Intent intent = getIntent();
        if (intent != null) {
            String orderInfoJson = intent.getStringExtra("orderInfo");
            if (!TextUtils.isEmpty(orderInfoJson)){
                mOrderInfo = ObjUtils.json2Obj(orderInfoJson, OrderInfo.class);
            }
            // Missing extras fall back to detail id 0 and after-sale type 1.
            mOrderDetailId = intent.getLongExtra("orderDetailId", 0L);
            mRefundAfterSaleType = intent.getIntExtra("refundAfterSaleType", 1);
        }
        // If no order could be parsed, the bank list is never fetched, so the spinner stays
        // without rows and onComplete returns early.
        if(mOrderInfo == null){
            return;
        }

        getBankList();
    }

    private void initListener(){
        mBankCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // position 0 is the "please select" hint
                int index = position -1;
                // The hint row shifts every bank by one: spinner position 3 maps to mBankList
                // index 2. Picking the hint clears the code label, so checkInput disables the
                // button.
                if(index < 0){
                    mBankCodeTv.setText("");
                    checkInput();
                    return;
                }
                if(mBankList != null && mBankList.size() > 0){
                    // A failed lookup is only logged, and the code label keeps whatever it showed
                    // before.
                    try{
                        IndonesiaBankInfo bankInfo = mBankList.get(index);
                        mBankCodeTv.setText(bankInfo.getBankCode());
                        checkInput();
                    }catch (Exception e){
                        Logs.e(e);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A single watcher serves all four fields, so any edit re-runs the whole validation.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkInput();
            }
        };

        mBankAccountEt.addTextChangedListener(textWatcher);
        mPhoneEt.addTextChangedListener(textWatcher);
        mEmailEt.addTextChangedListener(textWatcher);
        mUserNameEt.addTextChangedListener(textWatcher);
    }

    /**
     * The bank code is read from the label the spinner fills, not from the spinner itself, so it
     * is the code of the picked bank rather than its displayed name.
     */
    public void onComplete(View view){
        if(mOrderInfo == null){
            return;
        }

        String bankCode = mBankCodeTv.getText().toString();
        String bankAccount = mBankAccountEt.getText().toString();
        String phone = mPhoneEt.getText().toString();
        String email = mEmailEt.getText().toString();
        String userName = mUserNameEt.getText().toString();

        RefundBankInfo refundBankInfo = new RefundBankInfo();
        refundBankInfo.setRefundBankCode(bankCode);
        refundBankInfo.setRefundBankAccount(bankAccount);
        refundBankInfo.setRefundUserPhone(phone);
        refundBankInfo.setRefundEmail(email);
        refundBankInfo.setRefundUserName(userName);

        ApplyRefundActivity.start(this, mOrderInfo, mOrderDetailId, mRefundAfterSaleType, refundBankInfo);
        finish();
    }

    private void getBankList() {
        HttpHelper.getInstance().getIndonesiaBankList(this, new RxSubscriber<List<IndonesiaBankInfo>>() {
            @Override
            public void onSucc(List<IndonesiaBankInfo> bankInfos) {
                // Only non-null banks are kept, matching the spinner rows. A null or empty result
                // leaves the spinner without an adapter.
                mBankList = new ArrayList<>();
                if(bankInfos != null && bankInfos.size() > 0){
                    int size = bankInfos.size();
                    List<String> bankCodes = new ArrayList<>();
                    // The hint goes in before any bank, which is what makes spinner position p
                    // match mBankList index p - 1.
                    bankCodes.add(getString(R.string.mall_please_select_bank_code));
                    for(int i=0;i<size;i++){
                        IndonesiaBankInfo info = bankInfos.get(i);
                        if(info == null){
                            continue;
                        }
                        mBankList.add(info);
                        // The spinner rows show bank names, while selection puts the matching bank
                        // code into the label.
                        bankCodes.add(info.getBankName());
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, R.layout.item_spinner_select, bankCodes);
                    adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
                    mBankCodeSpinner.setAdapter(adapter);
                }
            }

            @Override
            public void onErr(Throwable e) {
                // On failure the error message is shown and mBankList is left unchanged, which is
                // null on the first load.
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Enables the button only when all five values are non-empty, checked in order and stopping at
     * the first empty one. For example, if everything is filled but the email, the email check
     * calls setComplete(false).
     */
    private void checkInput() {
        if (TextUtils.isEmpty(mBankCodeTv.getText().toString())) {
            setComplete(false);
            return;
        }
        if (TextUtils.isEmpty(mBankAccountEt.getText().toString())) {
            setComplete(false);
            return;
        }
        if (TextUtils.isEmpty(mPhoneEt.getText().toString())) {
            setComplete(false);
            return;
        }
        if (TextUtils.isEmpty(mEmailEt.getText().toString())) {
            setComplete(false);
            return;
        }
        if (TextUtils.isEmpty(mUserNameEt.getText().toString())) {
            setComplete(false);
            return;
        }
        setComplete(true);
    }

    /**
     * The button's clickable flag doubles as the current state. A call that matches it returns at
     * once, so the checks run on each keystroke do not reapply colors and backgrounds.
     */
    private void setComplete(boolean complete) {
        if (mCompleteBtn.isClickable() == complete) {
            return;
        }
        // Text color and stroke background switch together between the 333333 and 999999
        // resources.
        int strokeColor = complete ? R.color.color_333333 : R.color.color_999999;
        mCompleteBtn.setClickable(complete);
        mCompleteBtn.setTextColor(getResources().getColor(strokeColor));
        mCompleteBtn.setBackgroundResource(complete? R.drawable.shape_stroke_333333_r20 : R.drawable.shape_stroke_999999_r20);
    }

}
