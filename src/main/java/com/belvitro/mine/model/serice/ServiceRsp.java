/*
 * Holds a service contact phone number, an IM id and a list of problem types, each with a getter
 * and setter.
 */
package com.belvitro.mine.model.serice;

import java.util.ArrayList;
import java.util.List;

public class ServiceRsp {
    private String customerTel;
    private long customerImId;      // 客服imid
    private List<CustomProblemType> resCustomerProblemTypeCfgList;

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public long getCustomerImId() {
        return customerImId;
    }

    public void setCustomerImId(long customerImId) {
        this.customerImId = customerImId;
    }

    /**
     * Creates an empty list on first read when the field is null, so callers never get null and
     * can add to the returned list directly. After setting null, the next get replaces it with a
     * fresh empty list.
     */
    public List<CustomProblemType> getResCustomerProblemTypeCfgList() {
        if (resCustomerProblemTypeCfgList == null) {
            resCustomerProblemTypeCfgList = new ArrayList<>();
        }
        return resCustomerProblemTypeCfgList;
    }

    public void setResCustomerProblemTypeCfgList(List<CustomProblemType> resCustomerProblemTypeCfgList) {
        this.resCustomerProblemTypeCfgList = resCustomerProblemTypeCfgList;
    }
}
