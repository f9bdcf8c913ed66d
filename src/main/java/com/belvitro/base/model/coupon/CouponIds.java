/*
 * Pairs a coupon id with a coupon-user id and an int type code. It is a plain holder with no
 * checks, so fields that were never set read as zero.
 */
package com.belvitro.base.model.coupon;

public class CouponIds {
    private long couponId;
    private long couponUserId;
    private int type;

    public long getCouponId() {
        return couponId;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public long getCouponUserId() {
        return couponUserId;
    }

    public void setCouponUserId(long couponUserId) {
        this.couponUserId = couponUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
