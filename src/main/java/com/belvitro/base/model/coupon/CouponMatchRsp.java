/*
 * Groups the coupons matched for one shop owner and answers whether a given coupon-user id is
 * among them.
 */
package com.belvitro.base.model.coupon;

import java.util.ArrayList;
import java.util.List;

public class CouponMatchRsp {


    private long shopOwnerUserId;
    /**
     * Public, so code can read it directly without the lazy getter; a direct read sees null until
     * the getter or setter has run.
     */
    public List<CouponMatchInfo> rrMatchCouponInfoList;

    public long getShopOwnerUserId() {
        return shopOwnerUserId;
    }

    public void setShopOwnerUserId(long shopOwnerUserId) {
        this.shopOwnerUserId = shopOwnerUserId;
    }

    public List<CouponMatchInfo> getRrMatchCouponInfoList() {
        if(rrMatchCouponInfoList == null)
            rrMatchCouponInfoList = new ArrayList<>();
        return rrMatchCouponInfoList;
    }

    public void setRrMatchCouponInfoList(List<CouponMatchInfo> rrMatchCouponInfoList) {
        this.rrMatchCouponInfoList = rrMatchCouponInfoList;
    }

    /**
     * Goes through the matched list in order and stops at the first entry whose couponUserId
     * equals the argument. The Long is unboxed to compare it with the long getter, so a null
     * argument throws NullPointerException. An empty list returns false.
     */
    public boolean isInMatch(Long couponUserId) {
        boolean isMacth = false;
        for (CouponMatchInfo couponMatchInfo : getRrMatchCouponInfoList()) {
            if(couponUserId == couponMatchInfo.getCouponUserId()){
                isMacth = true;
                break;
            }
        }
        return isMacth;
    }
}
