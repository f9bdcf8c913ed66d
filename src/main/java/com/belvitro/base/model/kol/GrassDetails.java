/*
 * Assembles one article's detail view from three parts: the article's base info as GrassInfo, the
 * linked goods as GoodsInfo, and a flag for whether the current user liked the article. The parts
 * are set independently and none is checked, so either object can be null.
 */
package com.belvitro.base.model.kol;

import com.belvitro.base.model.goods.GoodsInfo;

/**
 * 种草详情信息
 *
 */
public class GrassDetails {

    /**
     * 当前用户是否点赞这篇文章
     */
    private boolean currUserIsLikeArticle;

    /**
     * 种草文章基本信息
     */
    private GrassInfo resKolArticleBase;

    /**
     * 关联的商品实体信息
     */
    private GoodsInfo resGoodsInfo;

    public boolean isCurrUserIsLikeArticle() {
        return currUserIsLikeArticle;
    }

    public void setCurrUserIsLikeArticle(boolean currUserIsLikeArticle) {
        this.currUserIsLikeArticle = currUserIsLikeArticle;
    }

    public GrassInfo getResKolArticleBase() {
        return resKolArticleBase;
    }

    public void setResKolArticleBase(GrassInfo resKolArticleBase) {
        this.resKolArticleBase = resKolArticleBase;
    }

    public GoodsInfo getResGoodsInfo() {
        return resGoodsInfo;
    }

    public void setResGoodsInfo(GoodsInfo resGoodsInfo) {
        this.resGoodsInfo = resGoodsInfo;
    }
}
