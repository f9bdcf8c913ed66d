package com.belvitro.im.model;

/**
 * The content of a "group-buy succeeded" chat notice: the goods, the text to show, when the group
 * was completed (as text) and the order it concerns.
 */
public class GrouponNoticeInfo {

    private long orderId;
    private String goodsName;
    private String goodsPic;
    private String descTitle;
    private String grouponSuccessTime;

    public long getOrderId() {
        return orderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public String getDescTitle() {
        return descTitle;
    }

    public String getGrouponSuccessTime() {
        return grouponSuccessTime;
    }
}
