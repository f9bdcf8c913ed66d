package com.belvitro.base.model.groupon;

/**
 * A goods group-buy as saved: its review state (auditStatus 0 under review), lowest group price
 * (fen) and how many orders it has.
 */
public class GoodsGrouponInfo extends BaseGoodsGrouponInfo {

    private int auditStatus;
    private String auditStatusName;
    private long floorGroupPurchasePrice;
    private int orderNum;

    public int getAuditStatus() {
        return auditStatus;
    }

    public String getAuditStatusName() {
        return auditStatusName;
    }

    public long getFloorGroupPurchasePrice() {
        return floorGroupPurchasePrice;
    }

    public int getOrderNum() {
        return orderNum;
    }
}
