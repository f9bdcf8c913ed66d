/*
 * Declares a multipart POST that sends one file part to the path given by targetid and returns a
 * string inside HttpMessage.
 */
package com.belvitro.base.http;

import io.reactivex.Flowable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface MediaApi {

    @Multipart
    @POST("{targetid}")
    Flowable<HttpMessage<String>> uploadImage(@Path("targetid") Long targetid, @Part MultipartBody.Part file);
}
