/*
 * Declares three Retrofit POST endpoints for IM shop lookups and message sending. Each sends a
 * RequestParam map as the body and returns a Flowable of HttpMessage.
 */
package com.belvitro.base.http.im;

import com.belvitro.base.http.HttpMessage;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.model.im.ShopCustomerInfo;
import com.belvitro.base.model.im.ShopOwnerUser;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Paths are relative to the base URL given when ImHttpHelper builds this service.
 */
public interface ImHttpApi {

    @POST("sendbox_im/get_shop_customer")
    Flowable<HttpMessage<ShopCustomerInfo>> getShopCustomer(@Body RequestParam param);

    @POST("sendbox_im/send_im_message")
    Flowable<HttpMessage<String>> sendImMessage(@Body RequestParam param);

    @POST("sendbox_im/get_shop_owner_user_id")
    Flowable<HttpMessage<ShopOwnerUser>> getShopOwnerUserId(@Body RequestParam param);

}
