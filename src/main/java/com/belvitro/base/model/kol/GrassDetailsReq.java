/*
 * Request for article details by a list of ids, with two flags choosing whether the article
 * content and the linked goods info are included. Both flags default to false.
 */
package com.belvitro.base.model.kol;

import java.util.List;

public class GrassDetailsReq {

    /**
     * 种草文章列表ID
     */
    private List<Long> kolIds;

    /**
     * 是否返回文章的静态文件内容，即是否同时需要得到文章的所有的图片和文章
     * 默认情况下此属性值为false，只返回文章的主题信息
     * 如果想得到文章详情内容，需要此属性值为true，一般只用在文章详情的时候
     */
    private boolean getArticleContent;

    /**
     * 是否需要得到关联的商品信息
     */
    private boolean getShopGoodsInfo;

    public GrassDetailsReq() {
    }

    /**
     * Sets only the ids and leaves both flags false. The list is stored as passed, not copied, so
     * later changes to it are seen here.
     */
    public GrassDetailsReq(List<Long> kolIds) {
        this.kolIds = kolIds;
    }

    public List<Long> getKolIds() {
        return kolIds;
    }

    public void setKolIds(List<Long> kolIds) {
        this.kolIds = kolIds;
    }

    public boolean isGetArticleContent() {
        return getArticleContent;
    }

    public void setGetArticleContent(boolean getArticleContent) {
        this.getArticleContent = getArticleContent;
    }

    public boolean isGetShopGoodsInfo() {
        return getShopGoodsInfo;
    }

    public void setGetShopGoodsInfo(boolean getShopGoodsInfo) {
        this.getShopGoodsInfo = getShopGoodsInfo;
    }
}
