package com.belvitro.base.model.goods;

import com.belvitro.base.model.groupon.GoodsGrouponInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A running group-buy ("拼单") of a goods: the group-buy itself (info), its price per stock (item)
 * and the groups that wait for more buyers.
 */
public class CreazyGroupBean {

    private GoodsGrouponInfo info;
    private List<CreazyGrounpItem> item;
    private int waitGrouponOrderCount;
    private List<WaitGroupInfo> waitGrouponOrderList;

    public GoodsGrouponInfo getInfo() {
        return info;
    }

    public List<CreazyGrounpItem> getItem() {
        return item;
    }

    public int getWaitGrouponOrderCount() {
        return waitGrouponOrderCount;
    }

    public List<WaitGroupInfo> getWaitGrouponOrderList() {
        return waitGrouponOrderList;
    }

    /**
     * A group waiting for buyers, named by the order that opened it and that order's buyer; endTime
     * (epoch ms) is when it closes. Passed between screens as a Serializable extra.
     */
    public static class WaitGroupInfo implements Serializable {

        private long goodsId;
        private long orderId;
        private long userId;
        private String userAvatar;
        private String userNickName;
        private long endTime;

        public void setGoodsId(long goodsId) {
            this.goodsId = goodsId;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public void setUserNickName(String userNickName) {
            this.userNickName = userNickName;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
