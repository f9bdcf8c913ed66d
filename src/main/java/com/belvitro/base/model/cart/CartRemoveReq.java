/*
 * Identifies a cart line to remove by stock id, shop owner user id and shop goods id; the
 * no-argument constructor leaves all three at 0 for setter-based filling.
 */
package com.belvitro.base.model.cart;

public class CartRemoveReq {
	private long goodsStockId;
	private long shopownerUserId;
	private long shopGoodsId;

	public CartRemoveReq(){}

	/**
	 * Argument order is stock id, shop owner id, shop goods id; all three are longs, so a swapped
	 * call still compiles.
	 */
	public CartRemoveReq(long goodsStockId, long shopownerUserId, long shopGoodsId){
		this.goodsStockId = goodsStockId;
		this.shopownerUserId = shopownerUserId;
		this.shopGoodsId = shopGoodsId;
	}

	public long getGoodsStockId() {
		return goodsStockId;
	}

	public void setGoodsStockId(long goodsStockId) {
		this.goodsStockId = goodsStockId;
	}

	public long getShopownerUserId() {
		return shopownerUserId;
	}

	public void setShopownerUserId(long shopownerUserId) {
		this.shopownerUserId = shopownerUserId;
	}

	public long getShopGoodsId() {
		return shopGoodsId;
	}

	public void setShopGoodsId(long shopGoodsId) {
		this.shopGoodsId = shopGoodsId;
	}
}
