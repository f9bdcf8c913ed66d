package com.belvitro.base.model.home;

/**
 * Body of the goods search by activity / category: the activity id and section type, and
 * optionally a keyword, a shop type and how many goods to return.
 */
public class GoodsIdsReq {

    private long activityId;
    private int type;
    private String keyWord;
    private int shopType;
    private int limit;

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
