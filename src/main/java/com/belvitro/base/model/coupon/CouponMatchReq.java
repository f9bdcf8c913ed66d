/*
 * Request for coupon matching: the chosen cart items, the candidate coupon-user ids and the shop
 * owner they belong to.
 */
package com.belvitro.base.model.coupon;

import com.belvitro.base.model.cart.CartItemGoosInfo;

import java.util.ArrayList;
import java.util.List;

public class CouponMatchReq {

    private List<CartItemGoosInfo> chooseShopGoodsInfoList;
    private List<Long> couponUserIds;
    private long shopOwnerUserId;



    public List<CartItemGoosInfo> getChooseShopGoodsInfoList() {
        if(chooseShopGoodsInfoList == null){
            chooseShopGoodsInfoList = new ArrayList<>();
        }
        return chooseShopGoodsInfoList;
    }

    public void setChooseShopGoodsInfoList(List<CartItemGoosInfo> chooseShopGoodsInfoList) {
        this.chooseShopGoodsInfoList = chooseShopGoodsInfoList;
    }

    /**
     * Unlike the goods list getter, this does no lazy creation. It returns null until the list is
     * set, so callers must check before looping over it.
     */
    public List<Long> getCouponUserIds() {
        return couponUserIds;
    }

    public void setCouponUserIds(List<Long> couponUserIds) {
        this.couponUserIds = couponUserIds;
    }

    public long getShopOwnerUserId() {
        return shopOwnerUserId;
    }

    public void setShopOwnerUserId(long shopOwnerUserId) {
        this.shopOwnerUserId = shopOwnerUserId;
    }
}
