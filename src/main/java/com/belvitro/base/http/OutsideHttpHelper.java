/*
 * Holds one lazily built OutSideApi proxy and exposes the bank-card lookup, delivering the
 * response to the main thread.
 */
package com.belvitro.base.http;

import com.belvitro.base.model.bank.BandInfoMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OutsideHttpHelper {
    /**
     * Built by createOut rather than create, and used only by getBankInfo.
     */
    OutSideApi outsideApi;

    private static class InstanceHolder{
        private static OutsideHttpHelper instance = new OutsideHttpHelper();
    }

    private OutsideHttpHelper(){
        outsideApi= HttpApiManager.getInstance().createOut("https://api.mall.example/api/", OutSideApi.class);
    }

    public static OutsideHttpHelper getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * 获取银行卡归属信息
     * @param subscriber
     */
    public void getBankInfo(String cartNo,  RxSubscriber<BandInfoMessage> subscriber) {
        // The charset and the card-check flag are fixed. No handleDataResult step is composed,
        // because the response is not an HttpMessage, so the subscriber receives BandInfoMessage
        // unchanged.
        outsideApi.getBankInfo("utf-8",cartNo,true)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
