/*
 * Holds two id lists about a shop's goods in group buys. Neither list is filtered, copied or
 * guarded against null here, so working out the set difference between them is left to callers, as
 * is keeping them consistent.
 */
package com.belvitro.base.model.groupon;

import java.util.List;

/**
 * 获取当前商家参与拼团的商品
 *  ingShopGoodsIds 下架中或拼团中的参团ids
 *
 *  waitAuditShopGoodsIds 待审核中和拒绝审核的参团。 waitAuditShopGoodsIds差集ingShopGoodsIds 为待审核中的商品ids
 */
public class GoodsParticipateGrouponInfo {

    private List<Long> ingShopGoodsIds;

    private List<Long> waitAuditShopGoodsIds;

    public List<Long> getIngShopGoodsIds() {
        return ingShopGoodsIds;
    }

    public void setIngShopGoodsIds(List<Long> ingShopGoodsIds) {
        this.ingShopGoodsIds = ingShopGoodsIds;
    }

    public List<Long> getWaitAuditShopGoodsIds() {
        return waitAuditShopGoodsIds;
    }

    public void setWaitAuditShopGoodsIds(List<Long> waitAuditShopGoodsIds) {
        this.waitAuditShopGoodsIds = waitAuditShopGoodsIds;
    }
}
