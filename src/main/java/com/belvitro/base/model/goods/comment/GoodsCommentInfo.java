package com.belvitro.base.model.goods.comment;

import java.util.List;

/**
 * A comment on a goods, or a reply to one. commentPid is the top-level comment a reply belongs to
 * (0 for a top-level comment); replyToUserId the user a reply answers (0 for none). showAllReply
 * is the on-screen state of the reply list.
 */
public class GoodsCommentInfo {

    private long id;
    private long commentPid;
    private long userId;
    private String userNickName;
    private String userAvatar;
    private long replyToUserId;
    private String replyToUserNickName;
    private String content;
    private long addTime;
    private List<GoodsCommentInfo> replyCommentList;
    private boolean showAllReply;

    public long getId() {
        return id;
    }

    public long getCommentPid() {
        return commentPid;
    }

    public void setCommentPid(long commentPid) {
        this.commentPid = commentPid;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public long getReplyToUserId() {
        return replyToUserId;
    }

    public String getReplyToUserNickName() {
        return replyToUserNickName;
    }

    public String getContent() {
        return content;
    }

    public long getAddTime() {
        return addTime;
    }

    public List<GoodsCommentInfo> getReplyCommentList() {
        return replyCommentList;
    }

    public boolean isShowAllReply() {
        return showAllReply;
    }

    public void setShowAllReply(boolean showAllReply) {
        this.showAllReply = showAllReply;
    }
}
