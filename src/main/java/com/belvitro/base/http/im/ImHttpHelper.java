/*
 * Singleton that packs IM call arguments into RequestParam bodies for ImHttpApi and runs them with
 * RxJava. The request and its cancellation run on the io scheduler, and results reach the caller's
 * RxSubscriber on the Android main thread. The two lookups are tied to the caller's lifecycle,
 * while sending a message is not and runs to completion after the screen closes.
 */
package com.belvitro.base.http.im;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.http.HttpApiManager;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.http.RequestUtil;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.im.ShopCustomerInfo;
import com.belvitro.base.model.im.ShopOwnerUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ImHttpHelper {

    private ImHttpApi httpApi;


    private ImHttpHelper() {
        // The service is built through HttpApiManager against a fixed base URL; create's result is
        // cast, so it must implement ImHttpApi.
        httpApi = (ImHttpApi) HttpApiManager.getInstance().create("https://api.shopapp.example/sendboxserver-cn/", ImHttpApi.class);
    }


    public static ImHttpHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder is initialised on the first getInstance call, so the service is built only then
     * and the JVM builds it once.
     */
    private static class InstanceHolder {
        private static ImHttpHelper instance = new ImHttpHelper();
    }


    public void getShopCustomer(LifecycleProvider lifecycleProvider, long userId, RxSubscriber<ShopCustomerInfo> rxSubscriber) {
        RequestParam params = new RequestParam();
        params.addParam("userId", userId);

        // bindUntilEventOnDestroy throws IllegalArgumentException here, before any request, if the
        // provider is not an Activity or Fragment; handleDataResult comes before observeOn, so it
        // runs on the io thread and only the subscriber callbacks move to the main thread.
        httpApi.getShopCustomer(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }


    public void sendImMessage(String type, String action, String shopOwnerUserId, String msg, String event, String sourceId, String targetId, String url, Map<String, String> extend, RxSubscriber<String> rxSubscriber) {
        RequestParam params = new RequestParam();
        params.addParam("type", type);
        params.addParam("action", action);
        params.addParam("shopOwnerUserId", shopOwnerUserId);
        params.addParam("msg", msg);
        params.addParam("event", event);
        params.addParam("sourceId", sourceId);
        params.addParam("targetId", targetId);
        params.addParam("url", url);
        // The other fields go in even when null, but extend is left out of the body when null.
        if(extend != null) {
            params.addParam("extend", extend);
        }
        httpApi.sendImMessage(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }


    public void getShopOwnerUserId(LifecycleProvider lifecycleProvider, long userId, RxSubscriber<ShopOwnerUser> rxSubscriber) {
        RequestParam params = new RequestParam();
        params.addParam("userId", userId);

        httpApi.getShopOwnerUserId(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

}
