/*
 * Thin singleton over ObjectBoxManager for coupon IDs and cached coupon details, plus a search for
 * a better coupon from one shop. Details are saved in bulk and looked up by coupon user ID.
 * getNextCoupon combines the ID list with those lookups.
 */
package com.belvitro.base.managers;

import com.belvitro.base.model.account.CouponDetailBean;
import com.belvitro.base.model.account.CouponIdsBean;
import com.belvitro.base.model.coupon.CouponDetails;

import java.util.ArrayList;
import java.util.List;

public class CouponManager {

    private static CouponManager singleton;

    private static final Object objectLock = new Object();

    private CouponManager() {
    }


    public static CouponManager getInstance() {
        if (singleton == null) {
            synchronized (objectLock) {
                if (singleton == null) {
                    singleton = new CouponManager();
                }
            }
        }
        return singleton;
    }

    public List<CouponIdsBean> getMyCouponIds() {
        return ObjectBoxManager.getInstance().getAllCouponIds();
    }

    public void saveCouponDetail(List<CouponDetails> data) {
        // Null or empty lists are ignored without touching storage.
        if (data != null && !data.isEmpty()) {
            ObjectBoxManager.getInstance().saveCouponDetail(data);
        }
    }

    public boolean isCached(long couponUserId) {
        return ObjectBoxManager.getInstance().getCouponDetailBean(couponUserId) != null;
    }

    public CouponDetailBean getCouponDetailBean(long couponId) {
        return ObjectBoxManager.getInstance().getCouponDetailBean(couponId);
    }

    // 找到该商家中未被排除、优惠金额大于当前优惠的优惠券
    public CouponDetailBean getNextCoupon(List<Long> excludeIds, long currentDiscount, long price, long shopOwnerId) {
        // excludeIds must not be null. Candidates keep the order of the stored ID list, and IDs
        // without cached details are skipped.
        List<CouponIdsBean> allCouponIds = ObjectBoxManager.getInstance().getAllCouponIds();
        List<CouponDetailBean> list = new ArrayList<>();
        for (CouponIdsBean idsBean : allCouponIds) {
            if(excludeIds.contains(idsBean.getCouponUserId())){
                continue;
            }
            CouponDetailBean couponDetail = getCouponDetailBean(idsBean.getCouponUserId());
            if (couponDetail != null && couponDetail.getShopOwnerUserId() == shopOwnerId) {
                list.add(couponDetail);
            }
        }
        // Returns the first candidate that beats currentDiscount at this price, not the largest.
        // For example, with current 500 and candidates giving 300, 800 and 1000, the 800 one is
        // returned.
        for (CouponDetailBean bean : list) {
            if (bean.getDiscountValue(price) > currentDiscount) {
                return bean;
            }
        }
        return null;
    }
}
