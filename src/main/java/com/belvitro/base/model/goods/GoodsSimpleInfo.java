/*
 * Carries a short summary of one shop product as a mutable bean with plain get/set pairs: the shop
 * goods id, sale count, three star ratings, the single-item floor price, a group purchase price,
 * totalIndex and a groupon id. Unlike GoodsInfo, it does not implement Serializable. No method
 * derives or checks a value, and no field depends on another.
 */
package com.belvitro.base.model.goods;

/**
 * 描述：商品简要信息
 */

public class GoodsSimpleInfo {
    /**
     * The only id tying this summary to a shop product; it defaults to 0 when unset.
     */
    private long shopGoodsId;
    private int saleCount;                  //销量
    private double logisticsStar;           //物流评分
    private long floorPrice;                //最低一件价
    /**
     * Stored apart from floorPrice; nothing here checks that it is lower.
     */
    private long floorGroupPurchasePrice;   //团购价
    private double customerStar;            //客户服务
    private double goodsStar;               //宝贝评分
    /**
     * An int stored as given; no meaning or range is applied in this class.
     */
    private int totalIndex;
    /**
     * Defaults to 0 when it is absent from the source data.
     */
    private long goodsGrouponId;

    public long getFloorGroupPurchasePrice() {
        return floorGroupPurchasePrice;
    }

    public void setFloorGroupPurchasePrice(long floorGroupPurchasePrice) {
        this.floorGroupPurchasePrice = floorGroupPurchasePrice;
    }

    public long getShopGoodsId() {
        return shopGoodsId;
    }

    public void setShopGoodsId(long shopGoodsId) {
        this.shopGoodsId = shopGoodsId;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public double getLogisticsStar() {
        return logisticsStar;
    }

    public void setLogisticsStar(double logisticsStar) {
        this.logisticsStar = logisticsStar;
    }

    public long getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(long floorPrice) {
        this.floorPrice = floorPrice;
    }

    public double getCustomerStar() {
        return customerStar;
    }

    public void setCustomerStar(double customerStar) {
        this.customerStar = customerStar;
    }

    public double getGoodsStar() {
        return goodsStar;
    }

    public void setGoodsStar(double goodsStar) {
        this.goodsStar = goodsStar;
    }

    public int getTotalIndex() {
        return totalIndex;
    }

    public void setTotalIndex(int totalIndex) {
        this.totalIndex = totalIndex;
    }

    public long getGoodsGrouponId() {
        return goodsGrouponId;
    }

    public void setGoodsGrouponId(long goodsGrouponId) {
        this.goodsGrouponId = goodsGrouponId;
    }
}
