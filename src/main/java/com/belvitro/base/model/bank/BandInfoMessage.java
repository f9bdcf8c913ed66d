package com.belvitro.base.model.bank;

/**
 * Answer of the card-number check service: whether the number is a valid card, the bank code it
 * belongs to, and the error text otherwise.
 */
public class BandInfoMessage {

    private boolean validated;
    private String bank;
    private String errorMsg;

    public boolean isValidated() {
        return validated;
    }

    public String getBank() {
        return bank;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
