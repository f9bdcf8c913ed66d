package com.belvitro.base.model.order;

import com.belvitro.base.model.coupon.ActivitiesMatchRsp;
import com.belvitro.base.model.coupon.CouponMatchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the create-order request: the delivery address, one line per goods, the shop coupons
 * used, the platform coupon, and the group-buy the order starts or joins.
 */
public class CreateOrderReq {

    private String address;
    private long provinceId;
    private long cityId;
    private long areaId;
    private String firstName;
    private String lastName;
    private String mobile;
    private List<OrderGoodsInfo> goodsList;
    private List<CouponMatchInfo> shopDiscountInfoList;
    private ActivitiesMatchRsp platformCouponInfo;
    private long goodsGrouponInfoId;
    private long grouponOriginOrderId;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Never returns null: an empty list is created and kept, so lines added through it are sent.
     */
    public List<OrderGoodsInfo> getGoodsList() {
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        return goodsList;
    }

    /**
     * Never returns null, as getGoodsList.
     */
    public List<CouponMatchInfo> getShopDiscountInfoList() {
        if (shopDiscountInfoList == null) {
            shopDiscountInfoList = new ArrayList<>();
        }
        return shopDiscountInfoList;
    }

    public void setPlatformCouponInfo(ActivitiesMatchRsp platformCouponInfo) {
        this.platformCouponInfo = platformCouponInfo;
    }

    public void setGoodsGrouponInfoId(long goodsGrouponInfoId) {
        this.goodsGrouponInfoId = goodsGrouponInfoId;
    }

    public void setGrouponOriginOrderId(long grouponOriginOrderId) {
        this.grouponOriginOrderId = grouponOriginOrderId;
    }

    /**
     * One ordered goods: the shop goods, the chosen stock (specification), the count and the
     * buyer's message to the shop.
     */
    public static class OrderGoodsInfo {

        private long shopGoodsId;
        private long goodsStockId;
        private int num;
        private String message;

        public void setShopGoodsId(long shopGoodsId) {
            this.shopGoodsId = shopGoodsId;
        }

        public void setGoodsStockId(long goodsStockId) {
            this.goodsStockId = goodsStockId;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
