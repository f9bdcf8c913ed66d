/*
 * Shows a centered dialog where the merchant enters a new supply-price ratio as a percentage for
 * one shared-sale goods entry and submits it to the server. The constructor stores the activity,
 * goods info, a default ratio and a listener, then calls init(), which builds the window, fills in
 * the shop owner's name and current percentage, and attaches the input check and click handlers.
 * On confirm the percentage is divided by 100 before sending. After the server accepts it, the
 * stored rate on the shared info object is updated and the listener is called with that same
 * object.
 */
package com.belvitro.merchant.dialog.joinin;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.dialog.BaseDialog;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.merchant.ShopGoodsShareSaleBaseInfo;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.TextUtil;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.merchant.R;

public class AdjustJoinPriceDialog extends BaseDialog implements View.OnClickListener {
    private BaseActivity mBaseActivity;
    private TextView mNameTv;
    private TextView mCurrentRatioTv;
    private EditText mNewRatioEt;
    private TextView mCancelTv;
    private TextView mConfirmTv;
    private MyOnClickListener<ShopGoodsShareSaleBaseInfo> mListener;
    private ShopGoodsShareSaleBaseInfo mShopGoodsShareSaleBaseInfo;
    /**
     * Fraction used for the default percentage shown in the input watcher; a value of 0 or below
     * falls back to 100.
     */
    private double mGoodsPriceRatio;

    public AdjustJoinPriceDialog(BaseActivity baseActivity, ShopGoodsShareSaleBaseInfo shopGoodsShareSaleBaseInfo, double goodsPriceRatio, MyOnClickListener<ShopGoodsShareSaleBaseInfo> listener) {
        this.mBaseActivity = baseActivity;
        this.mContext = baseActivity;
        this.mShopGoodsShareSaleBaseInfo = shopGoodsShareSaleBaseInfo;
        this.mGoodsPriceRatio = goodsPriceRatio;
        this.mListener = listener;
        init();
    }

    public void init(){
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View contentView = LinearLayout.inflate(mContext, R.layout.merchant_dialog_adjust_join_price,null);
        mDialog.setContentView(contentView);
        Window window = mDialog.getWindow();
        // Width is the screen width minus 60dp, leaving a 30dp margin on each side, and the height
        // wraps the content.
        window.setLayout(ScreenUtils.getScreenWidth()- ScreenUtils.dp2px(60),WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        mNameTv = (TextView) contentView.findViewById(R.id.name_tv);
        mCurrentRatioTv = (TextView) contentView.findViewById(R.id.current_ratio_tv);
        mNewRatioEt  = (EditText) contentView.findViewById(R.id.new_ratio_et);
        mCancelTv  = (TextView) contentView.findViewById(R.id.cancel_tv);
        mConfirmTv  = (TextView) contentView.findViewById(R.id.confirm_tv);

        // With null info the name and current-ratio views stay empty, and confirm later returns
        // without doing anything.
        if(mShopGoodsShareSaleBaseInfo != null){
            mNameTv.setText(mShopGoodsShareSaleBaseInfo.getShopownerUserNickName());
            // The stored rate is a fraction and is shown as a percentage, so 0.85 is shown as
            // about 85.
            mCurrentRatioTv.setText(BigDecimalUtil.mul("" + mShopGoodsShareSaleBaseInfo.getShareSaledPriceRate(), "100"));
        }
        initListener();
    }

    private void initListener() {
        String newRatio = null;
        // For example, a ratio of 0.8 gives about "80". A ratio of 0 or below skips the
        // multiplication, so the empty check below replaces it with "100".
        if(mGoodsPriceRatio > 0){
            newRatio = BigDecimalUtil.mul("" + mGoodsPriceRatio, "100");
        }
        if(TextUtils.isEmpty(newRatio)){
            newRatio = "100";
        }
        // The watcher on the input gets the derived percentage string, the string "0" and the
        // number 3.
        TextUtil.addWatchCheckDecimal(mNewRatioEt, newRatio, "0", 3);

        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_tv) {//取消
            dismissDialog();
        } else if (id == R.id.confirm_tv) {//确定
            if(mShopGoodsShareSaleBaseInfo == null){
                return;
            }
            String ratio = mNewRatioEt.getText().toString().trim();
            if(TextUtils.isEmpty(ratio)){
                ToastUtil.showToast(R.string.merchant_please_new_supply_price_ratio);
                return;
            }
            // Converts the typed percentage back to the fraction the server and the model use, so
            // "85" becomes about "0.85". If the division returns an empty string, the same prompt
            // is shown as for an empty field.
            final String ratioStr = BigDecimalUtil.divide(ratio, "100");
            if(TextUtils.isEmpty(ratioStr)){
                ToastUtil.showToast(R.string.merchant_please_new_supply_price_ratio);
                return;
            }
            mBaseActivity.showLoading();
            // v stays reachable inside the callback because it is an effectively final parameter,
            // so the listener receives the confirm button's id.
            MerchantHttpHelper.getInstance().adjustShopGoodsShareSaleRate(mBaseActivity, mShopGoodsShareSaleBaseInfo.getShopGoodsId(), ratioStr, new RxSubscriber<String>() {
                @Override
                public void onSucc(String s) {
                    try{
                        // The rate sent is written back onto the shared info object that is passed
                        // to the listener below. A parse failure is only logged and does not block
                        // closing the dialog.
                        mShopGoodsShareSaleBaseInfo.setShareSaledPriceRate(Double.parseDouble(ratioStr));
                    }catch (Exception e){
                        Logs.e(e);
                    }
                    BaseActivityUtils.dismissLoading(mBaseActivity, null);
                    dismissDialog();
                    ToastUtil.showToast(R.string.merchant_adjust_join_price_success);
                    if(mListener != null){
                        mListener.onClick(v.getId(), mShopGoodsShareSaleBaseInfo);
                    }
                }

                @Override
                public void onErr(Throwable e) {
                    // On failure the loading indicator is hidden but the dialog stays open, so the
                    // user can edit the value and retry.
                    BaseActivityUtils.dismissLoading(mBaseActivity, null);
                    Logs.e(e);
                    ToastUtil.showToast(e.getMessage());
                }
            });
        }
    }
}
