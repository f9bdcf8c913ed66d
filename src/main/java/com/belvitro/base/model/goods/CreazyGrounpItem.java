/*
 * Serializable holder for one group-purchase entry: its id, the specification stock id, the
 * groupon info id and the group price, each stored as a long.
 */
package com.belvitro.base.model.goods;

import java.io.Serializable;

public class CreazyGrounpItem implements Serializable{
    private long id; // 拼团活动id
    private long goodsSpecificationStockId;// 规格id
    private long goodsGrouponInfoId; // 拼团规格活动描述id
    private long groupPurchasePrice; // 活动拼团价格

    public long getId() {
        return id;
    }

    /**
     * Takes an int even though the field and getter use long. The value is widened when assigned,
     * so ids above the int range cannot be set through this method.
     */
    public void setId(int id) {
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

    /**
     * Also takes an int for a long field, so this id is limited to the int range when set here.
     */
    public void setGoodsGrouponInfoId(int goodsGrouponInfoId) {
        this.goodsGrouponInfoId = goodsGrouponInfoId;
    }

    public long getGroupPurchasePrice() {
        return groupPurchasePrice;
    }

    /**
     * The price is likewise limited to the int range when set through this method.
     */
    public void setGroupPurchasePrice(int groupPurchasePrice) {
        this.groupPurchasePrice = groupPurchasePrice;
    }
}
