package com.belvitro.base.model.im;

/**
 * The shop owner a customer-service user works for.
 */
public class ShopOwnerUser {

    private long userId;

    public long getUserId() {
        return userId;
    }
}
