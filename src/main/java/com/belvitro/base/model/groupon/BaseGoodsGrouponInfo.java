package com.belvitro.base.model.groupon;

/**
 * The part of a goods group-buy the shop sets: which goods and when it runs (epoch ms). id is 0
 * for a new group-buy.
 */
public class BaseGoodsGrouponInfo {

    private long id;
    private long goodsId;
    private long startTime;
    private long endTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
