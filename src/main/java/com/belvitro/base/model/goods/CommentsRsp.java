package com.belvitro.base.model.goods;

import java.util.List;

/**
 * One page of buyers' comments on a goods, with the total number of comments.
 */
public class CommentsRsp {

    private int total;
    private List<Comments> list;

    public int getTotal() {
        return total;
    }

    public List<Comments> getList() {
        return list;
    }

    /**
     * One buyer's comment: stars for goods, delivery and service (1-5), text, pictures, the
     * specification bought and the shop owner's replies.
     */
    public static class Comments {

        private String userAvatar;
        private String userNickName;
        private int goodsStar;
        private int logisticsStar;
        private int customerStar;
        private String content;
        private String goodsSpecificationDesc;
        private List<String> picList;
        private List<String> shopOwnerReplyMsg;
        private long addTime;

        public String getUserAvatar() {
            return userAvatar;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public int getGoodsStar() {
            return goodsStar;
        }

        public int getLogisticsStar() {
            return logisticsStar;
        }

        public int getCustomerStar() {
            return customerStar;
        }

        public String getContent() {
            return content;
        }

        public String getGoodsSpecificationDesc() {
            return goodsSpecificationDesc;
        }

        public List<String> getPicList() {
            return picList;
        }

        public List<String> getShopOwnerReplyMsg() {
            return shopOwnerReplyMsg;
        }

        public long getAddTime() {
            return addTime;
        }
    }
}
