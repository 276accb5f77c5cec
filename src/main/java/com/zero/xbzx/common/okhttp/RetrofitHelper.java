/*
 * Builds Retrofit service proxies from one cached Retrofit instance that is tied to the current
 * base URL. Each create call reads the base URL from ConfigFacade. If no instance exists yet, or
 * the URL differs from the one the cached instance was built with, a new OkHttp client and
 * Retrofit are built under the class lock and replace it. Services created earlier keep the old
 * instance and URL.
 */
package com.zero.xbzx.common.okhttp;

import com.zero.xbzx.common.okhttp.cookie.CookieJarImpl;
import com.zero.xbzx.common.okhttp.cookie.store.SPCookieStore;
import com.zero.xbzx.config.ConfigFacade;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API services on ConfigFacade.getApiBaseUrl(). The Retrofit instance is shared and
 * rebuilt only when the base URL changes.
 */
public class RetrofitHelper {

    private static volatile Retrofit retrofit;
    /**
     * Base URL the cached retrofit was built with; it is written together with retrofit inside the
     * lock.
     */
    private static volatile String retrofitBaseUrl;

    private static Retrofit buildRetrofit(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        // Cookies go through SPCookieStore, so persistent ones are written to preferences and
        // survive a restart.
        builder.cookieJar(CookieJarImpl.getCookieJar(SPCookieStore.getSPCookieStore()));
        // No network: fails before the token is touched.
        builder.addInterceptor(new NetInterceptor());
        // Auth headers, token refresh on 401, logout on 426.
        builder.addInterceptor(new TokenInterceptor());
        // Added as a network interceptor, so the logged requests already carry what the two
        // application interceptors above added.
        if (ConfigFacade.isGuideEnabled()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addNetworkInterceptor(loggingInterceptor);
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(GsonCreator.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static Retrofit getRetrofit() {
        // getApiBaseUrl() must not return null, since equals is called on it.
        String baseUrl = ConfigFacade.getApiBaseUrl();
        // The volatile read serves as a lock-free fast path. The check is repeated inside the lock
        // because another thread may have rebuilt the instance in between.
        Retrofit current = retrofit;
        if (current == null || !baseUrl.equals(retrofitBaseUrl)) {
            synchronized (RetrofitHelper.class) {
                if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
                    retrofit = buildRetrofit(baseUrl);
                    retrofitBaseUrl = baseUrl;
                }
                current = retrofit;
            }
        }
        return current;
    }

    /**
     * Creates an implementation of the API end points defined by the <tt>service</tt> interface.
     */
    public static <T> T create(final Class<T> service) {
        return getRetrofit().create(service);
    }
}
