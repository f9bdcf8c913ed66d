/*
 * Builds and caches Retrofit service proxies for the app's HTTP APIs. create and createOut look up
 * a proxy by base URL plus service class in one shared concurrent map, and build a new Retrofit
 * client only on a miss. create's client attaches the common headers from AddHeaderInterceptor.
 * createOut's client skips those headers, adds a scalars converter and rewrites every request URL.
 * hostOf lets the belvitro.api.host system property redirect any base URL, handleDataResult
 * unwraps the server's HttpMessage envelope into its data or an error, and execute runs one plain
 * synchronous request.
 */
package com.belvitro.base.http;

import com.belvitro.base.App;
import com.belvitro.base.event.AppEvent;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.utils.GsonUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.SharedPreferencesUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.SystemUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.reactivestreams.Publisher;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpApiManager {

    /**
     * Proxy cache shared by create and createOut, keyed by the base URL concatenated with the
     * service Class's toString, e.g. the URL followed by "interface
     * com.belvitro.base.http.HttpApi". Both methods build the key the same way, so whichever one
     * first builds a given URL and class pair fixes the client configuration of that cached proxy.
     */
    private Map<String, Object> mApis;

    private HttpApiManager() {
        mApis = new ConcurrentHashMap<>(2);//提前预估需要放入map中的分组数量,这里假设最大数量为2
    }

    /**
     * Returns the one instance held by InstanceContainer, created when that holder class is first
     * initialized.
     */
    public static HttpApiManager getInstance() {
        return InstanceContainer.INSTANCE;
    }

    /**
     * Uses 20 seconds as the connect and read timeout.
     */
    public synchronized <T> T create(String apiGroup, Class<?> service) {
        return create(apiGroup, service, 20);
    }

    /**
     * Returns the cached proxy for this base URL and service when present. Otherwise it builds a
     * client whose connect and read timeouts both equal followRedirectSeconds, then caches the
     * proxy. A later call with a different timeout gets back the proxy built with the first one.
     * Being synchronized, two callers cannot both miss and build separate proxies for one key. The
     * result is cast unchecked to whatever T the caller expects.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T create(String apiGroup, Class<?> service, long followRedirectSeconds) {        //避免重复
        if (mApis.containsKey(apiGroup + service)) {
            return (T) mApis.get(apiGroup+service);
        }
        Retrofit retrofit = createRetrofit(apiGroup, followRedirectSeconds);
        Object api = retrofit.create(service);
        mApis.put(apiGroup+service, api);
        return (T) api;
    }

    private Retrofit createRetrofit(String apiGroup, long followRedirectSeconds) {

        // Interceptors run in the order added, so the logging interceptor below sees each request
        // after the common headers are attached.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.addInterceptor(new AddHeaderInterceptor());
        okHttpClientBuilder.connectTimeout(followRedirectSeconds, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(followRedirectSeconds, TimeUnit.SECONDS);
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new LogInterceptor());
        // BODY level logs request and response lines, headers and full bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor);
        // The base URL passes through hostOf first; Retrofit rejects a base URL whose path does
        // not end with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(hostOf(apiGroup))
                .client(okHttpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * The system property belvitro.api.host (e.g. http://127.0.0.1:8089) replaces the scheme, host
     * and port of every base URL and keeps its path; unset, the URL stays as it is.
     */
    static String hostOf(String apiGroup) {
        String host = System.getProperty("belvitro.api.host");
        if (host == null || host.isEmpty()) {
            return apiGroup;
        }
        // HttpUrl.get throws IllegalArgumentException when the property or apiGroup is not a
        // well-formed http or https URL.
        HttpUrl to = HttpUrl.get(host);
        return HttpUrl.get(apiGroup).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    /**
     * 处理普通json请求返回数据逻辑以及异常
     */
    public static <T> FlowableTransformer<HttpMessage<T>, T> handleDataResult() {
        // The transformer maps each HttpMessage to its data when the code is "0000". Code "9001"
        // posts AppEvent(1) and then fails with the server message. Any other code fails with an
        // Exception whose message is the server msg and whose cause is a Throwable carrying the
        // code, so subscribers can read it from getCause().getMessage(). Upstream errors such as
        // network failures pass through unchanged.
        return new FlowableTransformer<HttpMessage<T>, T>() {
            @Override
            public Publisher<T> apply(Flowable<HttpMessage<T>> upstream) {
                return upstream.onErrorResumeNext(new Function<Throwable, Publisher<? extends HttpMessage<T>>>() {
                    @Override
                    public Publisher<? extends HttpMessage<T>> apply(Throwable e) throws Exception {
                        return Flowable.error(e);
                    }
                }).map(new Function<HttpMessage<T>, T>() {
                    @Override
                    public T apply(HttpMessage<T> tHttpMessage) throws Exception {
                        if ("0000".equals(tHttpMessage.getCode())) {
                            return tHttpMessage.getData();
                        }else if ("9001".equals(tHttpMessage.getCode())){
                            // Posted on whatever thread runs this map; in HttpHelper's chains that
                            // is the io thread, because observeOn comes after the transformer.
                            new AppEvent(1).post();
                            throw new Exception(tHttpMessage.getMsg());
                        }else {
                            throw new Exception(tHttpMessage.getMsg(), new Throwable(tHttpMessage.getCode()));
                        }
                    }
                });
            }
        };
    }

    /**
     * Client for createOut: no common headers, and fixed 20-second connect and read timeouts. The
     * scalars converter is registered before Gson, so String and primitive bodies are read as raw
     * text. Only other types go through the Gson instance from GsonUtils.getLenientGson.
     */
    private Retrofit createOutRetrofit(String apiGroup) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new LogInterceptor());
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor);
        okHttpClientBuilder.connectTimeout(20, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(20, TimeUnit.SECONDS);
        // belvitro.api.host also applies to the absolute URLs these services carry in their annotations.
        okHttpClientBuilder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(hostOf(chain.request().url().toString())).build()));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(hostOf(apiGroup))
                .client(okHttpClientBuilder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getLenientGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Wraps a ready value in an Observable that emits it once on each subscription; only onNext is
     * called, and an exception thrown from it is passed to onError.
     */
    public static <T> Observable<T> createData(final T t) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(t);
                }catch (Exception e){
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * 创建外部接口,不添加公共请求头
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T createOut(String apiGroup, Class<T> service) {        //避免重复
        // Same cache lookup and key form as create, so a hit returns the existing proxy even when
        // create built it with the common headers.
        if (mApis.containsKey(apiGroup + service)) {
            return (T) mApis.get(apiGroup + service);
        }
        Retrofit retrofit = createOutRetrofit(apiGroup);
        Object api = retrofit.create(service);
        mApis.put(apiGroup + service, api);
        return (T) api;
    }

    /**
     * Builds a fresh OkHttpClient with library defaults on every call, so none of this class's
     * interceptors, headers or timeouts apply. The call blocks the current thread until the
     * response arrives and throws IOException on network failure. The caller must close the
     * returned Response.
     */
    public static Response execute(Request request) throws IOException{
        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
        OkHttpClient mOkHttpClient = mBuilder.build();
        return mOkHttpClient.newCall(request).execute();
    }

    /**
     * Inner class bound to the manager instance; added to every client that create builds.
     */
    public class AddHeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            // addHeader appends, so a header of the same name already on the request is kept next
            // to the new one.
            Request.Builder builder = original.newBuilder();
            // The header follows the default locale's language; any language other than zh, en or
            // in sends no sdklanguage header at all.
            if (Locale.getDefault().getLanguage().equals("zh")) {
                builder.addHeader("sdklanguage", "zh-cn");//中文
            } else if (Locale.getDefault().getLanguage().equals("en")) {
                builder.addHeader("sdklanguage", "en-us");//英文
            } else if (Locale.getDefault().getLanguage().equals("in")) {
                builder.addHeader("sdklanguage", "id-id");//印尼
            }
            builder.addHeader("versioncode", "" + SystemUtils.getAppVersionCode(App.getInstance()));//版本code
            builder.addHeader("versionname", "" + SystemUtils.getAppVersionName(App.getInstance()));//版本name
            // Sent only when the token is non-empty, in the form belvitro-<token>.
            if (StringUtils.isNotEmpty(UserManager.getInstance().getToken())) {
                builder.addHeader("token", "belvitro-" + UserManager.getInstance().getToken());//用户Token
            }
            builder.addHeader("platform", "2");//平台
            boolean isMsgUser = SharedPreferencesUtils.getInstance().getMsgLogin();
            // clienttype table: message login with a merchant client gives seedinbox, a merchant
            // client without message login gives sendbox_merchant, and a non-merchant client keeps
            // sendbox_buyer either way.
            String clientType = "sendbox_buyer";
            if (isMsgUser){
                if (UserManager.getInstance().isMerchantClient()){
                    clientType = "seedinbox";
                }
            }else {
                if (UserManager.getInstance().isMerchantClient()){
                    clientType = "sendbox_merchant";
                }
            }
            builder.addHeader("clienttype", clientType);//客户端类型
            Request request = builder.build();
            return chain.proceed(request);
        }
    }

    /**
     * Sends each line the logging interceptor produces to Logs.i under the tag okhttp.
     */
    public class LogInterceptor implements HttpLoggingInterceptor.Logger{

        @Override
        public void log(String message) {
            Logs.i("okhttp", message);
        }
    }

    /**
     * Holder idiom: the JVM initializes this class once, on first access from getInstance, so
     * every caller shares one manager and one proxy cache.
     */
    private static class InstanceContainer{
        private static final HttpApiManager INSTANCE = new HttpApiManager();
    }
}
