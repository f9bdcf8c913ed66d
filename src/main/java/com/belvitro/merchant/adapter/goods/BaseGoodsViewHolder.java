/*
 * Shared row holder for goods lists. It fills a product's picture, name, status label, floor
 * price, join commission, monthly sales, stock, return-policy and delivery labels from a
 * GoodsDetails entry. A subclass passes a fromType that decides how the status label behaves and
 * whether the commission text shows. The subclass then calls loadData and setBaseInfoClickListener
 * on each bind. Once the status label or the commission text is hidden, at construction or through
 * the hide methods, it stays hidden for every later bind of this holder.
 */
package com.belvitro.merchant.adapter.goods;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.SpanUtils;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.goods.detail.StoreGoodsInfoActivity;

public class BaseGoodsViewHolder extends BaseViewHolder{

    ImageView iconIv;
    TextView nameTv;
    TextView statusTv;
    TextView priceTv;
    RelativeLayout baseInfoRl;

    TextView joinGetPriceTv;
    TextView pricePercentTv;
    TextView monthlySalesTv;
    TextView stockTv;
    TextView returnTv;
    TextView deliverGoodsTv;

    int fromType;
    /**
     * Set only by hideStatusView and never cleared, so once it is true loadData stops writing the
     * status label for the life of this holder.
     */
    private boolean statusHidden;
    public static final int FROM_TYPE_GOODS_MANAGE = 0;
    public static final int FROM_TYPE_MY_JOIN_GOODS = 1;
    public BaseGoodsViewHolder(int fromType, View view) {
        super(view);
        this.fromType = fromType;
        baseInfoRl = view.findViewById(R.id.base_info_rl);
        iconIv = view.findViewById(R.id.icon_iv);
        nameTv = view.findViewById(R.id.name_tv);
        statusTv = view.findViewById(R.id.status_tv);
        priceTv = view.findViewById(R.id.price_tv);
        joinGetPriceTv = view.findViewById(R.id.join_get_price_tv);
        pricePercentTv = view.findViewById(R.id.price_percent_tv);
        monthlySalesTv = view.findViewById(R.id.monthly_sales_tv);
        stockTv = view.findViewById(R.id.stock_tv);
        returnTv = view.findViewById(R.id.return_tv);
        deliverGoodsTv = view.findViewById(R.id.deliver_goods_tv);
        // Goods-management rows never show the commission text. Because loadData fills that view
        // only while it is visible, this also skips building its span on every bind.
        if(fromType == FROM_TYPE_GOODS_MANAGE){
            hidePricePercentView();
        }
    }

    public void loadData(GoodsDetails data, int position, Context context, int mIconRadius){
        if (data == null) {
            return;
        }
        GoodsInfo goodsInfo = data.getResGoodsInfo();
        // With no goods info no view is touched, and a recycled row keeps whatever its previous
        // bind left.
        if(goodsInfo != null){
            ImageLoader.loadCornerImage(context, goodsInfo.getFirstWindowDisplayJson(), iconIv, R.drawable.bg_gray_4dp, mIconRadius);
            nameTv.setText(goodsInfo.getName());

            // The status label is filled unless hideStatusView was called. After that, later
            // binds leave it as it is.
            if(!statusHidden){
                // In joined-goods mode the label's text is left as in the layout. Only its
                // visibility changes: it shows when the goods has a video URL and is gone when
                // that URL is null or empty.
                if(fromType == FROM_TYPE_MY_JOIN_GOODS){
                    statusTv.setVisibility(TextUtils.isEmpty(goodsInfo.getShowVideoUrl())? View.GONE : View.VISIBLE);
                }else{
                    // There are three outcomes. A sale-to-box flag of 1 with at least one other
                    // selling shop shows joined on green, a flag of 1 with zero shops shows not
                    // joined on orange, and any other flag value shows not involved on gray.
                    if (goodsInfo.getIsSaleToSendBox() == 1) {
                        int otherSaleShopNum = goodsInfo.getOtherSaleShopNum();
                        if(otherSaleShopNum > 0){
                            statusTv.setText(R.string.merchant_joined);
                            statusTv.setBackgroundResource(R.drawable.shape_solid_08bd5d_r4);
                        }else{
                            statusTv.setText(R.string.merchant_not_joined);
                            statusTv.setBackgroundResource(R.drawable.shape_solid_ff8a23_r4);
                        }
                    } else {
                        statusTv.setText(R.string.merchant_not_involved_in_joining);
                        statusTv.setBackgroundResource(R.drawable.shape_solid_cccccc_r4);
                    }
                }
            }
            priceTv.setText(BigDecimalUtil.caclPrice(goodsInfo.getFloorPrice()));
            if(joinGetPriceTv.getVisibility() == View.VISIBLE){
                // The rate is multiplied by 100 before the percent sign is added, so a stored 0.15
                // appears as a 15 percent figure, in a larger red font after the prefix.
                SpanUtils.with(joinGetPriceTv)
                        .append(context.getString(R.string.merchant_join_get_price_colon))
                        .append(BigDecimalUtil.mul(Double.valueOf(goodsInfo.getOtherSaledPriceRate()), Double.valueOf(100.0)) + "%")
                        .setFontSize(16, true)
                        .setForegroundColor(ContextCompat.getColor(context, R.color.red_theme2))
                        .create();
            }
            monthlySalesTv.setText(context.getString(R.string.monthly_sales) + " " + goodsInfo.getSaleCount());
            // Shown as stock number, a slash, then number; for example 8 and 20 give 8/20.
            stockTv.setText(goodsInfo.getStockNum() + "/" + goodsInfo.getNumber());

            // A value of zero or less clears the text and uses INVISIBLE, which keeps the label's
            // space. The delivery label below uses GONE, which collapses it.
            if (goodsInfo.getNoReasonToReturnDays() > 0) {
                returnTv.setText(String.format(context.getString(R.string.merchant_day_no_reason_return), goodsInfo.getNoReasonToReturnDays()));
                returnTv.setVisibility(View.VISIBLE);
            } else {
                returnTv.setText("");
                returnTv.setVisibility(View.INVISIBLE);
            }
            if (goodsInfo.getxHours() > 0) {
                deliverGoodsTv.setText(String.format(context.getString(R.string.merchant_hour_deliver_goods), goodsInfo.getxHours()));
                deliverGoodsTv.setVisibility(View.VISIBLE);
            } else {
                deliverGoodsTv.setText("");
                deliverGoodsTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * isFromRouter chooses between the router's goods detail screen, which receives only the data,
     * and StoreGoodsInfoActivity, which also receives this holder's fromType. Call this on every
     * bind so the listener points at the current item.
     */
    public void setBaseInfoClickListener(final Context context, final GoodsDetails data, boolean isFromRouter){
        baseInfoRl.setOnClickListener(v -> {
            if(isFromRouter){
                ActivityRouter.toGoodsDetailActivity(data);
            }else{
                StoreGoodsInfoActivity.start(context, data, fromType);
            }
        });
    }

    /**
     * Hides the label at once and sets the flag so later binds do not refill it; nothing here
     * shows it again.
     */
    public void hideStatusView(){
        statusHidden = true;
        statusTv.setVisibility(View.GONE);
    }

    public void hidePricePercentView() {
        joinGetPriceTv.setVisibility(View.GONE);
    }
}
