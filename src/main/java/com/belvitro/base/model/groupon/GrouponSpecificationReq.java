/*
 * Carries the price data for one specification in a group-buy request, with the original price and
 * the group price held side by side as long values. No relation between the two prices is enforced
 * in this class, and no unit conversion happens here.
 */
package com.belvitro.base.model.groupon;

/**
 * 商品拼团价格信息
 */
public class GrouponSpecificationReq{

    /**
     * 规格库存ID
     */
    private long goodsSpecificationStockId;

    /**
     * 商品的价格 （商品规格的原价）
     */
    private long price;

    /**
     * 拼团的价格，由前端传入，单价
     */
    private long groupPurchasePrice;

    public long getGoodsSpecificationStockId() {
        return goodsSpecificationStockId;
    }

    public void setGoodsSpecificationStockId(long goodsSpecificationStockId) {
        this.goodsSpecificationStockId = goodsSpecificationStockId;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getGroupPurchasePrice() {
        return groupPurchasePrice;
    }

    public void setGroupPurchasePrice(long groupPurchasePrice) {
        this.groupPurchasePrice = groupPurchasePrice;
    }
}
