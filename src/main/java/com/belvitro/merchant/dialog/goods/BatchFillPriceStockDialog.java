/*
 * Collects an original price, a sale price and a stock count in a centered dialog, and on confirm
 * hands them to the caller as one TempGoodsPriceStock. The constructor stores the context and
 * listener, then runs init, which builds the window, finds the fields and wires the watchers and
 * button clicks through initListener. Confirm checks the input in a fixed order: a failed check
 * shows a toast and keeps the dialog open, and a pass reports the values and dismisses it. Cancel
 * only dismisses.
 */
package com.belvitro.merchant.dialog.goods;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.dialog.BaseDialog;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.goods.specification.TempGoodsPriceStock;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.CompareUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.TextUtil;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.merchant.R;

public class BatchFillPriceStockDialog extends BaseDialog implements View.OnClickListener{

    private EditText mOriginalPriceEt;
    private EditText mSalePriceEt;
    private EditText mCurrentStockEt;
    private TextView mCancelTv;
    private TextView mConfirmTv;

    private MyOnClickListener<TempGoodsPriceStock> mListener;

    public BatchFillPriceStockDialog(Context context, MyOnClickListener<TempGoodsPriceStock> listener) {
        mContext = context;
        mListener = listener;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.merchant_dialog_batch_fill_price_stock, null);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // The width is the screen width less 60dp, a 30dp margin on each side; on a 1080px screen
        // at 3x density that is 1080 - 180 = 900px.
        window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(60),  WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        mOriginalPriceEt = view.findViewById(R.id.original_price_et);
        mSalePriceEt = view.findViewById(R.id.sale_price_et);
        mCurrentStockEt = view.findViewById(R.id.current_stock_et);
        mCancelTv = view.findViewById(R.id.cancel_tv);
        mConfirmTv = view.findViewById(R.id.confirm_tv);
        // 初始化监听
        initListener();
    }

    private void initListener(){
        // The two price fields get the two-decimal watcher helper, and the stock field gets the
        // integer one.
        TextUtil.addWatchCheckTwoDecimal(mOriginalPriceEt);
        TextUtil.addWatchCheckTwoDecimal(mSalePriceEt);
        TextUtil.addWatchCheckInteger(mCurrentStockEt);
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.cancel_tv) {
            dismissDialog();
        } else if (i == R.id.confirm_tv) {
            String originalPrice = mOriginalPriceEt.getText().toString().trim();
            String salePrice = mSalePriceEt.getText().toString().trim();
            String stockNum = mCurrentStockEt.getText().toString().trim();
            // Sale price and stock are required and are checked in that order, so with both blank
            // only the sale price toast shows. The original price may stay empty.
            if (TextUtils.isEmpty(salePrice)) {
                ToastUtil.showToast(R.string.merchant_please_input_sale_price);
                return;
            }
            if (TextUtils.isEmpty(stockNum)) {
                ToastUtil.showToast(R.string.merchant_please_input_current_stock);
                return;
            }
            // A comparison result below zero rejects the sale price, while "0" compares equal and
            // passes.
            if (BigDecimalUtil.compareTo(salePrice, "0") < 0) {
                ToastUtil.showToast(R.string.merchant_sale_price_less_than);
                return;
            }
            // The original price is compared only when one was entered. An original of 8 against a
            // sale price of 10 compares below zero, shows the toast and keeps the dialog open. An
            // empty original skips the check and is stored as an empty string.
            if (!TextUtils.isEmpty(originalPrice)) {
                // 原价不能低于销售价
                if (CompareUtils.compareFloat(originalPrice, salePrice) < 0) {
                    ToastUtil.showToast(R.string.merchant_sale_cannot_big_original_price);
                    return;
                }
            }
            // The model gets the trimmed strings exactly as read from the fields, not parsed
            // numbers.
            TempGoodsPriceStock priceStock = new TempGoodsPriceStock();
            priceStock.setOriginalPrice(originalPrice);
            priceStock.setRetailPrice(salePrice);
            priceStock.setStockNum(stockNum);
            // The listener gets the confirm view id along with the model, and the dialog dismisses
            // whether or not a listener was given.
            if (mListener != null) {
                mListener.onClick(v.getId(), priceStock);
            }
            dismissDialog();
        }
    }

}
