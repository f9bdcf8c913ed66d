package com.belvitro.base.model.coupon;

import android.content.Context;

import com.belvitro.base.R;
import com.belvitro.base.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One coupon as the server describes it. Money is in fen. discountType: 0 a rate for at least min
 * items, 1 a fixed amount off for a total of at least min, 2 a rate for a total of at least min; a
 * rate is out of 10 (8 means the buyer pays 8/10). For a user's coupon, id is the user's coupon
 * record and couponId the coupon itself.
 */
public class CouponDetails {

    private long id;
    private long couponId;
    private String name;
    private String tag;
    private String remark;
    private int discountType;
    private double discount;
    private int min;
    private int maxDiscountPrice;
    private int total;
    private int limitNum;
    private int alreadySendNum;
    private int alreadyUseNum;
    private int goodsLimitType;
    private List<Long> goodsLimitValue;
    private int timeType;
    private int days;
    private String recvStartTime;
    private String recvEndTime;
    private String startTime;
    private String endTime;
    private int status;
    private String statusName;
    private long shopOwnerUserId;
    // Not read here; carried so the ObjectBox copy (CouponDetailBean) gets it.
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCouponId() {
        return couponId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMaxDiscountPrice() {
        return maxDiscountPrice;
    }

    public void setMaxDiscountPrice(int maxDiscountPrice) {
        this.maxDiscountPrice = maxDiscountPrice;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public int getAlreadySendNum() {
        return alreadySendNum;
    }

    public int getAlreadyUseNum() {
        return alreadyUseNum;
    }

    public int getGoodsLimitType() {
        return goodsLimitType;
    }

    public void setGoodsLimitType(int goodsLimitType) {
        this.goodsLimitType = goodsLimitType;
    }

    /**
     * Never returns null: an empty list is created and kept, so changes through it are stored.
     */
    public List<Long> getGoodsLimitValue() {
        if (goodsLimitValue == null) {
            goodsLimitValue = new ArrayList<>();
        }
        return goodsLimitValue;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public int getDays() {
        return days;
    }

    public String getRecvStartTime() {
        return recvStartTime;
    }

    public void setRecvStartTime(String recvStartTime) {
        this.recvStartTime = recvStartTime;
    }

    public String getRecvEndTime() {
        return recvEndTime;
    }

    public void setRecvEndTime(String recvEndTime) {
        this.recvEndTime = recvEndTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public long getShopOwnerUserId() {
        return shopOwnerUserId;
    }

    public void setShopOwnerUserId(long shopOwnerUserId) {
        this.shopOwnerUserId = shopOwnerUserId;
    }

    /**
     * The amount this coupon takes off a goods total of price (fen), whether or not min is met:
     * the fixed amount for type 1, price minus discount/10 of price for types 0 and 2, else 0.
     */
    public double getDiscountValue(long price) {
        switch (discountType) {
            case 0:
            case 2:
                return price - discount * price / 10;
            case 1:
                return discount;
            default:
                return 0;
        }
    }

    /**
     * A short text of the rule, e.g. "20% off over 100.00"; the name for an unknown type.
     */
    public String getDetailsDesc(Context context) {
        switch (discountType) {
            case 0:
                return context.getString(R.string.coupon_desc_discount_num, min, percentOff(discount));
            case 1:
                return context.getString(R.string.coupon_desc_reduce, StringUtils.getMoney(min), StringUtils.getMoney((long) discount));
            case 2:
                return context.getString(R.string.coupon_desc_discount_price, StringUtils.getMoney(min), percentOff(discount));
            default:
                return name;
        }
    }

    // A rate out of 10 as whole percent off: 8 -> "20", 8.5 -> "15".
    private static String percentOff(double rate) {
        return BigDecimal.TEN.subtract(BigDecimal.valueOf(rate)).multiply(BigDecimal.TEN)
                .stripTrailingZeros().toPlainString();
    }
}
