/*
 * Models one order as a client sees it: buyer and shop-owner identities, delivery details, prices,
 * timestamps, a numeric status with its display name, per-action flags and the list of
 * OrderGoodsDetail lines. Beyond plain accessors, the derived methods read that list, skip null
 * entries, and treat a null or empty list as having nothing to report. getShopCount writes its
 * result back into shopCount, so it is the only method that changes state while reading. The
 * status-based checks read only the status code, never statusName, so the two can disagree if they
 * are set separately.
 */
package com.belvitro.base.model.order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderInfo {

    /**
     * Deadlines and event times are plain longs; this class never converts or compares them, and
     * an unset value reads as 0.
     */
    private long payDeadlineTime;
    private long grouponDeadlineTime;
    private long confirmReceiveDeadlineTime;
    private long confirmTime;
    private long orderId;
    private String message;
    private String consignee;
    private String mobile;
    private String address;
    private long addressId;
    /**
     * The price fields are longs except transportCost, which is an int; getSupplierReceipts is the
     * only place here that combines any of them.
     */
    private long goodsPrice;
    private long shopCouponPrice;
    private long platformCouponPrice;
    private int transportCost;
    private long refundPrice;
    private long orderPrice;
    private long addTime;
    private long payOrderTime;
    private String payTypeName;
    private long shipTime;
    private String shipTypeName;
    private String shipSn;
    /**
     * Read by isPay, isShopDeliverGoods and isReminderPayment; the default 0 is not one of the
     * codes they test, so an unset order counts as paid and as neither awaiting delivery nor
     * awaiting payment.
     */
    private int status;
    private String statusName;
    private boolean hasCancel;
    private boolean hasDelete;
    private boolean hasPay;
    /**
     * Order-level flag only; the hasComment method also looks at each goods line, so the two can
     * give different answers.
     */
    private boolean hasComment;
    private boolean hasConfirm;
    private boolean hasRefund;
    private boolean hasRebuy;
    private boolean hasRemindSendGoods;
    private boolean shipBtn;
    private long snapshotId;//快照id
    private long shopOwnerUserId;//店主id
    private String shopOwnerUserNickName;//店主昵称
    private long userId;//用户id
    private String userNickName;//用户昵称
    /**
     * Stored as given; no method here counts the goods lines into it.
     */
    private int total;
    /**
     * Kept apart from shopCouponPrice and platformCouponPrice; nothing in this class sums those
     * two into it.
     */
    private long couponPrice;
    private List<OrderGoodsDetail> resOrderGoodsDetailList;
    private long shareSaleUserGainPrice; //分享收益
    private long goodsSourceUserId;
    private boolean refundIsFillUserInfo;
    /**
     * Cache for getShopCount, where 0 means not yet counted; there is no setter, so getShopCount
     * is its only writer.
     */
    private int shopCount;

    public long getPayDeadlineTime() {
        return payDeadlineTime;
    }

    public void setPayDeadlineTime(long payDeadlineTime) {
        this.payDeadlineTime = payDeadlineTime;
    }

    public long getGrouponDeadlineTime() {
        return grouponDeadlineTime;
    }

    public void setGrouponDeadlineTime(long grouponDeadlineTime) {
        this.grouponDeadlineTime = grouponDeadlineTime;
    }

    public long getConfirmReceiveDeadlineTime() {
        return confirmReceiveDeadlineTime;
    }

    public void setConfirmReceiveDeadlineTime(long confirmReceiveDeadlineTime) {
        this.confirmReceiveDeadlineTime = confirmReceiveDeadlineTime;
    }

    public long getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(long confirmTime) {
        this.confirmTime = confirmTime;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public long getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(long goodsPrice) {
        this.goodsPrice = goodsPrice;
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

    public int getTransportCost() {
        return transportCost;
    }

    public void setTransportCost(int transportCost) {
        this.transportCost = transportCost;
    }

    public long getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(long refundPrice) {
        this.refundPrice = refundPrice;
    }

    public long getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(long orderPrice) {
        this.orderPrice = orderPrice;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getPayOrderTime() {
        return payOrderTime;
    }

    public void setPayOrderTime(long payOrderTime) {
        this.payOrderTime = payOrderTime;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public long getShipTime() {
        return shipTime;
    }

    public void setShipTime(long shipTime) {
        this.shipTime = shipTime;
    }

    public String getShipTypeName() {
        return shipTypeName;
    }

    public void setShipTypeName(String shipTypeName) {
        this.shipTypeName = shipTypeName;
    }

    public String getShipSn() {
        return shipSn;
    }

    public void setShipSn(String shipSn) {
        this.shipSn = shipSn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public boolean isHasCancel() {
        return hasCancel;
    }

    public void setHasCancel(boolean hasCancel) {
        this.hasCancel = hasCancel;
    }

    public boolean isHasDelete() {
        return hasDelete;
    }

    public void setHasDelete(boolean hasDelete) {
        this.hasDelete = hasDelete;
    }

    public boolean isHasPay() {
        return hasPay;
    }

    public void setHasPay(boolean hasPay) {
        this.hasPay = hasPay;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }

    public boolean isHasConfirm() {
        return hasConfirm;
    }

    public void setHasConfirm(boolean hasConfirm) {
        this.hasConfirm = hasConfirm;
    }

    public boolean isHasRefund() {
        return hasRefund;
    }

    public void setHasRefund(boolean hasRefund) {
        this.hasRefund = hasRefund;
    }

    public boolean isHasRebuy() {
        return hasRebuy;
    }

    public void setHasRebuy(boolean hasRebuy) {
        this.hasRebuy = hasRebuy;
    }

    public boolean isHasRemindSendGoods() {
        return hasRemindSendGoods;
    }

    public void setHasRemindSendGoods(boolean hasRemindSendGoods) {
        this.hasRemindSendGoods = hasRemindSendGoods;
    }

    public boolean isShipBtn() {
        return shipBtn;
    }

    public void setShipBtn(boolean shipBtn) {
        this.shipBtn = shipBtn;
    }

    public long getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(long snapshotId) {
        this.snapshotId = snapshotId;
    }

    public long getShopOwnerUserId() {
        return shopOwnerUserId;
    }

    public void setShopOwnerUserId(long shopOwnerUserId) {
        this.shopOwnerUserId = shopOwnerUserId;
    }

    public String getShopOwnerUserNickName() {
        return shopOwnerUserNickName;
    }

    public void setShopOwnerUserNickName(String shopOwnerUserNickName) {
        this.shopOwnerUserNickName = shopOwnerUserNickName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(long couponPrice) {
        this.couponPrice = couponPrice;
    }

    public List<OrderGoodsDetail> getResOrderGoodsDetailList() {
        return resOrderGoodsDetailList;
    }

    public void setResOrderGoodsDetailList(List<OrderGoodsDetail> resOrderGoodsDetailList) {
        this.resOrderGoodsDetailList = resOrderGoodsDetailList;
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

    public boolean isRefundIsFillUserInfo() {
        return refundIsFillUserInfo;
    }

    public void setRefundIsFillUserInfo(boolean refundIsFillUserInfo) {
        this.refundIsFillUserInfo = refundIsFillUserInfo;
    }

    public int getShopCount() {
        // A null or empty list gives 0 before the cache is read, so a cached count is not returned
        // once the list is gone.
        if (resOrderGoodsDetailList == null || resOrderGoodsDetailList.isEmpty()) {
            return 0;
        }
        // A positive cached count is returned as is, even if the list was replaced through the
        // setter afterwards; a count of 0 is never treated as cached, so a list holding only nulls
        // is recounted on each call.
        if (shopCount > 0) {
            return shopCount;
        }
        // The map works as a set of distinct shop owner ids. Example: lines owned by 7, 7 and 9
        // leave keys 7 and 9, so the count is 2.
        Map<Long, Long> shopMap = new HashMap<>();
        for (OrderGoodsDetail orderGoodsDetail : resOrderGoodsDetailList) {
            if (orderGoodsDetail == null) {
                continue;
            }
            shopMap.put(orderGoodsDetail.getShopOwnerUserId(), orderGoodsDetail.getShopOwnerUserId());
        }
        shopCount = shopMap.size();
        return shopCount;
    }

    /**
     * True if the order-level flag is set or any non-null goods line reports a comment; the list
     * is scanned only when the flag is false.
     */
    public boolean hasComment() {
        if (isHasComment()) {
            return true;
        }
        if (resOrderGoodsDetailList == null || resOrderGoodsDetailList.isEmpty()) {
            return false;
        }
        for (OrderGoodsDetail orderGoodsDetail : resOrderGoodsDetailList) {
            if (orderGoodsDetail == null) {
                continue;
            }
            if (orderGoodsDetail.isHasComment()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the three listed codes count as unpaid; every other value, including 0 and unknown
     * codes, returns true.
     */
    public boolean isPay() {
        switch (status) {
            case 101: //订单提交未付款
            case 102: //订单支付超时
            case 103: //手动取消
                return false;
        }
        return true;
    }

    /**
     * True as soon as any non-null goods line has a positive shop-owner after-sale value; zero or
     * negative values do not count.
     */
    public boolean isDealWithAfterSale() {
        if (resOrderGoodsDetailList == null || resOrderGoodsDetailList.isEmpty()) {
            return false;
        }
        for (OrderGoodsDetail orderGoodsDetail : resOrderGoodsDetailList) {
            if (orderGoodsDetail == null) {
                continue;
            }
            if (orderGoodsDetail.getShopOwnerRefundAfterSaleBtn() > 0) {
                return true;
            }

        }
        return false;
    }

    /**
     * Returns null, not an empty list, when the order has no goods lines, but an empty list when
     * lines exist and none is commented, so callers must handle both.
     */
    public List<OrderGoodsDetail> hasCommentList() {
        if (resOrderGoodsDetailList == null || resOrderGoodsDetailList.isEmpty()) {
            return null;
        }
        List<OrderGoodsDetail> list = new ArrayList<>();
        for (OrderGoodsDetail orderGoodsDetail : resOrderGoodsDetailList) {
            if (orderGoodsDetail == null) {
                continue;
            }
            if (orderGoodsDetail.isHasComment()) {
                list.add(orderGoodsDetail);
            }
        }
        return list;
    }

    public boolean isShopDeliverGoods() {
        return status == 301; //商家待发货
    }

    /**
     * 一次只能处理一个售后申请
     */
    public long getRefundAfterSaleId() {
        if (resOrderGoodsDetailList == null || resOrderGoodsDetailList.isEmpty()) {
            return 0L;
        }
        // Keeps the one positive id found while walking the lines; a second positive id makes the
        // answer 0 at once, even if it equals the first. Example: ids 0, 55, 0 give 55; ids 55, 60
        // give 0; no positive ids give 0.
        long refundAfterSaleId = 0;
        for (OrderGoodsDetail orderGoodsDetail : resOrderGoodsDetailList) {
            if (orderGoodsDetail == null) {
                continue;
            }

            if (orderGoodsDetail.getRefundAfterSaleId() > 0L) {
                if (refundAfterSaleId > 0L) {
                    return 0L;
                }
                refundAfterSaleId = orderGoodsDetail.getRefundAfterSaleId();
            }
        }
        return refundAfterSaleId;
    }

    /**
     * Returns the after-sale id of the first non-null line whose order detail id matches, and that
     * id may itself be 0; no match, or no lines, also gives 0, so a 0 result does not tell these
     * cases apart.
     */
    public long getRefundAfterSaleId(long orderDetailId) {
        if (resOrderGoodsDetailList == null || resOrderGoodsDetailList.isEmpty()) {
            return 0L;
        }
        for (OrderGoodsDetail orderGoodsDetail : resOrderGoodsDetailList) {
            if (orderGoodsDetail == null) {
                continue;
            }

            if (orderGoodsDetail.getOrderDetailId() == orderDetailId) {
                return orderGoodsDetail.getRefundAfterSaleId();
            }
        }
        return 0L;
    }

    public boolean isReminderPayment() {
        return status == 101; //待付款
    }

    /**
     * Subtracts shareSaleUserGainPrice and refundPrice from orderPrice with no floor at zero.
     * Example: 10000 - 1500 - 2000 gives 6500, while a refund larger than the remainder gives a
     * negative result.
     */
    public long getSupplierReceipts() {
        return orderPrice - shareSaleUserGainPrice - refundPrice;
    }
}
