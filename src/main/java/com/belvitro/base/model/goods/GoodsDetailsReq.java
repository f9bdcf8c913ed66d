/*
 * Request for goods details by a list of shop-goods ids, with three boolean flags named for extra
 * sections: style, size, stock and price; match info; and the comment list. The id list getter
 * creates the list on demand, so it never returns null.
 */
package com.belvitro.base.model.goods;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailsReq {
    private List<Long> shopGoodsIds;
    private boolean isGetStyleSizeStockPrice;
    private boolean isGetMatchInfo;
    private boolean isGetCommentAtList;

    /**
     * Leaves the ids unset and all three flags false; the getter still returns an empty list.
     */
    public GoodsDetailsReq() {
    }

    /**
     * Adds the single id through the lazy getter, which creates the list at this point. The
     * parameter is named goodsId, but its value goes into shopGoodsIds.
     */
    public GoodsDetailsReq(long goodsId, boolean isGetStyleSizeStockPrice, boolean isGetMatchInfo, boolean isGetCommentAtList) {
        getShopGoodsIds().add(goodsId);
        this.isGetStyleSizeStockPrice = isGetStyleSizeStockPrice;
        this.isGetMatchInfo = isGetMatchInfo;
        this.isGetCommentAtList = isGetCommentAtList;
    }

    /**
     * Stores the given list without copying it, so later changes through either reference are
     * shared. All three flags stay false.
     */
    public GoodsDetailsReq(List<Long> shopGoodsIds) {
        this.shopGoodsIds = shopGoodsIds;
    }

    public List<Long> getShopGoodsIds() {
        if(shopGoodsIds == null){
            shopGoodsIds = new ArrayList<>();
        }
        return shopGoodsIds;
    }

    public void setShopGoodsIds(List<Long> shopGoodsIds) {
        this.shopGoodsIds = shopGoodsIds;
    }

    public boolean isGetStyleSizeStockPrice() {
        return isGetStyleSizeStockPrice;
    }

    public void setGetStyleSizeStockPrice(boolean getStyleSizeStockPrice) {
        isGetStyleSizeStockPrice = getStyleSizeStockPrice;
    }

    public boolean isGetMatchInfo() {
        return isGetMatchInfo;
    }

    public void setGetMatchInfo(boolean getMatchInfo) {
        isGetMatchInfo = getMatchInfo;
    }

    public boolean isGetCommentAtList() {
        return isGetCommentAtList;
    }

    public void setGetCommentAtList(boolean getCommentAtList) {
        isGetCommentAtList = getCommentAtList;
    }
}
