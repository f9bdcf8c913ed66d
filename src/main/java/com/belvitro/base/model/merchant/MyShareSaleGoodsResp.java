/*
 * Carries three lists of goods IDs for a share-sale goods response: upShopGoodsIds,
 * downShopGoodsIds and goodsIds. The accessors store and return the list references as given, and
 * an unset list stays null.
 */
package com.belvitro.base.model.merchant;

import java.util.List;

public class MyShareSaleGoodsResp {
    private List<Long> upShopGoodsIds;
    private List<Long> downShopGoodsIds;
    private List<Long> goodsIds;

    public List<Long> getUpShopGoodsIds() {
        return upShopGoodsIds;
    }

    public void setUpShopGoodsIds(List<Long> upShopGoodsIds) {
        this.upShopGoodsIds = upShopGoodsIds;
    }

    public List<Long> getDownShopGoodsIds() {
        return downShopGoodsIds;
    }

    public void setDownShopGoodsIds(List<Long> downShopGoodsIds) {
        this.downShopGoodsIds = downShopGoodsIds;
    }

    public List<Long> getGoodsIds() {
        return goodsIds;
    }

    public void setGoodsIds(List<Long> goodsIds) {
        this.goodsIds = goodsIds;
    }
}
