/*
 * Carries one goods evaluation as plain data: the item and order-detail line it belongs to, the
 * text, three separate star scores, picture data, timestamps, a spec description and the shop
 * owner's reply. Every member is a field with a bare getter and setter, so nothing is validated,
 * defaulted or derived, and callers must check values themselves.
 */
package com.belvitro.base.model.order;

public class OrderGoodsEvaluateResp {
    private long id;
    private long shopGoodsId;
    /**
     * Held as a long like the other ids, so a value that was never set reads as 0 and cannot be
     * told apart from an id of 0.
     */
    private long commentPid;
    private String content;
    /**
     * The three star scores are independent ints with no range check here, and a score that was
     * never set reads as 0.
     */
    private int goodsStar;
    private int logisticsStar;
    private int customerStar;
    private long orderDetailId;
    /**
     * Defaults to false when unset; the flag is only stored, and nothing in this class hides or
     * alters the user id or content when it is true.
     */
    private boolean hideNameComment;
    private long userId;
    /**
     * Kept as a raw string; this class neither parses nor checks it, so any format handling
     * belongs to the caller.
     */
    private String picJson;
    /**
     * Both times are strings here, unlike the long timestamps on OrderInfo, so code that moves
     * values between the two must convert them.
     */
    private String addTime;
    private String updateTime;
    private String goodsSpecificationDesc;
    private String shopOwnerReplyMsg;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getShopGoodsId() {
        return shopGoodsId;
    }

    public void setShopGoodsId(long shopGoodsId) {
        this.shopGoodsId = shopGoodsId;
    }

    public long getCommentPid() {
        return commentPid;
    }

    public void setCommentPid(long commentPid) {
        this.commentPid = commentPid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGoodsStar() {
        return goodsStar;
    }

    public void setGoodsStar(int goodsStar) {
        this.goodsStar = goodsStar;
    }

    public int getLogisticsStar() {
        return logisticsStar;
    }

    public void setLogisticsStar(int logisticsStar) {
        this.logisticsStar = logisticsStar;
    }

    public int getCustomerStar() {
        return customerStar;
    }

    public void setCustomerStar(int customerStar) {
        this.customerStar = customerStar;
    }

    public long getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(long orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public boolean isHideNameComment() {
        return hideNameComment;
    }

    public void setHideNameComment(boolean hideNameComment) {
        this.hideNameComment = hideNameComment;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPicJson() {
        return picJson;
    }

    public void setPicJson(String picJson) {
        this.picJson = picJson;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getGoodsSpecificationDesc() {
        return goodsSpecificationDesc;
    }

    public void setGoodsSpecificationDesc(String goodsSpecificationDesc) {
        this.goodsSpecificationDesc = goodsSpecificationDesc;
    }

    public String getShopOwnerReplyMsg() {
        return shopOwnerReplyMsg;
    }

    public void setShopOwnerReplyMsg(String shopOwnerReplyMsg) {
        this.shopOwnerReplyMsg = shopOwnerReplyMsg;
    }
}
