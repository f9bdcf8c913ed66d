/*
 * Binds buyer reviews. Each row shows avatar, nickname, star rating, text, a horizontal strip of
 * pictures, the spec description, a date and a nested list of shop owner replies drawn by
 * GoodsSellerReplyAdapter. Each holder builds its picture and reply adapters once in its
 * constructor. loadData then swaps their data for each review and hides either nested list when it
 * is null or empty.
 */
package com.belvitro.mall.adapter.goods;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.adapter.SimpleSmallImageAdapter;
import com.belvitro.base.model.goods.CommentsRsp;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.widget.RatingBar;
import com.belvitro.mall.R;

import java.util.List;

public class GoodsBuyerCommentAdapter extends BaseRecyclerAdapter<CommentsRsp.Comments, GoodsBuyerCommentAdapter.ViewHolder>{

    public GoodsBuyerCommentAdapter(List<CommentsRsp.Comments> data) {
        super(data);
    }

    @Override
    public void onHolder(GoodsBuyerCommentAdapter.ViewHolder holder, CommentsRsp.Comments comment, int position) {
        holder.loadData(comment, position);
    }

    @Override
    public GoodsBuyerCommentAdapter.ViewHolder onCreateHolder(int i) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_goods_buyer_comment));
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView avatarIv;
        TextView nameTv;
        RatingBar commentRb;
        TextView contentTv;
        RecyclerView imageRv;
        TextView goodsParamTv;
        TextView timeTv;
        RecyclerView sellerReplyRv;

        SimpleSmallImageAdapter imageAdapter;
        GoodsSellerReplyAdapter sellerReplyAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarIv = itemView.findViewById(R.id.avatar_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            commentRb = itemView.findViewById(R.id.comment_rb);
            contentTv = itemView.findViewById(R.id.content_tv);
            imageRv = itemView.findViewById(R.id.image_rv);
            goodsParamTv = itemView.findViewById(R.id.goods_param_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            sellerReplyRv = itemView.findViewById(R.id.seller_reply_rv);

            // Set once per holder, since the star count is only ever set from the review's
            // goodsStar in loadData.
            commentRb.setIsClick(false);

            // Pictures scroll sideways, while seller replies below stack vertically with the
            // default orientation.
            imageRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            imageAdapter = new SimpleSmallImageAdapter(null, 112, 4);
            imageRv.setAdapter(imageAdapter);

            sellerReplyRv.setLayoutManager(new LinearLayoutManager(context));
            sellerReplyAdapter = new GoodsSellerReplyAdapter(null);
            sellerReplyRv.setAdapter(sellerReplyAdapter);
        }

        public void loadData(CommentsRsp.Comments comments, int position) {
            if (comments == null) {
                return;
            }

            ImageLoader.loadCircleImage(context, comments.getUserAvatar(), avatarIv, R.mipmap.default_avatar);
            nameTv.setText(comments.getUserNickName());
            commentRb.setSelectedNumber(comments.getGoodsStar());
            contentTv.setText(comments.getContent());
            // Visibility is set from a null-or-empty check, but the data is replaced in either
            // case, so a hidden list never holds the previous review's pictures.
            imageRv.setVisibility(comments.getPicList() != null && comments.getPicList().size() > 0 ? View.VISIBLE : View.GONE);
            imageAdapter.setNewData(comments.getPicList());
            goodsParamTv.setText(comments.getGoodsSpecificationDesc());
            // Absolute date with the pattern yyyy-MM-dd, unlike the relative comment times that
            // DateUtils.getCommentTime gives in the comment adapters.
            timeTv.setText(DateUtils.timeTostring(comments.getAddTime(), "yyyy-MM-dd"));
            // Same pattern as the pictures: hidden when there are no replies, data replaced in
            // either case.
            sellerReplyRv.setVisibility(comments.getShopOwnerReplyMsg() != null && comments.getShopOwnerReplyMsg().size() > 0 ? View.VISIBLE : View.GONE);
            sellerReplyAdapter.setNewData(comments.getShopOwnerReplyMsg());
        }
    }
}
