/*
 * Describes one item in an order: the goods and stock chosen, the shop owner, several price and
 * coupon amounts, the comment state, the after-sale button flags and after-sale record ID, a
 * snapshot version and the share-sale values. It is a plain holder. Every value comes in through a
 * setter and none is computed or checked here, so any sums or relations between the amounts are up
 * to the caller.
 */
package com.belvitro.base.model.order;

public class OrderGoodsDetail {

    /**
     * OrderAfterSaleInfo and OrderGoodsEvaluateReq carry an orderDetailId field of the same name
     * and type.
     */
    private long orderDetailId;
    private long shopGoodsId;
    private long goodsId;
    private String goodsName;
    private long goodsStockId;
    /**
     * number is an int with no bound, so zero or negative values are stored as given.
     */
    private int number;

    /**
     * The accessors for this field are spelled getxHours and setxHours, keeping the lowercase x of
     * the field name.
     */
    private int xHours;//订单项下单x小时内
    /**
     * noReasonToReturnDays is a long while xHours is an int; the two are independent and neither
     * is checked here.
     */
    private long noReasonToReturnDays;//订单无理由退货时效

    private String specifications;//商品规格
    private String picUrl;//商品图片

    /**
     * comment and hasComment are set separately, so a non-zero comment ID with hasComment false is
     * possible unless callers keep them aligned.
     */
    private long comment;//评论ID
    private boolean hasComment;//是否有评论，已评论不能再次评论
    private String shopOwnerUserNickName;//货主昵称
    private long shopOwnerUserId;//货主/商家用户id

    private long addTime;
    /**
     * price, goodsPrice and the two coupon amounts are longs while transportCost is an int.
     * Nothing here subtracts coupons or adds transport, so any total must be worked out by the
     * caller.
     */
    private long price;
    private long goodsPrice;
    private int transportCost;
    private long shopCouponPrice;//店铺优惠劵折扣额，商家店铺优惠劵价格
    private long platformCouponPrice;//平台优惠劵折扣额，平台优惠劵价格

    /**
     * The after-sale flags default to false; they are plain inputs and are not derived from
     * refundAfterSaleId or from any status.
     */
    private boolean refundAfterSaleBtn;//是否售后按钮
    private boolean cancelRefundAfterSaleBtn;//是否有取消售后按钮
    private boolean viewRefundAfterSaleBtn;//是否有查看售后按钮
    private boolean afterSaleShipBtn;//是否有售后填写物流按钮
    /**
     * refundAfterSaleId holds a single ID, so one item links to at most one after-sale record
     * through this field, and it is 0 by default when none is set.
     */
    private long refundAfterSaleId;//售后订单id
    /**
     * Uses the same bit layout as OrderAfterSaleInfo, where position 1 is bit 0 and position 3 is
     * bit 2. This class has no helper to test a position, so a caller reads the int itself; for
     * example, 2 (binary 010) means only position 2 is shown.
     */
    private int shopOwnerRefundAfterSaleBtn;//3个退款动作按钮按位（1左2中3右）来显示
    private String message;

    /**
     * snapshotVersion is an int stored as given, and nothing here reads or compares it.
     */
    private int snapshotVersion;
    /**
     * The gain is stored, not recomputed: with a share-sale price of 1200 and a base price of
     * 1000, the caller sets 200. Nothing here stops a negative value.
     */
    private long shareSaleUserGainPrice;  //分销获得价格 = 分销销售价格 - 基准价格
    /**
     * goodsSourceUserId is separate from shopOwnerUserId, and this class does not check whether
     * they differ.
     */
    private long goodsSourceUserId;     //商品的货源用户id  （分销出货需要需要使用到的值）

    public long getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(long orderDetailId) {
        this.orderDetailId = orderDetailId;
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

    public long getGoodsStockId() {
        return goodsStockId;
    }

    public void setGoodsStockId(long goodsStockId) {
        this.goodsStockId = goodsStockId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getxHours() {
        return xHours;
    }

    public void setxHours(int xHours) {
        this.xHours = xHours;
    }

    public long getNoReasonToReturnDays() {
        return noReasonToReturnDays;
    }

    public void setNoReasonToReturnDays(long noReasonToReturnDays) {
        this.noReasonToReturnDays = noReasonToReturnDays;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getComment() {
        return comment;
    }

    public void setComment(long comment) {
        this.comment = comment;
    }

    public String getShopOwnerUserNickName() {
        return shopOwnerUserNickName;
    }

    public void setShopOwnerUserNickName(String shopOwnerUserNickName) {
        this.shopOwnerUserNickName = shopOwnerUserNickName;
    }

    public long getShopOwnerUserId() {
        return shopOwnerUserId;
    }

    public void setShopOwnerUserId(long shopOwnerUserId) {
        this.shopOwnerUserId = shopOwnerUserId;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(long goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getTransportCost() {
        return transportCost;
    }

    public void setTransportCost(int transportCost) {
        this.transportCost = transportCost;
    }

    public long getShopCouponPrice() {
        return shopCouponPrice;
    }

    public void setShopCouponPrice(long shopCouponPrice) {
        this.shopCouponPrice = shopCouponPrice;
    }

    public long getPlatformCouponPrice() {
        return platformCouponPrice;
    }

    public void setPlatformCouponPrice(long platformCouponPrice) {
        this.platformCouponPrice = platformCouponPrice;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }

    public boolean isRefundAfterSaleBtn() {
        return refundAfterSaleBtn;
    }

    public void setRefundAfterSaleBtn(boolean refundAfterSaleBtn) {
        this.refundAfterSaleBtn = refundAfterSaleBtn;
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

    public long getRefundAfterSaleId() {
        return refundAfterSaleId;
    }

    public void setRefundAfterSaleId(long refundAfterSaleId) {
        this.refundAfterSaleId = refundAfterSaleId;
    }

    public int getShopOwnerRefundAfterSaleBtn() {
        return shopOwnerRefundAfterSaleBtn;
    }

    public void setShopOwnerRefundAfterSaleBtn(int shopOwnerRefundAfterSaleBtn) {
        this.shopOwnerRefundAfterSaleBtn = shopOwnerRefundAfterSaleBtn;
    }

    public int getSnapshotVersion() {
        return snapshotVersion;
    }

    public void setSnapshotVersion(int snapshotVersion) {
        this.snapshotVersion = snapshotVersion;
    }

    public long getShareSaleUserGainPrice() {
        return shareSaleUserGainPrice;
    }

    public void setShareSaleUserGainPrice(long shareSaleUserGainPrice) {
        this.shareSaleUserGainPrice = shareSaleUserGainPrice;
    }

    public long getGoodsSourceUserId() {
        return goodsSourceUserId;
    }

    public void setGoodsSourceUserId(long goodsSourceUserId) {
        this.goodsSourceUserId = goodsSourceUserId;
    }

    /**
     * message defaults to null and is stored as given.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
