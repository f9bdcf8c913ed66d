/*
 * Bottom dialog that lets the user choose one stock combination of a goods item. The first
 * specification is drawn as a tag row in AnchorWrapLayout, and the remaining specifications go to
 * a RecyclerView through AnchorGoodsSpecAdapter. A top pick records topId. A lower pick joins the
 * lower selections with topId, looks up the matching stock through getSpecStock, updates price and
 * stock, and reports it through onSpecChanged. The five-argument constructor first builds
 * styleIdMap from the caller's allowed stock ids and hands it to the adapter. Confirm passes the
 * chosen stock to onConfirmClicked only after towIsClick has been set.
 */
package com.example.anchor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.anchor.R;
import com.example.anchor.adapter.AnchorGoodsSpecAdapter;
import com.example.anchor.widget.AnchorWrapLayout;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.goods.GoodsSpecification;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.SpanUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品规格选择对话框
 */
public class SelectGoodsSpecDialog extends Dialog implements View.OnClickListener{
    private RecyclerView specListView;
    private ImageView img;
    private TextView priceTv,stockTv,specDescTv,tv_yong;

    private TextView itemSpecNameTv;
    private AnchorWrapLayout itemSpecItems;

    private AnchorGoodsSpecAdapter adapter;

    private GoodsDetails goodsDetails;
    /**
     * Latest chosen stock entry. Each updateStockView call replaces it, and getStockId reads it.
     */
    private GoodsSpecificationStock currentStocks;

    /**
     * currStockIds holds the spec ids of the initial stock. keyList holds the first
     * specification's value ids in order. stockList holds the allowed stock ids and is set only by
     * the five-argument constructor.
     */
    private List<Long> currStockIds,keyList,stockList;
    /**
     * Maps each top-row value id to the second spec ids of allowed stock entries that start with
     * it.
     */
    private Map<Long, List<Long>> styleIdMap = new HashMap<>();
    /**
     * Every specification except the first, which the tag row shows instead.
     */
    private List<GoodsSpecification> list2 = new ArrayList<>();
    /**
     * True from the start for goods without specifications. Otherwise it becomes true when a value
     * in the lower list is clicked; a click on the top row resets it, unless the goods have only
     * one specification. Confirm otherwise needs a lower pick made after the last top pick.
     */
    private boolean towIsClick = false;

    private OnGoodsSpecListener onGoodsSpecListener;
    /**
     * Id of the value last clicked in the top row. The lower-pick lookup combines it with the
     * lower selections.
     */
    private long topId;

    public interface OnGoodsSpecListener{
        void onConfirmClicked(GoodsSpecificationStock stocks);
        void onSpecChanged(GoodsSpecificationStock stocks);
    }

    /**
     * Without a stock list, setDefaultStocksInfo does not run, so the adapter gets a null keyList
     * and an empty styleIdMap.
     */
    public SelectGoodsSpecDialog(Context context, GoodsDetails goodsDetails, GoodsSpecificationStock currentStocks, OnGoodsSpecListener onGoodsSpecListener) {
        super(context, R.style.normal_dialog);
        this.goodsDetails = goodsDetails;
        if (currentStocks != null) {
            this.currentStocks = currentStocks;
            currStockIds = currentStocks.getSpecificationIds();
        }
        this.onGoodsSpecListener = onGoodsSpecListener;
        initView();
    }

