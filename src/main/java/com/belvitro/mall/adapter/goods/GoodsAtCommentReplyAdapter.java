/*
 * Binds the replies under one goods comment: avatar, nickname, author badge and relative time,
 * with content shown as plain text or, when the reply targets another user, built from an HTML
 * string resource. The enclosing comment row calls setCommentPid before loading data. That parent
 * id is written into the tapped reply before the shared listener is called, so the receiver knows
 * which comment the reply belongs to.
 */
package com.belvitro.mall.adapter.goods;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.goods.comment.GoodsCommentInfo;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mall.R;

import java.util.List;

public class GoodsAtCommentReplyAdapter extends BaseRecyclerAdapter<GoodsCommentInfo, GoodsAtCommentReplyAdapter.ViewHolder>{

    private long mAuthorUserId;
    private MyOnClickListener<GoodsCommentInfo> mListener;
    /**
     * Parent comment id; 0 until setCommentPid is called.
     */
    private long mCommentPid;

    public GoodsAtCommentReplyAdapter(long authorUserId, List<GoodsCommentInfo> data,
                                      MyOnClickListener<GoodsCommentInfo> listener) {
        super(data);
        mAuthorUserId = authorUserId;
        mListener = listener;
    }

    @Override
    public void onHolder(GoodsAtCommentReplyAdapter.ViewHolder holder, GoodsCommentInfo info, int position) {
        holder.loadData(info, position);
    }

    @Override
    public GoodsAtCommentReplyAdapter.ViewHolder onCreateHolder(int i) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_goods_at_comment_reply));
    }

    /**
     * The value is read at tap time, not at bind time, so taps always use the latest id, which
     * matches the list set right after it.
     */
    public void setCommentPid(long commentPid) {
        mCommentPid = commentPid;
    }

    // User text is escaped before it is inserted into the HTML template
    private static String escapeHtml(String text) {
        // htmlEncode escapes markup characters such as < > & and quotes, so nickname and content
        // cannot add tags when the template is parsed; null passes through unchanged.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView avatarIv;
        TextView nameTv;
        TextView authorTv;
        TextView timeTv;
        TextView contentTv;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarIv = itemView.findViewById(R.id.avatar_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            authorTv = itemView.findViewById(R.id.author_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            contentTv = itemView.findViewById(R.id.content_tv);
        }

        public void loadData(GoodsCommentInfo data, int position) {
            if (data == null) {
                return;
            }

            ImageLoader.loadCircleImage(context, data.getUserAvatar(), avatarIv, R.mipmap.default_avatar);
            nameTv.setText(data.getUserNickName());

            authorTv.setVisibility(data.getUserId() == mAuthorUserId ? View.VISIBLE : View.GONE);
            timeTv.setText(DateUtils.getCommentTime(context, data.getAddTime()));

            // A positive reply-to id means the reply names a target user; 0 or below falls back to
            // plain content without the template.
            if (data.getReplyToUserId() > 0) {
                // Only the two user-supplied values are escaped; the resource's own markup is
                // still interpreted by Html.fromHtml.
                contentTv.setText(Html.fromHtml(String.format(context.getString(R.string.reply_content_colon),
                        escapeHtml(data.getReplyToUserNickName()), escapeHtml(data.getContent()))));
            } else {
                contentTv.setText(data.getContent());
            }

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared data object is changed in place with the parent id just before
                    // the callback, so the listener receives a reply that carries its comment id.
                    data.setCommentPid(mCommentPid);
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
