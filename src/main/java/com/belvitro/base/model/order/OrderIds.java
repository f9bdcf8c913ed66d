/*
 * Wraps a list of order ids so it can be passed as one object.
 */
package com.belvitro.base.model.order;

import java.util.ArrayList;
import java.util.List;

public class OrderIds {
    private List<Long> orderIdList;

    public List<Long> getOrderIdList() {
        // Creates an empty list lazily so callers can add ids without a null check; after setting
        // null, the next get builds a fresh list.
        if (orderIdList == null) {
            orderIdList = new ArrayList<>();
        }
        return orderIdList;
    }

    public void setOrderIdList(List<Long> orderIdList) {
        this.orderIdList = orderIdList;
    }
}