    /**
     * setDefaultStocksInfo must run before initView, because initView passes keyList and
     * styleIdMap into the adapter. It needs a non-null stockList and at least one specification.
     */
    public SelectGoodsSpecDialog(Context context, GoodsDetails goodsDetails, GoodsSpecificationStock currentStocks, List<Long> stockList, OnGoodsSpecListener onGoodsSpecListener) {
        super(context, R.style.normal_dialog);
        this.goodsDetails = goodsDetails;
        if (currentStocks != null) {
            this.currentStocks = currentStocks;
            currStockIds = currentStocks.getSpecificationIds();
        }
        this.onGoodsSpecListener = onGoodsSpecListener;
        this.stockList = stockList;
        setDefaultStocksInfo();
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.select_dialog_goods_spec, null);
        setContentView(view);
        final Window window = getWindow();
        if (null != window) {
            // Pinned to the bottom at full width, with the height fitting the content.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }
        img = view.findViewById(R.id.dialog_goods_img);
        tv_yong = view.findViewById(R.id.tv_yong);
        priceTv = view.findViewById(R.id.dialog_goods_priceTv);
        stockTv = view.findViewById(R.id.dialog_goods_stockTv);
        specDescTv = view.findViewById(R.id.dialog_goods_specDescTv);

        itemSpecNameTv = view.findViewById(R.id.item_spec_nameTv);
        itemSpecItems = view.findViewById(R.id.item_spec_items);
        specListView = view.findViewById(R.id.dialog_goods_specListView);
        specListView.setLayoutManager(new LinearLayoutManager(getContext()));

        view.findViewById(R.id.dialog_goods_closeImg).setOnClickListener(this);
        view.findViewById(R.id.dialog_goods_confirmBtn).setOnClickListener(this);

        if (goodsDetails != null){
            GoodsInfo resGoodsInfo = goodsDetails.getResGoodsInfo();
            // The floor price shows until a stock is chosen, and updateStockView then replaces it
            // with that stock's retail price.
            priceTv.setText(StringUtils.getMoney(goodsDetails.getResGoodsInfo().getFloorPrice()));
            if (!resGoodsInfo.getWindowDisplayJson().isEmpty()) {
                ImageLoader.loadCornerTopImage(getContext(), resGoodsInfo.getWindowDisplayJson().get(0), img);
            }
            if(goodsDetails.isHasSpec()){
                List<GoodsSpecification> list = goodsDetails.getResGoodsSpecificationList();
                if (list.size() != 0){
                    itemSpecNameTv.setText(list.get(0).getName());
                    // Stock reads 0 until a combination resolves to a stock entry.
                    stockTv.setText(String.format(getContext().getString(R.string.mall_in_stock), "0"));
                    initPosOne(list.get(0));
                }

                // Index 0 is skipped because initPosOne already renders that specification in the
                // tag row.
                for (int i = 0; i < list.size(); i++) {
                    if (i != 0){
                        list2.add(list.get(i));
                    }
                }
                adapter = new AnchorGoodsSpecAdapter(list2,currStockIds,styleIdMap,keyList);
                adapter.setOnGoodsSpecListener(new AnchorGoodsSpecAdapter.OnGoodsSpecListener() {
                    @Override
                    public void onSpecClicked(GoodsSpecification.SpecificationValueInfo currentSpec, int itemPos) {
                        towIsClick = true;
                        onSpecChanged(currentSpec);
                    }
                });
                specListView.setAdapter(adapter);
            }else {
                specDescTv.setText(null);
                // Nothing to pick, so confirm is allowed at once.
                towIsClick = true;
                // Goods without specifications show their first stock entry at once.
                updateStockView(this.goodsDetails.getResGoodsSpecificationStockList().get(0));
            }
            // The commission percentage is (1 - otherSaledPriceRate) × 100. A rate of 0.85 gives
            // 0.15, which is shown as 15.0%.
            double sub = BigDecimalUtil.sub(1.0, resGoodsInfo.getOtherSaledPriceRate());//计算佣金百分比
            SpanUtils.with(tv_yong)
                    .append("佣金:")
                    .append("" + (BigDecimalUtil.mul(sub, 100.0) + "%"))
                    .create();
        }
    }

