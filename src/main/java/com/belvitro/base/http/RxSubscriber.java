/*
 * Base subscriber for one-shot HTTP Flowables: logs each signal and passes the value to onSucc or
 * the error to onErr, which subclasses supply.
 */
package com.belvitro.base.http;

import com.belvitro.base.utils.Logs;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

public abstract class RxSubscriber<T> implements FlowableSubscriber<T> {

    private String TAG = "RxSubscriber";

    private Subscription subscription;

    @Override
    public void onSubscribe(Subscription s) {
        this.subscription = s;
        // One item is requested and no more ever are, so at most one onNext arrives.
        s.request(1);
    }

    @Override
    public void onNext(T t) {
        Logs.i(TAG, "=============> onNext");
        onSucc(t);
    }

    @Override
    public void onError(Throwable t) {
        Logs.i(TAG, "=============> onError");
        t.printStackTrace();
        onErr(t);
        // Called directly so the completion log also follows an error.
        onComplete();
    }

    @Override
    public void onComplete() {
        Logs.i(TAG, "=============> onComplete");
    }

    public abstract void onSucc(T t);

    public abstract void onErr(Throwable t);

}
