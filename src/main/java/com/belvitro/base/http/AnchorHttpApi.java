/*
 * Declares the Retrofit endpoints for the anchor and channel-shop flow: shop applications, live
 * locations, pre-selected goods carts, and live room booking and sign-in. Every call is a POST
 * whose JSON reply is read as an HttpMessage wrapping the typed payload and exposed as an RxJava
 * Flowable. AnchorHttpHelper builds the request bodies, runs these calls on the IO scheduler and
 * delivers results on the main thread.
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

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AnchorHttpApi {

    @POST("channel_shop_apply/apply_form")
    Flowable<HttpMessage<String>> applyForm(@Body RequestParam params);

    @POST("channel_shop_apply/apply_form_list")
    Flowable<HttpMessage<List<OpenShopInfo>>> applyFormList(@Body RequestParam params);

    @POST("channel_shop_apply/remove_apply_form")
    Flowable<HttpMessage<String>> removeApplyForm(@Body RequestParam params);

    @POST("channel_shop_apply/channel_shop_info")
    Flowable<HttpMessage<AnchorInfo>> channelShopInfo();

    @POST("live_loc/list")
    Flowable<HttpMessage<List<LiveLocListInfo>>> liveLocList();

    @POST("live_loc_sample/list_sample_ids")
    Flowable<HttpMessage<List<SampleIdsInfo>>> liveSampleIds(@Body RequestParam params);

    @POST("live_pre_sel_goods_cart/update")
    Flowable<HttpMessage<String>> updateSelectGoods(@Body RequestParam params);

    @POST("live_pre_sel_goods_cart/list")
    Flowable<HttpMessage<List<SelectGoodsListInfo>>> selectGoodList(@Body RequestParam params);

    @POST("live_room_book/can_book_date_list")
    Flowable<HttpMessage<List<String>>> bookDataList();

    @POST("live_room_book/can_book_time_list")
    Flowable<HttpMessage<List<SelectTimeInfo>>> bookTimeList(@Body RequestParam params);

    /**
     * The OrderRoomReq object itself is serialized as the body, instead of a RequestParam as most
     * calls here use.
     */
    @POST("live_room_book/book")
    Flowable<HttpMessage<String>> bookRoom(@Body OrderRoomReq params);

    @POST("live_room_book/my_live_book_ids")
    Flowable<HttpMessage<LiveRoomIdInfo>> myLiveBookIds(@Body RequestParam params);

    @POST("live_room_book/live_book_detail")
    Flowable<HttpMessage<List<LiveRoomDetailInfo>>> liveBookDetail(@Body RequestParam params);

    @POST("live_room_book/live_book_sample_info")
    Flowable<HttpMessage<List<ShowGoodsIdsInfo>>> showGoodsIds(@Body RequestParam params);

    @POST("live_room_book/signin")
    Flowable<HttpMessage<String>> singIn(@Body RequestParam params);

    /**
     * The body is a bare list of RemoveGoodsInfo rather than a RequestParam, so the payload is an
     * array.
     */
    @POST("live_pre_sel_goods_cart/remove")
    Flowable<HttpMessage<String>> removeSelectGoods(@Body List<RemoveGoodsInfo> params);
}
