package com.belvitro.base.model;

/**
 * One Indonesian bank a refund can be paid to.
 */
public class IndonesiaBankInfo {

    private String bankCode;
    private String bankName;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }
}
