/*
 * Builds one Retrofit-backed ApiService per host type and keeps it in a static SparseArray, so
 * repeated getDefault calls with the same key share a client. Every client has a 100 MB disk cache
 * in the app cache directory and an OkHttp chain that rewrites cache headers by network state,
 * adds a JSON Content-Type header and logs full bodies. The cache interceptor is an instance
 * field. Java runs field initializers before the constructor body, so it is already set when the
 * constructor adds it.
 */
package cn.jalrobex.newagriculture.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrobex.common.baseapp.BaseApplication;
import com.jalrobex.common.commonutils.NetWorkUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    /**
     * OkHttp reads both timeouts as milliseconds.
     */
    public static final  int CONNECT_TIME_OUT = 7676;
    public static final  int READ_TIME_OUT = 7676;
    public Retrofit retrofit;
    /**
     * Keyed by HostType values, and shared by every caller. TYPE_COUNT is only the initial
     * capacity; the array grows if more keys are stored.
     */
    private static SparseArray<Api> sRetrofitManager = new SparseArray<>( HostType.TYPE_COUNT);//用来缓存不同baseurl的Retrofit
    //这里采用的是Java的动态代理模式
    public ApiService apiService;

    private Api(int hostType) {
        HttpLoggingInterceptor httpLoggingInterceptor =new HttpLoggingInterceptor();
        // BODY logs headers and the full request and response bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        File cacheFile = new File(BaseApplication.getAppContext().getCacheDir(), "cache");//缓存文件
        // 1024 * 1024 * 100 = 104,857,600 bytes.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 100);//缓存大小为100MB

        Interceptor contentTypeInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder().addHeader("Content-Type", "application/json;charset=UTF-8").build();
                return chain.proceed(request);
            }
        };

        // Application interceptors run in the order they are added, so logging, added last, sees
        // the Content-Type header. The cache interceptor is also a network interceptor, which runs
        // after OkHttp's cache, so the Cache-Control it writes on network responses is what the
        // cache stores.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(mRewriteCacheControlInterceptor)
                .addNetworkInterceptor(mRewriteCacheControlInterceptor)
                .addInterceptor(contentTypeInterceptor)
                .addInterceptor(httpLoggingInterceptor)
                .cache(cache)
                .build();

        // When Gson serializes an object, null fields are written as JSON null rather than
        // dropped.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")//设置时间的格式
                .serializeNulls()
                .create();

        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson)) //使用Gson
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()) //RxJava
                .baseUrl(ApiConstants.getHost(hostType))
                .build();

        apiService = retrofit.create(ApiService.class);
    }


    /**
     * create you ApiService
     * Create an implementation of the API endpoints defined by the {@code service} interface.
     */
    public static ApiService getDefault(int hostType) {
        // The first call for a host type builds the client, and later calls reuse it, so
        // getDefault(1) twice returns the same ApiService. A key with no case in
        // ApiConstants.getHost gives an empty base URL, which Retrofit's builder rejects.
        Api retrofitManager = sRetrofitManager.get(hostType);
        if (retrofitManager == null) {
            retrofitManager = new Api(hostType);
            sRetrofitManager.put(hostType, retrofitManager);
        }

        return retrofitManager.apiService;
    }

    public static ApiService getDefaultHost() {
        return getDefault(HostType.HOST_INDEX_MAIN);
    }

    public static ApiService getHost() {
        return getDefault(HostType.HOST_INDEX_MAIN);
    }

    /**
     * 配置头文件拦截器
     */
    private final Interceptor mRewriteCacheControlInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            //配置请求
            Request request = chain.request();
            //获取配置缓存的配置
            String cacheControl = request.cacheControl().toString();
            // When offline, a request without its own Cache-Control is forced to the network. One
            // that carries a directive is forced to be served from cache.
            if (!NetWorkUtils.isNetConnected(BaseApplication.getAppContext())) {
                request = request.newBuilder()
                        .cacheControl(TextUtils.isEmpty(cacheControl) ? CacheControl.FORCE_NETWORK : CacheControl.FORCE_CACHE)
                        .build();
            }

            Response originalResponse = chain.proceed(request);
            if (NetWorkUtils.isNetConnected(BaseApplication.getAppContext())) {
                //有网络的时候读接口上的@Headers里的配置，你可以在这里进行统一的设置
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // When offline, the response only accepts cached entries up to CACHE_STALE_SEC
                // stale: 60*60*24*2 = 172,800 seconds.
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + CACHE_STALE_SEC)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    };

    /**
     * 缓存时间秒
     */
    private static final long CACHE_STALE_SEC = 60 * 60 * 24 * 2;
    /**
     * 查询缓存控制
     */
    private static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + CACHE_STALE_SEC;
    /**
     * 查询网络控制
     */
    private static final String CACHE_CONTROL_AGE = "max-age=0";

    @NonNull
    public static String getCacheControl() {
        // Returns max-age=0 when connected, otherwise only-if-cached, max-stale=172800.
        return NetWorkUtils.isNetConnected(BaseApplication.getAppContext()) ? CACHE_CONTROL_AGE : CACHE_CONTROL_CACHE;
    }

    public static String getHostIp() {
        return ApiConstants.MAIN_HOST;
    }
}
