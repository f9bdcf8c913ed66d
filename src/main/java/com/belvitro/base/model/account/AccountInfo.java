/*
 * Stored ObjectBox entity holding, for each user id, the name, avatar and token of an account
 * signed in on this device.
 */
package com.belvitro.base.model.account;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * An account signed in on this device (for switching accounts), keyed by its user id.
 */
@Entity
public class AccountInfo {

    /**
     * assignable = true means code sets the id instead of the store assigning it, so saving the
     * same user id again replaces that record.
     */
    @Id(assignable = true)
    private long userId;
    private String name;
    private String avatar;
    private String token;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
