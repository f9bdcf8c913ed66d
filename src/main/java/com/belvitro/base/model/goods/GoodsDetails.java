/*
 * Aggregates a goods item's detail response. It holds the base info, its specification options,
 * the stock rows keyed by sets of specification ids, parameter rows, match rows and an isMore
 * flag. Each list getter creates an empty list on first access. The helper methods read only
 * through these getters, so they never see a null list. isHasSpec decides whether specification
 * choices exist, getParams builds a short label from the first parameter names, and getSpecStock
 * finds the stock row for a chosen set of specification ids.
 */
package com.belvitro.base.model.goods;

import com.belvitro.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetails implements Serializable{

    /**
     * resGoodsInfo : {}
     * resGoodsSpecificationList : [{},{},{}]
     * resGoodsSpecificationStockList : [{},{},{},{},{},{},{},{},{}]
     * resGoodsParamList : [{},{},{},{},{},{}]
     * resMatchShopGoodsInfoList : []
     */
    private GoodsInfo resGoodsInfo;
    private List<GoodsSpecification> resGoodsSpecificationList;
    private List<GoodsSpecificationStock> resGoodsSpecificationStockList;
    private List<GoodsParam> resGoodsParamList;
    private List<MatchInfo> resMatchShopGoodsInfoList;
    /**
     * Starts as false until setMore is called.
     */
    private boolean isMore = false;

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public GoodsInfo getResGoodsInfo() {
        return resGoodsInfo;
    }

    public void setResGoodsInfo(GoodsInfo resGoodsInfo) {
        this.resGoodsInfo = resGoodsInfo;
    }

    public List<GoodsSpecification> getResGoodsSpecificationList() {
        if(resGoodsSpecificationList == null){
            resGoodsSpecificationList = new ArrayList<>();
        }
        return resGoodsSpecificationList;
    }

    public void setResGoodsSpecificationList(List<GoodsSpecification> resGoodsSpecificationList) {
        this.resGoodsSpecificationList = resGoodsSpecificationList;
    }

    public List<MatchInfo> getResMatchShopGoodsInfoList() {
        if(resMatchShopGoodsInfoList == null){
            resMatchShopGoodsInfoList = new ArrayList<>();
        }
        return resMatchShopGoodsInfoList;
    }

    public void setResMatchShopGoodsInfoList(List<MatchInfo> resMatchShopGoodsInfoList) {
        this.resMatchShopGoodsInfoList = resMatchShopGoodsInfoList;
    }

    public List<GoodsSpecificationStock> getResGoodsSpecificationStockList() {
        if(resGoodsSpecificationStockList == null){
            resGoodsSpecificationStockList = new ArrayList<>();
        }
        return resGoodsSpecificationStockList;
    }

    public void setResGoodsSpecificationStockList(List<GoodsSpecificationStock> resGoodsSpecificationStockList) {
        this.resGoodsSpecificationStockList = resGoodsSpecificationStockList;
    }

    public List<GoodsParam> getResGoodsParamList() {
        if(resGoodsParamList == null){
            resGoodsParamList = new ArrayList<>();
        }
        return resGoodsParamList;
    }

    public void setResGoodsParamList(List<GoodsParam> resGoodsParamList) {
        this.resGoodsParamList = resGoodsParamList;
    }

    public boolean isHasSpec(){
        // Returns true when the number of specifications is anything other than one, including
        // zero. It also returns true when the only specification has a name that is not empty by
        // StringUtils.isEmpty. Because || short-circuits, get(0) runs only when the size is
        // exactly 1. Examples: a single specification with an empty name gives false; two
        // specifications give true.
        if(getResGoodsSpecificationList().size() != 1 || !StringUtils.isEmpty(getResGoodsSpecificationList().get(0).getName())){
            return true;
        }else
            return false;
    }

    public String getParams(){
        int index = 0;
        String info = "";
        // Takes at most the first two parameter names, joined by a space, and adds "..." when a
        // third exists. Examples: names A, B, C, D give "A B..."; a single name A gives "A"; no
        // parameters give an empty string. A null first name leaves info null: alone it returns
        // null, and followed by B it becomes "null B".
        for (GoodsParam goodsParam : getResGoodsParamList()) {
            if(index == 0)
                info = goodsParam.getParamName();
            else if(index == 1)
                info += " " + goodsParam.getParamName();
            else if(index == 2)
                info += "...";
            else{
                // Reached on the fourth parameter. The ellipsis is already in place, so the
                // remaining parameters are skipped.
                break;
            }
            index++;
        }
        return info;
    }

    /**
     * Returns the first stock row whose specification ids match the requested ones: the sizes must
     * be equal, and every requested id must be contained in the row. Returns null when no row
     * matches. A null argument throws NullPointerException on size(). Duplicate requested ids can
     * still match a row: [1,1] matches a row holding [1,2], since both sizes are 2 and 1 is
     * contained.
     */
    public GoodsSpecificationStock getSpecStock(List<Long> goodsSpecificationIds) {
        GoodsSpecificationStock goodsSpecificationStock = null;
        for (GoodsSpecificationStock specificationStock : getResGoodsSpecificationStockList()) {
            if(specificationStock.getSpecificationIds().size() != goodsSpecificationIds.size())
                continue;
            boolean isMach = true;
            for (Long specificationId : goodsSpecificationIds) {
                // A miss only clears the flag; the loop keeps checking the remaining ids, and only
                // the flag's final value decides the match.
                if(!specificationStock.getSpecificationIds().contains(specificationId)){
                    isMach = false;
                }
            }
            if(isMach){
                goodsSpecificationStock = specificationStock;
                break;
            }
        }
        return goodsSpecificationStock;
    }
}
