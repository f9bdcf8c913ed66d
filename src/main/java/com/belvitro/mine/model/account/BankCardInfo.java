/*
 * A plain holder for a saved bank card. Only id, bankNum and bankCode can be read back through
 * getters. All six text fields have setters, while id has no setter and is only read.
 */
package com.belvitro.mine.model.account;

/**
 * The bank card withdrawals are paid to: card number, bank, account holder and phone.
 */
public class BankCardInfo {

    private long id;
    private String bankNum;
    private String bankCode;
    private String bankName;
    private String openingBank;
    private String idName;
    private String phone;

    public long getId() {
        return id;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setOpeningBank(String openingBank) {
        this.openingBank = openingBank;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
