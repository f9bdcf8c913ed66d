package com.belvitro.base.model.order;

import java.util.List;

/**
 * The tracking steps of an order's shipment, newest first.
 */
public class OrderExpressInfo {

    private List<ExpressInfo> list;

    public List<ExpressInfo> getList() {
        return list;
    }
}
