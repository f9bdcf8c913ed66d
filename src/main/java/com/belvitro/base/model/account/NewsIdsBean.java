/*
 * Stores one liked post as an ObjectBox row holding the post id and the id of the user who liked
 * it.
 */
package com.belvitro.base.model.account;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A post (news) the user has liked.
 */
@Entity
public class NewsIdsBean {

    /**
     * The caller sets this id; ObjectBox does not generate it.
     */
    @Id(assignable = true)
    public long id;
    public long newsId;
    public long userId;

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
