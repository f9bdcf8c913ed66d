/*
 * Turns goods records into list rows. Each row shows a rounded cover image, the name, the floor
 * price, a stock ratio, a commission percentage, optional return and delivery tags, and a join
 * button. The host passes in the ids of goods already joined through setMyCollectIdGoodsId and a
 * listener through setOnSelectGoodsListener. On each bind the row's goods id is checked against
 * that id list to choose between a greyed, inert joined button and an active one that reports
 * onAddOrder. Tapping anywhere else on the row reports onGoDetail.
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
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.SpanUtils;

import java.util.List;

public class SelectGoodsAdapter extends BaseRecyclerAdapter<GoodsDetails, SelectGoodsAdapter.ViewHolder> {

    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;
    private List<Long> mMyCollectId;
    /**
     * Corner radius in pixels for the cover image, converted once from 4dp so that binds do not
     * repeat the conversion.
     */
    private int mIconRadius;

    /**
     * Both callbacks receive the record and the adapter position that were captured when the row
     * was bound.
     */
    public interface OnSelectGoodsListener{
        void onAddOrder(GoodsDetails goodsDetails, int position);
        void onGoDetail(GoodsDetails goodsDetails,int position);
    }

    private OnSelectGoodsListener onSelectGoodsListener;

    /**
     * Either constructor keeps only its own host. Both compute the radius from the application
     * instance rather than from the host.
     */
    public SelectGoodsAdapter(BaseActivity baseActivity, List<GoodsDetails> data) {
        super(data);
        mBaseActivity = baseActivity;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    public SelectGoodsAdapter(BaseFragment baseFragment, List<GoodsDetails> data) {
        super(data);
        mBaseFragment = baseFragment;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.anchor_item_homepage_goods));
    }

    public class ViewHolder extends BaseViewHolder {
        ImageView iconIv;
        TextView nameTv;
        TextView priceTv;
        TextView stockTv;
        TextView pricePercentTv;
        TextView returnTv;
        TextView deliverGoodsTv;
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
            joinNowBtn = itemView.findViewById(R.id.join_now_btn);
        }

        /**
         * On a null record or null goods info the recycled views keep whatever an earlier bind put
         * in them.
         */
        public void loadData(GoodsDetails data, int position) {
            if (data == null || data.getResGoodsInfo() == null) {
                return;
            }
            GoodsInfo goodsInfo = data.getResGoodsInfo();

            ImageLoader.loadCornerImage(context, goodsInfo.getFirstWindowDisplayJson(), iconIv,
                    R.drawable.bg_gray_4dp, mIconRadius);
            nameTv.setText(goodsInfo.getName());
            priceTv.setText(BigDecimalUtil.caclPrice(goodsInfo.getFloorPrice()));

            // Shows stock before total number, so a stock of 30 out of 100 reads "30/100".
            stockTv.setText(goodsInfo.getStockNum() + "/" + goodsInfo.getNumber());

            // Commission is the complement of the other-sale rate, scaled to percent. A rate of
            // 0.85 leaves 0.15 here, and the label shows 0.15 times 100 followed by "%".
            double sub = BigDecimalUtil.sub(1.0, goodsInfo.getOtherSaledPriceRate());
            SpanUtils.with(pricePercentTv).append("佣金:").append(BigDecimalUtil.mul(sub, 100.0) + "%").setFontSize(16, true).setForegroundColor(ContextCompat.getColor(context, R.color.red_theme2)).create();

            // The text is cleared in both branches so a recycled row never shows a stale tag. The
            // return tag becomes INVISIBLE and keeps its space, while the delivery tag below uses
            // GONE and collapses.
            if (goodsInfo.getNoReasonToReturnDays() > 0) {
                returnTv.setText(String.format(context.getString(R.string.merchant_day_no_reason_return), goodsInfo.getNoReasonToReturnDays()));
                returnTv.setVisibility(View.VISIBLE);
            } else {
                returnTv.setText("");
                returnTv.setVisibility(View.INVISIBLE);
            }

            // The hour count is formatted into the string resource. Zero or a negative count
            // removes the tag from the layout.
            if (goodsInfo.getxHours() > 0) {
                deliverGoodsTv.setText(String.format(context.getString(R.string.merchant_hour_deliver_goods), goodsInfo.getxHours()));
                deliverGoodsTv.setVisibility(View.VISIBLE);
            } else {
                deliverGoodsTv.setText("");
                deliverGoodsTv.setVisibility(View.GONE);
            }

            // A null id list counts as nothing joined, so every row gets the active button.
            if (mMyCollectId != null && mMyCollectId.contains(goodsInfo.getGoodsId())){//已加入推广
                joinNowBtn.setBackgroundResource(R.drawable.bg_cc_stroke_50dp);
                joinNowBtn.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                joinNowBtn.setText(R.string.has_joined);
                // Holders are recycled, so the listener must be cleared here. Otherwise a row that
                // was once active would keep reporting onAddOrder after its goods joined.
                joinNowBtn.setOnClickListener(null);
            }else {//未加入推广
                joinNowBtn.setBackgroundResource(R.drawable.bg_black_circle);
                joinNowBtn.setTextColor(context.getResources().getColor(R.color.white));
                joinNowBtn.setText(R.string.join_the_primary_single);
                // The lambda captures this bind's record and position, and each rebind replaces
                // it.
                joinNowBtn.setOnClickListener(view -> {
                    onSelectGoodsListener.onAddOrder(data, position);
                });
            }

            // Set on every bind so the row reports the record it currently shows.
            itemView.setOnClickListener(view -> {
                onSelectGoodsListener.onGoDetail(data, position);
            });
        }
    }

    /**
     * Keeps the caller's list as given. Passing isRefresh false defers the redraw, so rows pick up
     * the new ids only on their next bind.
     */
    public void setMyCollectIdGoodsId(List<Long> myCollectId,boolean isRefresh){
        mMyCollectId = myCollectId;
        if (isRefresh){
            notifyDataSetChanged();
        }
    }

    public void setOnSelectGoodsListener(OnSelectGoodsListener onSelectGoodsListener){
        this.onSelectGoodsListener = onSelectGoodsListener;
    }


}
