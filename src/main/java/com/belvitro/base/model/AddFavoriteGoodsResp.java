/*
 * Plain data holder pairing a record id with a shop goods id; both are primitive longs, so each
 * reads 0 until its setter runs.
 */
package com.belvitro.base.model;

public class AddFavoriteGoodsResp {

    private long id;
    private long shopGoodsId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getShopGoodsId() {
        return shopGoodsId;
    }

    public void setShopGoodsId(long shopGoodsId) {
        this.shopGoodsId = shopGoodsId;
    }
}
