/*
 * Identifies one goods sample to remove by goods id, stock id, sample source type and live
 * location id, with plain getters and setters. liveLocId is a long here, while SampleIdsInfo and
 * SelectGoodsListInfo hold it as an int.
 */
package com.belvitro.base.model.anchor;

public class RemoveGoodsInfo {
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

    public long getLiveLocId() {
        return liveLocId;
    }

    public void setLiveLocId(long liveLocId) {
        this.liveLocId = liveLocId;
    }

    private long goodsStockId;
    private int goodsSampleSourceType;
    private long liveLocId;

}
