/*
 * Shows each goods item as a row with its image, name, price, stock over total, commission
 * percentage, and return and delivery notes. mDecMap maps a goods id to the stock id chosen for
 * it; when it has an entry, the row shows that stock's specification text and its retail price in
 * place of the floor price. The join button calls onRemove only when a stock has been chosen, and
 * the edit view calls onStockClicked with the chosen stock id or 0. Both click handlers call the
 * listener directly, so setOnSelectChangeListener has to come before a row is tapped, and
 * setDecMap replaces the map and can refresh all rows.
 */
package com.example.anchor.adapter;

import android.view.View;
import android.widget.Button;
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

public class EditGoodsAdapter extends BaseRecyclerAdapter<GoodsDetails, EditGoodsAdapter.ViewHolder> {

    private BaseFragment mBaseFragment;
    /**
     * Corner radius for the goods image: 4 dp turned into pixels once, in every constructor.
     */
    private int mIconRadius;
    private OnSelectChangeListener onSelectChangeListener;
    /**
     * Key is the goods id and value is the chosen goods stock id.
     */
    private Map<Long, Long> mDecMap = new HashMap<>();//记录规格
    private BaseActivity mBaseActivity;//记录UI 上下文
    /**
     * Decides whether tv_noLine is shown; only the three-argument activity constructor can set it
     * to true.
     */
    private boolean mIsNoLion = false;


