/*
 * Lets the user pick one payment method from six fixed options, each a frame holding a radio
 * button. Only the codes enabled in the system configuration are shown. During construction the
 * enabled codes are sorted, and the lowest known one is pre-checked and stored in payType. After
 * that, each frame click checks its own radio, unchecks the other five and stores that option's
 * code. getPayType reads the stored code: 1 to 6, or 0 when no enabled code matched an option.
 */
package com.belvitro.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.belvitro.base.R;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.SysConfigs;

import java.util.Collections;
import java.util.List;

/**
 * The view is its own click listener for all six option frames and tells them apart by view id in
 * onClick.
 */
public class PayTypeView extends LinearLayout implements View.OnClickListener {

    private FrameLayout     frAli;
    private RadioButton     orderConfirmAliCheckbox;
    private FrameLayout     frWx;
    private RadioButton     orderConfirmWxCheckbox;
    private FrameLayout     frWali;
    private RadioButton     orderConfirmWalipay;
    private FrameLayout     frPaypal;
    private RadioButton     orderConfirmPalpay;
    private FrameLayout     frOcean;
    private RadioButton     orderConfirmOcean;
    private FrameLayout     frLink;
    private RadioButton     orderConfirmLink;
    private LinearLayout    ll_bg;
    /**
     * Code of the selected option, using the same 1 to 6 numbering as the configuration list;
     * stays 0 when nothing is selected.
     */
    private int             payType = 0;

    public PayTypeView(Context context) {
        super(context);
        initView(context);
    }

