/*
 * Stores one favorite as an ObjectBox row that links a goods id to a user id; both are filled
 * through the two setters before the row is stored.
 */
package com.belvitro.base.model.account;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A goods the user has added to favorites.
 */
@Entity
public class FavoriteIdsBean {

    /**
     * The caller supplies this id; ObjectBox does not generate it.
     */
    @Id(assignable = true)
    public long id;
    public long goodsId;
    public long userId;

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
