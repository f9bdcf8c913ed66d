/*
 * Wraps merchant-side endpoints of MerchantHttpApi in methods that build a request, start the call
 * and hand the outcome to a caller-supplied RxSubscriber. Most methods fill a fresh RequestParam
 * with named values and skip some keys when their input is null, empty or out of range. A few
 * instead pass a model object straight to the API. Every started request runs the same chain:
 * subscribe and dispose on the io scheduler, bind to the LifecycleProvider through
 * RequestUtil.bindUntilEventOnDestroy, pass through HttpApiManager.handleDataResult, then switch
 * to the Android main thread before reaching the subscriber. One shared instance, reached through
 * getInstance, holds the single API proxy that all methods use.
 */
package com.belvitro.base.http.merchant;

import android.text.TextUtils;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.http.HttpApiManager;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.http.RequestUtil;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.ApplyFormBean;
import com.belvitro.base.model.GoodsIdResp;
import com.belvitro.base.model.ShopGoodsIdsResp;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.coupon.PlatActivitiesDetails;
import com.belvitro.base.model.coupon.PlatActvitiesIds;
import com.belvitro.base.model.goods.GoodsBasicInfoReq;
import com.belvitro.base.model.goods.GoodsParam;
import com.belvitro.base.model.goods.specification.GoodsPriceStock;
import com.belvitro.base.model.goods.specification.NewGoodsSpecification;
import com.belvitro.base.model.groupon.GoodsGrouponDetail;
import com.belvitro.base.model.groupon.GoodsGrouponIds;
import com.belvitro.base.model.groupon.GoodsGrouponReq;
import com.belvitro.base.model.groupon.GoodsParticipateGrouponInfo;
import com.belvitro.base.model.groupon.GrouponCountResp;
import com.belvitro.base.model.merchant.MyShareSaleGoodsResp;
import com.belvitro.base.model.merchant.ShopGoodsShareSaleInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-call state, only the API proxy, so calls from different screens share it and differ
 * only in their arguments, provider and subscriber.
 */
public class MerchantHttpHelper {
    /**
     * Assigned once in the constructor and never reassigned; every method below calls through this
     * one proxy.
     */
    private MerchantHttpApi httpApi;

    /**
     * Private so the only instance comes from InstanceHolder; the base URL string is passed
     * together with the interface class to HttpApiManager.create, and the result is cast to
     * MerchantHttpApi.
     */
    private MerchantHttpHelper() {
        httpApi = (MerchantHttpApi) HttpApiManager.getInstance().create("https://api.shop.example/server/", MerchantHttpApi.class);
    }

    /**
     * Initialization-on-demand holder: the JVM initializes this nested class, and so runs the
     * private constructor, on the first call to getInstance, and class initialization runs once
     * even when several threads call at the same time.
     */
    private static class InstanceHolder{
        private static MerchantHttpHelper instance = new MerchantHttpHelper();
    }

