/*
 * Bottom sheet for choosing a group-buy product's specification and quantity. The constructor
 * stores the goods details, the group data and an optional preselected stock, builds the views,
 * and then applies that stock. Spec taps flow from GoodsSpecAdapter to onSpecChanged, which
 * resolves the chosen spec ids to a stock and passes it to updateStockView. That method records it
 * as currentStocks, shows its group price and stock count, limits the quantity to the stock and
 * notifies OnGoodsSpecListener. Confirm dismisses the dialog and reports currentStocks.
 */
package com.belvitro.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.model.goods.CreazyGrounpItem;
import com.belvitro.base.model.goods.CreazyGroupBean;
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

public class CreazyGoodsSpecDialog extends Dialog implements View.OnClickListener {

    private ImageView img;
    private TextView priceTv;
    private TextView stockTv;
    private TextView specDescTv;

    private NumberView numberView;

    private GoodsSpecAdapter adapter;
    private RecyclerView specListView;

    private GoodsDetails goodsDetails;
    private CreazyGroupBean creazyGroup;
    /**
     * Quantity last requested through setGoodsNum, and 0 until then. Both setGoodsNum and
     * updateStockView compare it against the stock count.
     */
    private int historyNum;

    private GoodsSpecificationStock currentStocks;
    /**
     * Spec ids of the preselected stock, passed to GoodsSpecAdapter so it can mark those values.
     */
    private List<Long> currStockIds;

    private OnGoodsSpecListener onGoodsSpecListener;

    public CreazyGoodsSpecDialog(@NonNull Context context,  GoodsDetails goodsDetails, GoodsSpecificationStock currentStock, CreazyGroupBean group, OnGoodsSpecListener onGoodsSpecListener) {
        super(context, R.style.normal_dialog);

        this.goodsDetails = goodsDetails;
        this.creazyGroup = group;
        if (currentStock != null){
            this.currentStocks = currentStock;
            currStockIds = currentStock.getSpecificationIds();
        }
        this.onGoodsSpecListener = onGoodsSpecListener;
        initView();
        // Runs after initView because updateStockView writes to views that initView looks up.
        if(this.currentStocks != null){
            updateStockView(this.currentStocks);
        }


    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mall_dialog_goods_spec, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        numberView = view.findViewById(R.id.dialog_goods_numberView);
        img = view.findViewById(R.id.dialog_goods_img);
        priceTv = view.findViewById(R.id.dialog_goods_priceTv);
        stockTv = view.findViewById(R.id.dialog_goods_stockTv);
        specDescTv = view.findViewById(R.id.dialog_goods_specDescTv);
        specListView = view.findViewById(R.id.dialog_goods_specListView);

        specListView.setLayoutManager(new LinearLayoutManager(getContext()));
        view.findViewById(R.id.dialog_goods_closeImg).setOnClickListener(this);
        view.findViewById(R.id.dialog_goods_confirmBtn).setOnClickListener(this);

        if(goodsDetails != null){
            GoodsInfo resGoodsInfo = goodsDetails.getResGoodsInfo();
            if (creazyGroup != null) {
                // The initial price is the group's floor price; updateStockView replaces it with a
                // stock's own group price when one matches.
                priceTv.setText(StringUtils.getMoney(creazyGroup.getInfo().getFloorGroupPurchasePrice()));
            }
            if(!resGoodsInfo.getWindowDisplayJson().isEmpty()){
                ImageLoader.loadCornerTopImage(getContext(), resGoodsInfo.getWindowDisplayJson().get(0), img);
            }
            // Without specs, the first stock entry is applied at once. With specs, the first
            // entry's stock count is shown until the user picks a spec.
            if (!goodsDetails.isHasSpec()) {
                specDescTv.setText(null);
                GoodsSpecificationStock stock = goodsDetails.getResGoodsSpecificationStockList().get(0);
                updateStockView(stock);
            } else {
                List<GoodsSpecification> specList = goodsDetails.getResGoodsSpecificationList();
                stockTv.setText(String.format(getContext().getString(R.string.mall_in_stock), "" + goodsDetails.getResGoodsSpecificationStockList().get(0).getStockNum()));
                adapter = new GoodsSpecAdapter(specList, currStockIds);
                adapter.setOnGoodsSpecListener(new GoodsSpecAdapter.OnGoodsSpecListener() {
                    @Override
                    public void onSpecClicked(GoodsSpecification.SpecificationValueInfo info) {
                        onSpecChanged(info);
                    }
                });
                specListView.setAdapter(adapter);
            }
        }
    }

