/*
 * Lets the merchant replace the stock count of one goods item in a centered dialog. The
 * constructor keeps the context, the GoodsDetails and the listener. init then builds the window
 * and fields before initListener attaches the integer watcher to the new-stock field and the
 * button clicks. On confirm the typed number is written straight into the GoodsDetails' goods
 * info, so the caller's object changes in place.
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
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.TextUtil;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.merchant.R;

/**
 * 商品列表库存修改
 */
public class ModifyStockDialog extends BaseDialog implements View.OnClickListener{

    private GoodsDetails mGoodsDetails;
    private TextView mCurrentStockTv;
    private EditText mNewStockEt;
    private TextView mCancelTv;
    private TextView mConfirmTv;

    private MyOnClickListener<GoodsDetails> mListener;

    public ModifyStockDialog(Context context, GoodsDetails goodsDetails, MyOnClickListener<GoodsDetails> listener) {
        mContext = context;
        mGoodsDetails = goodsDetails;
        mListener = listener;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.merchant_dialog_modify_stock, null);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(60),  WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        mCurrentStockTv = view.findViewById(R.id.current_stock_tv);
        mNewStockEt = view.findViewById(R.id.new_stock_et);
        mCancelTv = view.findViewById(R.id.cancel_tv);
        mConfirmTv = view.findViewById(R.id.confirm_tv);
        // 初始化监听
        initListener();
    }

    private void initListener(){
        TextUtil.addWatchCheckInteger(mNewStockEt);
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.cancel_tv) {
            dismissDialog();
        } else if (i == R.id.confirm_tv) {
            // Empty input shows the toast before any parsing is tried.
            String stock = mNewStockEt.getText().toString().trim();
            if (TextUtils.isEmpty(stock)){
                ToastUtil.showToast(R.string.merchant_please_input_new_stock);
                return;
            }
            // Integer.parseInt rejects a value beyond int range, such as 3000000000 (above
            // 2147483647), and the catch answers with the same toast as empty input.
            try {
                // mGoodsDetails and its getResGoodsInfo() have to be non-null here. The stock is
                // set before the listener runs, so the change stays even when no listener was
                // given.
                mGoodsDetails.getResGoodsInfo().setStockNum(Integer.parseInt(stock));
            } catch (NumberFormatException e) {
                ToastUtil.showToast(R.string.merchant_please_input_new_stock);
                return;
            }
            // The listener receives the GoodsDetails passed to the constructor, with the new stock,
            // under the confirm view id; the dialog closes only after that, and stays open when
            // the input is empty or not a whole number.
            if (mListener != null) {
                mListener.onClick(v.getId(), mGoodsDetails);
            }
            dismissDialog();
        }
    }

}
