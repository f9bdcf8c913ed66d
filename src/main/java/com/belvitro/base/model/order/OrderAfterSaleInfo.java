/*
 * Describes one refund or after-sale record for display: the goods, the order and order item it
 * came from, the amounts, the type and status codes with their display names, which buttons to
 * show, and the users involved. Most members are plain accessors. isShopOwnerRefundAfterSaleBtn is
 * the only logic; it decodes the packed shopOwnerRefundAfterSaleBtn int, one bit per button
 * position. The names and button flags are set from outside and are not derived from the codes in
 * this class.
 */
package com.belvitro.base.model.order;

/**
 * Description 退款售后信息
 */
public class OrderAfterSaleInfo {

    private long refundAfterSaleId;//售后订单id
    private long shopGoodsId;//商品id
    private long goodsId;
    private String goodsName;
    private String goodsPicUrl;
    /**
     * refundPrice is a long and transportCost is an int, and nothing here adds them or checks one
     * against the other.
     */
    private long refundPrice;
    /**
     * addTime is a long stored as given, and this class does not convert or compare it.
     */
    private long addTime;

    private int transportCost;
    private long orderId;
    private long orderDetailId;

    /**
     * The type and status names are separate strings. Setting refundAfterSaleType or
     * refundAfterSaleStatus does not update them, so callers must keep each code and its name in
     * step.
     */
    private String refundAfterSaleTypeName;//售后类型名称
    private String specifications;//商品规格
    private int refundAfterSaleType;//售后类型，1：退款（未发货），3：退款/货（已发货），5: 换货
    private int refundAfterSaleStatus;//售后状态，10：未商家处理，12：同意后待买家寄件，14：拒绝，15：已完成（商家同意，等待商家收货，商家确认收款），21：取消
    private String refundAfterSaleStatusName;//售后状态名称
    private String refundAfterSaleStatusRemark;//售后状态备注

    /**
     * Each button flag defaults to false and is set on its own, and nothing here stops, for
     * example, both the cancel and re-apply flags from being true.
     */
    private boolean cancelRefundAfterSaleBtn;//是否有取消售后按钮
    private boolean viewRefundAfterSaleBtn;//是否有查看售后按钮
    private boolean afterSaleShipBtn;//是否有售后填写物流按钮
    private boolean delBtn;//是否有历史中删除按钮
    private boolean reRefundAfterSaleBtn;//是否有再次申请按钮
    private boolean appealBtn;//是否有申诉按钮。历史

    private long shopOwnerUserId;//货主/商家用户id
    /**
     * Bit 0 stands for position 1, bit 1 for position 2 and bit 2 for position 3, so a value of 5
     * (binary 101) shows positions 1 and 3.
     */
    private int shopOwnerRefundAfterSaleBtn;//3个退款动作按钮按位（1左2中3右）来显示

    private String refundAfterSaleReason;//历史

    private long userId;//申请售后用户id

    public long getRefundAfterSaleId() {
        return refundAfterSaleId;
    }

    public void setRefundAfterSaleId(long refundAfterSaleId) {
        this.refundAfterSaleId = refundAfterSaleId;
    }

    public long getShopGoodsId() {
        return shopGoodsId;
    }

