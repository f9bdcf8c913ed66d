package com.belvitro.base.model.order;

/**
 * One tracking step of a shipment: what happened (status) and when (time, as text).
 */
public class ExpressInfo {

    private String status;
    private String time;

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
