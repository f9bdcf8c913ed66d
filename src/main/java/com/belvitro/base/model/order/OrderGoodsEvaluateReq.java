/*
 * Collects what a review or reply submits for one order item: the shop goods and order item IDs,
 * the text, three star scores, picture strings and a hide-name flag. It also carries a
 * GridImageThreeFragment reference and a success flag, which travel with the request object
 * alongside the submitted data.
 */
package com.belvitro.base.model.order;

import com.belvitro.base.widget.picture.GridImageThreeFragment;

import java.util.List;

public class OrderGoodsEvaluateReq {

    private long shopGoodsId;
    // 如果是评论，填0 ；若是回复，填写评论的ID
    private long commentPid;
    // 评论内容
    private String content;
    /**
     * goodsStar, logisticsStar and customerStar are ints with no range check here, and they are 0
     * until set.
     */
    private int goodsStar;
    // 物流评分
    private int logisticsStar;
    // 客服服务评分
    private int customerStar;

    // 订单项ID
    private long orderDetailId;
    // 图片列表
    private List<String> picList;

    /**
     * hideNameComment defaults to false, so the name is not hidden unless this is set.
     */
    private boolean hideNameComment;

    private GridImageThreeFragment evaluatePictureFragment;

    /**
     * The field is named isEvaluateSuccess while its accessors expose the bean property
     * evaluateSuccess, so field-based and accessor-based mappers see different names for it.
     */
    private boolean isEvaluateSuccess;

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

    /**
     * Returns the stored list as is. It stays null until setPicList is called, unlike NewsIds,
     * which creates an empty list on read.
     */
    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public boolean isHideNameComment() {
        return hideNameComment;
    }

    public void setHideNameComment(boolean hideNameComment) {
        this.hideNameComment = hideNameComment;
    }

    public GridImageThreeFragment getEvaluatePictureFragment() {
        return evaluatePictureFragment;
    }

    public void setEvaluatePictureFragment(GridImageThreeFragment evaluatePictureFragment) {
        this.evaluatePictureFragment = evaluatePictureFragment;
    }

    public boolean isEvaluateSuccess() {
        return isEvaluateSuccess;
    }

    public void setEvaluateSuccess(boolean evaluateSuccess) {
        isEvaluateSuccess = evaluateSuccess;
    }
}
