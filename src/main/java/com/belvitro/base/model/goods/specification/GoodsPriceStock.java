package com.belvitro.base.model.goods.specification;

import java.util.List;

/**
 * One stock row sent when publishing a goods: the specification values it stands for, its prices
 * (fen) and stock.
 */
public class GoodsPriceStock {

    private long id;
    private List<Long> specificationIds;
    private long originalPrice;
    private long retailPrice;
    private int stockNum;

    public void setId(long id) {
        this.id = id;
    }

    public void setSpecificationIds(List<Long> specificationIds) {
        this.specificationIds = specificationIds;
    }

    public void setOriginalPrice(long originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setRetailPrice(long retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }
}
