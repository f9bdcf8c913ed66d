/*
 * Shows a goods card in a chat row built from a custom message. The shared header, avatar, status
 * and listener setup runs first through the base class. The card is then aligned and sized, and
 * its image, price, free-shipping badge and name are filled from GoodsInfo JSON stored under
 * "data" in the custom body's params. Tapping the card opens the goods detail page for that item.
 */
package com.belvitro.im.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.App;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.im.R;

import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CustomGoodsInfoViewHolder extends BaseChatMessageViewHolder {

    FrameLayout mContentFl;
    TextView mPriceTv;
    TextView mFreeShipTv;
    TextView mGoodsNameTv;
    ImageView mGoodsIconIv;
    private int mIconRadius;

    /**
     * The layout is inflated without a parent, so the root's own layout_ attributes are ignored
     * and the adapter decides the row's size.
     */
    public static CustomGoodsInfoViewHolder newInstance(Context context, BaseRecyclerAdapter adapter){
        View contentView = LayoutInflater.from(context).inflate(R.layout.im_item_custom_goods_info, null);
        return new CustomGoodsInfoViewHolder(contentView, adapter);
    }


    public CustomGoodsInfoViewHolder(View itemView, BaseRecyclerAdapter adapter) {
        super(itemView, adapter);

        mContentFl = itemView.findViewById(R.id.content_fl);
        mGoodsIconIv = itemView.findViewById(R.id.goods_icon_iv);
        mPriceTv = itemView.findViewById(R.id.price_tv);
        mFreeShipTv = itemView.findViewById(R.id.free_ship_tv);
        mGoodsNameTv = itemView.findViewById(R.id.goods_name_tv);

        // The 8 dp corner radius is converted to pixels once, here, rather than on every bind.
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 8);
    }

    @Override
    public void loadMessage(EMMessage message, int position) {
        // The base binding must run first, because it sets mMessage and the row listeners used by
        // this card.
        super.loadMessage(message, position);

        setAvatarContentPosition(message, mContentFl);
        // content_fl's parent must be a RelativeLayout, otherwise this cast throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentFl.getLayoutParams();
        params.width = getMaxWidth();
        mContentFl.setLayoutParams(params);

        Map<String, String> params1 = null;
        if (message.getBody() != null){
            // The body is cast to EMCustomMessageBody, so only CUSTOM messages may be bound to
            // this holder.
            params1 = ((EMCustomMessageBody) message.getBody()).getParams();
        }
        if (params1 == null){
            return;
        }
        String goodsInfoData = params1.get("data");
        GoodsInfo goodsInfo = null;
        if (!TextUtils.isEmpty(goodsInfoData)){
            goodsInfo = ObjUtils.json2Obj(goodsInfoData, GoodsInfo.class);
        }
        // When "data" is missing, empty or fails to parse, the card's text and image are left as
        // they were.
        if (goodsInfo == null) return;
        // Only the top corners of the goods image are rounded.
        ImageLoader.loadCornerImage(mContext, goodsInfo.getFirstWindowDisplayJson(), mGoodsIconIv,
                R.drawable.bg_gray_8dp, mIconRadius, RoundedCornersTransformation.CornerType.TOP);
        mPriceTv.setText(BigDecimalUtil.caclPrice(goodsInfo.getFloorPrice()));
        // The free-shipping badge shows only when the flag equals 1; any other value hides it.
        mFreeShipTv.setVisibility(goodsInfo.getIsFreeTransportCost() == 1 ? View.VISIBLE : View.GONE);
        mGoodsNameTv.setText(goodsInfo.getName());

        final GoodsInfo info = goodsInfo;

        // The info reference is captured when the card is bound, so a tap opens the goods that
        // were bound last.
        mContentFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.toGoodsDetailActivity(info.getShopGoodsId());
            }
        });
    }
}
