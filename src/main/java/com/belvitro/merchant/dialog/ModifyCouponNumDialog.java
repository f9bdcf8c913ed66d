/*
 * Centered dialog where the user enters a number to add to a coupon count. load(num) sets the
 * current count, which is shown both as the remaining value and as the initial final value. Each
 * edit recomputes the final value as the entered number plus the current count. Either button
 * dismisses the dialog and then tells the listener, passing the parsed number on confirm.
 */
package com.belvitro.merchant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.merchant.R;

public class ModifyCouponNumDialog extends Dialog implements View.OnClickListener {
    private final String TAG = "ConfirmDialog";
    private CustomDialogListener listener;
    private EditText et;
    private TextView remainingTv,finalTv;
    /**
     * Set only by load; it stays 0 if load is never called, so the final value then equals the
     * entered number.
     */
    private int currentNum;

    public ModifyCouponNumDialog(Context context) {
        super(context, R.style.normal_dialog);

        initView(context);
    }

    public ModifyCouponNumDialog(Context context, CustomDialogListener listener) {
        super(context, R.style.normal_dialog);

        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.merchant_dialog_modify_num, null);
        setContentView(rootView);

        Window window = getWindow();
        if (null != window) {
            // 位置
            window.setGravity(Gravity.CENTER);
            // 宽高
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is the screen width minus 50 dp; for example, 1080 px minus 150 px on a 3x
            // display leaves 930 px.
            lp.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 50);
            window.setAttributes(lp);
        }

        // 设置控件
        et = findViewById(R.id.coupon_num_addEt);
        remainingTv = findViewById(R.id.coupon_num_remainingTv);
        finalTv =  findViewById(R.id.coupon_num_finalTv);
        findViewById(R.id.dialog_confirmBtn).setOnClickListener(this);
        findViewById(R.id.dialog_cancelBtn).setOnClickListener(this);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including clearing the field.
                onTextChange();
            }
        });
    }

    /**
     * Call after construction; the views exist by then because both constructors run initView.
     * Example: load(20) shows 20 in both fields, and typing 5 then makes the final value 25.
     */
    public void load(int num){
        currentNum=num;
        if(null!=remainingTv) {
            remainingTv.setText(num+"");
            finalTv.setText(num+"");
        }
    }
    private void onTextChange(){
        if(null!=et){
            // An empty field or text that is not a valid int counts as 0, so the current count is
            // shown.
            finalTv.setText((getAddNum()+currentNum)+"");
        }
    }
    /**
     * Returns 0 when the field is empty or does not hold a valid int.
     */
    public int getAddNum(){
        if(null!=et){
            String s = et.getText().toString();
            if(StringUtils.isNotEmpty(s)){
                try {
                    // A leading sign is accepted, so "-3" with a current count of 20 shows 17.
                    // Text too large for an int, such as "99999999999", throws and yields 0.
                    return Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }

        }
        return 0;
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both buttons dismiss the dialog before the listener is called.
        dismiss();
        if (id == R.id.dialog_cancelBtn) {
            if (null != listener) listener.onCancelClicked();
        } else if (id == R.id.dialog_confirmBtn) {
            if (null != listener) listener.onConfirmClicked(getAddNum());
        } else if (id == R.id.dialog_cancelBtn) {  // 取消
        }
    }

    /**
     * Replaces any listener given to the constructor and returns this dialog for chaining.
     */
    public ModifyCouponNumDialog setDialogListener(CustomDialogListener listener) {
        this.listener = listener;

        return this;
    }

    public interface CustomDialogListener {
        void onConfirmClicked(int addNum);

        void onCancelClicked();
    }
}
