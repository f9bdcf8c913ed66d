/*
 * Shows each GoodsDetails row in a RecyclerView card with its image, name, price, a stock ratio, a
 * percentage derived from a price rate, an optional stock-spec line and return and delivery
 * badges. The adapter can be built from an activity or from a fragment, and only the matching
 * field is set. setDecMap supplies a map from adapter position to goods stock id, and it picks
 * which specification text each row shows. Rows read that map only when they are bound, so a new
 * map shows on screen only after a redraw, which setDecMap asks for when its flag is true.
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

public class ShowGoodsAdapter extends BaseRecyclerAdapter<GoodsDetails, ShowGoodsAdapter.ViewHolder> {


    /**
     * Only one of these two is set, by whichever constructor runs; the other stays null.
     */
    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;
    /**
     * Corner radius for the item images: 4dp converted to pixels once, in the constructor.
     */
    private int mIconRadius;
    /**
     * Adapter position to goods stock id. It starts empty, so until setDecMap is called every
     * row's spec line stays blank.
     */
    private Map<Integer,Long> mDecMap = new HashMap<>();



    public ShowGoodsAdapter(BaseActivity activity, List<GoodsDetails> goodsReqList) {
        super(goodsReqList);
        mBaseActivity = activity;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    public ShowGoodsAdapter(BaseFragment baseFragment, List<GoodsDetails> goodsReqList) {
        super(goodsReqList);
        mBaseFragment = baseFragment;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails item, int position) {
        holder.loadData(item,position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_show_goods));
    }


    public class ViewHolder extends BaseViewHolder {
        ImageView iconIv;
        TextView nameTv;
        TextView priceTv;
        TextView stockTv;
        TextView pricePercentTv;
        TextView returnTv, deliverGoodsTv,tv_dec;
        Button joinNowBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
            stockTv = itemView.findViewById(R.id.stock_tv);
            pricePercentTv = itemView.findViewById(R.id.join_get_price_tv);
            returnTv = itemView.findViewById(R.id.return_tv);
            deliverGoodsTv = itemView.findViewById(R.id.deliver_goods_tv);
            tv_dec = itemView.findViewById(R.id.tv_dec); //库位
            joinNowBtn = itemView.findViewById(R.id.join_now_btn);
        }

        public void loadData(GoodsDetails info,int position) {
            // A row with no goods info returns before any view is touched, so a recycled holder
            // keeps whatever it showed for its previous item.
            if (info == null || info.getResGoodsInfo() == null) {
                return;
            }
            GoodsInfo detailsInfo = info.getResGoodsInfo();
            ImageLoader.loadCornerImage(context, detailsInfo.getFirstWindowDisplayJson(), iconIv, R.drawable.bg_gray_4dp, mIconRadius);
            nameTv.setText(detailsInfo.getName());
            priceTv.setText(BigDecimalUtil.caclPrice(detailsInfo.getFloorPrice()));
            // Shown as two numbers joined by a slash, for example stock 12 and number 50 give
            // "12/50".
            stockTv.setText(detailsInfo.getStockNum() + "/" + detailsInfo.getNumber());
            // The percentage is 1 minus the other-sale price rate, scaled by 100: a rate of 0.8
            // gives 0.2, shown as 20 followed by a percent sign, after a fixed label in the same
            // styled span.
            Double percent = BigDecimalUtil.sub(1d,detailsInfo.getOtherSaledPriceRate());
            SpanUtils.with(pricePercentTv)
                    .append("佣金:")
                    .append(BigDecimalUtil.mul(percent,100d) + "%")
                    .setFontSize(12, true)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.red_theme2))
                    .create();

            // Stops at the first specification whose stock id equals the one stored for this
            // position. If nothing matches, or the values are empty, tv_dec is left empty.
            tv_dec.setText("");
            // The lookup uses the adapter position, not a goods id, and gives null when no entry
            // exists. The loop then matches nothing and the line stays empty.
            Long decStockId = mDecMap.get(position);
            for (GoodsSpecificationStock goodsSpecificationStock : info.getResGoodsSpecificationStockList()) {
                if (decStockId != null && decStockId.equals(goodsSpecificationStock.getGoodsStockId())) {
                    if (StringUtils.isNotEmpty(goodsSpecificationStock.getSpecificationValues())) {
                        tv_dec.setText("备货：" + goodsSpecificationStock.getSpecificationValues());
                    }
                    break;
                }
            }



            // Text and visibility are reset in both branches because holders are recycled.
            // INVISIBLE keeps the return badge's space in the layout, while GONE below removes the
            // delivery badge's space.
            if (detailsInfo.getNoReasonToReturnDays() > 0) {
                String text = String.format(context.getString(R.string.merchant_day_no_reason_return), detailsInfo.getNoReasonToReturnDays());
                returnTv.setText(text);
                returnTv.setVisibility(View.VISIBLE);
            } else {
                returnTv.setText("");
                returnTv.setVisibility(View.INVISIBLE);
            }
            // Delivery badge: shown only for a positive hour count, which is formatted into the
            // string resource.
            if (detailsInfo.getxHours() > 0) {
                String text = String.format(context.getString(R.string.merchant_hour_deliver_goods), detailsInfo.getxHours());
                deliverGoodsTv.setText(text);
                deliverGoodsTv.setVisibility(View.VISIBLE);
            } else {
                deliverGoodsTv.setText("");
                deliverGoodsTv.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Replaces the map reference rather than copying entries, so later changes the caller makes to
     * the map also reach rows bound afterwards. With isRefresh false, rows on screen keep their
     * old spec text until they are rebound.
     */
    public void setDecMap(Map<Integer,Long> map, boolean isRefresh){
        this.mDecMap = map;
        if(isRefresh){
            notifyDataSetChanged();
        }
    }
}
