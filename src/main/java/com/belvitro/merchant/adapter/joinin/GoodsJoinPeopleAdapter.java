/*
 * Binds a list of share-sale entries, one row per store owner, showing the owner's avatar,
 * nickname, share price rate as a percent and joined-goods count. Tapping the name or the chat
 * icon opens a chat with that owner. The adjust button opens AdjustJoinPriceDialog for the entry,
 * passing the goods price ratio set through setGoodsPriceRatio. When the dialog reports back and
 * the hosting activity is still alive, every row is rebound.
 */
package com.belvitro.merchant.adapter.joinin;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.merchant.ShopGoodsShareSaleBaseInfo;
import com.belvitro.base.model.merchant.ShopGoodsShareSaleInfo;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.merchant.R;
import com.belvitro.merchant.dialog.joinin.AdjustJoinPriceDialog;

import java.util.List;

public class GoodsJoinPeopleAdapter extends BaseRecyclerAdapter<ShopGoodsShareSaleInfo, GoodsJoinPeopleAdapter.ViewHolder> {


    /**
     * Hosts the adjust dialog and is checked before refreshing, so a callback that arrives after
     * the activity finishes does nothing.
     */
    private BaseActivity mBaseActivity;

    /**
     * Passed unchanged to every adjust dialog; it stays 0.0 until setGoodsPriceRatio is called, so
     * callers set it before rows can be tapped.
     */
    private double mGoodsPriceRatio;

    public GoodsJoinPeopleAdapter(BaseActivity baseActivity, List<ShopGoodsShareSaleInfo> data) {
        super(data);
        mBaseActivity = baseActivity;
    }

    @Override
    public void onHolder(final ViewHolder holder, ShopGoodsShareSaleInfo item, final int position) {
        holder.loadData(item, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_goods_join_people));
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView avatarIv;
        TextView nameTv;
        ImageView chatIv;
        TextView pricePercentTv;
        TextView joinNumberTv;
        Button adjustJoinPriceBtn;
        View lineView;

        public ViewHolder(View itemView) {
            super(itemView);

            avatarIv = itemView.findViewById(R.id.avatar_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            chatIv = itemView.findViewById(R.id.chat_iv);
            pricePercentTv = itemView.findViewById(R.id.price_percent_tv);
            joinNumberTv = itemView.findViewById(R.id.join_number_tv);
            adjustJoinPriceBtn = itemView.findViewById(R.id.adjust_join_price_btn);
            lineView = itemView.findViewById(R.id.line_view);

        }

        public void loadData(ShopGoodsShareSaleInfo item, int position) {

            // Rows without base info are cleared and return early, so a recycled view keeps nothing
            // the previous item put there.
            if (item == null || item.getResShopGoodsShareSaleBaseInfo() == null) {
                ImageLoader.loadCornerImage(context, null, avatarIv, R.drawable.bg_gray_16dp);
                nameTv.setText("");
                pricePercentTv.setText("");
                joinNumberTv.setText("");
                nameTv.setOnClickListener(null);
                chatIv.setOnClickListener(null);
                adjustJoinPriceBtn.setOnClickListener(null);
                return;
            }

            final ShopGoodsShareSaleBaseInfo data = item.getResShopGoodsShareSaleBaseInfo();

            ImageLoader.loadCornerImage(context, data.getShopownerUserAvatar(), avatarIv, R.drawable.bg_gray_16dp);
            nameTv.setText(data.getShopownerUserNickName());
            // The rate is turned into a string and multiplied by "100" through BigDecimalUtil, so
            // a rate of 0.15 shows as fifteen followed by "%"; how many decimals appear depends on
            // that helper's output.
            pricePercentTv.setText(BigDecimalUtil.mul("" + data.getShareSaledPriceRate(), "100") + "%");
            joinNumberTv.setText(String.format(context.getString(R.string.merchant_all_join_me_goods_number), item.getShareSaleGoodsNum()));
            // The last row's divider is made invisible rather than gone, so the row keeps its
            // height; a recycled holder gets it shown again at other positions.
            lineView.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);

            // One listener serves both the name and the chat icon and uses the owner id captured
            // in this bind.
            View.OnClickListener clickListener = v -> ActivityRouter.toChatActivity(data.getShopownerUserId());
            nameTv.setOnClickListener(clickListener);
            chatIv.setOnClickListener(clickListener);

            adjustJoinPriceBtn.setOnClickListener(v -> {
                new AdjustJoinPriceDialog(mBaseActivity, data, mGoodsPriceRatio, (priceRatio, response) -> {
                    // The dialog answers later, so the refresh is skipped once the activity is
                    // finishing or gone.
                    if (BaseActivityUtils.isFinish(mBaseActivity, null)) {
                        return;
                    }
                    // Rebinds every row, since the callback does not carry the position that
                    // changed.
                    notifyDataSetChanged();
                }).showDialog();
            });
        }
    }

    /**
     * Only the stored value changes; rows already bound still use it, because their adjust lambda
     * reads the field when tapped.
     */
    public void setGoodsPriceRatio(double goodsPriceRatio) {
        mGoodsPriceRatio = goodsPriceRatio;
    }
}
