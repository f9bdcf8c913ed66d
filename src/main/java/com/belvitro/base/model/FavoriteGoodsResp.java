/*
 * Holds two separate lists of shop goods ids. Both start as null, and each getter returns the
 * stored list itself, so changes a caller makes to it are seen through this object.
 */
package com.belvitro.base.model;

import java.util.List;

public class FavoriteGoodsResp {

    private List<Long> shopGoodsIds;             //添加成功后的收藏商品ID
    private List<Long> invalidShopGoodsIds;      //失效的ID

    public List<Long> getShopGoodsIds() {
        return shopGoodsIds;
    }

    public void setShopGoodsIds(List<Long> shopGoodsIds) {
        this.shopGoodsIds = shopGoodsIds;
    }

    public List<Long> getInvalidShopGoodsIds() {
        return invalidShopGoodsIds;
    }

    public void setInvalidShopGoodsIds(List<Long> invalidShopGoodsIds) {
        this.invalidShopGoodsIds = invalidShopGoodsIds;
    }
}
