/*
 * A quantity stepper built from a minus label, an editable number and a plus label. The labels
 * step the number by one, and a text watcher keeps it at 1 or more. Every text change passes
 * through that watcher, whether typed, stepped or set through setNum, and the watcher then reports
 * the current value to the registered listener.
 */
package com.belvitro.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvitro.base.R;
import com.belvitro.base.utils.StringUtils;

public class NumberView extends LinearLayout{
    private TextView plusTv;
    private EditText numEt;
    private TextView lessTv;
    private int maxNum = 99999;
    private OnNumberChangeListener onNumberChangeListener;

    public NumberView(Context context) {
        super(context);
        init();
    }

    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by each constructor. The child views come from the inflated layout, so its ids must
     * match the ones looked up here.
     */
    private void init(){
        inflate(getContext(), R.layout.layout_number, this);
        plusTv = (TextView)findViewById(R.id.number_plusTv);
        numEt = (EditText)findViewById(R.id.number_numTv);
        lessTv = (TextView)findViewById(R.id.number_lessTv);
        plusTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlusNum();
            }
        });
        lessTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLessNum();
            }
        });
        numEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text reads as 0, so clearing the field or typing 0 rewrites it to 1. That
                // setNum runs this watcher again, so the listener hears 1 from the nested call and
                // again from this one.
                if (getNum() < 1) {
                    setNum(1);
                }
                if (onNumberChangeListener != null) {
                    onNumberChangeListener.onNumberChanged(getNum());
                }
            }
        });

        numEt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //失去焦点且输入为空时
                if (!hasFocus && StringUtils.isEmpty(numEt.getText().toString())){
                   numEt.setText("1");
                }
            }
        });
    }

    public void setMaxNum(int maxNum){
    }

    /**
     * Steps down only while the value is above 1, then greys the minus label once it reaches 1.
     * For example, 2 becomes 1 and turns grey, while 5 becomes 4 and stays black.
     */
    private void onLessNum(){
        if (getNum() > 1){
            numEt.setText("" + (getNum() -1));
            if(getNum() <= 1){
                lessTv.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_light));
            }else {
                lessTv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            }
        }
    }

    /**
     * Adds one with no upper bound here; when the result is above 1, the minus label is shown as
     * active again.
     */
    private void onPlusNum(){
        numEt.setText("" + (getNum() + 1));
        if(getNum() > 1){
            lessTv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
    }

    /**
     * Empty text counts as 0. Any other text goes to Integer.parseInt, which throws on text that
     * is not a whole int.
     */
    public int getNum() {
        String numStr = numEt.getText().toString();
        if(StringUtils.isEmpty(numStr)){
            return 0;
        }
        return Integer.parseInt(numStr);
    }

    /**
     * Setting the text runs the watcher, so values below 1 become 1 and the listener is told the
     * result.
     */
    public void setNum(int num){
        if(numEt != null){
            numEt.setText(num + "");
        }
    }


    public void setOnNumberChangeListener(OnNumberChangeListener onNumberChangeListener) {
        this.onNumberChangeListener = onNumberChangeListener;
    }

    public interface OnNumberChangeListener{
        void onNumberChanged(int num);
    }
}
