/*
 * Holds three boolean flags that an account check returns, each read and written through a plain
 * getter and setter. All three stay false until a setter changes them, and the class never sets
 * one from another.
 */
package com.belvitro.mine.model;

public class AccountCheckRsp {

    private boolean hasNotProcessOrder;
    private boolean hasSpecialUserRole;
    private boolean hasNotProcessMoney;

    public boolean isHasNotProcessOrder() {
        return hasNotProcessOrder;
    }

    public void setHasNotProcessOrder(boolean hasNotProcessOrder) {
        this.hasNotProcessOrder = hasNotProcessOrder;
    }

    public boolean isHasSpecialUserRole() {
        return hasSpecialUserRole;
    }

    public void setHasSpecialUserRole(boolean hasSpecialUserRole) {
        this.hasSpecialUserRole = hasSpecialUserRole;
    }

    public boolean isHasNotProcessMoney() {
        return hasNotProcessMoney;
    }

    public void setHasNotProcessMoney(boolean hasNotProcessMoney) {
        this.hasNotProcessMoney = hasNotProcessMoney;
    }
}
