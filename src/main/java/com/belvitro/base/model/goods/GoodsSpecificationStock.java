/*
 * Describes one stock row of a product's specification: which spec values it combines, their
 * display text, its stock and its retail and original prices. It is a serializable bean whose
 * fields are plain get/set pairs. goodsId links the row to its product, and no method computes or
 * checks anything.
 */
package com.belvitro.base.model.goods;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：商品详情 规格
 */

public class GoodsSpecificationStock implements Serializable {

    /*
     *库存id
     */
    private long goodsStockId;
    /*
     *商品id
     */
    private long goodsId;
    /**
     * 规格值的ID
     */
    private List<Long> specificationIds;
    /**
     * 规格值 示例:"蓝色，XL"
     */
    private String specificationValues;
    /*
     *库存量
     */
    private int stockNum;
    /*
     *零售价
     */
    private long retailPrice;
    /*
     *商品原价
     */
    private long originalPrice;

    public long getGoodsStockId() {
        return goodsStockId;
    }

    public void setGoodsStockId(long goodsStockId) {
        this.goodsStockId = goodsStockId;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Returns the held list or null; it is not kept in step with specificationValues by this
     * class.
     */
    public List<Long> getSpecificationIds() {
        return specificationIds;
    }

    public void setSpecificationIds(List<Long> specificationIds) {
        this.specificationIds = specificationIds;
    }

    public String getSpecificationValues() {
        return specificationValues;
    }

    public void setSpecificationValues(String specificationValues) {
        this.specificationValues = specificationValues;
    }

    /**
     * No lower bound is checked, so zero or negative counts are stored as given.
     */
    public int getStockNum() {
        return stockNum;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

    /**
     * Both prices are longs, and no relation between retail and original price is enforced here.
     */
    public long getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(long retailPrice) {
        this.retailPrice = retailPrice;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(long originalPrice) {
        this.originalPrice = originalPrice;
    }
}
