/*
 * Wraps each AnchorHttpApi endpoint in a callback-style method that assembles the request body,
 * starts the call and hands the outcome to a caller-supplied RxSubscriber. Every method follows
 * the same chain: subscribe and unsubscribe on the IO scheduler, pass the HttpMessage stream
 * through HttpApiManager.handleDataResult to reach the payload type, then observe on the Android
 * main thread. The single AnchorHttpApi proxy is created once, in the private constructor, and
 * shared through a lazily initialized holder singleton. Nothing is returned to the caller, so
 * results, errors and cancellation all go through the subscriber.
 */
package com.belvitro.base.http;

import com.belvitro.base.model.SelectTimeInfo;
import com.belvitro.base.model.anchor.AnchorInfo;
import com.belvitro.base.model.anchor.LiveLocListInfo;
import com.belvitro.base.model.anchor.LiveRoomDetailInfo;
import com.belvitro.base.model.anchor.LiveRoomIdInfo;
import com.belvitro.base.model.anchor.OpenShopInfo;
import com.belvitro.base.model.anchor.OrderRoomReq;
import com.belvitro.base.model.anchor.RemoveGoodsInfo;
import com.belvitro.base.model.anchor.SampleIdsInfo;
import com.belvitro.base.model.anchor.SelectGoodsListInfo;
import com.belvitro.base.model.anchor.ShowGoodsIdsInfo;
import com.belvitro.base.model.anchor.TiktokImgBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AnchorHttpHelper {

    /**
     * Retrofit proxy built once in the constructor and reused by every method; it is never
     * reassigned, so all calls share one base URL.
     */
    private AnchorHttpApi httpApi;

    private AnchorHttpHelper() {
        // Binds the relative endpoint paths to a fixed base URL through HttpApiManager, so
        // pointing at another server means editing this literal.
        httpApi = HttpApiManager.getInstance().create("https://api.shop.example/sendboxserver-cn/", AnchorHttpApi.class);
    }

    /**
     * Holder idiom: the JVM initializes this class, and so builds the helper, only on the first
     * getInstance call, and class initialization is thread-safe, so exactly one instance is
     * created without locking.
     */
    private static class InstanceHolder {
        private static AnchorHttpHelper instance = new AnchorHttpHelper();
    }

    public static AnchorHttpHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Posts a channel shop application built from the caller's fields; channelShopId and
     * channelShopName travel under the rtoChannel keys and the reason under applyResone, so the
     * server reads them by those key names.
     */
    public void applyForm(List<String> applyPicList, String applyReason, String contactTel,
                          String contactUserName, String id, int status, String tiktokUserName, long channelShopId, String channelShopName,
                          String tiktokUid, String tiktokNum, String tiktokLikeNum, String tiktokFansNum, boolean hasTiktokLiveExp,
                          List<TiktokImgBean> tiktokScreenshotList, RxSubscriber<String> subscriber) {
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("applyPicList", applyPicList);
        requestParam.addParam("applyResone", applyReason);
        requestParam.addParam("contactTel", contactTel);
        requestParam.addParam("contactUserName", contactUserName);
        requestParam.addParam("rtoChannelId", channelShopId);
        requestParam.addParam("rtoChannelName", channelShopName);
        // Shop type is fixed at 1 for every application sent from here.
        requestParam.addParam("rtoShopType", 1);
        requestParam.addParam("id", id);
        requestParam.addParam("status", 1);
        requestParam.addParam("tiktokUserName", tiktokUserName);
        requestParam.addParam("tiktokUid", tiktokUid);
        requestParam.addParam("tiktokNum", tiktokNum);
        requestParam.addParam("tiktokLikeNum", tiktokLikeNum);
        requestParam.addParam("tiktokFansNum", tiktokFansNum);
        requestParam.addParam("hasTiktokLiveExp", hasTiktokLiveExp);
        requestParam.addParam("tiktokScreenshotList", tiktokScreenshotList);
        // The chain shared by every method: subscribeOn runs the request on the IO scheduler,
        // unsubscribeOn keeps cancelling the network call off the main thread, compose turns the
        // HttpMessage stream into the payload type, and observeOn comes last so the subscriber
        // callbacks run on the main thread and may touch views.
        httpApi.applyForm(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends an empty RequestParam because the endpoint's signature requires a body, even though no
     * key is added.
     */
    public void applyFormList(RxSubscriber<List<OpenShopInfo>> subscriber) {
        RequestParam requestParam = new RequestParam();
        httpApi.applyFormList(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<OpenShopInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The id argument goes out under the key applyId, not id.
     */
    public void removeApplyForm(long id, RxSubscriber<String> subscriber) {
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("applyId", id);
        httpApi.removeApplyForm(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void channelShopInfo(RxSubscriber<AnchorInfo> subscriber) {
        httpApi.channelShopInfo()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<AnchorInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void liveLocList(RxSubscriber<List<LiveLocListInfo>> subscriber) {
        httpApi.liveLocList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<LiveLocListInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches sample ids for one live location; goodsSampleSourceType is passed through unchanged,
     * so the caller chooses the sample source.
     */
    public void liveSampleIds(long liveLocId, int goodsSampleSourceType, RxSubscriber<List<SampleIdsInfo>> subscriber) {
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("liveLocId", liveLocId);
        requestParam.addParam("goodsSampleSourceType", goodsSampleSourceType);
        httpApi.liveSampleIds(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<SampleIdsInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Adds or changes a pre-selected goods entry for a live location; originalGoodsStockId is
     * optional and 0 leaves it out.
     */
    public void updateSelectGoods(long shopGoodsId, long goodsId, long goodsStockId, long originalGoodsStockId, int goodsSampleSourceType, long liveLocId,
                                  RxSubscriber<String> subscriber) {
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("shopGoodsId", shopGoodsId);
        requestParam.addParam("goodsId", goodsId);
        requestParam.addParam("goodsStockId", goodsStockId);
        // Zero means no original stock: with originalGoodsStockId 0 the key is absent from the
        // body, while 57 sends originalGoodsStockId 57 alongside goodsStockId, so a real id of 0
        // can never be sent.
        if (originalGoodsStockId != 0) {
            requestParam.addParam("originalGoodsStockId", originalGoodsStockId);
        }
        requestParam.addParam("goodsSampleSourceType", goodsSampleSourceType);
        requestParam.addParam("liveLocId", liveLocId);
        httpApi.updateSelectGoods(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void selectGoodList(long liveLocId, RxSubscriber<List<SelectGoodsListInfo>> subscriber) {
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("liveLocId", liveLocId);
        httpApi.selectGoodList(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<SelectGoodsListInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void bookDataList(RxSubscriber<List<String>> subscriber) {
        httpApi.bookDataList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<String>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Queries bookable slots for one location and date; the time window is fixed here rather than
     * taken from the caller.
     */
    public void bookTimeList(long liveLocId, String date, RxSubscriber<List<SelectTimeInfo>> subscriber) {
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("liveLocId", liveLocId);
        requestParam.addParam("date", date);
        // Fixed search window from 09:00 to 23:00; widening the bookable hours means changing both
        // literals.
        requestParam.addParam("startTime", "09:00");
        requestParam.addParam("endTime", "23:00");
        httpApi.bookTimeList(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<SelectTimeInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Passes the caller's OrderRoomReq through as the body without any checks, so the caller must
     * fill in every booking field.
     */
    public void bookRoom(OrderRoomReq orderRoomReq, RxSubscriber<String> subscriber) {
        httpApi.bookRoom(orderRoomReq)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void myLiveBookIds(RxSubscriber<LiveRoomIdInfo> subscriber) {
        RequestParam requestParam = new RequestParam();
        // liveStatus is always 0; callers cannot ask for another status through this method.
        requestParam.addParam("liveStatus", 0);
        httpApi.myLiveBookIds(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<LiveRoomIdInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Looks up the sample goods attached to one booking, sending its id under the key id.
     */
    public void showGoodsIds(long id, RxSubscriber<List<ShowGoodsIdsInfo>> subscriber) {
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("id", id);
        httpApi.showGoodsIds(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<ShowGoodsIdsInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The ids list is sent as-is under the key ids; an empty list still makes the request.
     */
    public void liveBookDetail(List<Long> ids, RxSubscriber<List<LiveRoomDetailInfo>> subscriber) {
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("ids", ids);
        httpApi.liveBookDetail(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<LiveRoomDetailInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts to live_room_book/signin with the booking id under the key id.
     */
    public void singIn(long id, RxSubscriber<String> subscriber) {
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("id", id);
        httpApi.singIn(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The list itself is the body with no RequestParam wrapper, so each RemoveGoodsInfo must
     * already hold the fields the server needs.
     */
    public void removeSelectGoods(List<RemoveGoodsInfo> removeGoodsInfos, RxSubscriber<String> subscriber) {
        httpApi.removeSelectGoods(removeGoodsInfos)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
