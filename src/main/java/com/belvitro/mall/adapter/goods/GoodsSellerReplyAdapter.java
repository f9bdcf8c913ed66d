/*
 * Shows each shop owner reply string as one row, prefixed with the mall_seller_reply_colon string
 * resource. GoodsBuyerCommentAdapter creates it with no data and fills it per review.
 */
package com.belvitro.mall.adapter.goods;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.mall.R;

import java.util.List;

public class GoodsSellerReplyAdapter extends BaseRecyclerAdapter<String, GoodsSellerReplyAdapter.ViewHolder>{

    public GoodsSellerReplyAdapter(List<String> data) {
        super(data);
    }

    @Override
    public void onHolder(GoodsSellerReplyAdapter.ViewHolder holder, String reply, int position) {
        holder.loadData(reply, position);
    }

    @Override
    public GoodsSellerReplyAdapter.ViewHolder onCreateHolder(int i) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_goods_seller_reply));
    }

    public class ViewHolder extends BaseViewHolder {

        TextView contentTv;

        public ViewHolder(View itemView) {
            super(itemView);
            contentTv = itemView.findViewById(R.id.content_tv);
        }

        public void loadData(String reply, int position) {
            // A null entry returns before setText, so that row shows no new text.
            if (reply == null) {
                return;
            }

            // The prefix is joined by concatenation, so the resource needs no format placeholder.
            contentTv.setText(context.getString(R.string.mall_seller_reply_colon) + reply);
        }
    }
}
