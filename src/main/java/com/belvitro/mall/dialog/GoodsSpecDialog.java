/*
 * Bottom sheet for choosing a goods specification and a quantity. Goods without specs feed their
 * first stock entry straight to updateStockView. Goods with specs list their spec groups in a
 * GoodsSpecAdapter, and each spec click looks up the stock that matches the adapter's selected ids
 * through goodsDetails.getSpecStock. updateStockView keeps currentStocks, shows its price and
 * stock, caps the quantity at the stock count and reports the change to OnGoodsSpecListener.
 * Confirm dismisses the dialog and then hands currentStocks to the listener. historyNum keeps the
 * quantity last requested through setGoodsNum and is applied again on every stock change.
 */
package com.belvitro.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.goods.GoodsSpecification;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.NumberView;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.GoodsSpecAdapter;

import java.util.List;

public class GoodsSpecDialog extends Dialog implements View.OnClickListener {

    private GoodsDetails goodsDetails;
    private NumberView numberView;
    private ImageView img;
    private TextView priceTv;
    private TextView stockTv;
    private TextView specDescTv;
    private RecyclerView specListView;

    private GoodsSpecAdapter adapter;
    /**
     * Spec ids of the preselected stock, handed to the adapter as its starting selection; null
     * when no stock was passed in.
     */
    private List<Long> currStockIds;
    private GoodsSpecificationStock currentStocks;

    /**
     * Requested quantity, 0 until setGoodsNum is called. It is kept uncapped, so a later stock
     * with more units can show it again.
     */
    private int historyNum;

    private OnGoodsSpecListener onGoodsSpecListener;

    public GoodsSpecDialog(Context context, GoodsDetails goodsDetails, GoodsSpecificationStock currentStocks, OnGoodsSpecListener listener) {
        super(context, R.style.normal_dialog);
        this.goodsDetails = goodsDetails;
        // With a null stock, currentStocks and currStockIds both stay null and the adapter starts
        // with no ids.
        if (currentStocks != null) {
            this.currentStocks = currentStocks;
            this.currStockIds = currentStocks.getSpecificationIds();
        }
        // The listener is set before initView, so the updateStockView calls made during
        // construction already reach it.
        this.onGoodsSpecListener = listener;

        initView();
        // Runs after initView because updateStockView needs the views. A preselected stock
        // overrides the display that initView set up.
        if (this.currentStocks != null) {
            updateStockView(this.currentStocks);
        }
    }


    private void initView() {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.mall_dialog_goods_spec, null);
        setContentView(convertView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }

        numberView = convertView.findViewById(R.id.dialog_goods_numberView);
        img = convertView.findViewById(R.id.dialog_goods_img);
        priceTv = convertView.findViewById(R.id.dialog_goods_priceTv);
        stockTv = convertView.findViewById(R.id.dialog_goods_stockTv);
        specDescTv = convertView.findViewById(R.id.dialog_goods_specDescTv);
        specListView = convertView.findViewById(R.id.dialog_goods_specListView);

        specListView.setLayoutManager(new LinearLayoutManager(getContext()));
        convertView.findViewById(R.id.dialog_goods_closeImg).setOnClickListener(this);
        convertView.findViewById(R.id.dialog_goods_confirmBtn).setOnClickListener(this);


