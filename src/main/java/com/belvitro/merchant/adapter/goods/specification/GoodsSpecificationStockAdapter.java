/*
 * Shows a goods item's specifications above an editable price-and-stock row for each specification
 * combination. Position 0 is a header that hosts a nested GoodsSpecificationAdapter, and positions
 * from 1 onward map onto the outer data list shifted by one. The specification list is shared
 * between this adapter and the header's inner adapter: it is pushed down on each header bind and
 * read back after each inner click. Typing in a row writes straight into that row's
 * TempGoodsPriceStock through per-row text watchers. Batch fill overwrites every row with one set
 * of values.
 */
package com.belvitro.merchant.adapter.goods.specification;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.goods.specification.NewGoodsSpecification;
import com.belvitro.base.model.goods.specification.TempGoodsPriceStock;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.TextUtil;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.merchant.R;
import com.belvitro.merchant.dialog.goods.BatchFillPriceStockDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 商品规格库存
 */
public class GoodsSpecificationStockAdapter extends BaseRecyclerAdapter<TempGoodsPriceStock, GoodsSpecificationStockAdapter.BaseSpecificationViewHolder> {

    /**
     * Receives clicks forwarded from the inner specification list and from the add-specification
     * button in the header.
     */
    private MyOnClickListener<NewGoodsSpecification> mSpecificationListener;
    private BaseActivity mBaseActivity;
    /**
     * May stay null until setSpecificationList or addNewGoodsSpecification is called; the header
     * binds whatever it holds.
     */
    private List<NewGoodsSpecification> mSpecificationList;

    public GoodsSpecificationStockAdapter(BaseActivity baseActivity, List<TempGoodsPriceStock> list, MyOnClickListener<NewGoodsSpecification> listener) {
        super(list);

        mBaseActivity = baseActivity;
        mSpecificationListener = listener;
    }

    @Override
    public void onHolder(BaseSpecificationViewHolder holder, TempGoodsPriceStock tempGoodsPriceStock, int position) {

        holder.loadData(tempGoodsPriceStock, position);
    }

    @Override
    public BaseSpecificationViewHolder onCreateHolder(int viewType) {

        // The view type equals the position (see getItemViewType), so only position 0 inflates the
        // header layout and every other position inflates a price/stock row.
        if (viewType == 0) {
            return new HeadViewHolder(getViewByRes(R.layout.merchant_item_goods_specification_head));
        } else {
            return new ViewHolder(getViewByRes(R.layout.merchant_item_goods_specification_stock));
        }
    }

    @Override
    public int getItemCount() {

        List<TempGoodsPriceStock> list = getData();

        // One extra slot for the header, so 3 data rows give 4 items, and a null data list still
        // shows the header alone.
        return list != null ? 1 + list.size() : 1;
    }

    public List<NewGoodsSpecification> getSpecificationList() {
        return mSpecificationList;
    }

    public void setSpecificationList(List<NewGoodsSpecification> list) {
        this.mSpecificationList = list;
        // Rebinding the header is what passes the new list to the inner adapter.
        notifyDataSetChanged();
    }

    /**
     * Null items are ignored, and the list is created on first use; duplicates are not checked
     * here, but isExist can test an id beforehand.
     */
    public void addNewGoodsSpecification(NewGoodsSpecification item) {

        if (item == null) {
            return;
        }

        if (mSpecificationList == null) {
            mSpecificationList = new ArrayList<>();
        }
        mSpecificationList.add(item);

        notifyDataSetChanged();
    }

