package com.belvitro.base.model.order;

import java.util.List;

/**
 * One step in the history of a refund / after-sale request: its status, when it happened, the
 * return shipping info, and any remark and pictures added.
 */
public class OrderAfterSaleFlowInfo {

    private String refundAfterSaleStatusName;
    private String refundAfterSaleStatusRemark;
    private long addTime;
    private String shipInfo;
    private String remark;
    private List<String> imgList;

    public String getRefundAfterSaleStatusName() {
        return refundAfterSaleStatusName;
    }

    public String getRefundAfterSaleStatusRemark() {
        return refundAfterSaleStatusRemark;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getShipInfo() {
        return shipInfo;
    }

    public String getRemark() {
        return remark;
    }

    public List<String> getImgList() {
        return imgList;
    }
}