        if (goodsDetails != null) {
            GoodsInfo goodsInfo = goodsDetails.getResGoodsInfo();

            // The floor price is shown until a concrete stock is selected.
            priceTv.setText(StringUtils.getMoney(goodsInfo.getFloorPrice()));

            if (!goodsInfo.getWindowDisplayJson().isEmpty()) {
                ImageLoader.loadCornerTopImage(getContext(), goodsInfo.getWindowDisplayJson().get(0), img);
            }
            // Without specs, the first stock entry drives the price, stock and quantity, and the
            // spec list gets no adapter.
            if (!goodsDetails.isHasSpec()) {
                specDescTv.setText(null);
                updateStockView(goodsDetails.getResGoodsSpecificationStockList().get(0));
            } else {
                List<GoodsSpecification> specs = goodsDetails.getResGoodsSpecificationList();
                // With specs, the stock label shows the first entry's count until a spec is
                // selected.
                stockTv.setText(String.format(getContext().getString(R.string.mall_in_stock), goodsDetails.getResGoodsSpecificationStockList().get(0).getStockNum() + ""));

                adapter = new GoodsSpecAdapter(specs, currStockIds);
                adapter.setOnGoodsSpecListener(new GoodsSpecAdapter.OnGoodsSpecListener() {
                    @Override
                    public void onSpecClicked(GoodsSpecification.SpecificationValueInfo spec) {
                        onSpecChanged(spec);
                    }
                });
                specListView.setAdapter(adapter);
            }
        }
    }

    /**
     * Example: with stock 5, setGoodsNum(8) shows a toast and sets 5, while historyNum stays 8. If
     * the user then switches to a stock of 10, the view shows 8.
     */
    public void setGoodsNum(int num) {
        historyNum = num;
        if (numberView != null) {
            if (currentStocks != null && currentStocks.getStockNum() < num) {
                ToastUtil.showToast(R.string.mall_stock_less);
                numberView.setNum(currentStocks.getStockNum());
            } else {
                numberView.setNum(num);
            }
        }
    }

    private void onSpecChanged(GoodsSpecification.SpecificationValueInfo spec) {
        if (StringUtils.isNotEmpty(spec.getPicUrl())) {
            ImageLoader.loadCornerTopImage(getContext(), spec.getPicUrl(), img);
        }

        if (adapter != null) {
            // The selection is read from the adapter after every click. The stock found for it
            // replaces currentStocks, even when the lookup returns null.
            List<Long> currSpecId = adapter.getSpceIds();
            updateStockView(goodsDetails.getSpecStock(currSpecId));
        }
    }


    private void updateStockView(GoodsSpecificationStock stock) {
        // Assigned before the null check, so a null stock clears the selection but leaves the
        // views and the listener untouched.
        currentStocks = stock;

        if (stock != null) {
            priceTv.setText(StringUtils.getMoney(stock.getRetailPrice()));
            stockTv.setText(String.format(getContext().getString(R.string.mall_in_stock), currentStocks.getStockNum() + ""));
            // Example: with stock 3 and historyNum 5, a toast is shown and the quantity is set to
            // 3. With stock 7 the quantity is set to 5.
            if (currentStocks.getStockNum() < historyNum) {
                ToastUtil.showToast(R.string.mall_stock_less);
                numberView.setNum(currentStocks.getStockNum());
            } else {
                numberView.setNum(historyNum);
            }

            if (onGoodsSpecListener != null) {
                onGoodsSpecListener.onSpecChanged(currentStocks);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_goods_closeImg) {
            dismiss();
        } else if (id == R.id.dialog_goods_confirmBtn) {
            // The dialog is dismissed first, then the listener gets currentStocks, which may be
            // null if no stock matched.
            dismiss();
            if (onGoodsSpecListener != null) {
                onGoodsSpecListener.onConfirmClicked(currentStocks);
            }
        }
    }

    public void setDefaultStocks(long stockId) {

    }

    /**
     * Returns 0 when no stock is selected.
     */
    public long getStockId() {
        if (currentStocks != null) {
            return currentStocks.getGoodsStockId();
        }
        return 0;
    }

    public int getNum() {
        // Falls back to 1 only while numberView is null.
        return numberView != null ? numberView.getNum() : 1;
    }

    public void setOnGoodsSpecListener(OnGoodsSpecListener onGoodsSpecListener) {
        this.onGoodsSpecListener = onGoodsSpecListener;
    }

    /**
     * Callbacks for the chosen stock: onSpecChanged fires on each stock update, including during
     * construction, and onConfirmClicked fires only on confirm.
     */
    public interface OnGoodsSpecListener {
        void onConfirmClicked(GoodsSpecificationStock currentStocks);

        void onSpecChanged(GoodsSpecificationStock currentStocks);
    }
}
