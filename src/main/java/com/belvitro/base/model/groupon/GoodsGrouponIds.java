/*
 * Wraps a list of group-buy goods ids so that it travels as one object; the getter returns the
 * list as stored, null included.
 */
package com.belvitro.base.model.groupon;

import java.util.List;

/**
 * 拼团中商品信息ID集合 用于后台审核后台审核
 */
public class GoodsGrouponIds {

    private List<Long> goodsGrouponIds;

    public List<Long> getGoodsGrouponIds() {
        return goodsGrouponIds;
    }

    public void setGoodsGrouponIds(List<Long> goodsGrouponIds) {
        this.goodsGrouponIds = goodsGrouponIds;
    }
}
