/*
 * Wraps a list of refund after-sale IDs; the list is held by reference and is null until
 * setRefundAfterSaleIds is called.
 */
package com.belvitro.base.model.order;

import java.util.List;

public class OrderAfterSaleIds {
    private List<Long> refundAfterSaleIds;

    public List<Long> getRefundAfterSaleIds() {
        return refundAfterSaleIds;
    }

    public void setRefundAfterSaleIds(List<Long> refundAfterSaleIds) {
        this.refundAfterSaleIds = refundAfterSaleIds;
    }
}
