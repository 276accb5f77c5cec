/*
 * Holds one lazily built Retrofit instance for a fixed base URL, using a lenient Gson converter
 * and an OkHttp client whose cookies persist through SPCookieStore. getAPIService turns service
 * interfaces into callable proxies. enqueueCall runs a Call asynchronously and maps the outcome
 * onto the simpler RetrofitCallBack: a non-null body means success, and anything else becomes a
 * failure message.
 */
package com.zero.xbzx.common.okhttp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.cookie.CookieJarImpl;
import com.zero.xbzx.common.okhttp.cookie.store.SPCookieStore;
import com.zero.xbzx.config.ConfigFacade;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitNetHelper {
    private static RetrofitNetHelper mInstance;
    private Retrofit mRetrofit;
    private String TAG = "HttpRequest";

    private RetrofitNetHelper() {
        // Lenient parsing lets Gson accept slightly malformed JSON instead of failing the whole
        // response.
        Gson gson = new GsonBuilder().setLenient().create();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(CookieJarImpl.getCookieJar(SPCookieStore.getSPCookieStore()));

        // Full body logging is added only when this config flag is on; as a network interceptor it
        // sees the request as actually sent.
        if (ConfigFacade.isGuideEnabled()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addNetworkInterceptor(loggingInterceptor);
        }
        mRetrofit = new Retrofit.Builder()
                .baseUrl("https://openapi.tuling123.com")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(builder.build())
                .build();

    }

    public static RetrofitNetHelper getInstance() {
        // The outer check avoids locking after the first build; the inner one stops two threads
        // that both saw null from building twice.
        if (mInstance == null) {
            synchronized (RetrofitNetHelper.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitNetHelper();
                }
            }
        }
        return mInstance;
    }

    public <D> void enqueueCall(Call<D> call, final RetrofitCallBack<D> callBack) {
        Logger.info(TAG, "enqueueCall call:" + call);
        call.enqueue(new Callback<D>() {
            @Override
            public void onResponse(Call<D> call, Response<D> response) {
                D body = response.body();
                // Retrofit leaves the body null for non-2xx responses, so HTTP errors also end up
                // in this failure branch.
                if (body == null) {
                    if (callBack != null) {
                        callBack.onFailure("没有请求到数据!");
                    }
                } else {
                    if (callBack != null) {
                        callBack.onSuccess(body);
                    }
                }
            }

            @Override
            public void onFailure(Call<D> call, Throwable t) {
                if (callBack != null) {
                    callBack.onFailure(t.toString());
                }
            }
        });
    }

    public <T> T getAPIService(Class<T> service) {
        return mRetrofit.create(service);
    }

    public interface RetrofitCallBack<D> {
        void onSuccess(D date);

        void onFailure(String error);
    }
}
