/*
 * Holds user ids and shop-goods ids as concrete ArrayLists. Both getters create and store an empty
 * list when the field is null. The fields are package-private, so code in this package that reads
 * them directly sees null until a getter or setter has run.
 */
package com.belvitro.base.model.goods;

import java.util.ArrayList;

public class GoodsIndexs {
    ArrayList<Long> userIds;
    ArrayList<Long> shopGoodsIds;

    public ArrayList<Long> getUserIds() {
        if(userIds == null){
            userIds = new ArrayList<>();
        }
        return userIds;
    }

    public void setUserIds(ArrayList<Long> userIds) {
        this.userIds = userIds;
    }

    public ArrayList<Long> getShopGoodsIds() {
        if(shopGoodsIds == null){
            shopGoodsIds = new ArrayList<>();
        }
        return shopGoodsIds;
    }

    public void setShopGoodsIds(ArrayList<Long> shopGoodsIds) {
        this.shopGoodsIds = shopGoodsIds;
    }
}
