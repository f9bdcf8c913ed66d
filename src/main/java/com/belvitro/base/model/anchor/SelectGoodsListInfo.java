/*
 * Carries a selected goods sample's ids for a live location. It holds a goods id, stock id, source
 * type, location, a second stock id named originalGoodsStockId, an int lastUpdateTimeFlag and a
 * list of stock ids. It only stores values; unlike SampleIdsInfo, it is not Serializable.
 */
package com.belvitro.base.model.anchor;

import java.util.List;

public class SelectGoodsListInfo {
    private long goodsId;

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public long getGoodsStockId() {
        return goodsStockId;
    }

    public void setGoodsStockId(long goodsStockId) {
        this.goodsStockId = goodsStockId;
    }

    public int getGoodsSampleSourceType() {
        return goodsSampleSourceType;
    }

    public void setGoodsSampleSourceType(int goodsSampleSourceType) {
        this.goodsSampleSourceType = goodsSampleSourceType;
    }

    public int getLiveLocId() {
        return liveLocId;
    }

    public void setLiveLocId(int liveLocId) {
        this.liveLocId = liveLocId;
    }

    public int getOriginalGoodsStockId() {
        return originalGoodsStockId;
    }

    public void setOriginalGoodsStockId(int originalGoodsStockId) {
        this.originalGoodsStockId = originalGoodsStockId;
    }

    public int getLastUpdateTimeFlag() {
        return lastUpdateTimeFlag;
    }

    public void setLastUpdateTimeFlag(int lastUpdateTimeFlag) {
        this.lastUpdateTimeFlag = lastUpdateTimeFlag;
    }

    public List<Long> getGoodsStockIds() {
        return goodsStockIds;
    }

    public void setGoodsStockIds(List<Long> goodsStockIds) {
        this.goodsStockIds = goodsStockIds;
    }

    private long goodsStockId;
    private int goodsSampleSourceType;
    private int liveLocId;
    /**
     * This field is an int while goodsStockId is a long, so a stock id beyond int range cannot be
     * held here.
     */
    private int originalGoodsStockId;
    private int lastUpdateTimeFlag;
    /**
     * Stored by reference as passed to setGoodsStockIds and null until set.
     */
    private List<Long> goodsStockIds;
}
