/*
 * Carries a goods item's basic listing fields: name, category, prices, transport cost and
 * free-shipping flag, shipping address, stock, unit, detail content, status and sale rates. It is
 * a plain holder with no validation or defaults. Numbers that were never set read as zero, and
 * strings and lists that were never set read as null. The two rates are kept as strings, so any
 * numeric parsing happens wherever they are read.
 */
package com.belvitro.base.model.goods;

import java.util.List;

public class GoodsBasicInfoReq {
    private long id;
    private String name;
    private long categoryId;
    /**
     * Transport cost and both floor prices are longs. The code states no unit and does no range
     * check.
     */
    private long transportCost;
    private long floorPrice;
    /**
     * The getter returns the stored list or null. Unlike most list getters in these models, it
     * does no lazy creation, so check for null before looping.
     */
    private List<String> windowDisplayJson; // 橱窗视图json
    private String shippingAddress; // 发货地址
    private String otherSaledPriceRate; // 其他平台出售价格分为
    /**
     * The accessors are named getxHours and setxHours with a lowercase x. Renaming them changes
     * the property name that any bean-style tooling sees.
     */
    private int xHours; // 几小时达
    /**
     * An int flag, like isFreeTransportCost. The code places no limit on the values either can
     * hold.
     */
    private int isSaleToSendBox;
    private long shippingAddressId; // 发货地址id
    private long floorOriginalPrice; // 原价底价
    private int stockNum; // 库存量
    private int isFreeTransportCost; // 是否免邮
    private String unit; // 商品单位
    /**
     * Like windowDisplayJson, this stays null until it is set, because the getter does not create
     * a list.
     */
    private List<String> detail; // 商品详情json
    private String detailDesc; // 商品简述
    private String shopownerSaid; // 掌柜说
    /**
     * An int code with no range check. The set of valid values is not defined here.
     */
    private int status; // 上下架
    private String shareLinkSaleIncomeRate; // 分享链接收益

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getWindowDisplayJson() {
        return windowDisplayJson;
    }

    public void setWindowDisplayJson(List<String> windowDisplayJson) {
        this.windowDisplayJson = windowDisplayJson;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public String getOtherSaledPriceRate() {
        return otherSaledPriceRate;
    }

    public void setOtherSaledPriceRate(String otherSaledPriceRate) {
        this.otherSaledPriceRate = otherSaledPriceRate;
    }


    public long getShippingAddressId() {
        return shippingAddressId;
    }

    public void setShippingAddressId(long shippingAddressId) {
        this.shippingAddressId = shippingAddressId;
    }

    /**
     * The bean getter adds a get prefix to a field whose name already starts with is, so the
     * property is read as isSaleToSendBox.
     */
    public int getIsSaleToSendBox(){
        return isSaleToSendBox;
    }

    public void setIsSaleToSendBox(int isSaleToSendBox){
        this.isSaleToSendBox = isSaleToSendBox;
    }

    public int getIsFreeTransportCost() {
        return isFreeTransportCost;
    }

    public void setIsFreeTransportCost(int isFreeTransportCost) {
        this.isFreeTransportCost = isFreeTransportCost;
    }

    public long getTransportCost() {
        return transportCost;
    }

    public void setTransportCost(long transportCost) {
        this.transportCost = transportCost;
    }

    public long getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(long floorPrice) {
        this.floorPrice = floorPrice;
    }

    public long getFloorOriginalPrice() {
        return floorOriginalPrice;
    }

    public void setFloorOriginalPrice(long floorOriginalPrice) {
        this.floorOriginalPrice = floorOriginalPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getStockNum() {
        return stockNum;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

    public int getxHours() {
        return xHours;
    }

    public void setxHours(int xHours) {
        this.xHours = xHours;
    }

    public List<String> getDetail() {
        return detail;
    }

    public void setDetail(List<String> detail) {
        this.detail = detail;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public String getShopownerSaid() {
        return shopownerSaid;
    }

    public void setShopownerSaid(String shopownerSaid) {
        this.shopownerSaid = shopownerSaid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getShareLinkSaleIncomeRate() {
        return shareLinkSaleIncomeRate;
    }

    public void setShareLinkSaleIncomeRate(String shareLinkSaleIncomeRate) {
        this.shareLinkSaleIncomeRate = shareLinkSaleIncomeRate;
    }
}