    public EditGoodsAdapter(BaseActivity baseActivity, List<GoodsDetails> data) {
        super(data);
        mBaseActivity = baseActivity;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    public EditGoodsAdapter(BaseActivity baseActivity, List<GoodsDetails> data, boolean isNoLion) {
        super(data);
        mBaseActivity = baseActivity;
        mIsNoLion = isNoLion;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    /**
     * Only this constructor keeps a fragment, and mIsNoLion stays false for it.
     */
    public EditGoodsAdapter(BaseFragment baseFragment, List<GoodsDetails> data) {
        super(data);
        mBaseFragment = baseFragment;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }


    @Override
    public void onHolder(final ViewHolder holder, final GoodsDetails data, final int position) {
        holder.loadData(data, position);
    }


    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_edit_goods));
    }


    public class ViewHolder extends BaseViewHolder {

        ImageView iconIv;
        TextView nameTv;
        TextView priceTv;
        TextView stockTv;
        TextView pricePercentTv;
        Button joinNowBtn;
        TextView returnTv;
        TextView deliverGoodsTv;
        TextView tv_dec;
        TextView tv_edit;
        TextView tv_noLine;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
            stockTv = itemView.findViewById(R.id.stock_tv);
            pricePercentTv = itemView.findViewById(R.id.join_get_price_tv);
            returnTv = itemView.findViewById(R.id.return_tv);
            deliverGoodsTv = itemView.findViewById(R.id.deliver_goods_tv);
            tv_dec = itemView.findViewById(R.id.tv_dec);
            tv_edit = itemView.findViewById(R.id.tv_edit);
            tv_noLine = itemView.findViewById(R.id.tv_noLine);

            joinNowBtn = itemView.findViewById(R.id.join_now_btn);
        }

        public void loadData(GoodsDetails data, final int position) {

            // Visibility is set before the null check so that even a row with no goods info gets
            // the right state.
            if (mIsNoLion) {
                tv_noLine.setVisibility(View.VISIBLE);
            } else {
                tv_noLine.setVisibility(View.GONE);
            }
            if (data == null || data.getResGoodsInfo() == null) {
                return;
            }
            final GoodsInfo goodsInfo = data.getResGoodsInfo();
            ImageLoader.loadCornerImage(context, goodsInfo.getFirstWindowDisplayJson(), iconIv, R.drawable.bg_gray_4dp, mIconRadius);
            nameTv.setText(goodsInfo.getName());
            priceTv.setText(BigDecimalUtil.caclPrice(goodsInfo.getFloorPrice()));
            // Shown as available stock over total, for example 30/100.
            stockTv.setText(goodsInfo.getStockNum() + "/" + goodsInfo.getNumber());
            // Commission is 1 minus the other-sale rate, scaled by 100; a rate of 0.85 gives 0.15
            // and a label of 15 percent.
            double commissionMul = BigDecimalUtil.sub(1d, goodsInfo.getOtherSaledPriceRate());
            SpanUtils.with(pricePercentTv)
                    .append("佣金:")
                    .append(BigDecimalUtil.mul(commissionMul, 100d) + "%")
                    .setFontSize(12, true)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.red_theme2))
                    .create();
            //规格样式
            tv_dec.setText("");
            // With a null or empty map the spec text stays blank and the floor price set above is
            // kept.
            if (mDecMap == null || mDecMap.size() == 0) {

            } else {
                // Finds the stock entry chosen for this goods. An empty spec string leaves tv_dec
                // blank.
                Long styleId = mDecMap.get(goodsInfo.getGoodsId());
                List<GoodsSpecificationStock> list = data.getResGoodsSpecificationStockList();
                // The first stock whose id matches wins, and the loop stops there whether or not
                // its spec string is empty.
                for (GoodsSpecificationStock gss : list) {
                    if (styleId != null && styleId.longValue() == gss.getGoodsStockId()) {
                        if (StringUtils.isNotEmpty(gss.getSpecificationValues())) {
                            tv_dec.setText(gss.getSpecificationValues());
                        }
                        break;
                    }
                }
                // Replaces the floor price with the chosen stock's retail price; if no stock in
                // the list matches, getPrice returns 0 and that is what gets formatted.
                if (styleId != null) {
                    priceTv.setText(BigDecimalUtil.caclPrice(getPrice(data, styleId)));
                }
            }
            // Days greater than 0 fill in the string resource; otherwise the text is cleared and
            // the view stays INVISIBLE, so it still takes up its space.
            if (goodsInfo.getNoReasonToReturnDays() > 0) {
                returnTv.setText(String.format(context.getString(R.string.merchant_day_no_reason_return), goodsInfo.getNoReasonToReturnDays()));
                returnTv.setVisibility(View.VISIBLE);
            } else {
                returnTv.setText("");
                returnTv.setVisibility(View.INVISIBLE);
            }

            // Unlike the return note, a missing delivery time uses GONE, so that view's space
            // collapses.
            if (goodsInfo.getxHours() > 0) {
                deliverGoodsTv.setText(String.format(context.getString(R.string.merchant_hour_deliver_goods), goodsInfo.getxHours()));
                deliverGoodsTv.setVisibility(View.VISIBLE);
            } else {
                deliverGoodsTv.setText("");
                deliverGoodsTv.setVisibility(View.GONE);
            }

            // Only a goods item with a chosen stock id can be removed, and both ids go to
            // onRemove.
            joinNowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (goodsInfo != null && mDecMap.get(goodsInfo.getGoodsId()) != null) {
                        onSelectChangeListener.onRemove(goodsInfo.getGoodsId(), mDecMap.get(goodsInfo.getGoodsId()));
                    }
                }
            });
            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no stock chosen, 0 is sent as the style id, and the type argument is
                    // always 0 from this row.
                    Long stockId = mDecMap.get(goodsInfo.getGoodsId());
                    onSelectChangeListener.onStockClicked(position, stockId == null ? 0L : stockId, data, 0);
                }
            });
        }

        /**
         * Linear search of the stock list for styleId; returns 0 when data is null, the list is
         * empty or no stock id matches, and otherwise the first match's retail price.
         */
        public long getPrice(GoodsDetails data, long styleId) {
            if (data == null || data.getResGoodsSpecificationStockList().isEmpty()) {
                return 0;
            }
            for (GoodsSpecificationStock gss : data.getResGoodsSpecificationStockList()) {
                if (gss.getGoodsStockId() == styleId) {
                    return gss.getRetailPrice();
                }
            }
            return 0;
        }
    }

    /**
     * The map is used as given, not copied; with updateView false the rows only pick up the new
     * map the next time they are bound.
     */
    public void setDecMap(Map<Long, Long> decMap, boolean updateView) {
        mDecMap = decMap;
        if (updateView) {
            notifyDataSetChanged();
        }
    }

    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
    }

    /**
     * onRemove gets the goods id and the chosen stock id; onStockClicked gets the row position,
     * stock id or 0, the row's data and a type.
     */
    public interface OnSelectChangeListener {
        void onRemove(long goodsId, long goodsStockId);

        void onStockClicked(int position, long styleId, GoodsDetails data, int type);

    }
}
