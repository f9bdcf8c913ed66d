/*
 * Carries the summary data for one article: its id and linked goods id, the publisher's and the
 * shop owner's ids, nicknames and avatars, the title, content and creation time, the main picture
 * with its width and height, a layout mode, and read and like counters. Every member is a plain
 * field with a getter and setter, so nothing is checked, derived or defaulted beyond Java's zero
 * and null. The publisher and the shop owner are held as two separate sets of fields, so filling
 * one set does not fill the other.
 */
package com.belvitro.base.model.kol;

/**
 * 种草文章
 */

public class GrassInfo {

    /**
     * kolArticleId（id）
     */
    private long id;

    /**
     * Publisher fields: the id, nickname and avatar of whoever posted the article, kept apart from
     * the shop owner fields below.
     */
    private long articlePublicUserId;

    private String articlePublicUserNickName;

    /**
     * 文章发表者的头像
     */
    private String articlePublicUserAvatar;


    /**
     * Shop owner fields, set independently of the publisher fields; the two sets may name
     * different users or the same one.
     */
    private String shopownerUserNickName;

    private String shopownerUserAvatar;

    private long shopownerUserId;

    /**
     * 关联的关联商品ID
     */
    private long shopGoodsId;

    /**
     * 文章的主题
     */
    private String title;

    /**
     * 文章的内容
     */
    private String content;

    /**
     * 文章的创建时间
     */
    private long createAt;

    /**
     * 第一张图片（主图）
     */
    private String picUrl;

    /**
     * 图片的宽度
     */
    private int picWidth;
    /**
     * 图片的高度
     */
    private int picHeight;

    /**
     * 1: 默认左大一次，双排列表村素材图片；2：根据文章比例，三排列表存素材图片
     */
    private int showMode;

    /**
     * 文章的阅读量
     */
    private int readCount;

    /**
     * 文章的点赞数
     */
    private long likeCount;

    /**
     * 四舍五入，最大0.5,0.5,0.6，(0.5,0.6)
     */
    private int roundup;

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

    public long getShopownerUserId() {
        return shopownerUserId;
    }

    public void setShopownerUserId(long shopownerUserId) {
        this.shopownerUserId = shopownerUserId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A long with no unit fixed in this class; it is stored exactly as passed.
     */
    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    /**
     * Width and height are stored raw; any aspect ratio used for layout is computed outside this
     * class.
     */
    public int getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public String getArticlePublicUserNickName() {
        return articlePublicUserNickName;
    }

    public void setArticlePublicUserNickName(String articlePublicUserNickName) {
        this.articlePublicUserNickName = articlePublicUserNickName;
    }

    /**
     * likeCount is a long while readCount is an int, so the two counters have different ranges.
     */
    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public String getArticlePublicUserAvatar() {
        return articlePublicUserAvatar;
    }

    public void setArticlePublicUserAvatar(String articlePublicUserAvatar) {
        this.articlePublicUserAvatar = articlePublicUserAvatar;
    }

    public long getArticlePublicUserId() {
        return articlePublicUserId;
    }

    public void setArticlePublicUserId(long articlePublicUserId) {
        this.articlePublicUserId = articlePublicUserId;
    }

    public int getRoundup() {
        return roundup;
    }

    public void setRoundup(int roundup) {
        this.roundup = roundup;
    }

    /**
     * The setter accepts any int, including values outside the codes described on the field.
     */
    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }
}