    /**
     * Linear scan that skips null entries; a null or empty list gives false.
     */
    public boolean isExist(int specificationId) {
        if (mSpecificationList != null && mSpecificationList.isEmpty() == false) {
            for (NewGoodsSpecification item : mSpecificationList) {

                if (item == null) {
                    continue;
                }

                if (item.getSpecificationId() == specificationId) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onBindViewHolder(BaseSpecificationViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            onHolder(holder, null, position);
        } else {
            // Shifts by one for the header, so position 1 binds data index 0.
            onHolder(holder, getData().get(position - 1), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own type, so RecyclerView reuses a holder only at the position
        // that created it.
        return position;
    }


    public class BaseSpecificationViewHolder extends BaseViewHolder {

        public BaseSpecificationViewHolder(View view) {
            super(view);
        }

        /**
         * No-op base that both row kinds override, so onHolder can call it without knowing the row
         * kind.
         */
        public void loadData(TempGoodsPriceStock priceStock, int position) {

        }

    }

    public class HeadViewHolder extends BaseSpecificationViewHolder {

        RecyclerView specificationRv;
        LinearLayout addSpecificationsLl;
        TextView batchFillingTv;
        TextView addSpecificationsFirstTv;

        GoodsSpecificationAdapter goodsSpecificationAdapter;

        public HeadViewHolder(View view) {
            super(view);

            specificationRv = view.findViewById(R.id.specification_rv);
            addSpecificationsLl = view.findViewById(R.id.add_specifications_ll);
            batchFillingTv = view.findViewById(R.id.batch_filling_tv);
            addSpecificationsFirstTv = view.findViewById(R.id.add_specifications_first_tv);

            specificationRv.setLayoutManager(new LinearLayoutManager(context));
            // Starts with no data; loadData fills it from mSpecificationList.
            goodsSpecificationAdapter = new GoodsSpecificationAdapter(mBaseActivity, null, mSpecificationListener);
            specificationRv.setAdapter(goodsSpecificationAdapter);

            addSpecificationsLl.setVisibility(View.GONE);

        }

        @Override
        public void loadData(TempGoodsPriceStock priceStock, int position) {

            // Reset on every bind: after an inner click the outer list is replaced with the inner
            // adapter's data before the click is forwarded.
            goodsSpecificationAdapter.setListener((resId, specification) -> {

                mSpecificationList = goodsSpecificationAdapter.getData();
                if (mSpecificationListener != null) {
                    mSpecificationListener.onClick(resId, specification);
                }

            });

            goodsSpecificationAdapter.setNewData(mSpecificationList);
            // A count of 1 means only the header exists, so the first-add hint shows only when
            // there are no price/stock rows.
            addSpecificationsFirstTv.setVisibility(getItemCount() == 1 ? View.VISIBLE : View.GONE);
            addSpecificationsLl.setOnClickListener(v -> {
                if (mSpecificationListener != null) {
                    mSpecificationListener.onClick(R.id.add_specifications_ll, null);
                }
            });
            batchFillingTv.setOnClickListener(v -> onBatchFilling());

        }

        private void onBatchFilling() {

            // Without any rows there is nothing to fill, so a toast is shown and no dialog opens.
            if (getItemCount() <= 1) {

                ToastUtil.showToast(R.string.merchant_please_add_specifications_first);
                return;
            }

            BatchFillPriceStockDialog dialog = new BatchFillPriceStockDialog(context, (resId, sameData) -> {

                if (sameData == null) {
                    return;
                }

                // Refers to the outer adapter's row list, not the specifications.
                List<TempGoodsPriceStock> dataList = getData();

                if (dataList != null && dataList.isEmpty() == false) {

                    try {

                        // Null rows are skipped; every other row gets the same original price,
                        // retail price and stock from the dialog.
                        for (TempGoodsPriceStock item : dataList) {
                            if (item == null) {
                                continue;
                            }

                            item.setOriginalPrice(sameData.getOriginalPrice());
                            item.setRetailPrice(sameData.getRetailPrice());
                            item.setStockNum(sameData.getStockNum());
                        }

                        // Redraws every row so the edit boxes show the filled values.
                        notifyDataSetChanged();

                    } catch (Exception e) {
                        Logs.e(e);
                    }
                }

            });
            dialog.showDialog();
        }

    }

    public class ViewHolder extends BaseSpecificationViewHolder {

        TextView nameTv;
        EditText originalPriceEt;
        EditText salePriceEt;
        EditText currentStockEt;

        TextWatcher originalPriceWatcher;
        TextWatcher salePriceWatcher;
        TextWatcher currentStockWatcher;


        public ViewHolder(View view) {
            super(view);

            nameTv = view.findViewById(R.id.name_tv);
            originalPriceEt = view.findViewById(R.id.original_price_et);
            salePriceEt = view.findViewById(R.id.sale_price_et);
            currentStockEt = view.findViewById(R.id.current_stock_et);
            // Added once here and never removed by loadData, so it stays through rebinds and runs
            // before the per-row watcher added later.
            TextUtil.addWatchCheckInteger(currentStockEt);

        }

        public void loadData(TempGoodsPriceStock priceStock, int position) {

            // Leaves the row as previously bound when there is no data.
            if (priceStock == null) {
                return;
            }

            nameTv.setText(priceStock.getTempName());

            // The previous row's watchers come off first, or setText would write into that row.
            originalPriceEt.removeTextChangedListener(originalPriceWatcher);
            salePriceEt.removeTextChangedListener(salePriceWatcher);
            currentStockEt.removeTextChangedListener(currentStockWatcher);
            originalPriceEt.setText(priceStock.getOriginalPrice());
            salePriceEt.setText(priceStock.getRetailPrice());
            currentStockEt.setText(priceStock.getStockNum());

            // Each call detaches the stored watcher again and attaches a new one bound to this
            // priceStock, so edits go to the row now shown.
            originalPriceWatcher = addTextWatcher(priceStock, originalPriceEt, originalPriceWatcher);
            salePriceWatcher = addTextWatcher(priceStock, salePriceEt, salePriceWatcher);
            currentStockWatcher = addTextWatcher(priceStock, currentStockEt, currentStockWatcher);

        }

        private TextWatcher addTextWatcher(TempGoodsPriceStock data, EditText et, TextWatcher textWatcher) {

            if (textWatcher != null) {
                et.removeTextChangedListener(textWatcher);
            }

            TextWatcher textWatcher2 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Prices are limited to two decimals here. Stock's leading zeros are stripped
                    // by the watcher added in the constructor, which runs first.
                    if (et == originalPriceEt || et == salePriceEt) {
                        TextUtil.checkTwoDecimal(et);
                    }

                    String value = et.getText().toString().trim();

                    // The EditText's identity picks which field of the bound row receives the
                    // trimmed text.
                    if (et == originalPriceEt) {
                        data.setOriginalPrice(value);
                    } else if (et == salePriceEt) {
                        data.setRetailPrice(value);
                    } else if (et == currentStockEt) {
                        data.setStockNum(value);
                    }
                }
            };

            et.addTextChangedListener(textWatcher2);

            return textWatcher2;
        }
    }
}
