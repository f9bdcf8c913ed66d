/*
 * Serializable set of ids for goods samples: one goods id, source type, single stock id and live
 * location, plus a list of stock ids. It has getters and setters only.
 */
package com.belvitro.base.model.anchor;

import java.io.Serializable;
import java.util.List;

public class SampleIdsInfo implements Serializable {

    private long goodsId;
    private int goodsSampleSourceType;
    private long goodsStockId;

    public int getLiveLocId() {
        return liveLocId;
    }

    public void setLiveLocId(int liveLocId) {
        this.liveLocId = liveLocId;
    }

    private int liveLocId;

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public int getGoodsSampleSourceType() {
        return goodsSampleSourceType;
    }

    public void setGoodsSampleSourceType(int goodsSampleSourceType) {
        this.goodsSampleSourceType = goodsSampleSourceType;
    }

    public long getGoodsStockId() {
        return goodsStockId;
    }

    public void setGoodsStockId(long goodsStockId) {
        this.goodsStockId = goodsStockId;
    }

    public List<Long> getGoodsStockIds() {
        return goodsStockIds;
    }

    public void setGoodsStockIds(List<Long> goodsStockIds) {
        this.goodsStockIds = goodsStockIds;
    }

    /**
     * Kept as the very list passed to setGoodsStockIds and null until set. Nothing keeps it
     * consistent with the single goodsStockId.
     */
    private List<Long> goodsStockIds;
}