    public void setGoodsNum(int num) {
        this.historyNum = num;
        if (numberView != null){
            // A request above the stock is clamped: asking for 5 with 3 in stock shows a toast and
            // sets 3, while historyNum keeps 5.
            if (currentStocks != null && currentStocks.getStockNum() < num){
                ToastUtil.showToast(R.string.mall_stock_less);
                numberView.setNum(currentStocks.getStockNum());
            }else {
                numberView.setNum(num);
            }
        }
    }

    /**
     * spec changed
     */
    private void onSpecChanged(GoodsSpecification.SpecificationValueInfo specValueInfo) {
        if (StringUtils.isNotEmpty(specValueInfo.getPicUrl())) {
            ImageLoader.loadCornerTopImage(getContext(), specValueInfo.getPicUrl(), img);
        }
        if (adapter != null){
            // The selected value ids are resolved to a stock through goodsDetails.getSpecStock,
            // and the result is passed on even when null.
            List<Long> specIdList = adapter.getSpceIds();
            GoodsSpecificationStock stock = goodsDetails.getSpecStock(specIdList);
            updateStockView(stock);
        }
    }

    public void setDefaultStocks(long stockId){
    }

    /**
     * update stock view
     */
    private void updateStockView(GoodsSpecificationStock stock) {
        // Stored even when null, so confirm then reports null and getStockId returns 0, while the
        // views keep their previous values.
        currentStocks = stock;
        if (this.currentStocks != null){
            if (getGroupInfo(stock.getGoodsStockId()) != null) {
                priceTv.setText(StringUtils.getMoney(getGroupInfo(Long.valueOf(stock.getGoodsStockId())).getGroupPurchasePrice()));
            }
            stockTv.setText(String.format(getContext().getString(R.string.mall_in_stock), "" + this.currentStocks.getStockNum()));

            // Clamping compares against the original request. Going from 5 requested with 3 in
            // stock to a spec with 10 in stock restores 5 rather than keeping 3.
            if (this.currentStocks.getStockNum() < historyNum){
                ToastUtil.showToast(R.string.mall_stock_less);
                numberView.setNum(this.currentStocks.getStockNum());
            }else {
                numberView.setNum(historyNum);
            }

            // The listener receives the stock and its matching group item, or null as the item
            // when the stock has no group entry.
            if (onGoodsSpecListener != null){
                onGoodsSpecListener.onSpecChanged(currentStocks, getGroupInfo(stock.getGoodsStockId()));
            }
        }
    }

    /**
     * Linear search of the group's items by stock id. Returns null when there is no group or no
     * item matches.
     */
    public CreazyGrounpItem getGroupInfo(Long goodsStockId) {
        if (creazyGroup == null) {
            return null;
        }
        for (CreazyGrounpItem s : creazyGroup.getItem()) {
            if (s.getGoodsSpecificationStockId() == goodsStockId.longValue()) {
                return s;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_goods_closeImg) {
            dismiss();
        } else if (v.getId() == R.id.dialog_goods_confirmBtn){
            // The dialog is dismissed before the listener is told, and the reported stock may be
            // null.
            dismiss();
            if(onGoodsSpecListener != null){
                onGoodsSpecListener.onConfirmClicked(currentStocks);
            }
        }
    }

    /**
     * 0 stands for no stock selected.
     */
    public long getStockId(){
        return currentStocks != null ? currentStocks.getGoodsStockId() : 0;
    }

    /**
     * Returns 1 when the views have not been built.
     */
    public int getNum(){
        return numberView != null ? numberView.getNum() : 1;
    }

    public void setOnGoodsSpecListener(OnGoodsSpecListener onGoodsSpecListener) {
        this.onGoodsSpecListener = onGoodsSpecListener;
    }

    public interface OnGoodsSpecListener {
        void onSpecChanged(GoodsSpecificationStock stock, CreazyGrounpItem group);
        void onConfirmClicked(GoodsSpecificationStock stock);
    }

}
