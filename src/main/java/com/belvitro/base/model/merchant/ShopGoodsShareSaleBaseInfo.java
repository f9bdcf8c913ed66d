/*
 * Holds one shop goods record for share sale: the goods and shop goods IDs, name, stock count,
 * floor price, the goods source user, the shop owner's profile, the share-link income and a
 * commission rate. It is a plain holder, so no setter validates or derives any value, and nothing
 * here links the fields to each other.
 */
package com.belvitro.base.model.merchant;

public class ShopGoodsShareSaleBaseInfo {
    /**
     * goodsId and shopGoodsId are kept side by side, and nothing here requires them to be equal or
     * ties one to the other.
     */
    private long goodsId;
    private long shopGoodsId;
    private String name;
    /**
     * goodsSourceUserId is separate from shopownerUserId, and this class does not check whether
     * the two differ.
     */
    private long goodsSourceUserId;
    /**
     * stockNum is an int with no lower bound, so zero or negative values are stored as given.
     */
    private int stockNum;
    private String windowDisplayJson;//橱窗包装图json
    private long floorPrice;
    private long shopownerUserId;//货主的用户id
    private String shopownerUserNickName;//货主昵称
    private String shopownerUserAvatar;//货主头像
    /**
     * shareLinkSaleIncome is an int while floorPrice is a long, so an expression that mixes them
     * is widened to long.
     */
    private int shareLinkSaleIncome;
    /**
     * As a double, the rate has no fixed scale here, and no range is enforced.
     */
    private double shareSaledPriceRate;//分销抽佣比例

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public long getShopGoodsId() {
        return shopGoodsId;
    }

    public void setShopGoodsId(long shopGoodsId) {
        this.shopGoodsId = shopGoodsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getGoodsSourceUserId() {
        return goodsSourceUserId;
    }

    public void setGoodsSourceUserId(long goodsSourceUserId) {
        this.goodsSourceUserId = goodsSourceUserId;
    }

    public int getStockNum() {
        return stockNum;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

    public String getWindowDisplayJson() {
        return windowDisplayJson;
    }

    public void setWindowDisplayJson(String windowDisplayJson) {
        this.windowDisplayJson = windowDisplayJson;
    }

    public long getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(long floorPrice) {
        this.floorPrice = floorPrice;
    }

    public long getShopownerUserId() {
        return shopownerUserId;
    }

    public void setShopownerUserId(long shopownerUserId) {
        this.shopownerUserId = shopownerUserId;
    }

    public String getShopownerUserNickName() {
        return shopownerUserNickName;
    }

    public void setShopownerUserNickName(String shopownerUserNickName) {
        this.shopownerUserNickName = shopownerUserNickName;
    }

    public String getShopownerUserAvatar() {
        return shopownerUserAvatar;
    }

    public void setShopownerUserAvatar(String shopownerUserAvatar) {
        this.shopownerUserAvatar = shopownerUserAvatar;
    }

    public int getShareLinkSaleIncome() {
        return shareLinkSaleIncome;
    }

    public void setShareLinkSaleIncome(int shareLinkSaleIncome) {
        this.shareLinkSaleIncome = shareLinkSaleIncome;
    }

    public double getShareSaledPriceRate() {
        return shareSaledPriceRate;
    }

    public void setShareSaledPriceRate(double shareSaledPriceRate) {
        this.shareSaledPriceRate = shareSaledPriceRate;
    }
}
