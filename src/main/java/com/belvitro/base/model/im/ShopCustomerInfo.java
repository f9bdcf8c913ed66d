package com.belvitro.base.model.im;

/**
 * The customer-service user (userId) who answers chats for a shop owner.
 */
public class ShopCustomerInfo {

    private long userId;
    private long shopOwnerUserId;

    public long getUserId() {
        return userId;
    }

    public long getShopOwnerUserId() {
        return shopOwnerUserId;
    }
}
