/*
 * Carries the four identifiers shown in the class comment's JSON sample. Goods and stock ids are
 * held as long, and the sample source type and live location id as int; the class has only getters
 * and setters, with no checks on the values.
 */
package com.belvitro.base.model.anchor;

/**
 * {
 * 			"goodsId":8,
 * 			"goodsSampleSourceType":1,
 * 			"goodsStockId":9,
 * 			"liveLocId":1
 *        }
 */
public class ShowGoodsIdsInfo {
	private long goodsId;
	private long goodsStockId;
	private int goodsSampleSourceType;
	private int liveLocId;

	public long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}

	public long getGoodsStockId() {
		return goodsStockId;
	}

	public void setGoodsStockId(long goodsStockId) {
		this.goodsStockId = goodsStockId;
	}

	public int getGoodsSampleSourceType() {
		return goodsSampleSourceType;
	}

	public void setGoodsSampleSourceType(int goodsSampleSourceType) {
		this.goodsSampleSourceType = goodsSampleSourceType;
	}

	public int getLiveLocId() {
		return liveLocId;
	}

	public void setLiveLocId(int liveLocId) {
		this.liveLocId = liveLocId;
	}
}
