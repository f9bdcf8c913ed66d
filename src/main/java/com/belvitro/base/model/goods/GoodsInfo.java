/*
 * Holds one product's detail data as a mutable, serializable bean: ids, pictures and video,
 * shipping, prices, counters, star ratings and shop owner details. Nearly every field is a plain
 * get/set pair with no checks, so whatever the caller stores is what it reads back. A few methods
 * derive answers from the fields: int flags become booleans, status -1 means off shelf, and equal
 * goodsId and shopGoodsId mean the shop owner's own goods. getDetail lazily creates its list,
 * getFirstWindowDisplayJson picks the first image, and getVideoCover asks StringUtils for a cover
 * built from the video address. No call order is needed, since the derived methods read the
 * current field values each time.
 */
package com.belvitro.base.model.goods;

import com.belvitro.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：商品详情
 */

public class GoodsInfo implements Serializable {


    /**
     * Stored as a long like the other price fields; nothing in this class converts or compares it.
     */
    private long creazyLowPrice;

    /*
     * 商品id
     */
    private long goodsId;

    /**
     * Compared with goodsId in isShopOwnersGoods, which is true only when the two are equal.
     */
    private long shopGoodsId;

    private String name;

    /*视频地址*/
    private String showVideoUrl;

    /**
     * 图片路径
     */
    private List<String> showPicJson;

    /**
     * 视窗陈列图片路径
     */
    private List<String> windowDisplayJson;

    /**
     * 发货地址
     */
    private String shippingAddress;

    /**
     * 发货地址Id
     */
    private int shippingAddressId;

    /*
     *是否包邮
     */
    private int isFreeTransportCost;

    /*
     *运费
     */
    private int transportCost;

    /**
     * 最低一件价
     */
    private long floorPrice;

    /*单位*/
    private String unit;
    /*商品数量*/
    private int number;

    /**
     * Kept apart from number; neither setter changes the other, and no range is checked, so a
     * negative value is stored as given.
     */
    private int stockNum;

    /**
     * 是否承诺x小时内发货
     **/
    private int xHours;

    /**
     * A plain day count with no bounds check; the default is 0 when it is never set.
     */
    private int noReasonToReturnDays;

    private int saleCount;

    /**
     * Stays null until setDetail or getDetail is called; getDetail swaps a null for a new empty
     * list.
     */
    private List<String> detail;

    private String detailDesc;

    /**
     * Neither owner id is compared with the other inside this class.
     */
    private long shopownerUserId;
    private long goodsSourceUserId;

    /**
     * Stored as given, with no scaling or range check applied here.
     */
    private double shareLinkSaleIncomeRate;

    /**
     * 被他人铺货时,销售价为此货源店铺主的销售价;
     * 当前他人店铺的销售价为当前店铺主的销售价;
     */
    private double otherSaledPriceRate;//被他人铺货时,销售价为此货源店铺主的销售价

    /**
     * None of the rate fields is used in any arithmetic inside this class.
     */
    private double currShopOwnerSaledPriceRate;//当前他人店铺的销售价为当前店铺主的销售价

    private String shopownerSaid;

    /*点赞数*/
    private long likeCount;
    /*评论数*/
    private long commentCount;
    /*收藏数*/
    private long collectionCount;

    /**
     * Counters default to 0 when the data leaves them out.
     */
    private long forwardCount;

    /*状态 -1下架*/
    private int status;

    /**
     * Free text stored as given.
     */
    private String servicePromise;

    /**
     * Unlike detail, this list is not created lazily, so its getter can return null.
     */
    private List<Long> matchShopGoodsIdsJson;

    private String shopOwnerUserNickName;
    private String shopOwnerUserAvatar;//店主头像

    /**
     * An int, while goodsStar, logisticsStar and customerStar are doubles.
     */
    private int goodsHightStarRate;

    /**
     * Paired with floorPrice, but no relation between the two is enforced.
     */
    private long floorOriginalPrice;

    private int categoryId;

    private int otherSaleShopNum;

    /**
     * An int flag that isSaleToSendBox() turns into a boolean.
     */
    private int isSaleToSendBox;

    private int viewCount;//浏览数

