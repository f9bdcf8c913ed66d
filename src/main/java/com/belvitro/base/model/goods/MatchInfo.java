/*
 * Holds one matching goods, with a getter and a setter for each of its four fields. It implements
 * Serializable, so every field must stay a serializable type.
 */
package com.belvitro.base.model.goods;

import java.io.Serializable;

/**
 * A goods recommended to match another one: the shop goods, its name, picture and lowest price.
 */
public class MatchInfo implements Serializable {

    private long shopGoodsId;
    private String name;
    private String picUrl;
    /**
     * Kept as a whole-number long rather than a decimal, so any currency formatting is done where
     * the price is shown.
     */
    private long floorPrice;

    public long getShopGoodsId() {
        return shopGoodsId;
    }

    public void setShopGoodsId(long shopGoodsId) {
        this.shopGoodsId = shopGoodsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(long floorPrice) {
        this.floorPrice = floorPrice;
    }
}
