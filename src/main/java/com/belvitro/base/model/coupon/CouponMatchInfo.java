/*
 * Describes one matched coupon: its coupon-user id, the total discount as a long, the shop owner
 * it applies to, and the ShopDiscountInfo rows for each item behind that total. CouponMatchRsp
 * keeps a list of these and looks them up by coupon-user id.
 */
package com.belvitro.base.model.coupon;

import java.util.ArrayList;
import java.util.List;

public class CouponMatchInfo {

    /**
     * couponUserId : 1.0
     * discountPrice : 100.0
     * shopDiscountInfoList : [{"shopGoodsId":1,"goodsId":1,"num":1,"retailPrice":100,"discountPrice":100,"goodsStockId":1,"shopOwnerUserId":1}]
     * shopOwnerUserId : 1.0
     */

    private long couponUserId;
    /**
     * A long, whereas each ShopDiscountInfo row stores its own discount as an int.
     */
    private long discountPrice;
    private List<ShopDiscountInfo> shopDiscountInfoList;
    private long shopOwnerUserId;

    public long getCouponUserId() {
        return couponUserId;
    }

    public void setCouponUserId(long couponUserId) {
        this.couponUserId = couponUserId;
    }

    public long getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(long discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * Creates and stores an empty list on first access. The stored list itself is returned, so
     * callers may add rows to it directly.
     */
    public List<ShopDiscountInfo> getShopDiscountInfoList() {
        if(shopDiscountInfoList == null){
            shopDiscountInfoList = new ArrayList<>();
        }
        return shopDiscountInfoList;
    }

    public void setShopDiscountInfoList(List<ShopDiscountInfo> shopDiscountInfoList) {
        this.shopDiscountInfoList = shopDiscountInfoList;
    }

    public long getShopOwnerUserId() {
        return shopOwnerUserId;
    }

    public void setShopOwnerUserId(long shopOwnerUserId) {
        this.shopOwnerUserId = shopOwnerUserId;
    }

}
