package com.belvitro.base.model.coupon;

import java.util.List;

/**
 * A platform activity a shop can sign up for, with its sign-up window (epoch ms), the goods range
 * (goodsLimitType 2 specific goods in goodsLimitValue, 3 all goods) and the platform coupons it
 * offers.
 */
public class PlatActivitiesDetails {

    private int id;
    private String name;
    private String remark;
    private String activityPictures;
    private long signUpStartTime;
    private long signUpEndTime;
    private boolean signUp;
    private int goodsLimitType;
    private List<Long> goodsLimitValue;
    private List<RtoCoupon> rtoCouponInfoList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getActivityPictures() {
        return activityPictures;
    }

    public long getSignUpStartTime() {
        return signUpStartTime;
    }

    public long getSignUpEndTime() {
        return signUpEndTime;
    }

    public boolean isSignUp() {
        return signUp;
    }

    public int getGoodsLimitType() {
        return goodsLimitType;
    }

    public List<Long> getGoodsLimitValue() {
        return goodsLimitValue;
    }

    public List<RtoCoupon> getRtoCouponInfoList() {
        return rtoCouponInfoList;
    }

    /**
     * A platform coupon of the activity. checked is the shop's current pick on screen.
     */
    public static class RtoCoupon {

        private long id;
        private String name;
        private int useNum;
        private String useTime;
        private boolean signUp;
        private boolean checked;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getUseNum() {
            return useNum;
        }

        public String getUseTime() {
            return useTime;
        }

        public boolean isSignUp() {
            return signUp;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
