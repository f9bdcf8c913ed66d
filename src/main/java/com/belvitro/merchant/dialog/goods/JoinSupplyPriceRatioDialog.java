/*
 * Shows a centered message built from a ratio string, with one confirm button that closes the
 * dialog and then notifies the caller. The ratio passes from the constructor straight into init
 * and is never kept in a field.
 */
package com.belvitro.merchant.dialog.goods;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.dialog.BaseDialog;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.merchant.R;

public class JoinSupplyPriceRatioDialog  extends BaseDialog implements View.OnClickListener{

    private TextView mContentOneTv;
    private TextView mConfirmTv;

    /**
     * This listener is raw-typed and is only ever called with the confirm id and a null payload.
     */
    private MyOnClickListener mMyOnClickListener;

    public JoinSupplyPriceRatioDialog(Context context, String ratio, MyOnClickListener onClickListener) {
        mContext = context;
        mMyOnClickListener = onClickListener;
        init(ratio);
    }

    public void init(String ratio) {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.merchant_dialog_join_supply_price_ratio, null);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(60),  WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        mContentOneTv = view.findViewById(R.id.content_one_tv);
        mConfirmTv = view.findViewById(R.id.confirm_tv);
        // The ratio gets a percent sign appended and is substituted into the resource's format
        // pattern, so a ratio of "5" shows as "5%" and a null ratio would show as "null%".
        String tip = String.format(mContext.getResources().getString(R.string.merchant_init_join_supply_price_ratio), ratio + "%");
        mContentOneTv.setText(tip);
        mConfirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
        if (v.getId() == R.id.confirm_tv){
            if (mMyOnClickListener != null){
                mMyOnClickListener.onClick(v.getId(), null);
            }
        }
    }

}
