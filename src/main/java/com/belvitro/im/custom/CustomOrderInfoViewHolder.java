/*
 * Shows a chat message that carries an order summary as a tappable card. newInstance inflates the
 * card layout, and the constructor looks up its views and works out the icon corner radius once.
 * On each bind, loadMessage reads the custom body's "data" parameter and parses it as JSON into an
 * OrderInfo. The first goods line, the item count, the price, the order id and the creation time
 * then fill the card, and a tap opens that order's detail screen.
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
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.im.R;

import java.util.List;
import java.util.Map;

public class CustomOrderInfoViewHolder extends BaseChatMessageViewHolder {

    FrameLayout mContentFl;
    ImageView mGoodsIconIv;
    TextView mGoodsNameTv;
    private TextView mNumberPriceTv;
    TextView mOrderNumberTv;
    TextView mCreateTimeTv;
    private int mIconRadius;

    public static CustomOrderInfoViewHolder newInstance(Context context, BaseRecyclerAdapter adapter) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_item_custom_order_info, null);
        return new CustomOrderInfoViewHolder(view, adapter);
    }

    public CustomOrderInfoViewHolder(View itemView, BaseRecyclerAdapter adapter) {
        super(itemView, adapter);
        mContentFl = (FrameLayout) itemView.findViewById(R.id.content_fl);
        mGoodsIconIv = (ImageView) itemView.findViewById(R.id.goods_icon_iv);
        mGoodsNameTv = (TextView) itemView.findViewById(R.id.goods_name_tv);
        mNumberPriceTv = (TextView) itemView.findViewById(R.id.number_price_tv);
        mOrderNumberTv = (TextView) itemView.findViewById(R.id.order_number_tv);
        mCreateTimeTv = (TextView) itemView.findViewById(R.id.create_time_tv);
        // The 4dp corner radius is turned into pixels once per holder and reused for every icon
        // load on later binds.
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void loadMessage(EMMessage message, int position) {
        super.loadMessage(message, position);

        // The base class first places the bubble beside the avatar; the width is then set to
        // getMaxWidth, and the cast requires the container's parent to be a RelativeLayout.
        setAvatarContentPosition(message, mContentFl);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentFl.getLayoutParams();
        params.width = getMaxWidth();
        mContentFl.setLayoutParams(params);

        // The cast assumes every message bound here has a custom body. Returning early leaves the
        // text views as the previous bind left them.
        Map<String, String> params1 = message.getBody() != null ? ((EMCustomMessageBody) message.getBody()).getParams() : null;
        if (params1 == null) {
            return;
        }
        String data = params1.get("data");
        // An empty or missing "data" string skips JSON parsing and ends the bind below.
        OrderInfo orderInfo = TextUtils.isEmpty(data) ? null : ObjUtils.json2Obj(data, OrderInfo.class);
        // An order without a goods list is not shown at all: no price, order number or time is
        // written.
        if (orderInfo == null || orderInfo.getResOrderGoodsDetailList() == null) {
            return;
        }
        List<OrderGoodsDetail> list = orderInfo.getResOrderGoodsDetailList();
        // Only the first goods entry is shown. A null first entry leaves the icon and name from
        // any earlier bind.
        if (list != null && list.size() > 0) {
            OrderGoodsDetail detail = list.get(0);
            if (detail != null) {
                ImageLoader.loadCornerImage(mContext, detail.getPicUrl(), mGoodsIconIv, R.drawable.bg_gray_4dp, mIconRadius);
                mGoodsNameTv.setText(detail.getGoodsName());
            }
        }
        String price = BigDecimalUtil.caclPrice(orderInfo.getOrderPrice());
        // The format string takes the item total first and the formatted price second, matching
        // the order of arguments.
        mNumberPriceTv.setText(String.format(mContext.getString(R.string.im_goods_num_amount_money), orderInfo.getTotal(), price));
        mOrderNumberTv.setText(mContext.getString(R.string.im_order_number_colon) + orderInfo.getOrderId());
        // addTime is formatted with a fixed year-first pattern to the second, for example
        // 2020/01/02 03:04:05.
        mCreateTimeTv.setText(mContext.getString(R.string.im_create_time_colon) + DateUtils.timeTostring(orderInfo.getAddTime(), "yyyy/MM/dd HH:mm:ss"));

        // The listener is set again on every bind, so a recycled holder opens the order of the
        // message it shows now.
        mContentFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityRouter.toOrderDetailActivity(orderInfo.getOrderId());
            }
        });
    }
}