    /**
     * A raw long; no date formatting or conversion is done here.
     */
    private long updateTime;

    private int commentAtCount;//评论列表中需要给我评论的数量

    public long getCreazyLowPrice() {
        return creazyLowPrice;
    }

    public void setCreazyLowPrice(long creazyLowPrice) {
        this.creazyLowPrice = creazyLowPrice;
    }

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

    public String getShowVideoUrl() {
        return showVideoUrl;
    }

    public void setShowVideoUrl(String showVideoUrl) {
        this.showVideoUrl = showVideoUrl;
    }

    /**
     * Returns the held list itself, so changes the caller makes show up in this object.
     */
    public List<String> getShowPicJson() {
        return showPicJson;
    }

    public void setShowPicJson(List<String> showPicJson) {
        this.showPicJson = showPicJson;
    }

    public List<String> getWindowDisplayJson() {
        return windowDisplayJson;
    }

    public void setWindowDisplayJson(List<String> windowDisplayJson) {
        this.windowDisplayJson = windowDisplayJson;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public int getShippingAddressId() {
        return shippingAddressId;
    }

    public void setShippingAddressId(int shippingAddressId) {
        this.shippingAddressId = shippingAddressId;
    }

    public int getIsFreeTransportCost() {
        return isFreeTransportCost;
    }

    public void setIsFreeTransportCost(int isFreeTransportCost) {
        this.isFreeTransportCost = isFreeTransportCost;
    }

    /**
     * True only when the flag is exactly 1, so 0, 2 and -1 all mean not free; transportCost is not
     * looked at.
     */
    public boolean isFreeShip() {
        return isFreeTransportCost == 1;
    }

    public int getTransportCost() {
        return transportCost;
    }

    public void setTransportCost(int transportCost) {
        this.transportCost = transportCost;
    }

    public long getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(long floorPrice) {
        this.floorPrice = floorPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getStockNum() {
        return stockNum;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

    public int getxHours() {
        return xHours;
    }

    public int getNoReasonToReturnDays() {
        return noReasonToReturnDays;
    }

    public void setNoReasonToReturnDays(int noReasonToReturnDays) {
        this.noReasonToReturnDays = noReasonToReturnDays;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public void setxHours(int xHours) {
        this.xHours = xHours;
    }

    /**
     * Keeps the new empty list in the field, so later adds to the returned list persist; after
     * setDetail(null), the next call makes a fresh list.
     */
    public List<String> getDetail() {
        if (detail == null) {
            detail = new ArrayList<>();
        }
        return detail;
    }

    public void setDetail(List<String> detail) {
        this.detail = detail;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public long getShopownerUserId() {
        return shopownerUserId;
    }

    public void setShopownerUserId(long shopownerUserId) {
        this.shopownerUserId = shopownerUserId;
    }

    public long getGoodsSourceUserId() {
        return goodsSourceUserId;
    }

    public void setGoodsSourceUserId(long goodsSourceUserId) {
        this.goodsSourceUserId = goodsSourceUserId;
    }

    public double getShareLinkSaleIncomeRate() {
        return shareLinkSaleIncomeRate;
    }

    public void setShareLinkSaleIncomeRate(double shareLinkSaleIncomeRate) {
        this.shareLinkSaleIncomeRate = shareLinkSaleIncomeRate;
    }

    public double getOtherSaledPriceRate() {
        return otherSaledPriceRate;
    }

    public void setOtherSaledPriceRate(double otherSaledPriceRate) {
        this.otherSaledPriceRate = otherSaledPriceRate;
    }

    public double getCurrShopOwnerSaledPriceRate() {
        return currShopOwnerSaledPriceRate;
    }

    public void setCurrShopOwnerSaledPriceRate(double currShopOwnerSaledPriceRate) {
        this.currShopOwnerSaledPriceRate = currShopOwnerSaledPriceRate;
    }

    public String getShopownerSaid() {
        return shopownerSaid;
    }

    public void setShopownerSaid(String shopownerSaid) {
        this.shopownerSaid = shopownerSaid;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(long collectionCount) {
        this.collectionCount = collectionCount;
    }

    public long getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(long forwardCount) {
        this.forwardCount = forwardCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getServicePromise() {
        return servicePromise;
    }

    public void setServicePromise(String servicePromise) {
        this.servicePromise = servicePromise;
    }

    /**
     * Returns null if nothing was set, so callers must check before iterating.
     */
    public List<Long> getMatchShopGoodsIdsJson() {
        return matchShopGoodsIdsJson;
    }

    public void setMatchShopGoodsIdsJson(List<Long> matchShopGoodsIdsJson) {
        this.matchShopGoodsIdsJson = matchShopGoodsIdsJson;
    }

    public String getShopOwnerUserNickName() {
        return shopOwnerUserNickName;
    }

    public void setShopOwnerUserNickName(String shopOwnerUserNickName) {
        this.shopOwnerUserNickName = shopOwnerUserNickName;
    }

    public String getShopOwnerUserAvatar() {
        return shopOwnerUserAvatar;
    }

    public void setShopOwnerUserAvatar(String shopOwnerUserAvatar) {
        this.shopOwnerUserAvatar = shopOwnerUserAvatar;
    }

    public int getGoodsHightStarRate() {
        return goodsHightStarRate;
    }

    public void setGoodsHightStarRate(int goodsHightStarRate) {
        this.goodsHightStarRate = goodsHightStarRate;
    }

    public long getFloorOriginalPrice() {
        return floorOriginalPrice;
    }

    public void setFloorOriginalPrice(long floorOriginalPrice) {
        this.floorOriginalPrice = floorOriginalPrice;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getOtherSaleShopNum() {
        return otherSaleShopNum;
    }

    public void setOtherSaleShopNum(int otherSaleShopNum) {
        this.otherSaleShopNum = otherSaleShopNum;
    }

    /**
     * True only for the value 1; for example, 0 or 2 give false.
     */
    public boolean isSaleToSendBox() {
        return isSaleToSendBox == 1;
    }

    public int getIsSaleToSendBox() {
        return isSaleToSendBox;
    }

    public void setIsSaleToSendBox(int isSaleToSendBox) {
        this.isSaleToSendBox = isSaleToSendBox;
    }

    /**
     * Returns null when the list is null or empty; otherwise it returns element 0, so ["a","b"]
     * gives "a". An element that is itself null is returned as null.
     */
    public String getFirstWindowDisplayJson() {
        if (windowDisplayJson != null && !windowDisplayJson.isEmpty())
            return windowDisplayJson.get(0);
        return null;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Declared here among the accessors but stored and read like the fields above.
     */
    private double shopOwnerPraiseRate;//好评率

    public double getShopOwnerPraiseRate() {
        return shopOwnerPraiseRate;
    }

    public void setShopOwnerPraiseRate(double shopOwnerPraiseRate) {
        this.shopOwnerPraiseRate = shopOwnerPraiseRate;
    }

    //宝贝评分
    private double goodsStar;

    public double getGoodsStar() {
        return goodsStar;
    }

    public void setGoodsStar(double goodsStar) {
        this.goodsStar = goodsStar;
    }

    //物流评分
    private double logisticsStar;

    public double getLogisticsStar() {
        return logisticsStar;
    }

    public void setLogisticsStar(double logisticsStar) {
        this.logisticsStar = logisticsStar;
    }

    //客户服务
    private double customerStar;

    public double getCustomerStar() {
        return customerStar;
    }

    public void setCustomerStar(double customerStar) {
        this.customerStar = customerStar;
    }

    /**
     * Only -1 counts as off shelf; 0 and every other status return false.
     */
    public boolean isOffShelf() {
        return status == -1;
    }

    /**
     * Both ids default to 0, so a new object returns true until one of them is set to a different
     * value.
     */
    public boolean isShopOwnersGoods() {
        return goodsId == shopGoodsId;
    }

    /**
     * Not cached: the cover is computed from showVideoUrl on every call, so it follows any later
     * setShowVideoUrl.
     */
    public String getVideoCover() {
        return StringUtils.getVideoCover(showVideoUrl);
    }

    /**
     * A plain count stored and returned as given.
     */
    public int getCommentAtCount() {
        return commentAtCount;
    }

    public void setCommentAtCount(int commentAtCount) {
        this.commentAtCount = commentAtCount;
    }
}
