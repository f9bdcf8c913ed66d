/*
 * Carries one price and stock row for a combination of specification ids, with both prices and the
 * stock kept as strings, so this class does no numeric parsing or checking. Its only logic is
 * getSpecificationIdsString, which renders the id list as text and yields null when there is
 * nothing to render.
 */
package com.belvitro.base.model.goods.specification;

import java.util.List;

/**
 * 按规格列表设置每种规格的数据 数据添加到临时集合中，当要保存时，拼接List<SpecificationIds>,组合名称
 *
 */
public class TempGoodsPriceStock {

    /**
     * 一条数据的ID
     */
    private long id;

    /**
     * 规格ID组合 [123,234]
     */
    private List<Long> specificationIds;

    /**
     * 构造一个简单的组合名称
     */
    private String tempName;

    /**
     * 原价价格
     */
    private String originalPrice;

    /**
     * 零售价
     */
    private String retailPrice;

    /**
     * 库存
     */
    private String stockNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<Long> getSpecificationIds() {
        return specificationIds;
    }

    public void setSpecificationIds(List<Long> specificationIds) {
        this.specificationIds = specificationIds;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getStockNum() {
        return stockNum;
    }

    public void setStockNum(String stockNum) {
        this.stockNum = stockNum;
    }

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    /**
     * Returns the list's toString(): for a standard JDK list, ids 123 and 234 give "[123, 234]",
     * with a space after the comma. A null or empty list gives null rather than "[]", so callers
     * must handle null.
     */
    public String getSpecificationIdsString() {
        if (specificationIds != null && specificationIds.size() > 0) {
            return specificationIds.toString();
        }
        return null;
    }
}
