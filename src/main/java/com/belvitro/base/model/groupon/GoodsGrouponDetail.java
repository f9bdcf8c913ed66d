/*
 * Bundles the read side of a group-buy offer: the offer info, its per-specification group prices
 * as GrouponSpecificationResp rows, and the goods details. All three are set and read directly,
 * with no checks or copying, so any of them can be null.
 */
package com.belvitro.base.model.groupon;

import com.belvitro.base.model.goods.GoodsDetails;

import java.util.List;

public class GoodsGrouponDetail {

    private GoodsGrouponInfo info;

    private List<GrouponSpecificationResp> item;

    private GoodsDetails goodsDetails;

    public GoodsGrouponInfo getInfo() {
        return info;
    }

    public void setInfo(GoodsGrouponInfo info) {
        this.info = info;
    }

    public List<GrouponSpecificationResp> getItem() {
        return item;
    }

    public void setItem(List<GrouponSpecificationResp> item) {
        this.item = item;
    }

    public GoodsDetails getGoodsDetails() {
        return goodsDetails;
    }

    public void setGoodsDetails(GoodsDetails goodsDetails) {
        this.goodsDetails = goodsDetails;
    }
}
