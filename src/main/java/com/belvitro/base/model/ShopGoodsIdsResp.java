/*
 * Wraps a single list of shop goods ids; it is null until set, and the getter returns that same
 * list reference.
 */
package com.belvitro.base.model;

import java.util.List;

public class ShopGoodsIdsResp {

    private List<Long> shopGoodsIds;

    public List<Long> getShopGoodsIds() {
        return shopGoodsIds;
    }

    public void setShopGoodsIds(List<Long> shopGoodsIds) {
        this.shopGoodsIds = shopGoodsIds;
    }
}
