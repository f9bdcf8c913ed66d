/*
 * Shows the values of a non-first goods specification as text-only names that can be edited in
 * place or deleted. Tapping a name swaps it for an editor, and each text change is trimmed and
 * written straight into the NewSpecificationValueInfo and its label. The Done action and deletions
 * are reported to the listener with the matching view id, so GoodsSpecificationAdapter can store
 * the current list on its specification.
 */
package com.belvitro.merchant.adapter.goods.specification;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.goods.specification.NewSpecificationValueInfo;
import com.belvitro.base.utils.SoftInputUtil;
import com.belvitro.base.widget.CustomEditText;
import com.belvitro.merchant.R;

import java.util.List;

public class GoodsSpecificationNormalAdapter extends BaseRecyclerAdapter<NewSpecificationValueInfo, GoodsSpecificationNormalAdapter.ViewHolder> {
    /**
     * Set after construction through setListener. Until then, edits and deletes change only the
     * data and nothing is notified.
     */
    private MyOnClickListener<NewSpecificationValueInfo> mListener;

    public GoodsSpecificationNormalAdapter(List<NewSpecificationValueInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, NewSpecificationValueInfo item, int position) {
        holder.loadData(item, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_goods_specification_normal));
    }

    public void setListener(MyOnClickListener<NewSpecificationValueInfo> listener) {
        mListener = listener;
    }

    public class ViewHolder extends BaseViewHolder {
        /**
         * The watcher currently attached to nameEt, kept so the next bind can detach it.
         */
        TextWatcher textWatcher;

        TextView nameTv;
        CustomEditText nameEt;
        ImageView deleteIv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            nameEt = itemView.findViewById(R.id.name_et);
            deleteIv = itemView.findViewById(R.id.delete_iv);
        }

        public void loadData(NewSpecificationValueInfo item, int position) {
            if (item == null) {
                return;
            }
            // Detaching first stops the setText below from overwriting the value of the item this
            // holder showed before.
            if (textWatcher != null) {
                nameEt.removeTextChangedListener(textWatcher);
            }

            // Every bind resets the row to display mode with the editor hidden.
            nameTv.setVisibility(View.VISIBLE);
            nameTv.setText(item.getValue());
            nameEt.setVisibility(View.GONE);
            nameEt.setText(item.getValue());

            // Writes the trimmed text into the item and the label on every change, so edits are
            // kept without pressing Done.
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String value = nameEt.getText().toString().trim();
                    item.setValue(value);
                    nameTv.setText(value);
                }
            };
            // Tapping the name shows the editor focused at the end of its text and opens the
            // keyboard.
            nameTv.setOnClickListener(v -> {
                nameEt.setVisibility(View.VISIBLE);
                nameTv.setVisibility(View.GONE);
                nameEt.requestFocus();
                nameEt.setSelection(nameEt.getText().length());
                SoftInputUtil.showSoftKeyboard(context, nameEt);
            });
            nameEt.addTextChangedListener(textWatcher);
            nameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done only notifies the listener. The editor stays open until the next bind.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (mListener != null) {
                            mListener.onClick(R.id.name_et, item);
                        }
                        return true;
                    }
                    return false;
                }
            });

            // Removes the value from this adapter's list and redraws all rows, then reports the
            // removed item with the delete view id.
            deleteIv.setOnClickListener(v -> {
                List<NewSpecificationValueInfo> list = getData();
                if (list != null && list.size() > 0) {
                    list.remove(item);
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onClick(R.id.delete_iv, item);
                    }
                }
            });
        }

    }
}
