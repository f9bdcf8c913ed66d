/*
 * Holds one discounted goods line for a shop: its stock, goods, shop-goods and shop-owner ids, its
 * quantity, its retail price and the discount applied. CouponMatchInfo keeps a list of these rows.
 * Prices and quantity are ints and ids are longs, so prices must fit in 32 bits.
 */
package com.belvitro.base.model.coupon;

public class ShopDiscountInfo {
    /**
     * shopGoodsId : 1
     * goodsId : 1.0
     * num : 1.0
     * retailPrice : 100.0
     * discountPrice : 100.0
     * goodsStockId : 1.0
     * shopOwnerUserId : 1.0
     */

    private int discountPrice;
    /**
     * No id is checked; an id that was never set reads as zero.
     */
    private long goodsStockId;
    private long shopOwnerUserId;
    private int num;
    private long goodsId;
    private int retailPrice;
    private long shopGoodsId;

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public long getGoodsStockId() {
        return goodsStockId;
    }

    public void setGoodsStockId(long goodsStockId) {
        this.goodsStockId = goodsStockId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public int getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(int retailPrice) {
        this.retailPrice = retailPrice;
    }

    public long getShopGoodsId() {
        return shopGoodsId;
    }

    public void setShopGoodsId(long shopGoodsId) {
        this.shopGoodsId = shopGoodsId;
    }

    public long getShopOwnerUserId() {
        return shopOwnerUserId;
    }

    public void setShopOwnerUserId(long shopOwnerUserId) {
        this.shopOwnerUserId = shopOwnerUserId;
    }

}
