/*
 * Request-side pair for a group-buy offer: the base info plus GrouponSpecificationReq rows, each
 * carrying a specification stock id and its group price. Neither part is checked here, so either
 * can be null.
 */
package com.belvitro.base.model.groupon;

import java.util.List;

/**
 * 商品拼团信息联合对象
 */
public class GoodsGrouponReq {

    private BaseGoodsGrouponInfo info;

    private List<GrouponSpecificationReq> item;

    public BaseGoodsGrouponInfo getInfo() {
        return info;
    }

    public void setInfo(BaseGoodsGrouponInfo info) {
        this.info = info;
    }

    public List<GrouponSpecificationReq> getItem() {
        return item;
    }

    public void setItem(List<GrouponSpecificationReq> item) {
        this.item = item;
    }
}