    public PayTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor. The child lookups below only work because the layout is
     * inflated into this view first.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_pay_type, this, true);
        SysConfigs sysConfig = ConfigManager.getInstance().getSysConfig();

        frAli = (FrameLayout) findViewById(R.id.fr_ali);
        orderConfirmAliCheckbox = (RadioButton) findViewById(R.id.order_confirm_aliCheckbox);
        frWx = (FrameLayout) findViewById(R.id.fr_wx);
        orderConfirmWxCheckbox = (RadioButton) findViewById(R.id.order_confirm_wxCheckbox);
        frWali = (FrameLayout) findViewById(R.id.fr_wali);
        orderConfirmWalipay = (RadioButton) findViewById(R.id.order_confirm_walipay);
        frPaypal = (FrameLayout) findViewById(R.id.fr_paypal);
        orderConfirmPalpay = (RadioButton) findViewById(R.id.order_confirm_palpay);
        frOcean = (FrameLayout) findViewById(R.id.fr_ocean);
        orderConfirmOcean = (RadioButton) findViewById(R.id.order_confirm_ocean);
        frLink = (FrameLayout) findViewById(R.id.fr_link);
        orderConfirmLink = (RadioButton) findViewById(R.id.order_confirm_link);

        // Codes of the enabled methods: 1 to 6 map in order to the ali, wx, wali, paypal, ocean
        // and link frames, and any other value is ignored.
        List<Integer> enabledRank = sysConfig.getPayTypeList();
        // Sorting in place puts the lowest code first, so the default selection follows code order
        // rather than list order. A null element would make this natural-order sort throw.
        Collections.sort(enabledRank);
        // 第一个启用的支付方式默认选中
        boolean isFirst = true;
        // Example: codes [7, 3, 1] sort to [1, 3, 7]. Code 1 shows and checks the ali frame and
        // sets payType to 1, code 3 only shows the wali frame, and 7 is skipped.
        for(Integer rank: enabledRank){
            if (rank == 1){
                frAli.setVisibility(View.VISIBLE);
                if(isFirst){
                    orderConfirmAliCheckbox.setChecked(isFirst);
                    payType = 1;
                }
            }else if (rank == 2){
                frWx.setVisibility(View.VISIBLE);
                if(isFirst){
                    orderConfirmWxCheckbox.setChecked(isFirst);
                    payType = 2;
                }
            }else if (rank == 3){
                frWali.setVisibility(View.VISIBLE);
                if(isFirst){
                    orderConfirmWalipay.setChecked(isFirst);
                    payType = 3;
                }
            }else if (rank == 4){
                frPaypal.setVisibility(View.VISIBLE);
                if(isFirst){
                    orderConfirmPalpay.setChecked(isFirst);
                    payType = 4;
                }
            }else if(rank == 5){
                frOcean.setVisibility(View.VISIBLE);
                if(isFirst){
                    orderConfirmOcean.setChecked(isFirst);
                    payType = 5;
                }
            }else if(rank == 6){
                frLink.setVisibility(View.VISIBLE);
                if(isFirst){
                    orderConfirmLink.setChecked(isFirst);
                    payType = 6;
                }
            }else{
                // An unknown code jumps past the reset below, so it neither shows a row nor uses
                // up the default selection. For example, [0, 4] still pre-checks code 4.
                continue;
            }
            // Cleared after the first known code, so later rows are shown without being checked.
            isFirst = false;
        }
        // Listeners go on every frame, including rows the loop above left untouched.
        frAli.setOnClickListener(this);
        frWx.setOnClickListener(this);
        frWali.setOnClickListener(this);
        frPaypal.setOnClickListener(this);
        frOcean.setOnClickListener(this);
        frLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch sets all six radios explicitly, so exactly one stays checked and it matches
        // payType. An id outside the six frames changes nothing.
        int i = v.getId();
        if (i == R.id.fr_ali) {
            orderConfirmAliCheckbox.setChecked(true);
            orderConfirmWxCheckbox.setChecked(false);
            orderConfirmWalipay.setChecked(false);
            orderConfirmPalpay.setChecked(false);
            orderConfirmOcean.setChecked(false);
            orderConfirmLink.setChecked(false);
            payType = 1;
        } else if (i == R.id.fr_wx) {
            orderConfirmAliCheckbox.setChecked(false);
            orderConfirmWxCheckbox.setChecked(true);
            orderConfirmWalipay.setChecked(false);
            orderConfirmPalpay.setChecked(false);
            orderConfirmOcean.setChecked(false);
            orderConfirmLink.setChecked(false);
            payType = 2;
        } else if (i == R.id.fr_wali) {
            orderConfirmAliCheckbox.setChecked(false);
            orderConfirmWxCheckbox.setChecked(false);
            orderConfirmWalipay.setChecked(true);
            orderConfirmPalpay.setChecked(false);
            orderConfirmOcean.setChecked(false);
            orderConfirmLink.setChecked(false);
            payType = 3;
        } else if (i == R.id.fr_paypal) {
            orderConfirmAliCheckbox.setChecked(false);
            orderConfirmWxCheckbox.setChecked(false);
            orderConfirmWalipay.setChecked(false);
            orderConfirmPalpay.setChecked(true);
            orderConfirmOcean.setChecked(false);
            orderConfirmLink.setChecked(false);
            payType = 4;

        } else if (i == R.id.fr_ocean) {
            orderConfirmAliCheckbox.setChecked(false);
            orderConfirmWxCheckbox.setChecked(false);
            orderConfirmWalipay.setChecked(false);
            orderConfirmPalpay.setChecked(false);
            orderConfirmOcean.setChecked(true);
            orderConfirmLink.setChecked(false);
            payType = 5;

        } else if (i == R.id.fr_link) {
            orderConfirmAliCheckbox.setChecked(false);
            orderConfirmWxCheckbox.setChecked(false);
            orderConfirmWalipay.setChecked(false);
            orderConfirmPalpay.setChecked(false);
            orderConfirmOcean.setChecked(false);
            orderConfirmLink.setChecked(true);
            payType = 6;

        }
    }

    /**
     * Returns the code of the default or last clicked option; 0 means no option was ever selected.
     */
    public int getPayType() {
        return payType;
    }
}
