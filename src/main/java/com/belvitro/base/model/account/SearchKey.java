/*
 * Stores one search-history keyword as an ObjectBox row tagged with the id of the account that
 * owns it.
 */
package com.belvitro.base.model.account;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A search keyword kept in the account's search history.
 */
@Entity
public class SearchKey {

    /**
     * The caller supplies this id, so a put with an id that is already stored replaces that row
     * instead of adding one.
     */
    @Id(assignable = true)
    public long id;
    public long accountId;
    public String key;

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
