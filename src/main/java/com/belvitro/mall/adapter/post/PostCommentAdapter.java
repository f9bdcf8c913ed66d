/*
 * Shows a post's comments, each with avatar, nickname, author badge, time, content and a nested
 * reply list driven by PostCommentReplyAdapter. Replies beyond mDefaultShowReplyCount are hidden
 * behind an expand row until it is tapped. The tap sets the comment's show-all flag, so later
 * binds of that comment keep every reply. The author id and click listener are shared with each
 * nested reply adapter. Avatar and name taps reach that listener with the tapped view's id.
 */
package com.belvitro.mall.adapter.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.news.PostInfo;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mall.R;

import java.util.List;

/**
 * 描述: 评论列表适配器
 */
public class PostCommentAdapter extends BaseRecyclerAdapter<PostInfo, PostCommentAdapter.ViewHolder> {

    /**
     * Id of the post's author. Comments and replies whose user id equals it show the author badge.
     */
    private long mAuthorUserId;
    private MyOnClickListener<PostInfo> mListener;
    /**
     * Replies shown before the expand row appears while a comment is collapsed.
     */
    private int mDefaultShowReplyCount = 3;

    public PostCommentAdapter(long authorUserId, List<PostInfo> list, MyOnClickListener<PostInfo> listener) {
        super(list);
        mAuthorUserId = authorUserId;
        mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, PostInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_post_comment));
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView avatarIv;
        TextView nameTv;
        TextView authorTv;
        TextView timeTv;
        TextView contentTv;
        RecyclerView replyRv;
        LinearLayout expandCountReplyLl;
        TextView expandCountReplyTv;
        PostCommentReplyAdapter replyAdapter;

        public ViewHolder(View itemView) {
            super(itemView);

            avatarIv = (ImageView) itemView.findViewById(R.id.avatar_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            authorTv = (TextView) itemView.findViewById(R.id.author_tv);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            replyRv = (RecyclerView) itemView.findViewById(R.id.reply_rv);
            expandCountReplyLl = itemView.findViewById(R.id.expand_count_reply_ll);
            expandCountReplyTv = itemView.findViewById(R.id.expand_count_reply_tv);

            replyRv.setLayoutManager(new LinearLayoutManager(context));
            // Each holder gets its own reply adapter, built with the author id and listener as
            // they are when the holder is created.
            replyAdapter = new PostCommentReplyAdapter(mAuthorUserId, null, mListener);
            replyRv.setAdapter(replyAdapter);
        }

        public void loadData(final PostInfo data, int position) {
            if (data == null) {
                return;
            }
            ImageLoader.loadCircleImage(context, data.getUserAvatar(), avatarIv, R.mipmap.default_avatar);
            nameTv.setText(data.getUserNickName());
            authorTv.setVisibility(data.getUserId() == mAuthorUserId ? View.VISIBLE : View.GONE);
            timeTv.setText(DateUtils.getCommentTime(context, data.getAddTime()));
            contentTv.setText(data.getContent());
            List<PostInfo> replyList = data.getReplyCommentList();
            if (replyList != null && !replyList.isEmpty()) {
                replyRv.setVisibility(View.VISIBLE);
                // Collapsing applies only while the comment's show-all flag is unset. For example,
                // 5 replies show the first 3, and the expand text is formatted with 2. With 3 or
                // fewer, the full list is used.
                if (!data.isShowAllReply()) {
                    int expandCount = replyList.size() - mDefaultShowReplyCount;
                    if (expandCount > 0) {
                        replyList = replyList.subList(0, mDefaultShowReplyCount);
                        expandCountReplyTv.setText(String.format(context.getString(R.string.expand_count_reply), expandCount));
                    }
                }
                // The parent id is set before the replies load, so a tap on any reply reports this
                // comment's id.
                replyAdapter.setCommentPid(data.getId());
                replyAdapter.setNewData(replyList);

                // Visibility is decided by reference: subList above gives a different list object,
                // so the expand row shows only when replies were cut. This holds as long as
                // getReplyCommentList returns the same instance on each call.
                expandCountReplyLl.setVisibility(replyList != data.getReplyCommentList() ? View.VISIBLE : View.GONE);
                if (expandCountReplyLl.getVisibility() == View.VISIBLE) {
                    // The tap sets the flag on the data object itself, so the comment stays
                    // expanded when its row is recycled and bound again.
                    expandCountReplyLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            data.setShowAllReply(true);
                            expandCountReplyLl.setVisibility(View.GONE);
                            replyAdapter.setNewData(data.getReplyCommentList());
                        }
                    });
                }
            } else {
                // With no replies, both the reply list and the expand row are hidden, so a
                // recycled row shows neither.
                replyRv.setVisibility(View.GONE);
                expandCountReplyLl.setVisibility(View.GONE);
            }
            // One listener serves both avatar and name, and receivers tell them apart by the view
            // id passed to onClick.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v.getId(), data);
                    }
                }
            };
            avatarIv.setOnClickListener(clickListener);
            nameTv.setOnClickListener(clickListener);
        }

    }
}
