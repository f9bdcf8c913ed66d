/*
 * Groups one shop owner's cart lines with that shop's coupons and computes totals, coupon choices
 * and shipping over them. The list getters create an empty list on first access, so the computing
 * methods never see null lists. Totals, the best coupon and the matched ids each sum price times
 * num over all lines or only checked ones, and getDiscountInfo ties the chosen coupon back to a
 * CouponMatchInfo.
 */
package com.belvitro.base.model.cart;

import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.coupon.CouponMatchInfo;
import com.belvitro.base.model.goods.GoodsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartItemInfo {
    private long shopownerUserId;
	private List<CartItemGoosInfo> userCartDetailDtoList;
	private String remark;

	private List<CouponDetails> couponDetails;
	private CouponDetails checkedCoupon;
	private List<CouponMatchInfo> couponMatchInfos;

	public long getShopownerUserId() {
		return shopownerUserId;
	}

	public void setShopownerUserId(long shopownerUserId) {
		this.shopownerUserId = shopownerUserId;
	}

	public List<CartItemGoosInfo> getUserCartDetailDtoList() {
		if(userCartDetailDtoList == null){
			userCartDetailDtoList = new ArrayList<>();
		}
		return userCartDetailDtoList;
	}

	public void setUserCartDetailDtoList(List<CartItemGoosInfo> userCartDetailDtoList) {
		this.userCartDetailDtoList = userCartDetailDtoList;
	}
	
	/**
	 * Takes the nickname from the first line that has details; returns an empty string for an
	 * empty cart or when no line has details.
	 */
	public String getShopName(){
		String shopName = "";
		for(CartItemGoosInfo item : getUserCartDetailDtoList()){
			if(item.getGoodsDetails() != null){
				shopName = item.getGoodsDetails().getResGoodsInfo().getShopOwnerUserNickName();
				break;
			}
		}
		return shopName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<CouponDetails> getCouponDetails() {
		if(couponDetails == null){
			couponDetails = new ArrayList<>();
		}
		return couponDetails;
	}

	public void addCounponDetails(CouponDetails couponDetails){
		getCouponDetails().add(couponDetails);
	}

	public void setCouponDetails(List<CouponDetails> couponDetails) {
		this.couponDetails = couponDetails;
	}

	public CouponDetails getCheckedCoupon() {
		return checkedCoupon;
	}

	public void setCheckedCoupon(CouponDetails checkedCoupon) {
		this.checkedCoupon = checkedCoupon;
	}

	/**
	 * With includeUnCheck false only checked lines count; for example, lines at 500×2 and 300×1
	 * with only the first checked give 1000.
	 */
	public long getGoodsPrice(boolean includeUnCheck){
		long total = 0;
		for(int i=0; i<getUserCartDetailDtoList().size(); i++){
			CartItemGoosInfo cartItem = getUserCartDetailDtoList().get(i);
			if(includeUnCheck){
				total += cartItem.getPrice() * cartItem.getNum();
			}else{
				if(cartItem.isChecked()){
					total += cartItem.getPrice() * cartItem.getNum();
				}
			}
		}
		return total;
	}

	/**
	 * Keeps the coupon with the largest saving, replacing it only on a strictly larger value, so
	 * the first of equal coupons stays. Type 0 needs the item count to reach min and type 2 needs
	 * the total to; both save total minus discount×total/10, so discount 8 on 1000 saves 200. Type
	 * 1 needs total ≥ min and saves its discount amount directly. Returns null for a zero total or
	 * when no coupon qualifies.
	 */
	public CouponDetails getMaxDiscount(boolean includeUnCheck){
		int minNum = 0;
		long total = 0;
		double discount = 0;
		CouponDetails couponDetails = null;
		for(int i=0; i<getUserCartDetailDtoList().size(); i++){
			CartItemGoosInfo cartItem = getUserCartDetailDtoList().get(i);
			if(includeUnCheck){
				minNum += cartItem.getNum();
				total += cartItem.getPrice() * cartItem.getNum();
			}else{
				if(cartItem.isChecked()){
					minNum += cartItem.getNum();
					total += cartItem.getPrice() * cartItem.getNum();
				}
			}
		}
		if(total == 0){
			return null;
		}
		for(CouponDetails item : getCouponDetails()){
			if(item.getDiscountType() == 0){//折扣券
				if(minNum >= item.getMin()){
					double saving = total - item.getDiscount() * total / 10;
					if(saving > discount){
						discount = saving;
						couponDetails = item;
					}
				}
			}else if(item.getDiscountType() == 1){//减法券
				if(total >= item.getMin() && item.getDiscount() > discount){
					discount = item.getDiscount();
					couponDetails = item;
				}
			}else if(item.getDiscountType() == 2){
				if(total >= item.getMin()){
					double saving = total - item.getDiscount() * total / 10;
					if(saving > discount){
						discount = saving;
						couponDetails = item;
					}
				}
			}
		}
		return couponDetails;
	}

	/**
	 * Applies the same thresholds as getMaxDiscount without comparing savings and returns the ids
	 * of every qualifying coupon in list order; unlike getMaxDiscount, it still evaluates coupons
	 * when the total is 0.
	 */
	public List<Long> getMatchedIds(boolean includeUnCheck){
		List<Long> ids = new ArrayList<>();
		long total = 0;
		int num = 0;
		for(int i=0; i<getUserCartDetailDtoList().size(); i++){
			CartItemGoosInfo cartItem = getUserCartDetailDtoList().get(i);
			if(includeUnCheck){
				num += cartItem.getNum();
				total += cartItem.getPrice() * cartItem.getNum();
			}else{
				if(cartItem.isChecked()){
					num += cartItem.getNum();
					total += cartItem.getPrice() * cartItem.getNum();
				}
			}
		}
		for(CouponDetails item : getCouponDetails()){
			if(item.getDiscountType() == 0){//折扣券
				if(num >= item.getMin()){
					ids.add(item.getId());
				}
			}else if(item.getDiscountType() == 1){//减法券
				if(total >= item.getMin()){
					ids.add(item.getId());
				}
			}else if(item.getDiscountType() == 2){
				if(total >= item.getMin()){
					ids.add(item.getId());
				}
			}
		}
		return ids;
	}

	public List<CouponMatchInfo> getCouponMatchInfos() {
		if(couponMatchInfos == null){
			couponMatchInfos = new ArrayList<>();
		}
		return couponMatchInfos;
	}

	public void setCouponMatchInfos(List<CouponMatchInfo> couponMatchInfos) {
		this.couponMatchInfos = couponMatchInfos;
	}

	/**
	 * When no coupon is checked yet, stores the best coupon over all lines into checkedCoupon as a
	 * side effect, so later calls reuse that choice. The match info is found by comparing its
	 * couponUserId with the coupon's id and is stamped with this shop owner's id before being
	 * returned. Returns null when there are no match infos or nothing matches.
	 */
	public CouponMatchInfo getDiscountInfo(){
		if(!getCouponMatchInfos().isEmpty()){
			if(checkedCoupon == null){
				checkedCoupon = getMaxDiscount(true);
			}
			if(checkedCoupon != null){
				for(CouponMatchInfo info : getCouponMatchInfos()){
					if(info.getCouponUserId() == checkedCoupon.getId()){
						info.setShopOwnerUserId(getShopownerUserId());
						return info;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Charges each goods id once, at the highest transport cost seen for it among lines with
	 * details; for example, two lines of goods 5 at 10 and 12 plus one of goods 7 at 8 cost 12 + 8
	 * = 20.
	 */
	public int getShippingCost(){
		HashMap<Long, Integer> temp = new HashMap<>();
		for(CartItemGoosInfo cartItem : getUserCartDetailDtoList()){
			if(cartItem.getGoodsDetails() != null){
				GoodsInfo goodsInfo = cartItem.getGoodsDetails().getResGoodsInfo();
				if(temp.containsKey(goodsInfo.getGoodsId())){
					if(goodsInfo.getTransportCost() > temp.get(goodsInfo.getGoodsId())){
						temp.put(goodsInfo.getGoodsId(), goodsInfo.getTransportCost());
					}
				}else{
					temp.put(goodsInfo.getGoodsId(), goodsInfo.getTransportCost());
				}
			}
		}

		int cost = 0;
		for(Map.Entry<Long, Integer> item : temp.entrySet()){
			cost += item.getValue();
		}
		return cost;
	}
}
