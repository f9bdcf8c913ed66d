/*
 * Holds the bank and contact details for a refund as five strings with plain accessors.
 */
package com.belvitro.base.model.order;

public class RefundBankInfo {

    /**
     * No field is checked or formatted here, and each stays null until set, so callers must
     * validate the code, account, email and phone before use.
     */
    private String refundBankCode;
    private String refundEmail;
    private String refundBankAccount;
    private String refundUserName;
    private String refundUserPhone;

    public String getRefundBankCode() {
        return refundBankCode;
    }

    public void setRefundBankCode(String refundBankCode) {
        this.refundBankCode = refundBankCode;
    }

    public String getRefundEmail() {
        return refundEmail;
    }

    public void setRefundEmail(String refundEmail) {
        this.refundEmail = refundEmail;
    }

    public String getRefundBankAccount() {
        return refundBankAccount;
    }

    public void setRefundBankAccount(String refundBankAccount) {
        this.refundBankAccount = refundBankAccount;
    }

    public String getRefundUserName() {
        return refundUserName;
    }

    public void setRefundUserName(String refundUserName) {
        this.refundUserName = refundUserName;
    }

    public String getRefundUserPhone() {
        return refundUserPhone;
    }

    public void setRefundUserPhone(String refundUserPhone) {
        this.refundUserPhone = refundUserPhone;
    }
}
