/*
 * Carries a list of coupon ids. The getter creates and stores an empty list on first access, so it
 * never returns null.
 */
package com.belvitro.base.model.coupon;

import java.util.ArrayList;
import java.util.List;

public class CouponIndexs {

    private List<Long> couponIds;

    public List<Long> getCouponIds() {
        if(couponIds == null){
            couponIds = new ArrayList<>();
        }
        return couponIds;
    }

    public void setCouponIds(List<Long> couponIds) {
        this.couponIds = couponIds;
    }
}
