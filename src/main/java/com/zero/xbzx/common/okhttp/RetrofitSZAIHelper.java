/*
 * Builds the Retrofit client for AI requests forwarded under the configured server host, and
 * fetches fresh access tokens for it. create lazily builds one shared Retrofit through
 * getRetrofit. Its client adds SZAITokenInterceptor, then NetInterceptor, then optional body
 * logging, along with RxJava2 call adapters and the shared Gson. getNewToken makes a separate
 * blocking third-auth POST with its own client, and SZAITokenInterceptor calls it when a request
 * gets a 401. Both clients use the platform default trust manager and hostname verifier.
 */
package com.zero.xbzx.common.okhttp;

import com.google.gson.reflect.TypeToken;
import com.zero.xbzx.api.ai.SzAIAuth;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.UserInfo;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.MediaType;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitSZAIHelper {
    public static final String API_KEY = "";
    /**
     * This value is computed once when the class initializes, so a later change to the server host
     * is not picked up.
     */
    private static final String baseUrl = ConfigFacade.getServerHost() + "/ai/forward/";
    /**
     * The field is volatile so that a thread reading it outside the lock in getRetrofit sees a
     * fully built instance.
     */
    private static volatile Retrofit retrofit;

    private static Retrofit buildRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory(getSSLSocketFactory(), getX509TrustManager());
        builder.hostnameVerifier(getHostnameVerifier());
        // 设置请求超时时间
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        // 统一添加一些参数信息
        builder.addInterceptor(new SZAITokenInterceptor());
        builder.addInterceptor(new NetInterceptor());
        if (ConfigFacade.isGuideEnabled()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addNetworkInterceptor(loggingInterceptor);
        }
        // 创建Retrofit对象
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(GsonCreator.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Creates an implementation of the API end points defined by the <tt>service</tt> interface.
     */
    public static <T> T create(final Class<T> service) {
        return getRetrofit().create(service);
    }

    private static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * execute blocks the calling thread, so this must not run on the Android main thread; on the
     * interceptor path it runs on an OkHttp worker. It returns null on any exception, a non-2xx
     * status or an empty body.
     */
    public static String getNewToken() {
        try {
            UserInfo userInfo = UserPrefs.getUserInfo();
            Map<String, Object> param = new HashMap<>();
            // The id is sent as a string; missing user info throws here and ends in the null
            // return.
            param.put("user_id", userInfo.getUserId() + "");
            param.put("", 2);
            String postBody = GsonCreator.getGson().toJson(param);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postBody);

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
            // BASIC logs only the request and response lines, not the bodies, and unlike the main
            // client this logging is always on.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(getSSLSocketFactory(), getX509TrustManager());
            builder.hostnameVerifier(getHostnameVerifier());
            builder.addNetworkInterceptor(loggingInterceptor);
            OkHttpClient client = builder.build();
            Request.Builder requsetBuilder = new Request.Builder();
            requsetBuilder.url(baseUrl + "xiaoli-auth-api/v1/user/third-auth");
            requsetBuilder.header("api-key", API_KEY);
            requsetBuilder.post(requestBody);
            Response response = client.newCall(requsetBuilder.build()).execute();
            if (response.isSuccessful() && response.body() != null) {
                String output = response.body().string();
                ResultResponse<SzAIAuth> result = GsonCreator.getGson().fromJson(output, new TypeToken<ResultResponse<SzAIAuth>>() {
                }.getType());
                // If the JSON has no result object, this line throws; the exception is caught
                // below and null is returned.
                return result.getResult().accessToken;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (RetrofitSZAIHelper.class) {
                if (retrofit == null) {
                    retrofit = buildRetrofit();
                }
            }
        }
        return retrofit;
    }

    private static SSLSocketFactory getSSLSocketFactory() {
        try {
            // 使用系统默认的证书信任管理器
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key and trust managers make the context use the platform defaults.
            sslContext.init(null, null, new SecureRandom());

            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static X509TrustManager getX509TrustManager() {
        X509TrustManager trustManager = null;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system default CA certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // The two-argument sslSocketFactory call needs a single X509TrustManager, so any other
            // set is rejected; this exception is caught below, and the method returns null.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            trustManager = (X509TrustManager) trustManagers[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trustManager;
    }
}
