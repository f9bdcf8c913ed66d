/*
 * Holds the result of matching one user coupon against activities. It carries the coupon-user id,
 * an int discount total, the coupon's details object, and one ActivitiesDiscountInfo row per
 * discounted item. Each row holds that item's stock, goods, shop-goods and shop-owner ids, its
 * quantity, its retail price and its discount. The discount list getter never returns null, so
 * callers can loop over it without a check.
 */
package com.belvitro.base.model.coupon;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesMatchRsp {

    /**
     * couponUserId : 5
     * discountPrice : 0
     * couponDetails: {}
     * shopDiscountInfoList : []
     */

    private long couponUserId;
    /**
     * Stored as an int, so a total must fit in 32 bits.
     */
    private int discountPrice;
    /**
     * Named by its fully qualified name even though it is in the same package; this resolves to
     * the same class as the simple name.
     */
    private com.belvitro.base.model.coupon.CouponDetails couponDetails;
    private List<ActivitiesDiscountInfo> shopDiscountInfoList;

    public long getCouponUserId() {
        return couponUserId;
    }

    public void setCouponUserId(long couponUserId) {
        this.couponUserId = couponUserId;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public com.belvitro.base.model.coupon.CouponDetails getCouponDetails() {
        return couponDetails;
    }

    public void setCouponDetails(com.belvitro.base.model.coupon.CouponDetails couponDetails) {
        this.couponDetails = couponDetails;
    }

    /**
     * When the field is null, this creates an empty ArrayList, stores it and returns it. The
     * returned list is the stored one, so adding rows to it changes this object. If the setter is
     * later called with null, the next call to this getter replaces it with a new empty list.
     */
    public List<ActivitiesDiscountInfo> getShopDiscountInfoList() {
        if(shopDiscountInfoList == null){
            shopDiscountInfoList = new ArrayList<>();
        }
        return shopDiscountInfoList;
    }

    public void setShopDiscountInfoList(List<ActivitiesDiscountInfo> shopDiscountInfoList) {
        this.shopDiscountInfoList = shopDiscountInfoList;
    }

    /**
     * One discounted line. Ids and retailPrice are longs, while discountPrice and num are ints.
     */
    public static class ActivitiesDiscountInfo{
        private int discountPrice;
        private long goodsStockId;
        private long shopOwnerUserId;
        private int num;
        private long goodsId;
        /**
         * A long here, but an int in the standalone ShopDiscountInfo, so a value copied from this
         * row to that one must fit in an int.
         */
        private long retailPrice;
        private long shopGoodsId;

        public int getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(int discountPrice) {
            this.discountPrice = discountPrice;
        }

        public long getGoodsStockId() {
            return goodsStockId;
        }

        public void setGoodsStockId(long goodsStockId) {
            this.goodsStockId = goodsStockId;
        }

        public long getShopOwnerUserId() {
            return shopOwnerUserId;
        }

        public void setShopOwnerUserId(long shopOwnerUserId) {
            this.shopOwnerUserId = shopOwnerUserId;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public long getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(long goodsId) {
            this.goodsId = goodsId;
        }

        public long getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(long retailPrice) {
            this.retailPrice = retailPrice;
        }

        public long getShopGoodsId() {
            return shopGoodsId;
        }

        public void setShopGoodsId(long shopGoodsId) {
            this.shopGoodsId = shopGoodsId;
        }

    }
}
