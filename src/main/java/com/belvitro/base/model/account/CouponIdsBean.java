package com.belvitro.base.model.account;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A coupon the user holds: the coupon and the user's own coupon record id.
 */
@Entity
public class CouponIdsBean {

    @Id(assignable = true)
    public long id;
    public long couponId;
    public long couponUserId;
    public long userId;

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public long getCouponUserId() {
        return couponUserId;
    }

    public void setCouponUserId(long couponUserId) {
        this.couponUserId = couponUserId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
