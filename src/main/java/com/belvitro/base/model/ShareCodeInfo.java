/*
 * Groups the values passed along with a share: the share id, the source user id, an int type code
 * and a group-buy origin order id. All are primitives, so an unset field reads as 0, which lies
 * outside the 1 to 9 codes listed beside sendShareType.
 */
package com.belvitro.base.model;

public class ShareCodeInfo {

    private long shareId;

    private long sourceUserId;

    private int sendShareType;//发送的类型：1：发送直播间，2：首页，3：搜索，4：详情，5：活动促销，6：直播使用（直播间的商品分享给好友），7：店铺,8:代理 9:团购,//

    /**
     * Stays 0 unless set, since nothing in this class fills it otherwise.
     */
    private long grouponOriginOrderId;//当团购时，传递团长的id

    public int getSendShareType() {
        return sendShareType;
    }

    public void setSendShareType(int sendShareType) {
        this.sendShareType = sendShareType;
    }

    public long getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(long sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public long getShareId() {
        return shareId;
    }

    public void setShareId(long shareId) {
        this.shareId = shareId;
    }

    public long getGrouponOriginOrderId() {
        return grouponOriginOrderId;
    }

    public void setGrouponOriginOrderId(long grouponOriginOrderId) {
        this.grouponOriginOrderId = grouponOriginOrderId;
    }
}
