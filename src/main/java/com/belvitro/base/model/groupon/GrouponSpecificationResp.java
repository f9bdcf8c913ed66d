/*
 * Response row for one specification's group price: its own id, the id of the group-buy info it
 * belongs to, the specification stock id and the group price. All four are longs with plain
 * getters and setters.
 */
package com.belvitro.base.model.groupon;

public class GrouponSpecificationResp {

    private long id;

    /**
     * Links this row to its parent group-buy info record by id alone; the object holds no
     * reference to the parent, so callers join them by matching this value.
     */
    private long goodsGrouponInfoId;

    private long goodsSpecificationStockId;

    private long groupPurchasePrice;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGoodsSpecificationStockId() {
        return goodsSpecificationStockId;
    }

    public void setGoodsSpecificationStockId(long goodsSpecificationStockId) {
        this.goodsSpecificationStockId = goodsSpecificationStockId;
    }

    public long getGoodsGrouponInfoId() {
        return goodsGrouponInfoId;
    }

    public void setGoodsGrouponInfoId(long goodsGrouponInfoId) {
        this.goodsGrouponInfoId = goodsGrouponInfoId;
    }

    public long getGroupPurchasePrice() {
        return groupPurchasePrice;
    }

    public void setGroupPurchasePrice(long groupPurchasePrice) {
        this.groupPurchasePrice = groupPurchasePrice;
    }
}
