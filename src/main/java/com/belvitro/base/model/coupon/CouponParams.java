package com.belvitro.base.model.coupon;

/**
 * One choice in a coupon option list (type or goods range): its title, a description and the code
 * sent to the server.
 */
public class CouponParams {

    private String name;
    private String desc;
    private int code;

    public CouponParams(String name, String desc, int code) {
        this.name = name;
        this.desc = desc;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getCode() {
        return code;
    }
}