    /**
     * 对第一条规格处理
     */
    private void initPosOne(GoodsSpecification specification) {
        List<GoodsSpecification.SpecificationValueInfo> specs = specification.getSpecificationValueInfoList();
        for (int i = 0; i < specs.size(); i++) {
            // Every value in the top row is marked clickable.
            specs.get(i).setClick(true);
        }
        itemSpecItems.setMarkClickListener(new AnchorWrapLayout.MarkClickListener() {
            @Override
            public void clickMark(int position, int count) {
                // With a single specification, a top click completes the choice. Otherwise it
                // clears any earlier lower pick, so a new one is required.
                towIsClick = goodsDetails.getResGoodsSpecificationList().size() == 1;
                topId = specs.get(position).getId();
                if (adapter != null) {
                    adapter.setSelectPos(position);
                }
                if (towIsClick) {
                    List<Long> specIds = new ArrayList<>();
                    specIds.add(topId);
                    // The single-specification lookup uses only the top id.
                    updateStockView(goodsDetails.getSpecStock(specIds));
                }
            }
        });
        itemSpecItems.setData(specs,false,getContext());
        // The row starts with its first value marked.
        itemSpecItems.setDefaultPosition(0);
    }

    public void setDefaultStocksInfo(){
        // For each top value id, this collects the second spec id of every stock entry that is in
        // stockList and whose first spec id equals that key. Entries with fewer than two spec ids
        // are skipped.
        List<GoodsSpecificationStock> specStockList = goodsDetails.getResGoodsSpecificationStockList();
        List<GoodsSpecification.SpecificationValueInfo> specList = goodsDetails.getResGoodsSpecificationList().get(0).getSpecificationValueInfoList();
        keyList = new ArrayList<>();
        for (GoodsSpecification.SpecificationValueInfo value : specList) {
            keyList.add(value.getId());
        }
        for (int i = 0; i < keyList.size(); i++) {
            List<Long> vIdList = new ArrayList<>();
            for (int j = 0; j < specStockList.size(); j++) {
                for (int k = 0; k < stockList.size(); k++) {
                    // Example: key 10, entries [10,21] with stock 5 and [10,22] with stock 6, and
                    // stockList [5]. The result is 10 → [21]. Ids are compared by their string
                    // form.
                    if (specStockList.get(j).getGoodsStockId() == stockList.get(k) && specStockList.get(j).getSpecificationIds().size() > 1 && specStockList.get(j).getSpecificationIds().get(0).toString().equals(keyList.get(i).toString())){
                        vIdList.add(specStockList.get(j).getSpecificationIds().get(1));
                    }
                }
            }
            //归类为一组
            styleIdMap.put(keyList.get(i),vIdList);
        }
    }

    private void onSpecChanged(GoodsSpecification.SpecificationValueInfo currentSpec){
        // The picture changes only when the chosen value has its own image URL.
        if (StringUtils.isNotEmpty(currentSpec.getPicUrl())){
            ImageLoader.loadCornerTopImage(getContext(),currentSpec.getPicUrl(),img);
        }

        if(adapter != null){
            List<Long> specIds = new ArrayList<>();
            // The lookup list is the lower selections followed by topId.
            specIds.addAll(adapter.getSpceIds());
            specIds.add(topId);
            updateStockView(goodsDetails.getSpecStock(specIds));
        }
    }

    private void updateStockView(GoodsSpecificationStock specStock){
        // This is assigned even when null, so a combination with no stock clears the choice while
        // the labels keep their old values.
        currentStocks = specStock;
        if (null != currentStocks){
            priceTv.setText(StringUtils.getMoney(specStock.getRetailPrice()));
            stockTv.setText(String.format(getContext().getString(R.string.mall_in_stock), "" + currentStocks.getStockNum()));
            if (onGoodsSpecListener != null){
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
            if (!towIsClick){
                // The dialog stays open, so the user can finish the selection.
                ToastUtil.showToast("请选择正确规格");
                return;
            }
            // The dialog closes first. The callback is skipped when no stock matched, though the
            // dialog still closes.
            dismiss();
            if (onGoodsSpecListener != null && currentStocks != null){
                onGoodsSpecListener.onConfirmClicked(currentStocks);
            }
        }
    }

    /**
     * Returns 0 when no stock has been chosen.
     */
    public long getStockId(){
        if (currentStocks != null){
            return currentStocks.getGoodsStockId();
        }else {
            return 0;
        }
    }

    public void setOnGoodsSpecListener(OnGoodsSpecListener onGoodsSpecListener){
        // Replaces any listener passed to the constructor.
        this.onGoodsSpecListener = onGoodsSpecListener;
    }
}
