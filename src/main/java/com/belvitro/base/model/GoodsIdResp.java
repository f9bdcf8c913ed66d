package com.belvitro.base.model;

import java.util.List;

/**
 * A list of goods ids answered by the merchant id-list endpoints.
 */
public class GoodsIdResp {

    private List<Long> goodsIdList;

    public List<Long> getGoodsIdList() {
        return goodsIdList;
    }
}