    /**
     * Returns the same instance on every call; the API proxy is built on the first call, not when
     * MerchantHttpHelper itself is loaded.
     */
    public static MerchantHttpHelper getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * 获取商家货圈商品ID列表
     */
    public void shareGoodsIdsList(LifecycleProvider provider, RxSubscriber<GoodsIdResp> subscriber) {
        // subscribeOn moves the API call's subscription to the io scheduler and unsubscribeOn
        // moves disposal there as well. Because observeOn comes after handleDataResult, that
        // transformer and the lifecycle binding see emissions on the io side, and only the
        // subscriber's callbacks run on the main thread. Every other method repeats this exact
        // order, so a change here has to be made in each of them to keep threading consistent.
        httpApi.shareGoodsIdsList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取我的发售列表
     *
     * @param keyWord
     * @param status
     */
    public void getMyShareSaleGoodsList(LifecycleProvider provider, String keyWord, int status, RxSubscriber<MyShareSaleGoodsResp> subscriber) {
        // A new RequestParam is built on every call, so no values carry over from one request to
        // the next.
        RequestParam paramWrapper = new RequestParam();
        // TextUtils.isEmpty is true for null and for a zero-length string, so in either case
        // keyWord is left out of the request; status, by contrast, is always sent.
        if(!TextUtils.isEmpty(keyWord)){
            paramWrapper.addParam("keyWord", keyWord);
        }
        paramWrapper.addParam("status", status);
        httpApi.getMyShareSaleGoodsList(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 参加发售
     *
     * @param goodsId 商品id
     */
    public void joinInGoodsSale(LifecycleProvider provider, long goodsId, RxSubscriber<String> subscriber) {
        RequestParam paramWrapper = new RequestParam();
        // goodsId is sent as given; zero or negative ids are not filtered here.
        paramWrapper.addParam("goodsId", goodsId);
        httpApi.joinInGoodsSale(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 删除分销商店铺货品
     *
     * @param goodsId  货品id
     */
    public void deleteShareSaleShopGoods(LifecycleProvider provider, long goodsId, RxSubscriber<String> subscriber) {
        RequestParam paramWrapper = new RequestParam();
        // goodsId is added without any range check, as in joinInGoodsSale.
        paramWrapper.addParam("goodsId", goodsId);
        httpApi.deleteShareSaleShopGoods(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 同意开店
     *  @param subscriber*/
    public void agreeOpenShop(LifecycleProvider provider, RxSubscriber<String> subscriber) {
        // No RequestParam is built; this endpoint takes no arguments from the caller apart from
        // the provider and subscriber.
        httpApi.agreeOpenShop()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取帮我发售商品ID列表
     * @param keyWord
     * @param status
     * @param subscriber
     */
    public void getHelpMeSaleList(LifecycleProvider provider, String keyWord, int status, RxSubscriber<GoodsIdResp> subscriber) {
        RequestParam paramWrapper = new RequestParam();
        // Same keyword rule as getMyShareSaleGoodsList: null or zero-length keyWord is omitted.
        if(!TextUtils.isEmpty(keyWord)){
            paramWrapper.addParam("keyWord", keyWord);
        }
        // Unlike getMyShareSaleGoodsList, status is optional here. Values of -1 and above are
        // sent, while anything lower, for example -2, drops the key, so with an empty keyword the
        // request carries no parameters at all.
        if(status >= -1){
            paramWrapper.addParam("status", status);
        }
        httpApi.getHelpMeSaleList(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 发布货品
     *
     */

    public void releaseGoods(LifecycleProvider provider, GoodsBasicInfoReq rrGoodBaseInfo, List<GoodsParam> rrGoodsParamList, List<NewGoodsSpecification> rrGoodsSpecificationList, List<GoodsPriceStock> rrGoodsSpecificationStockList, RxSubscriber<String> subscriber) {
        // A null base info returns before any request is built or subscribed, so the subscriber
        // receives no callback of any kind; callers must not wait on it in that case.
        if(rrGoodBaseInfo == null){
            return;
        }
        RequestParam paramWrapper = new RequestParam();
        paramWrapper.addParam("rrGoodBaseInfo", rrGoodBaseInfo);
        // Each of the three lists is attached only when it has at least one element. A null list
        // and an empty list both leave the key out, so for example passing no specification list
        // and passing an empty one produce the same request.
        if(rrGoodsParamList != null && rrGoodsParamList.size() > 0){
            paramWrapper.addParam("rrGoodsParamList", rrGoodsParamList);
        }
        if(rrGoodsSpecificationList != null && rrGoodsSpecificationList.size() > 0){
            paramWrapper.addParam("rrGoodsSpecificationList", rrGoodsSpecificationList);
        }
        if(rrGoodsSpecificationStockList != null && rrGoodsSpecificationStockList.size() > 0){
            paramWrapper.addParam("rrGoodsSpecificationStockList", rrGoodsSpecificationStockList);
        }
        httpApi.releaseGoods(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取我的发布列表
     *
     * @param goodsStatus 商品状态
     */
    public void getMyReleaseGoodsIdsList(LifecycleProvider provider, int goodsStatus, String keyWord, RxSubscriber<GoodsIdResp> subscriber) {
        RequestParam paramWrapper = new RequestParam();
        // goodsStatus is always sent; only the keyword is optional, following the same
        // null-or-zero-length rule as the other list methods.
        paramWrapper.addParam("goodsStatus", goodsStatus);
        if(!TextUtils.isEmpty(keyWord)){
            paramWrapper.addParam("keyWord", keyWord);
        }
        httpApi.getMyReleaseGoodsIdsList(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 根据货品ids下架货品
     *
     * @param shopGoodsIds 货品id列表
     */
    public void downGoodsByGoodsIds(LifecycleProvider provider, List<Long> shopGoodsIds, RxSubscriber<String> subscriber) {
        // A null or empty id list returns without subscribing, so the subscriber is never called;
        // upGoodsByGoodsIds and removeGoodsByGoodsIds follow the same rule.
        if (shopGoodsIds == null || shopGoodsIds.isEmpty()) {
            return;
        }
        RequestParam paramWrapper = new RequestParam();
        // The whole list goes under one key; its contents are not checked for duplicates or
        // invalid ids here.
        paramWrapper.addParam("shopGoodsIds", shopGoodsIds);
        httpApi.downGoodsByGoodsIds(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 根据货品ids上架货品
     *
     * @param shopGoodsIds 货品id列表
     */
    public void upGoodsByGoodsIds(LifecycleProvider provider, List<Long> shopGoodsIds, RxSubscriber<String> subscriber) {
        // Same guard as downGoodsByGoodsIds: nothing is sent and the subscriber hears nothing when
        // the list is null or empty.
        if (shopGoodsIds == null || shopGoodsIds.isEmpty()) {
            return;
        }
        RequestParam paramWrapper = new RequestParam();
        paramWrapper.addParam("shopGoodsIds", shopGoodsIds);
        httpApi.upGoodsByGoodsIds(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 根据货品ids删除货品
     *
     * @param shopGoodsIds 货品id列表
     */
    public void removeGoodsByGoodsIds(LifecycleProvider provider, List<Long> shopGoodsIds, RxSubscriber<String> subscriber) {
        // Same guard as the up and down methods; an empty selection never reaches the server.
        if (shopGoodsIds == null || shopGoodsIds.isEmpty()) {
            return;
        }
        RequestParam paramWrapper = new RequestParam();
        paramWrapper.addParam("shopGoodsIds", shopGoodsIds);
        httpApi.removeGoodsByGoodsIds(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 公开货品展示
     *  @param goodsId  货品id
     * @param shopOwnerSaid  商家发言
     * @param showVideoUrl 视频展示的地址
     * @param showPics 图片展示的地址内容
     * @param subscriber*/
    public void goodsShowPublic(LifecycleProvider provider, long goodsId, String shopOwnerSaid, String showVideoUrl, List<String> showPics, RxSubscriber<String> subscriber) {
        RequestParam paramWrapper = new RequestParam();
        // goodsId, shopOwnerSaid and showVideoUrl are added without checks, so null strings are
        // passed to addParam as they are; only the picture list is conditional.
        paramWrapper.addParam("goodsId", goodsId);
        paramWrapper.addParam("shopOwnerSaid", shopOwnerSaid);
        paramWrapper.addParam("showVideoUrl", showVideoUrl);
        // The picture list is sent under the key showPicJson rather than showPics, and a null or
        // empty list leaves that key out entirely.
        if(showPics != null && showPics.size() > 0){
            paramWrapper.addParam("showPicJson", showPics);
        }
        httpApi.goodsShowPublic(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 设置商品搭配收藏
     *
     * @param shopGoodsId  基础商品id
     * @param matchShopGoodsIdList  设置搭配商品id
     */
    public void updateGoodsMatchCollect(LifecycleProvider provider, long shopGoodsId, List<Long> matchShopGoodsIdList, RxSubscriber<String> subscriber) {
        RequestParam paramWrapper = new RequestParam();
        paramWrapper.addParam("shopGoodsId", shopGoodsId);
        // A null match list is replaced by a new empty ArrayList, so the key is always present;
        // passing null and passing an empty list therefore send the same request, which differs
        // from the methods that drop empty lists.
        paramWrapper.addParam("matchShopGoodsIdList", matchShopGoodsIdList == null ? new ArrayList<>() : matchShopGoodsIdList);
        httpApi.updateGoodsMatchCollect(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 商家分销店铺货品Id
     *
     * @param goodsId 提供货源的货品id
     * @param subscriber
     */
    public void getGoodsShareSaleInfoList(LifecycleProvider provider, long goodsId,
                                                                                   RxSubscriber<ShopGoodsIdsResp> subscriber) {
        RequestParam paramWrapper = new RequestParam();
        // goodsId is the only parameter and is always sent.
        paramWrapper.addParam("goodsId", goodsId);
        httpApi.getGoodsShareSaleInfoList(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 根据店铺货品ID数组查询分销情况
     *
     * @param shopGoodsIds 店铺货品ID数组
     */
    public void getShareSaleInfoByShopGoodsIds(LifecycleProvider provider, List<Long> shopGoodsIds, boolean isShowTotalShareNum, RxSubscriber<List<ShopGoodsShareSaleInfo>> subscriber) {
        RequestParam paramWrapper = new RequestParam();
        // Only null omits shopGoodsIds; an empty list is still sent, unlike the up, down and
        // remove methods, which refuse to send empty lists.
        if(shopGoodsIds != null){
            paramWrapper.addParam("shopGoodsIds", shopGoodsIds);
        }
        // The boolean flag is always sent, whether or not the id list was included.
        paramWrapper.addParam("isShowTotalShareNum", isShowTotalShareNum);
        httpApi.getShareSaleInfoByShopGoodsIds(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 调整分销货品的分销分成比例
     *
     * @param shopGoodsId
     * @param shareSaleRate
     */
    public void adjustShopGoodsShareSaleRate(LifecycleProvider provider, long shopGoodsId, String shareSaleRate, RxSubscriber<String> subscriber) {
        RequestParam paramWrapper = new RequestParam();
        // shareSaleRate travels as the caller's string, neither parsed nor validated here, so its
        // format is whatever the caller produced.
        paramWrapper.addParam("shareSaleRate", shareSaleRate);
        paramWrapper.addParam("shopGoodsId", shopGoodsId);
        httpApi.adjustShopGoodsShareSaleRate(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取我的优惠券列表
     * @param provider
     * @param statusList
     * @param subscriber
     */
    public void getMyCouponList(LifecycleProvider provider, List<Integer> statusList, RxSubscriber<List<CouponDetails>> subscriber){
        RequestParam requestParam = new RequestParam();

        // statusList is added even when null or empty. Note the API method called is
        // getMyShopCouponList, whose name differs from this helper method's.
        requestParam.addParam("statusList", statusList);
        httpApi.getMyShopCouponList(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 创建优惠券
     * @param provider
     * @param coupon
     * @param subscriber
     */
    public void createCoupon(LifecycleProvider provider, CouponDetails coupon, RxSubscriber<String> subscriber){
        // The CouponDetails object itself is the request argument, with no RequestParam wrapper,
        // so its fields are what gets sent; a null coupon is not checked here.
        httpApi.createCoupon(coupon)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 优惠券上下线
     * @param provider
     * @param id
     * @param status
     * @param subscriber
     */
    public void updateCoupon(LifecycleProvider provider, long id, int status, RxSubscriber<String> subscriber){
        RequestParam requestParam = new RequestParam();
        // Both id and status are always sent; no value of status is treated specially by this
        // method.
        requestParam.addParam("id", id);
        requestParam.addParam("status", status);
        httpApi.updateCoupon(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 优惠券增加数量
     * @param provider
     * @param id
     * @param addNum
     * @param subscriber
     */
    public void updateCouponNum(LifecycleProvider provider, long id, int addNum, RxSubscriber<String> subscriber){
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("id", id);
        // addNum is sent as given; this method checks neither its sign nor its range.
        requestParam.addParam("addNum", addNum);
        httpApi.updateCouponNum(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 删除优惠券
     * @param provider
     * @param id
     * @param subscriber
     */
    public void deleteCoupon(LifecycleProvider provider, long id, RxSubscriber<String> subscriber){
        RequestParam requestParam = new RequestParam();
        // id is the only parameter and is sent without a range check.
        requestParam.addParam("id", id);
        httpApi.deleteCoupon(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取报名活动ID列表
     * @param provider
     * @param signStatus 活动报名类型
     * @param subscriber
     */
    public void platActivitiesIds(LifecycleProvider provider, int signStatus, RxSubscriber<PlatActvitiesIds> subscriber){
        RequestParam paramWrapper = new RequestParam();
        // signStatus is always added; no value of it is treated specially here.
        paramWrapper.addParam("signStatus", signStatus);
        httpApi.platActivitiesIds(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取活动详情
     * @param provider
     * @param ids 活动id
     * @param subscriber
     */
    public void platActivitiesDetails(LifecycleProvider provider, List<Integer> ids, RxSubscriber<List<PlatActivitiesDetails>> subscriber){
        RequestParam paramWrapper = new RequestParam();
        // ids is added without a null or empty check, unlike getGoodsParticipateGrouponInfo, so an
        // empty list still triggers a request.
        paramWrapper.addParam("ids", ids);

        httpApi.platActivitiesDetails(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 活动报名
     */
    public void platActivitiesSignUp(LifecycleProvider provider, int activityId, int goodsLimitType, List<Long> goodsLimitValue, List<Long> couponIds, RxSubscriber<String> subscriber){
        RequestParam paramWrapper = new RequestParam();
        // All four values are added unconditionally; the two lists may be null or empty and are
        // passed to addParam as they are.
        paramWrapper.addParam("activityId", activityId);
        paramWrapper.addParam("goodsLimitType", goodsLimitType);
        paramWrapper.addParam("goodsLimitValue", goodsLimitValue);
        paramWrapper.addParam("couponIds", couponIds);

        httpApi.platActivitiesSignUp(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 取消报名
     * @param provider
     * @param activityId
     * @param subscriber
     */
    public void platActivitiesCancel(LifecycleProvider provider, int activityId, RxSubscriber<String> subscriber){

        RequestParam paramWrapper = new RequestParam();
        // activityId is the only parameter and is always sent.
        paramWrapper.addParam("activityId", activityId);

        httpApi.platActivitiesCancel(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 根据关键字获取商家货圈货品数组
     * @param keyWord
     */
    public void shareGoodsIdsListByKeyword(LifecycleProvider provider, String keyWord, RxSubscriber<GoodsIdResp> subscriber){
        RequestParam paramWrapper = new RequestParam();
        // Same keyword rule as the other search methods: a null or zero-length keyword leaves the
        // RequestParam empty, and the request is still sent.
        if(!TextUtils.isEmpty(keyWord)){
            paramWrapper.addParam("keyWord", keyWord);
        }
        httpApi.shareGoodsIdsListByKeyword(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 保存拼团内容
     * @param subscriber
     */
    public void saveGoodsGrouponInfo(LifecycleProvider provider, GoodsGrouponReq goodsGrouponReq, RxSubscriber<GoodsGrouponDetail> subscriber){
        // The request object is passed straight through with no null check. This endpoint's
        // subscriber receives a GoodsGrouponDetail rather than a String.
        httpApi.saveGoodsGrouponInfo(goodsGrouponReq)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 取消拼团
     * @param subscriber
     */
    public void cancelGroupon(LifecycleProvider provider, long goodsGrouponId, RxSubscriber<String> subscriber){
        RequestParam paramWrapper = new RequestParam();
        // goodsGrouponId is sent as given, with no range check.
        paramWrapper.addParam("goodsGrouponId", goodsGrouponId);
        httpApi.cancelGroupon(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取拼团
     * @param showStatus
     * @param subscriber
     */
    public void getGrouponIdList(LifecycleProvider provider, int showStatus, RxSubscriber<GoodsGrouponIds> subscriber){
        RequestParam paramWrapper = new RequestParam();
        // showStatus is always sent; no value is dropped or remapped here.
        paramWrapper.addParam("showStatus", showStatus);
        httpApi.getGrouponIdList(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取各状态的拼团个数
     * @param subscriber
     */
    public void grouponCount(LifecycleProvider provider, RxSubscriber<GrouponCountResp> subscriber){
        // No parameters are built; the counts come back as a single GrouponCountResp.
        httpApi.grouponCount()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取拼团详情
     * @param subscriber
     */
    public void getGrouponDetailByIds(LifecycleProvider provider, List<Long> goodsGrouponIds, int hasGetItem, RxSubscriber<List<GoodsGrouponDetail>> subscriber){
        RequestParam paramWrapper = new RequestParam();
        // goodsGrouponIds has no null or empty check, and hasGetItem is passed through as an int
        // without being interpreted here.
        paramWrapper.addParam("goodsGrouponIds", goodsGrouponIds);
        paramWrapper.addParam("hasGetItem", hasGetItem);
        httpApi.getGrouponDetailByIds(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 查询参加的拼团信息
     * @param provider
     * @param shopGoodsIds 我的商品id数组
     */
    public void getGoodsParticipateGrouponInfo(LifecycleProvider provider, List<Long> shopGoodsIds , RxSubscriber<GoodsParticipateGrouponInfo> subscriber){
        // A null or empty id list returns without subscribing, so the subscriber receives nothing
        // in that case.
        if(shopGoodsIds == null || shopGoodsIds.isEmpty()){
            return;
        }
        RequestParam paramWrapper = new RequestParam();
        paramWrapper.addParam("shopGoodsIds", shopGoodsIds);
        httpApi.getGoodsParticipateGrouponInfo(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * 获取配置列表
     *
     */

    public void applyFormList(LifecycleProvider provider, RxSubscriber<List<ApplyFormBean>> subscriber){
        // No parameters are sent; the result is delivered as a list of ApplyFormBean.
        httpApi.applyFormList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * 保存店铺信息
     *
     */
    public void applyForm(
            String businessLicenseCompanyName ,
            String businessLicensePic ,
            String companyBusinessAddress ,
            String businessLicenseSocialCreditCode ,
            String contactTel ,
            long id ,
            String legalPersonIdNo ,
            String legalPersonName ,
            String legalPersonTel ,
            String userCardFrontSidePic ,
            String userCardOtherSidePic,
            LifecycleProvider provider,
            RxSubscriber<String> subscriber){
        // Parameter order differs from every other method here: the form fields come first and the
        // provider and subscriber come last, so callers must pass them in that position.
        RequestParam paramWrapper = new RequestParam();
        paramWrapper.addParam("businessLicenseCompanyName", businessLicenseCompanyName);
        paramWrapper.addParam("businessLicensePic", businessLicensePic);
        paramWrapper.addParam("companyBusinessAddress", companyBusinessAddress);
        paramWrapper.addParam("businessLicenseSocialCreditCode", businessLicenseSocialCreditCode);
        paramWrapper.addParam("contactTel", contactTel);
        // An id of 0 leaves the key out, and any other value, including a negative one, is sent;
        // passing 0 is the only way to submit the form without an id.
        if(id != 0)
            paramWrapper.addParam("id", id);
        // The remaining string fields are added without null or empty checks, so missing values
        // reach addParam as they are.
        paramWrapper.addParam("legalPersonIdNo", legalPersonIdNo);
        paramWrapper.addParam("legalPersonName", legalPersonName);
        paramWrapper.addParam("legalPersonTel", legalPersonTel);
        // status is always the fixed value 1; no parameter of this method controls it.
        paramWrapper.addParam("status", 1);
        paramWrapper.addParam("userCardFrontSidePic", userCardFrontSidePic);
        paramWrapper.addParam("userCardOtherSidePic", userCardOtherSidePic);
        // The same threading and lifecycle chain as every other method, so the subscriber's
        // callbacks arrive on the main thread.
        httpApi.applyForm(paramWrapper)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(provider))
                .compose(
                        HttpApiManager.handleDataResult()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }
}
