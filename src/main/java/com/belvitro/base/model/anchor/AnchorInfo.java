package com.belvitro.base.model.anchor;

/**
 * The anchor's channel-shop summary: how many lives they have done and how many goods they have
 * shown in them.
 */
public class AnchorInfo {

    private int liveTimes;
    private int totalLiveGoodsNum;

    public int getLiveTimes() {
        return liveTimes;
    }

    public int getTotalLiveGoodsNum() {
        return totalLiveGoodsNum;
    }
}
