/*
 * Declares a GET whose absolute URL replaces the client's base URL and whose response is parsed
 * straight into BandInfoMessage, without the HttpMessage envelope.
 */
package com.belvitro.base.http;

import com.belvitro.base.model.bank.BandInfoMessage;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OutSideApi {
    /**
     *获取银行卡归属信息
     * @param cartNo
     * @return
     */

    @GET("https://ccdcapi.alipay.com/validateAndCacheCardInfo.json")
    Flowable<BandInfoMessage> getBankInfo(@Query("_input_charset") String charset,@Query("cardNo") String cartNo,@Query("cardBinCheck") boolean flag);
}
