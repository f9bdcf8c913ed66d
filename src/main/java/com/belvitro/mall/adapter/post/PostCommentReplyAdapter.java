/*
 * Binds the replies under one comment. Each row shows avatar, nickname, author badge, time and
 * content. When the reply targets another user, the content is rendered through an HTML string
 * template with that user's name. The parent comment's id is set through setCommentPid before the
 * list loads, and it is copied onto the reply when the avatar or name is tapped. The listener
 * therefore receives both the reply and the comment it belongs to.
 */
package com.belvitro.mall.adapter.post;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.news.PostInfo;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mall.R;

import java.util.List;

/**
 * 描述: 评论的回复列表适配器
 */
public class PostCommentReplyAdapter extends BaseRecyclerAdapter<PostInfo, PostCommentReplyAdapter.ViewHolder> {

    /**
     * Id of the post's author; a reply shows the author badge when its user id matches.
     */
    private long mAuthorUserId;
    private MyOnClickListener<PostInfo> mListener;
    /**
     * Id of the comment these replies belong to. It is shared by every row, so it holds whatever
     * the last setCommentPid call set.
     */
    private long mCommentPid;

    public PostCommentReplyAdapter(long authorUserId, List<PostInfo> list, MyOnClickListener<PostInfo> listener) {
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
        return new ViewHolder(getViewByRes(R.layout.mall_item_post_comment_reply));
    }

    public void setCommentPid(long pid) {
        mCommentPid = pid;
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView avatarIv;
        TextView nameTv;
        TextView authorTv;
        TextView timeTv;
        TextView contentTv;

        public ViewHolder(View itemView) {
            super(itemView);

            avatarIv = (ImageView) itemView.findViewById(R.id.avatar_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            authorTv = (TextView) itemView.findViewById(R.id.author_tv);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            contentTv = (TextView) itemView.findViewById(R.id.content_tv);
        }

        public void loadData(final PostInfo data, int position) {
            if (data == null) {
                return;
            }
            ImageLoader.loadCircleImage(context, data.getUserAvatar(), avatarIv, R.mipmap.default_avatar);
            nameTv.setText(data.getUserNickName());
            authorTv.setVisibility(data.getUserId() == mAuthorUserId ? View.VISIBLE : View.GONE);
            timeTv.setText(DateUtils.getCommentTime(context, data.getAddTime()));
            // A positive reply-to user id selects the templated "reply to name: content" form.
            // Zero or below shows the content as plain text.
            if (data.getReplyToUserId() > 0) {
                // user text is escaped so it is shown literally inside the HTML template
                String replyToName = data.getReplyToUserNickName();
                String content = data.getContent();
                contentTv.setText(Html.fromHtml(String.format(context.getString(R.string.reply_content_colon),
                        replyToName == null ? null : TextUtils.htmlEncode(replyToName),
                        content == null ? null : TextUtils.htmlEncode(content))));
            } else {
                // Plain content is set directly with no HTML parsing.
                contentTv.setText(data.getContent());
            }
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent id is written onto the reply at tap time, so the listener can
                    // tell which comment the reply belongs to.
                    data.setCommentPid(mCommentPid);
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
