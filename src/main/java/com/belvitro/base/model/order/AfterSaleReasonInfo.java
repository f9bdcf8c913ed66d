package com.belvitro.base.model.order;

/**
 * One reason a buyer can pick for a refund or after-sale request.
 */
public class AfterSaleReasonInfo {

    private String name;

    public String getName() {
        return name;
    }
}
