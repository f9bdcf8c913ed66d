package com.belvitro.base.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One user post (news): text, pictures, author and counts. Also the body sent to publish a post.
 */
public class NewsInfo {

    private long id;
    private String content;
    private List<String> picUrlList;
    private int status;
    private int type;
    private long userId;
    private String userNickName;
    private String userAvatar;
    private long addTime;
    private int likeCount;
    private int commentCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Never returns null: an empty list is created and kept, so additions through it are stored.
     */
    public List<String> getPicUrlList() {
        if (picUrlList == null) {
            picUrlList = new ArrayList<>();
        }
        return picUrlList;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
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

    public long getAddTime() {
        return addTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
