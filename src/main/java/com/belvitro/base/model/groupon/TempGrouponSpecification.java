/*
 * Extends the request price row with a display name and a string form of the group price. The
 * string is neither converted to nor synced with the inherited long groupPurchasePrice.
 */
package com.belvitro.base.model.groupon;

/**
 * 添加拼团中商品规格示例信息
 */
public class TempGrouponSpecification extends GrouponSpecificationReq {

    private String name;

    private String tempGrouponPrice;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTempGrouponPrice() {
        return tempGrouponPrice;
    }

    public void setTempGrouponPrice(String tempGrouponPrice) {
        this.tempGrouponPrice = tempGrouponPrice;
    }
}
