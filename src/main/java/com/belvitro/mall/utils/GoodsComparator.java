package com.belvitro.mall.utils;

import com.belvitro.base.model.goods.GoodsSimpleInfo;

import java.util.Comparator;

/**
 * Orders search results by the sort chosen on the search screen: 0 overall index (highest
 * first), 1 sales (highest first), 2 price low to high, 3 price high to low. Equal goods keep
 * their order.
 */
public class GoodsComparator implements Comparator<GoodsSimpleInfo> {

    private int sortType;

    public GoodsComparator(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public int compare(GoodsSimpleInfo o1, GoodsSimpleInfo o2) {
        switch (sortType) {
            case 1:
                return Integer.compare(o2.getSaleCount(), o1.getSaleCount());
            case 2:
                return Long.compare(o1.getFloorPrice(), o2.getFloorPrice());
            case 3:
                return Long.compare(o2.getFloorPrice(), o1.getFloorPrice());
            default:
                return Integer.compare(o2.getTotalIndex(), o1.getTotalIndex());
        }
    }
}
