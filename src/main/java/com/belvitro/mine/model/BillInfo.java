package com.belvitro.mine.model;

/**
 * One entry of the balance log: what it was (title, type), the amount (fen), when, its state and
 * the order it belongs to.
 */
public class BillInfo {

    private String title;
    private long money;
    private long createTime;
    private int status;
    private String statusName;
    private int type;
    private String typeName;
    private long orderId;

    public String getTitle() {
        return title;
    }

    public long getMoney() {
        return money;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public long getOrderId() {
        return orderId;
    }
}
