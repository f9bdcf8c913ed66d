/*
 * Binds goods comments into rows, each with a nested reply list drawn by
 * GoodsAtCommentReplyAdapter. A row shows avatar, nickname, relative time and content, plus an
 * author badge when the commenter's user id equals the author id given to the constructor. Replies
 * past the first three stay hidden behind an expand row until the comment's showAllReply flag is
 * set. Each row's reply adapter gets the same author id and listener, so taps on comments and on
 * replies reach one callback.
 */
package com.belvitro.mall.adapter.goods;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.goods.comment.GoodsCommentInfo;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mall.R;

import java.util.List;

public class GoodsAtCommentAdapter extends BaseRecyclerAdapter<GoodsCommentInfo, GoodsAtCommentAdapter.ViewHolder>{

    private long mAuthorUserId;
    private MyOnClickListener<GoodsCommentInfo> mListener;
    /**
     * Number of replies shown while a comment is collapsed; with 5 replies, 3 rows are shown and
     * the expand text reports 2 more.
     */
    private int mDefaultShowReplyCount = 3;

    public GoodsAtCommentAdapter(long authorUserId, List<GoodsCommentInfo> data, MyOnClickListener<GoodsCommentInfo> listener) {
        super(data);
        mAuthorUserId = authorUserId;
        mListener = listener;
    }

    @Override
    public void onHolder(GoodsAtCommentAdapter.ViewHolder holder, GoodsCommentInfo info, int position) {
        holder.loadData(info, position);
    }

    @Override
    public GoodsAtCommentAdapter.ViewHolder onCreateHolder(int i) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_goods_at_comment));
    }

    /**
     * Inner (non-static) class because binding reads mAuthorUserId, mListener and
     * mDefaultShowReplyCount from the enclosing adapter.
     */
    public class ViewHolder extends BaseViewHolder {

        ImageView avatarIv;
        TextView nameTv;
        TextView authorTv;
        TextView timeTv;
        TextView contentTv;
        RecyclerView replyRv;
        LinearLayout expandCountReplyLl;
        TextView expandCountReplyTv;

        GoodsAtCommentReplyAdapter replyAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarIv = itemView.findViewById(R.id.avatar_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            authorTv = itemView.findViewById(R.id.author_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            contentTv = itemView.findViewById(R.id.content_tv);
            replyRv = itemView.findViewById(R.id.reply_rv);
            expandCountReplyLl = itemView.findViewById(R.id.expand_count_reply_ll);
            expandCountReplyTv = itemView.findViewById(R.id.expand_count_reply_tv);

            replyRv.setLayoutManager(new LinearLayoutManager(context));
            // One reply adapter per holder, created empty; loadData swaps its data each time the
            // holder is bound to another comment.
            replyAdapter = new GoodsAtCommentReplyAdapter(mAuthorUserId, null, mListener);
            replyRv.setAdapter(replyAdapter);
        }

        public void loadData(GoodsCommentInfo data, int position) {
            if (data == null) {
                return;
            }

            ImageLoader.loadCircleImage(context, data.getUserAvatar(), avatarIv, R.mipmap.default_avatar);
            nameTv.setText(data.getUserNickName());

            // The badge marks comments whose user id equals mAuthorUserId; every other comment
            // gets GONE, so a recycled row never keeps an old badge.
            authorTv.setVisibility(data.getUserId() == mAuthorUserId ? View.VISIBLE : View.GONE);
            timeTv.setText(DateUtils.getCommentTime(context, data.getAddTime()));
            contentTv.setText(data.getContent());

            List<GoodsCommentInfo> replyList = null;
            List<GoodsCommentInfo> tempList = data.getReplyCommentList();
            if (tempList != null && !tempList.isEmpty()) {
                replyRv.setVisibility(View.VISIBLE);

                if (!data.isShowAllReply()) {
                    // With 5 replies and a default of 3, expandCount is 2 and the first 3 are
                    // shown; with 3 or fewer it is zero or negative and the whole list is used.
                    int expandCount = tempList.size() - mDefaultShowReplyCount;
                    if (expandCount > 0) {
                        // subList returns a view backed by tempList rather than a copy, so this
                        // holds a different reference than tempList.
                        replyList = tempList.subList(0, mDefaultShowReplyCount);
                        expandCountReplyTv.setText(String.format(context.getString(R.string.expand_count_reply), expandCount));
                    } else {
                        replyList = tempList;
                    }
                } else {
                    replyList = tempList;
                }

                // The parent id is set before the new data so that taps on these replies carry
                // this comment's id.
                replyAdapter.setCommentPid(data.getId());
                replyAdapter.setNewData(replyList);
                // Reference equality is true exactly when no truncation happened, which covers
                // both the expanded case and the short-list case, so the expand row shows only
                // when replies were cut.
                expandCountReplyLl.setVisibility(replyList == tempList ? View.GONE : View.VISIBLE);
                if (expandCountReplyLl.getVisibility() == View.VISIBLE) {
                    expandCountReplyLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is stored on the data object, so when this row is bound
                            // again the full list is shown without another tap.
                            data.setShowAllReply(true);
                            expandCountReplyLl.setVisibility(View.GONE);
                            // The full list replaces the truncated one in place, without rebinding
                            // the whole comment row.
                            replyAdapter.setNewData(data.getReplyCommentList());
                        }
                    });
                }
            } else {
                // With no replies both the list and the expand row are hidden; the reply adapter
                // keeps its previous data but stays invisible.
                replyRv.setVisibility(View.GONE);
                expandCountReplyLl.setVisibility(View.GONE);
            }

            // Avatar and name share one listener; the receiver uses the view id to tell which was
            // tapped.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v.getId(), data);
                    }
                }
            };

            avatarIv.setOnClickListener(listener);
            nameTv.setOnClickListener(listener);
        }
    }
}
