package com.belvitro.base.model.account;

import android.content.Context;

import com.belvitro.base.R;
import com.belvitro.base.utils.StringUtils;

import java.math.BigDecimal;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * Local copy of a coupon's rule (filled from CouponDetails JSON), keyed by the user's coupon
 * record id. Money is in fen; discountType and discount mean what they mean in CouponDetails.
 */
@Entity
public class CouponDetailBean {

    @Id(assignable = true)
    private long id;
    private long couponId;
    private String name;
    private int discountType;
    private double discount;
    private int min;
    private int total;
    private String remark;
    private long shopOwnerUserId;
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

    public int getDiscountType() {
        return discountType;
    }

    public double getDiscount() {
        return discount;
    }

    public int getMin() {
        return min;
    }

    public int getTotal() {
        return total;
    }

    public String getRemark() {
        return remark;
    }

    public long getShopOwnerUserId() {
        return shopOwnerUserId;
    }

    public int getType() {
        return type;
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