    public void setShopGoodsId(long shopGoodsId) {
        this.shopGoodsId = shopGoodsId;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPicUrl() {
        return goodsPicUrl;
    }

    public void setGoodsPicUrl(String goodsPicUrl) {
        this.goodsPicUrl = goodsPicUrl;
    }

    public long getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(long refundPrice) {
        this.refundPrice = refundPrice;
    }

    public int getTransportCost() {
        return transportCost;
    }

    public void setTransportCost(int transportCost) {
        this.transportCost = transportCost;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(long orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public String getRefundAfterSaleTypeName() {
        return refundAfterSaleTypeName;
    }

    public void setRefundAfterSaleTypeName(String refundAfterSaleTypeName) {
        this.refundAfterSaleTypeName = refundAfterSaleTypeName;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public int getRefundAfterSaleType() {
        return refundAfterSaleType;
    }

    public void setRefundAfterSaleType(int refundAfterSaleType) {
        this.refundAfterSaleType = refundAfterSaleType;
    }

    public int getRefundAfterSaleStatus() {
        return refundAfterSaleStatus;
    }

    public void setRefundAfterSaleStatus(int refundAfterSaleStatus) {
        this.refundAfterSaleStatus = refundAfterSaleStatus;
    }

    public String getRefundAfterSaleStatusName() {
        return refundAfterSaleStatusName;
    }

    public void setRefundAfterSaleStatusName(String refundAfterSaleStatusName) {
        this.refundAfterSaleStatusName = refundAfterSaleStatusName;
    }

    public String getRefundAfterSaleStatusRemark() {
        return refundAfterSaleStatusRemark;
    }

    public void setRefundAfterSaleStatusRemark(String refundAfterSaleStatusRemark) {
        this.refundAfterSaleStatusRemark = refundAfterSaleStatusRemark;
    }

    public boolean isCancelRefundAfterSaleBtn() {
        return cancelRefundAfterSaleBtn;
    }

    public void setCancelRefundAfterSaleBtn(boolean cancelRefundAfterSaleBtn) {
        this.cancelRefundAfterSaleBtn = cancelRefundAfterSaleBtn;
    }

    public boolean isViewRefundAfterSaleBtn() {
        return viewRefundAfterSaleBtn;
    }

    public void setViewRefundAfterSaleBtn(boolean viewRefundAfterSaleBtn) {
        this.viewRefundAfterSaleBtn = viewRefundAfterSaleBtn;
    }

    public boolean isAfterSaleShipBtn() {
        return afterSaleShipBtn;
    }

    public void setAfterSaleShipBtn(boolean afterSaleShipBtn) {
        this.afterSaleShipBtn = afterSaleShipBtn;
    }

    public boolean isDelBtn() {
        return delBtn;
    }

    public void setDelBtn(boolean delBtn) {
        this.delBtn = delBtn;
    }

    public boolean isReRefundAfterSaleBtn() {
        return reRefundAfterSaleBtn;
    }

    public void setReRefundAfterSaleBtn(boolean reRefundAfterSaleBtn) {
        this.reRefundAfterSaleBtn = reRefundAfterSaleBtn;
    }

    public boolean isAppealBtn() {
        return appealBtn;
    }

    public void setAppealBtn(boolean appealBtn) {
        this.appealBtn = appealBtn;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * Returns the whole packed int; isShopOwnerRefundAfterSaleBtn(int) reads one position from it.
     */
    public int getShopOwnerRefundAfterSaleBtn() {
        return shopOwnerRefundAfterSaleBtn;
    }

    public void setShopOwnerRefundAfterSaleBtn(int shopOwnerRefundAfterSaleBtn) {
        this.shopOwnerRefundAfterSaleBtn = shopOwnerRefundAfterSaleBtn;
    }

    public String getRefundAfterSaleReason() {
        return refundAfterSaleReason;
    }

    public void setRefundAfterSaleReason(String refundAfterSaleReason) {
        this.refundAfterSaleReason = refundAfterSaleReason;
    }

    public long getShopOwnerUserId() {
        return shopOwnerUserId;
    }

    public void setShopOwnerUserId(long shopOwnerUserId) {
        this.shopOwnerUserId = shopOwnerUserId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Tests one button position against the packed int by shifting 1 left by position - 1 and
     * masking. For example, with shopOwnerRefundAfterSaleBtn = 6 (binary 110), position 1 gives
     * mask 1 and false, position 2 gives mask 2 and true, and position 3 gives mask 4 and true.
     * Because it takes an argument, it is not read as a JavaBeans property and does not clash with
     * getShopOwnerRefundAfterSaleBtn.
     */
    public boolean isShopOwnerRefundAfterSaleBtn(int position){
        int temp = 1;
        // Java masks an int shift distance to its low five bits, so position 0 shifts by 31 and
        // tests the sign bit, and position 33 shifts by 0 and acts like position 1.
        temp <<= position -1;
        // Only the one tested bit survives the mask, so the bits for other positions, including
        // any above position 3, do not affect the result.
        return (temp & shopOwnerRefundAfterSaleBtn) != 0;
    }
}
