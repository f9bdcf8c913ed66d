/*
 * Edits a list of goods parameters in place. Each row holds a name field and a value field, and
 * typed text is trimmed and written straight back into that row's GoodsParam. A delete icon
 * removes the entry from the adapter's list. The list given to the adapter therefore holds the
 * edited result directly.
 */
package com.belvitro.merchant.adapter.goods;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsParam;
import com.belvitro.merchant.R;

import java.util.List;

/**
 * 编辑商品参数适配器
 */
public class EditGoodsParameterAdapter extends BaseRecyclerAdapter<GoodsParam, EditGoodsParameterAdapter.ViewHolder> {
    public EditGoodsParameterAdapter(List<GoodsParam> data){
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsParam data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_edit_goods_parameter));
    }

    public class ViewHolder extends BaseViewHolder {

        EditText nameEt;
        EditText valueEt;
        ImageView deleteIv;
        /**
         * One watcher per field is kept so the next bind can detach it first. Without that, a
         * recycled row would keep the watchers of earlier items, and typing would also write into
         * those items.
         */
        TextWatcher nameWatcher;
        TextWatcher valueWatcher;
        public ViewHolder(View itemView) {
            super(itemView);
            nameEt = itemView.findViewById(R.id.name_et);
            valueEt = itemView.findViewById(R.id.value_et);
            deleteIv = itemView.findViewById(R.id.delete_iv);
        }

        public void loadData(final GoodsParam data, int position) {
            if (data == null) {
                return;
            }
            // The watchers are swapped before setText, so the text set below fires the new
            // watchers. These write the trimmed text back into this same item, which only strips
            // surrounding whitespace.
            nameWatcher = addTextWatcher(nameEt, nameWatcher, data);
            valueWatcher = addTextWatcher(valueEt, valueWatcher, data);
            nameEt.setText(data.getParamName());
            valueEt.setText(data.getParamValue());
            deleteIv.setOnClickListener(v->{
                List<GoodsParam> allList = getData();
                if(allList != null){
                    // Removes the first element equal to data and then rebinds every row, since no
                    // position-based notify is used.
                    allList.remove(data);
                    notifyDataSetChanged();
                }
            });
        }

        private TextWatcher addTextWatcher(final EditText editText, TextWatcher textWatcher, final GoodsParam data) {
            if(textWatcher != null){
                editText.removeTextChangedListener(textWatcher);
            }
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // One factory method serves both fields, so the view is compared by identity
                    // to decide whether this watcher writes the name or the value.
                    if(editText == nameEt){
                        data.setParamName(editText.getText().toString().trim());
                    }else{
                        data.setParamValue(editText.getText().toString().trim());
                    }
                }
            };
            editText.addTextChangedListener(textWatcher);
            return textWatcher;
        }
    }
}
