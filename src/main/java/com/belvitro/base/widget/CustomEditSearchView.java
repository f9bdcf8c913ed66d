/*
 * Provides a search box that pairs an EditText with a clear icon inflated from a layout. A watcher
 * shows the icon only while the trimmed text is non-empty and passes every change, untrimmed, to
 * the optional TextChangedListener. Tapping the icon empties the field, which runs the same
 * watcher.
 */
package com.belvitro.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvitro.base.R;

/*
 * 搜索框
 * */
public class CustomEditSearchView extends FrameLayout {
    private EditText mSearchEt;
    private ImageView mClearTextIv;
    private TextChangedListener mListener;

    public CustomEditSearchView(Context context) {
        super(context);
        init();
    }

    public CustomEditSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.layout_custom_edit_search, this);
        mSearchEt = (EditText) findViewById(R.id.search_et);
        mClearTextIv = (ImageView) findViewById(R.id.clear_text_iv);

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchStr = s.toString().trim();
                // Text made only of whitespace hides the icon but is still passed to the listener
                // as-is.
                mClearTextIv.setVisibility(TextUtils.isEmpty(searchStr) ? GONE : VISIBLE);
                if (mListener != null) {
                    mListener.afterTextChanged(s.toString());
                }
            }
        });

        mClearTextIv.setOnClickListener(v -> {
            //清空内容
            mSearchEt.setText("");
        });
    }


    /**
     * Returns the raw, untrimmed text, unlike the trimmed value used to decide whether the icon is
     * shown.
     */
    public String getText() {
        if (mSearchEt != null) {
            return mSearchEt.getText().toString();
        }
        return null;
    }


    //---------------- public --------------------

    public void setTextChangedListener(TextChangedListener listener) {
        // Replaces any earlier listener; passing null stops forwarding.
        this.mListener = listener;
    }

    public void setHint(int resid) {
        mSearchEt.setHint(resid);
    }

    public void setHint(String text) {
        mSearchEt.setHint(text);
    }


    //=============== 监听 ================
    public interface TextChangedListener {
        void afterTextChanged(String text);
    }

}
