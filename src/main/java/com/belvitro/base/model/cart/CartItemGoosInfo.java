/*
 * Holds one shopping-cart line and derives its display, pricing and stock values from the attached
 * GoodsDetails. Price, picture and stock checks each look up the entry in the details' stock list
 * whose goodsStockId equals this item's goodsStockId, so both should be set before those getters
 * are used. Without details, each derived getter falls back to a fixed default: joinCartPrice, an
 * empty picture, not off shelf, or stock lacking.
 */
package com.belvitro.base.model.cart;

import com.belvitro.base.model.goods.CreazyGrounpItem;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsSpecification;
import com.belvitro.base.model.goods.GoodsSpecificationStock;

public class CartItemGoosInfo {
	private GoodsDetails goodsDetails;
	private CreazyGrounpItem grounpItem;
	private long goodsStockId;
	private int num;
	private String message;
    private boolean isChecked;
    private long shopOwnerUserId;
	/**
	 * Price stored when the item was put in the cart; getPrice returns it only when no matching
	 * stock entry is found.
	 */
	private long joinCartPrice;
	private long discountPrice;//折扣价
	private long pddPrice;
	private long shopGoodsId;
	private long retailPrice;
	private long goodsId;

	public long getGoodsStockId() {
		return goodsStockId;
	}

	public void setGoodsStockId(long goodsStockId) {
		this.goodsStockId = goodsStockId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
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

	public CreazyGrounpItem getGrounpItem() {
		return grounpItem;
	}

	public void setGrounpItem(CreazyGrounpItem grounpItem) {
		this.grounpItem = grounpItem;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getShopOwnerUserId() {
		return shopOwnerUserId;
	}

	public void setShopOwnerUserId(long shopOwnerUserId) {
		this.shopOwnerUserId = shopOwnerUserId;
	}

	public long getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(long discountPrice) {
		this.discountPrice = discountPrice;
	}

	/**
	 * Walks the stock entry matching goodsStockId, then looks up each of its specification ids
	 * among every specification's values. The inner break leaves only the innermost loop, so when
	 * several values match, the last one visited supplies the picture; the result is an empty
	 * string when nothing matches.
	 */
	public String getPicUrl(){
		String pic = "";
		if(goodsDetails != null){
			for(GoodsSpecificationStock specificationStock : goodsDetails.getResGoodsSpecificationStockList()){
				if(specificationStock.getGoodsStockId() == goodsStockId){
					for (long id : specificationStock.getSpecificationIds()){
						for (GoodsSpecification goodsSpecification : goodsDetails.getResGoodsSpecificationList()) {
							for (GoodsSpecification.SpecificationValueInfo valueInfo : goodsSpecification.getSpecificationValueInfoList()) {
								if (id == valueInfo.getId()) {
									pic = valueInfo.getPicUrl();
									break;
								}
							}
						}

					}
					break;
				}
			}
		}
		return pic;
	}

	public long getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(long retailPrice) {
		this.retailPrice = retailPrice;
	}

	public long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}

	/**
	 * Uses the retail price of the first stock entry whose id equals goodsStockId; for example,
	 * details holding stock 9 at 1500 give 1500 for goodsStockId 9, and the stored joinCartPrice
	 * for any other id.
	 */
	public long getPrice(){
		long price = joinCartPrice;
		if (goodsDetails != null && !goodsDetails.getResGoodsSpecificationStockList().isEmpty()) {
			for (GoodsSpecificationStock specificationStock : goodsDetails.getResGoodsSpecificationStockList()) {
				if (specificationStock.getGoodsStockId() == goodsStockId) {
					 price = specificationStock.getRetailPrice();
					 break;
				}
			}
		}
		return price;
	}

	/**
	 * Reads the group purchase price from grounpItem and yields 0 when none is attached.
	 */
	public long getPddPrice() {
		if (grounpItem != null) {
			return grounpItem.getGroupPurchasePrice();
		}
		return 0;
	}

	/**
	 * Delegates to the goods info inside the details; an item without details reports false.
	 */
	public boolean isOffShelf() {
		if (goodsDetails != null) {
			return goodsDetails.getResGoodsInfo().isOffShelf();
		}
		return false;
	}

	/**
	 * 库存不足
	 */
	public boolean isStockLacking() {
		// Starts true, so an item with no details or no matching stock entry counts as lacking.
		// Example: num 3 against stockNum 2 is lacking; num 2 is not.
		boolean lacking = true;
		if (goodsDetails == null) {
			return lacking;
		}
		for (GoodsSpecificationStock specificationStock : goodsDetails.getResGoodsSpecificationStockList()) {
			// A later matching entry resets the flag to false, so only the entry that triggers the
			// break can leave it true.
			if (specificationStock.getGoodsStockId() == goodsStockId) {
				lacking = false;
				if (num > specificationStock.getStockNum()) {
					lacking = true;
					break;
				}
			}
		}
		return lacking;
	}
}
