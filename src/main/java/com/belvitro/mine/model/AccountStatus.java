/*
 * Carries one boolean, haspassword, with a plain getter and setter; it is false until set.
 */
package com.belvitro.mine.model;

public class AccountStatus {

    private boolean haspassword;

    public boolean isHaspassword() {
        return haspassword;
    }

    public void setHaspassword(boolean haspassword) {
        this.haspassword = haspassword;
    }
}
