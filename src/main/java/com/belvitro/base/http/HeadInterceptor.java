/*
 * Implements OkHttp's Interceptor, whose intercept method OkHttp calls with the chain for each
 * request.
 */
package com.belvitro.base.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HeadInterceptor implements Interceptor{
    @Override
    public Response intercept(Chain chain) throws IOException {
        return null;
    }
}
