/*
 * Pairs one ShopGoodsShareSaleBaseInfo with an int count, shareSaleGoodsNum. The nested record is
 * held by reference and is null until set, while the count defaults to 0.
 */
package com.belvitro.base.model.merchant;

public class ShopGoodsShareSaleInfo {
    private ShopGoodsShareSaleBaseInfo resShopGoodsShareSaleBaseInfo;
    private int shareSaleGoodsNum;

    public ShopGoodsShareSaleBaseInfo getResShopGoodsShareSaleBaseInfo() {
        return resShopGoodsShareSaleBaseInfo;
    }

    public void setResShopGoodsShareSaleBaseInfo(ShopGoodsShareSaleBaseInfo resShopGoodsShareSaleBaseInfo) {
        this.resShopGoodsShareSaleBaseInfo = resShopGoodsShareSaleBaseInfo;
    }

    public int getShareSaleGoodsNum() {
        return shareSaleGoodsNum;
    }

    public void setShareSaleGoodsNum(int shareSaleGoodsNum) {
        this.shareSaleGoodsNum = shareSaleGoodsNum;
    }
}
