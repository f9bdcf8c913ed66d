/*
 * Callbacks that home rows use to ask for goods IDs, like IDs and goods details.
 */
package com.belvitro.mall.adapter.home;

import java.util.List;

public interface HomeDataLoadListener {
    void getGoodsIds(int goodsViewType, long id);
    void getLikeIds();
    void getGoodsDetails(List<Long> ids);
}
