/*
 * Wraps the mall service endpoints in methods that build a request, run it off the main thread and
 * hand the unwrapped result to the caller's RxSubscriber on the Android main thread. One lazily
 * created instance holds the single MallHttpApi proxy, built by HttpApiManager for a fixed base
 * URL, and every method reuses it. A request body is either a model object passed straight through
 * or a RequestParam filled with named keys. Each chain composes HttpApiManager.handleDataResult to
 * turn the HttpMessage envelope into its data. Some methods first bind the chain to a
 * LifecycleProvider. Methods return nothing, so results and errors reach only the subscriber.
 */
package com.belvitro.base.http;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.model.NewsInfo;
import com.belvitro.base.model.ShopGoodsIdsResp;
import com.belvitro.base.model.account.AddressInfo;
import com.belvitro.base.model.cart.CartItemInfo;
import com.belvitro.base.model.cart.CartRemoveReq;
import com.belvitro.base.model.coupon.ActivitiesMatchRsp;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.coupon.CouponIds;
import com.belvitro.base.model.coupon.CouponIndexs;
import com.belvitro.base.model.coupon.CouponMatchReq;
import com.belvitro.base.model.coupon.CouponMatchRsp;
import com.belvitro.base.model.goods.CommentsRsp;
import com.belvitro.base.model.goods.CreazyGroupBean;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsIndexs;
import com.belvitro.base.model.goods.GoodsSimpleInfo;
import com.belvitro.base.model.goods.NewsIdsRsp;
import com.belvitro.base.model.goods.comment.GoodsCommentListResp;
import com.belvitro.base.model.home.GoodsIdsReq;
import com.belvitro.base.model.home.HomeViewRsp;
import com.belvitro.base.model.kol.GrassDetails;
import com.belvitro.base.model.kol.GrassDetailsReq;
import com.belvitro.base.model.kol.GrassIndexs;
import com.belvitro.base.model.news.PostCommentListResp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MallHttpHelper {

    /**
     * Proxy for every mall endpoint, assigned only in the constructor, so all calls share the base
     * URL passed there.
     */
    private MallHttpApi httpApi;

    /**
     * Private so that the holder class is the only place an instance is made.
     */
    private MallHttpHelper() {
        httpApi = HttpApiManager.getInstance().create("https://api.mall.example/api/", MallHttpApi.class);
    }

    /**
     * The holder class is initialised on the first call, so the proxy is built lazily. The JVM's
     * class-initialisation rules make concurrent first calls see one and the same instance without
     * locking.
     */
    public static MallHttpHelper getInstance() {
        return MallHttpHelper.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        /**
         * Built once when InstanceHolder is initialised and never replaced.
         */
        private static MallHttpHelper instance = new MallHttpHelper();
    }

    public void getGoodsIndex(RxSubscriber<GoodsIndexs> subscriber) {
        // Every method repeats this chain order. subscribeOn(io) starts the request on an IO
        // thread, and unsubscribeOn(io) keeps disposal of the network call off the main thread.
        // handleDataResult unwraps the HttpMessage while still on the IO thread.
        // observeOn(mainThread) then delivers onNext and onError where the subscriber may touch
        // views. Moving observeOn above compose would run the unwrapping on the main thread.
        httpApi.getGoodsIndex()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<GoodsIndexs>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    public void getGoodsDetails(GoodsDetailsReq request, RxSubscriber<List<GoodsDetails>> subscriber) {
        // The request object is sent unchanged as the body, and the response is a list of details
        // rather than a single item.
        httpApi.getGoodsDetails(request)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<GoodsDetails>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getCreazyGroupDetails(List<Long> shopGoodsIds, RxSubscriber<List<CreazyGroupBean>> subscriber) {
        // The id list is stored under the key shopGoodsIds exactly as given; null or empty lists
        // are not checked here.
        RequestParam param = new RequestParam();
        param.addParam("shopGoodsIds", shopGoodsIds);
        httpApi.getCreazyGroupDetail(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<CreazyGroupBean>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getGrassList(RxSubscriber<GrassIndexs> subscriber) {
        // Uses the getGrassIndex endpoint and the same chain as getGoodsIndex.
        httpApi.getGrassIndex().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<GrassIndexs>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getGrassDetails(GrassDetailsReq request, RxSubscriber<List<GrassDetails>> subscriber) {
        // The request object is passed through unchanged, as in getGoodsDetails.
        httpApi.getGrassDetails(request).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<GrassDetails>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 更新购物车
     * @param shopGoodsId 商家商品Id
     * @param goodsStockId 商品库存Id
     * @param shopownerUserId 商家Id
     * @param originalGoodsStockId 原商品库存Id
     * @param num  数量
     * @param subscriber
     */
    public void updateCart(long shopGoodsId,long goodsStockId,long shopownerUserId,long originalGoodsStockId,int num,RxSubscriber<String> subscriber){
        // All five fields are always sent, so a caller with no original stock id still sends
        // whatever value it passes in, for example 0.
        RequestParam param = new RequestParam();
        param.addParam("shopGoodsId",shopGoodsId);
        param.addParam("goodsStockId",goodsStockId);
        param.addParam("shopownerUserId",shopownerUserId);
        param.addParam("originalGoodsStockId",originalGoodsStockId);
        param.addParam("num",num);

        // The result is a plain String from the data field, not a model.
        httpApi.updateCart(param).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * 获取购物车列表
     * @param subscriber
     */
    public void getCartList(RxSubscriber<List<CartItemInfo>> subscriber) {
        // Takes no arguments; the response list is delivered as received.
        httpApi.getCartList().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<CartItemInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 移除购物车商品
     * @param list
     * @param subscriber
     */
    public void removeGoodsFromCart(List<CartRemoveReq> list,RxSubscriber<String> subscriber){
        // The list itself is the request body; unlike most methods here, it is not wrapped in a
        // RequestParam.
        httpApi.removeGoodsFromCart(list)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getHomeList(RxSubscriber<HomeViewRsp> subscriber) {
        httpApi.getHomeList().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<HomeViewRsp>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Two scalars are copied into a GoodsIdsReq model instead of a RequestParam, so the body's
     * shape comes from that class.
     */
    public void getGoodsIdsByActivityId(long activityId, int type, RxSubscriber<List<GoodsSimpleInfo>> subscriber) {
        GoodsIdsReq request = new GoodsIdsReq();
        request.setActivityId(activityId);
        request.setType(type);
        httpApi.getGoodsIds(request).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<GoodsSimpleInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Returns the same GoodsIndexs type as getGoodsIndex, through a separate endpoint.
     */
    public void getLikeIds(RxSubscriber<GoodsIndexs> subscriber){
        httpApi.getLikeIds().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<GoodsIndexs>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * Unlike the methods above, this one also takes a LifecycleProvider that the chain is bound
     * to.
     */
    public void getGoodsSnapshotInfo(LifecycleProvider resultManager, long goodsId,long shopGoodsId,int snapshotVersion,long orderDetailId, RxSubscriber<GoodsDetails> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("goodsId", goodsId);
        param.addParam("shopGoodsId", shopGoodsId);
        param.addParam("snapshotVersion", snapshotVersion);
        param.addParam("orderDetailId", orderDetailId);

        // The lifecycle binding sits ahead of handleDataResult, so it acts on the HttpMessage
        // envelope. That is why its type argument is HttpMessage<GoodsDetails>; moving it below
        // the unwrapping would need the unwrapped type instead.
        httpApi.getGoodsSnapshotInfo(param).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<GoodsDetails>>bindUntilEventOnDestroy(resultManager))
                .compose(HttpApiManager.<GoodsDetails>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * Reuses GoodsIdsReq as the search body and returns the same list type as
     * getGoodsIdsByActivityId.
     */
    public void searchGoods(GoodsIdsReq req, RxSubscriber<List<GoodsSimpleInfo>> subscriber) {
        httpApi.searchGoods(req).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<GoodsSimpleInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getComments(long shopGoodsId,int page,int limit, RxSubscriber<CommentsRsp> subscriber) {
        // page and limit are sent as given with no range check, so paging is left to the caller;
        // getGoodsByCouponId passes page 0 for its single request.
        RequestParam param = new RequestParam();
        param.addParam("shopGoodsId", shopGoodsId);
        param.addParam("limit", limit);
        param.addParam("page", page);
        httpApi.getComments(param).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<CommentsRsp>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * follow and unFollow send the same single userId key and differ only in the endpoint they
     * call.
     */
    public void follow(long userId, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("userId", userId);
        httpApi.follow(param).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void unFollow(long userId, RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("userId", userId);
        // Same body as follow, sent to the unfollow endpoint.
        httpApi.unFollow(param).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The result is a bare list of Long values with no wrapper model.
     */
    public void followList(RxSubscriber<List<Long>> subscriber) {
        httpApi.followList().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<Long>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same shape as followList, from a different endpoint.
     */
    public void fansList(RxSubscriber<List<Long>> subscriber) {
        httpApi.fansList().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<Long>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the same NewsInfo type that getNewsById returns, as the whole body.
     */
    public void publishNews(NewsInfo req,RxSubscriber<String> subscriber) {
        httpApi.publishNews(req).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void deleteNews(long userPostId,RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        // The post is identified by the userPostId key, the same key like and likeCancel use.
        param.addParam("userPostId", userPostId);
        httpApi.deleteNews(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getNewsById(List<Long> ids, RxSubscriber<List<NewsInfo>> subscriber){
        RequestParam param = new RequestParam();
        // The ids go out under the plural key userPostIds.
        param.addParam("userPostIds", ids);
        httpApi.getNewsById(param).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<NewsInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * userId is a boxed Long added without a null check, so any null handling is left to
     * RequestParam.
     */
    public void getNewsIds(Long userId,RxSubscriber<NewsIdsRsp> subscriber){
        RequestParam param = new RequestParam();
        param.addParam("userId", userId);
        httpApi.getNewsIdsByUserId(param).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<NewsIdsRsp>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * This overload takes no user id and calls the followed-posts endpoint, so the argument list
     * decides which endpoint is hit.
     */
    public void getNewsIds(RxSubscriber<NewsIdsRsp> subscriber){
        httpApi.getFollowNewsIds().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<NewsIdsRsp>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The search text travels under the key keyWord even though the parameter is named serachKey.
     */
    public void getGoodsByUserId(String serachKey,long userId, final RxSubscriber<GoodsIndexs> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("userId", userId);
        param.addParam("keyWord", serachKey);

        httpApi.getGoodsByUserId(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<GoodsIndexs>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Uses the getShowIndexByUserId endpoint but returns the same GoodsIndexs type as the goods
     * lookups.
     */
    public void getShowByUserId(long userId, RxSubscriber<GoodsIndexs> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("userId", userId);
        httpApi.getShowIndexByUserId(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<GoodsIndexs>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void search(String keyWord, RxSubscriber<GoodsIndexs> subscriber) {
        RequestParam param = new RequestParam();
        // Only the keyword is sent; no paging keys are added.
        param.addParam("keyWord", keyWord);
        httpApi.search(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<GoodsIndexs>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getCouponIds(long shopGoodsId,long shopOwnerUserId, RxSubscriber<CouponIndexs> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("shopGoodsId", shopGoodsId);
        // The key is spelled shopOwnerUserId here, while updateCart sends shopownerUserId. Each
        // key string is sent exactly as written.
        param.addParam("shopOwnerUserId", shopOwnerUserId);
        httpApi.getCouponById(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<CouponIndexs>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    public void getGoodsByCouponId(long couponId, final RxSubscriber<GoodsIndexs> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("couponId", couponId);
        // Requests page 0 with limit 1000 in a single call. This method gives callers no way to
        // ask for further pages.
        param.addParam("page", 0);
        param.addParam("limit", 1000);
        httpApi.getGoodsByCouponId(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<GoodsIndexs>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getCouponDetails(List<Long> couponIds, RxSubscriber<List<CouponDetails>> subscriber) {
        RequestParam param = new RequestParam();
        // Ids are sent under couponIds; getCouponDetailsByCouponUserId sends its list under ids to
        // a different endpoint.
        param.addParam("couponIds", couponIds);
        httpApi.getCouponDetails(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<CouponDetails>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getCouponDetailsByCouponUserId(List<Long> couponIds, RxSubscriber<List<CouponDetails>> subscriber) {
        RequestParam param = new RequestParam();
        // Same list type as getCouponDetails, but sent under the key ids to the endpoint keyed by
        // coupon-user id.
        param.addParam("ids", couponIds);
        httpApi.getCouponDetailsByCouponUserId(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<CouponDetails>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getCoupon(long id, RxSubscriber<CouponDetails> subscriber) {
        RequestParam param = new RequestParam();
        // A single id under the key id; the result is one CouponDetails, not a list.
        param.addParam("id", id);
        httpApi.getCoupon(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<CouponDetails>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getMyCoupon(int status, RxSubscriber<List<CouponIds>> subscriber) {
        RequestParam param = new RequestParam();
        // status is passed through as given; its allowed values are not checked here.
        param.addParam("status", status);
        httpApi.getMyCoupon(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<CouponIds>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getCouponMatch(List<CouponMatchReq> req, RxSubscriber<List<CouponMatchRsp>> subscriber){
        // The whole list is the body and one list of match results comes back.
        httpApi.getCouponMatch(req)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<CouponMatchRsp>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getActivitiesMatch( CouponMatchReq req, RxSubscriber<List<ActivitiesMatchRsp>> subscriber){
        // Takes a single CouponMatchReq, unlike getCouponMatch's list, yet still returns a list.
        httpApi.getActivitiesMatch(req)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<ActivitiesMatchRsp>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void like(Long userPostId,RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        // userPostId is a boxed Long added without a null check.
        param.addParam("userPostId", userPostId);
        httpApi.like(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    public void likeCancel(Long userPostId,RxSubscriber<String> subscriber) {
        RequestParam param = new RequestParam();
        // Same body as like, sent to the cancel endpoint.
        param.addParam("userPostId", userPostId);
        httpApi.likeCancel(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    public void getLikeList(RxSubscriber<NewsIdsRsp> subscriber) {
        // Returns the same NewsIdsRsp type as getNewsIds.
        httpApi.getLikeList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<NewsIdsRsp>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getGoodsByKeyword(LifecycleProvider resultManager, String keyWord, final RxSubscriber<GoodsIndexs> subscriber) {
        RequestParam param = new RequestParam();
        param.addParam("keyWord", keyWord);
        // Reuses the getGoodsByUserId endpoint with only keyWord set, so no userId key is sent,
        // unlike getGoodsByUserId.
        httpApi.getGoodsByUserId(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<GoodsIndexs>>bindUntilEventOnDestroy(resultManager))
                .compose(HttpApiManager.<GoodsIndexs>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * 通过商品id获取同款id列表
     */
    public void getSameShowByGoodsId(LifecycleProvider resultManager, long goodsId,final RxSubscriber<ShopGoodsIdsResp> subscriber) {
        // The single goodsId key selects the goods, and the chain is bound to resultManager before
        // unwrapping.
        RequestParam param = new RequestParam();
        param.addParam("goodsId", goodsId);
        httpApi.getSameShowByGoodsId(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<ShopGoodsIdsResp>>bindUntilEventOnDestroy(resultManager))
                .compose(HttpApiManager.<ShopGoodsIdsResp>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * 获取时刻评论列表
     */
    public void getPostCommentList(LifecycleProvider resultManager,long userPostId,int limit,int page, RxSubscriber<PostCommentListResp> subscriber){
        // Same paging keys as getComments, plus lifecycle binding.
        RequestParam param = new RequestParam();
        param.addParam("userPostId", userPostId);
        param.addParam("limit", limit);
        param.addParam("page", page);
        httpApi.getPostCommentList(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<PostCommentListResp>>bindUntilEventOnDestroy(resultManager))
                .compose(HttpApiManager.<PostCommentListResp>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * 添加评论
     * @param resultManager
     * @param userPostId 动态id
     * @param content 评论内容
     * @param commentPid 根评论ID,无可不填（非零）
     * @param picList 图片列表，无可不填
     * @param replyToUserId 回复的用户id（非零），无可不填
     * @param replyToUserNickName 回复的用户昵称，replyToUserId为非零时必填
     * @param subscriber
     */
    public void addPostComment(LifecycleProvider resultManager, long userPostId,long commentPid,String content,
                               List<String > picList, long replyToUserId,String replyToUserNickName,RxSubscriber<String> subscriber){
        // Optional keys are only added when they carry a value, so the body contains only the
        // fields the caller supplied.
        RequestParam param = new RequestParam();
        param.addParam("userPostId", userPostId);
        // Only a positive commentPid is sent. With 0 the key is left out, for example, while with
        // 42 the body carries commentPid 42.
        if(commentPid >0 ){
            param.addParam("commentPid", commentPid);
        }

        // content is always added and is not checked for null or empty text.
        param.addParam("content", content);
        // An empty list is left out, not sent as an empty array; a null list is skipped the same
        // way.
        if(picList != null && picList.size()>0){
            param.addParam("picList", picList);
        }
        // This test is != 0 rather than > 0, so a negative id would still be sent. The nickname is
        // added along with it even if it is null.
        if(replyToUserId != 0){
            param.addParam("replyToUserId", replyToUserId);
            param.addParam("replyToUserNickName", replyToUserNickName);
        }

        // Bound to resultManager ahead of handleDataResult, hence the HttpMessage<String> type
        // argument.
        httpApi.addPostComment(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(resultManager))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * 获取商品评论列表
     */
    public void getGoodsAtCommentList(LifecycleProvider resultManager,long shopGoodsId,int limit,int page, RxSubscriber<GoodsCommentListResp> subscriber){
        RequestParam param = new RequestParam();
        param.addParam("shopGoodsId", shopGoodsId);
        param.addParam("limit", limit);
        param.addParam("page", page);
        httpApi.getGoodsAtCommentList(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<GoodsCommentListResp>>bindUntilEventOnDestroy(resultManager))
                .compose(HttpApiManager.<GoodsCommentListResp>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * 商品添加评论
     * @param resultManager
     * @param shopGoodsId 商品id
     * @param content 评论内容
     * @param commentPid 根评论ID,无可不填（非零）
     * @param picList 图片列表，无可不填
     * @param replyToUserId 回复的用户id（非零），无可不填
     * @param replyToUserNickName 回复的用户昵称，replyToUserId为非零时必填
     * @param subscriber
     */
    public void addGoodsAtComment(LifecycleProvider resultManager, long shopGoodsId,long commentPid,String content,
                               List<String > picList, long replyToUserId,String replyToUserNickName,RxSubscriber<String> subscriber){
        // Builds the body the same way as addPostComment, but under the key shopGoodsId instead of
        // userPostId; the same optional-key rules apply.
        RequestParam param = new RequestParam();
        param.addParam("shopGoodsId", shopGoodsId);
        // Only a positive commentPid is sent, as in addPostComment.
        if(commentPid >0 ){
            param.addParam("commentPid", commentPid);
        }

        param.addParam("content", content);
        // Null or empty picture lists are omitted.
        if(picList != null && picList.size()>0){
            param.addParam("picList", picList);
        }
        // A non-zero reply id adds both reply keys together.
        if(replyToUserId != 0){
            param.addParam("replyToUserId", replyToUserId);
            param.addParam("replyToUserNickName", replyToUserNickName);
        }

        httpApi.addGoodsAtComment(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(resultManager))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * 根据Id移除商品评论
     * @param resultManager
     * @param ids 移除的评论Id列表
     * @param subscriber
     */
    public void removeCommentAtGoods(LifecycleProvider resultManager, List<Long> ids,RxSubscriber<String> subscriber){
        // The ids list is sent under the key ids with no null or empty check.
        RequestParam param = new RequestParam();
        param.addParam("ids", ids);
        httpApi.removeCommentAtGoods(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(resultManager))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Typed Void, so the subscriber gets no usable result value; only success or failure carries
     * meaning.
     */
    public void saveBillAddressInfo(AddressInfo info, RxSubscriber<Void> subscribe){
        httpApi.saveBillAddressInfo(info)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<Void>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    public void deleteBillAddr(long id, RxSubscriber<Void> subscribe){
        RequestParam param = new RequestParam();
        // The address is identified by the single key id.
        param.addParam("id", id);
        httpApi.deleteBillAddr(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<Void>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }




}
