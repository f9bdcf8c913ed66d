/*
 * Binds a list of GoodsDetails to item_edit_goods_two rows that show a rounded product image,
 * name, stock count, price, commission percentage and optional return and delivery badges. Two
 * caller-owned maps keyed by goods id steer each row: mDecMap picks a stock entry whose spec label
 * and retail price replace the floor price, and mSelectMap sets the radio state. Both maps are
 * swapped in through setters that can force a full refresh. Row taps go to OnSelectChangeListener,
 * and the adapter only reads the maps, so the caller must push updated maps back to see a change.
 */
package com.example.anchor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.anchor.R;
import com.belvitro.base.App;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.SpanUtils;
import com.belvitro.base.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditGoodsTwoAdapter extends BaseRecyclerAdapter<GoodsDetails, EditGoodsTwoAdapter.ViewHolder> {

    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;

    /**
     * Corner radius in pixels for the product image, converted once from 4dp at construction; at a
     * density of 2.0 it is about 8 px.
     */
    private int mIconRadius;
    private OnSelectChangeListener onSelectChangeListener;
    /**
     * Goods id to selected flag; it stays null until setCheckList is called, and while null every
     * radio shows unselected.
     */
    private Map<Long, Boolean> mSelectMap;
    /**
     * Goods id to chosen stock id; it starts empty, so no row shows a spec label or retail price
     * until setDecMap supplies entries.
     */
    private Map<Long, Long> mDecMap = new HashMap<>();
    /**
     * Only the three-argument activity constructor sets this; when true each row shows tv_noLine
     * in place of the radio.
     */
    private boolean mIsNoLion = false;


    public EditGoodsTwoAdapter(BaseActivity baseActivity, List<GoodsDetails> goodsList) {
        super(goodsList);
        mBaseActivity = baseActivity;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    public EditGoodsTwoAdapter(BaseActivity baseActivity, List<GoodsDetails> goodsList, boolean noLion) {
        super(goodsList);
        mBaseActivity = baseActivity;
        mIsNoLion = noLion;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    public EditGoodsTwoAdapter(BaseFragment baseFragment, List<GoodsDetails> goodsList) {
        super(goodsList);
        mBaseFragment = baseFragment;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails goodsDetails, int position) {
        holder.loadData(goodsDetails, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_edit_goods_two));
    }

    /**
     * Keeps the caller's map itself, so later edits to it appear on the next bind; with isNotify
     * false, visible rows keep their old spec and price until they are rebound.
     */
    public void setDecMap(Map<Long, Long> decMap, boolean isNotify) {
        mDecMap = decMap;
        if(isNotify){
            notifyDataSetChanged();
        }
    }

    /**
     * Follows the same contract as setDecMap; passing null makes every radio render unselected.
     */
    public void setCheckList(Map<Long, Boolean> selectMap,boolean isNotify) {
        mSelectMap = selectMap;
        if(isNotify){
            notifyDataSetChanged();
        }
    }

    /**
     * Must be set before any row can be tapped, because both click handlers call the listener
     * without a null check.
     */
    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
    }


    public class ViewHolder extends BaseViewHolder{

        ImageView iconIv;
        TextView nameTv;
        TextView stockTv;
        TextView priceTv;
        TextView pricePercentTv;
        TextView returnTv;
        TextView deliverGoodsTv;
        TextView tv_dec;
        TextView tv_edit;
        ImageView radio;
        TextView tv_noLine;

        public ViewHolder(View view) {
            super(view);

            iconIv = view.findViewById(R.id.icon_iv);
            nameTv = view.findViewById(R.id.name_tv);
            priceTv = view.findViewById(R.id.price_tv);
            stockTv = view.findViewById(R.id.stock_tv);
            pricePercentTv = view.findViewById(R.id.join_get_price_tv);
            returnTv = view.findViewById(R.id.return_tv);
            deliverGoodsTv = view.findViewById(R.id.deliver_goods_tv);
            tv_dec = view.findViewById(R.id.tv_dec);
            tv_edit = view.findViewById(R.id.tv_edit);
            radio = view.findViewById(R.id.radio);
            tv_noLine = view.findViewById(R.id.tv_noLine);
        }

        /**
         * Each bind rewrites text and visibility, including clears and hides, because a recycled
         * holder still carries the previous row's state.
         */
        public void loadData(final GoodsDetails data, final int position) {
            if(mIsNoLion){
                tv_noLine.setVisibility(View.VISIBLE);
                radio.setVisibility(View.GONE);
            }else {
                tv_noLine.setVisibility(View.GONE);
                radio.setVisibility(View.VISIBLE);
            }
            // With no goods info nothing below runs, so only the radio and tv_noLine visibility is
            // refreshed for this row.
            if (data != null && data.getResGoodsInfo() != null) {
                final GoodsInfo goodsInfo = data.getResGoodsInfo();
                ImageLoader.loadCornerImage(context, goodsInfo.getFirstWindowDisplayJson(), iconIv,
                        R.drawable.bg_gray_4dp, mIconRadius);
                nameTv.setText(goodsInfo.getName());
                // The commission share is one minus the rate: a rate of 0.3 gives perPrice 0.7,
                // which is multiplied by 100 below, so the label shows about 70 followed by a
                // percent sign.
                double perPrice = BigDecimalUtil.sub(1.0, goodsInfo.getOtherSaledPriceRate());
                priceTv.setText(BigDecimalUtil.caclPrice(goodsInfo.getFloorPrice()));
                // Shows current stock over total, for example 5/20.
                stockTv.setText(goodsInfo.getStockNum() + "/" + goodsInfo.getNumber());
                SpanUtils.with(pricePercentTv).append("佣金:")
                        .append(BigDecimalUtil.mul(perPrice, 100.0) +"%")
                        .setFontSize(12,true)
                        .setForegroundColor(ContextCompat.getColor(context, R.color.red_theme2))
                        .create();
                // Only with a spec map entry for this goods does the row show a spec label and a stock
                // retail price; otherwise the floor price set above stays.
                tv_dec.setText("");
                // The goods id must have an entry; a goods that is absent from the map keeps the
                // floor price and a blank spec label.
                if (mDecMap != null&&mDecMap.size()!=0&&mDecMap.get(goodsInfo.getGoodsId()) != null) {
                    for (GoodsSpecificationStock goodsSpecificationStock : data.getResGoodsSpecificationStockList()) {
                        if(mDecMap.get(goodsInfo.getGoodsId()) == goodsSpecificationStock.getGoodsStockId()){
                            // tv_dec is written only for a match with non-empty values; otherwise
                            // it stays empty.
                            if (StringUtils.isNotEmpty(goodsSpecificationStock.getSpecificationValues())) {
                                tv_dec.setText(goodsSpecificationStock.getSpecificationValues());
                            }
                            break;
                        }
                    }
                    // getPrice searches the same stock list for the mapped id; with no match it
                    // returns 0, and the price is then formatted from 0.
                    priceTv.setText(BigDecimalUtil.caclPrice(getPrice(data,mDecMap.get(goodsInfo.getGoodsId()))));
                }

                // Without a selection map the radio is cleared explicitly, so a recycled row does
                // not keep an earlier selection.
                if (mSelectMap == null) {
                    radio.setSelected(false);
                } else {
                    radio.setSelected(mSelectMap.get(goodsInfo.getGoodsId()));
                }
                // When hidden, the return badge keeps its space (INVISIBLE) while the delivery
                // badge below collapses (GONE); both texts are emptied so old values cannot
                // reappear.
                if(goodsInfo.getNoReasonToReturnDays() > 0){
                    returnTv.setText(String.format(context.getString(R.string.merchant_day_no_reason_return), goodsInfo.getNoReasonToReturnDays()));
                    returnTv.setVisibility(View.VISIBLE);
                }else {
                    returnTv.setText("");
                    returnTv.setVisibility(View.INVISIBLE);
                }
                if(goodsInfo.getxHours() > 0){
                    deliverGoodsTv.setText(String.format(context.getString(R.string.merchant_hour_deliver_goods), goodsInfo.getxHours()));
                    deliverGoodsTv.setVisibility(View.VISIBLE);
                }else {
                    deliverGoodsTv.setText("");
                    deliverGoodsTv.setVisibility(View.GONE);
                }
                tv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A goods with no mapped stock is reported with stock id 0, and this
                        // adapter always passes 0 as the last argument.
                        Long stockId = mDecMap == null ? null : mDecMap.get(goodsInfo.getGoodsId());
                        onSelectChangeListener.onStockClicked(position,stockId == null ? 0L : stockId,data, 0);
                    }
                });
                radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Requests the opposite of the current state, and treats a missing map or
                        // entry as unselected, so the first tap requests true; the radio changes
                        // only after the caller updates mSelectMap and refreshes.
                        onSelectChangeListener.onCheckSelect(goodsInfo.getGoodsId(), !(mSelectMap != null && Boolean.TRUE.equals(mSelectMap.get(goodsInfo.getGoodsId()))));
                    }
                });
            }
        }
        public long getPrice(GoodsDetails goodsDetail, long goodsStockId) {
            if (goodsDetail != null) {
                if (!goodsDetail.getResGoodsSpecificationStockList().isEmpty()) {
                    for (GoodsSpecificationStock stock : goodsDetail.getResGoodsSpecificationStockList()) {
                        if (stock.getGoodsStockId() == goodsStockId) {
                            return stock.getRetailPrice();
                        }
                    }
                }
            }
            // Returned for a null goods, an empty stock list or an id with no match.
            return 0;
        }
    }

    public interface OnSelectChangeListener {
        void onCheckSelect(long goodsId, boolean isSelect);
        void onStockClicked(int position, long goodsStockId, GoodsDetails resGoodsSpecificationStock, int isDirectBooking);
    }
}
