/*
 * Pairs one chosen goods stock with its GoodsDetails and derives the picture, price, off-shelf
 * state and stock shortage for that stock. Each lookup scans the details' stock list for the entry
 * whose id equals goodsStockId. When there are no details or no match, it falls back to
 * joinCartPrice or a default. isChecked is a plain flag kept alongside.
 */
package com.belvitro.base.model.anchor;

import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsSpecification;
import com.belvitro.base.model.goods.GoodsSpecificationStock;

public class PreselectionGoosInfo {
    private long goodsStockId;

    public long getGoodsStockId() {
        return goodsStockId;
    }

    public void setGoodsStockId(long goodsStockId) {
        this.goodsStockId = goodsStockId;
    }

    public long getJoinCartPrice() {
        return joinCartPrice;
    }

    public void setJoinCartPrice(long joinCartPrice) {
        this.joinCartPrice = joinCartPrice;
    }

    public long getShopGoodsId() {
        return shopGoodsId;
    }

    public void setShopGoodsId(long shopGoodsId) {
        this.shopGoodsId = shopGoodsId;
    }

    public GoodsDetails getGoodsDetails() {
        return goodsDetails;
    }

    public void setGoodsDetails(GoodsDetails goodsDetails) {
        this.goodsDetails = goodsDetails;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    private long joinCartPrice;

    /**
     * For the matching stock, each of its specification ids is searched across all specification
     * values. The break leaves only the innermost loop, so a later match overwrites an earlier
     * one. Returns "" when goodsDetails is null or nothing matches.
     */
    public String getPicUrl() {
        String picUrl = "";
        if (goodsDetails != null) {
            for (GoodsSpecificationStock goodsSpecificationStock: goodsDetails.getResGoodsSpecificationStockList()) {
                if (goodsSpecificationStock.getGoodsStockId() == goodsStockId) {
                    for (Long specifuId:goodsSpecificationStock.getSpecificationIds()) {
                        for (GoodsSpecification goodsSpecification:goodsDetails.getResGoodsSpecificationList()) {
                            for (GoodsSpecification.SpecificationValueInfo specificationValueInfo:goodsSpecification.getSpecificationValueInfoList()){
                                if (specifuId == specificationValueInfo.getId()) {
                                    picUrl = specificationValueInfo.getPicUrl();
                                    break;
                                }
                            }
                        }
                    }
                    // Stops at the first stock with this id.
                    break;
                }
            }
        }
        return picUrl;
    }

    /**
     * Example: with a matching stock whose retail price is 1990, returns 1990; with no matching
     * stock or no details, returns joinCartPrice.
     */
    public long getPrice() {
        if (goodsDetails != null && !goodsDetails.getResGoodsSpecificationStockList().isEmpty()) {
            for (GoodsSpecificationStock goodsSpecificationStock: goodsDetails.getResGoodsSpecificationStockList()) {
                if (goodsSpecificationStock.getGoodsStockId() == goodsStockId) {
                    return goodsSpecificationStock.getRetailPrice();
                }
            }
        }
        return joinCartPrice;
    }

    public boolean isOffShelf() {
        // False when no details are attached.
        return goodsDetails != null ? goodsDetails.getResGoodsInfo().isOffShelf():false;
    }

    private boolean isChecked;

    private long shopGoodsId;

    /**
     * Requires goodsDetails to be set, since there is no null check here. Returns true when no
     * stock matches goodsStockId or a matching stock has stockNum 0. It returns false only when a
     * match exists and none of the matches checked has zero stock.
     */
    public boolean isStockLacking() {
        boolean lacking = true;
        for (GoodsSpecificationStock goodsSpecificationStock:goodsDetails.getResGoodsSpecificationStockList()) {
            if (goodsSpecificationStock.getGoodsStockId() == goodsStockId) {
                lacking = false;
                if (goodsSpecificationStock.getStockNum() == 0) {
                    return true;
                }
            }
        }
        return lacking;
    }

    private GoodsDetails goodsDetails;
}
