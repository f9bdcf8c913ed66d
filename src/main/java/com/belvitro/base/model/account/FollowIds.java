/*
 * Stores one follow relation as an ObjectBox row: the follower's account id and the followed
 * user's id.
 */
package com.belvitro.base.model.account;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A user (userId) that the account (accountId) follows.
 */
@Entity
public class FollowIds {

    /**
     * The caller assigns this id rather than ObjectBox generating it.
     */
    @Id(assignable = true)
    public long id;
    public long accountId;
    public long userId;

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
