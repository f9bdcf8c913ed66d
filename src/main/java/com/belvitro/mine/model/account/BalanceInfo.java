/*
 * Carries a set of money figures as long values. Besides the overall totals there are a shareSale
 * group, a shareSaleMe group and a sale group, and each group has total, remain and frozen parts.
 * Every field has only a plain getter and setter, so the class does no arithmetic. It never
 * derives one figure from another and never checks that a total equals its remain plus frozen
 * parts. All figures start at zero until a setter is called.
 */
package com.belvitro.mine.model.account;

public class BalanceInfo {

    private long currMonthTotalRemainAndForzenMoney;//本月便利商店未结算金额；
    private long yesterdayTotalRemainAndForzenMoney;//昨日便利商店未结算金额；
    private long grandTotalMoney;//	平台总金额
    /**
     * The three overall figures are stored separately, so a caller that changes the remaining or
     * frozen part must also update this combined figure itself.
     */
    private long totalRemainAndForzenMoney;                // 余额+已结算金额（以分为单位
    private long totalRemainMoney;            // 余额（以分为单位
    private long totalForzenMoney;                    // 已结算金额（以分为单位）
    /**
     * The shareSale fields follow the same total, remain and frozen split as the figures above,
     * and no code here keeps the three in step.
     */
    private long shareSaleTotalMoney;
    private long shareSaleRemainMoney;
    private long shareSaleFrozenMoney;
    /**
     * The shareSaleMe group is a separate group from the shareSale fields before it, with the same
     * three-part split; the two groups are never combined or compared here.
     */
    private long shareSaleMeTotalMoney;
    private long shareSaleMeRemainMoney;
    private long shareSaleMeFrozenMoney;
    private long saleTotalMoney;//   便利商店总金额
    private long saleRemainMoney;//  便利商店余额
    private long saleFrozenMoney;//  便利商店已结算金额

    /**
     * The accessors below only read or write their own field and do no rounding or unit
     * conversion. A value sent as a decimal amount must therefore be turned into a long by the
     * caller before it is set.
     */
    public long getYesterdayTotalRemainAndForzenMoney() {
        return yesterdayTotalRemainAndForzenMoney;
    }

    public void setYesterdayTotalRemainAndForzenMoney(long yesterdayTotalRemainAndForzenMoney) {
        this.yesterdayTotalRemainAndForzenMoney = yesterdayTotalRemainAndForzenMoney;
    }

    public long getCurrMonthTotalRemainAndForzenMoney() {
        return currMonthTotalRemainAndForzenMoney;
    }

    public void setCurrMonthTotalRemainAndForzenMoney(long currMonthTotalRemainAndForzenMoney) {
        this.currMonthTotalRemainAndForzenMoney = currMonthTotalRemainAndForzenMoney;
    }

    /**
     * The platform-wide figure is stored on its own; nothing here adds up the group totals to
     * produce or check it.
     */
    public long getGrandTotalMoney() {
        return grandTotalMoney;
    }

    public void setGrandTotalMoney(long grandTotalMoney) {
        this.grandTotalMoney = grandTotalMoney;
    }

    public long getTotalRemainAndForzenMoney() {
        return totalRemainAndForzenMoney;
    }

    public void setTotalRemainAndForzenMoney(long totalRemainAndForzenMoney) {
        this.totalRemainAndForzenMoney = totalRemainAndForzenMoney;
    }

    public long getTotalRemainMoney() {
        return totalRemainMoney;
    }

    public void setTotalRemainMoney(long totalRemainMoney) {
        this.totalRemainMoney = totalRemainMoney;
    }

    public long getTotalForzenMoney() {
        return totalForzenMoney;
    }

    public void setTotalForzenMoney(long totalForzenMoney) {
        this.totalForzenMoney = totalForzenMoney;
    }

    public long getShareSaleTotalMoney() {
        return shareSaleTotalMoney;
    }

    public void setShareSaleTotalMoney(long shareSaleTotalMoney) {
        this.shareSaleTotalMoney = shareSaleTotalMoney;
    }

    public long getShareSaleRemainMoney() {
        return shareSaleRemainMoney;
    }

    public void setShareSaleRemainMoney(long shareSaleRemainMoney) {
        this.shareSaleRemainMoney = shareSaleRemainMoney;
    }

    public long getShareSaleFrozenMoney() {
        return shareSaleFrozenMoney;
    }

    public void setShareSaleFrozenMoney(long shareSaleFrozenMoney) {
        this.shareSaleFrozenMoney = shareSaleFrozenMoney;
    }

    public long getShareSaleMeTotalMoney() {
        return shareSaleMeTotalMoney;
    }

    public void setShareSaleMeTotalMoney(long shareSaleMeTotalMoney) {
        this.shareSaleMeTotalMoney = shareSaleMeTotalMoney;
    }

    public long getShareSaleMeRemainMoney() {
        return shareSaleMeRemainMoney;
    }

    public void setShareSaleMeRemainMoney(long shareSaleMeRemainMoney) {
        this.shareSaleMeRemainMoney = shareSaleMeRemainMoney;
    }

    public long getShareSaleMeFrozenMoney() {
        return shareSaleMeFrozenMoney;
    }

    public void setShareSaleMeFrozenMoney(long shareSaleMeFrozenMoney) {
        this.shareSaleMeFrozenMoney = shareSaleMeFrozenMoney;
    }

    public long getSaleTotalMoney() {
        return saleTotalMoney;
    }

    public void setSaleTotalMoney(long saleTotalMoney) {
        this.saleTotalMoney = saleTotalMoney;
    }

    public long getSaleRemainMoney() {
        return saleRemainMoney;
    }

    public void setSaleRemainMoney(long saleRemainMoney) {
        this.saleRemainMoney = saleRemainMoney;
    }

    public long getSaleFrozenMoney() {
        return saleFrozenMoney;
    }

    public void setSaleFrozenMoney(long saleFrozenMoney) {
        this.saleFrozenMoney = saleFrozenMoney;
    }
}
