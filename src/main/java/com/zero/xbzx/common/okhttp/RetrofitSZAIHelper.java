package com.zero.xbzx.common.okhttp;

import com.google.gson.reflect.TypeToken;
import com.zero.xbzx.api.ai.SzAIAuth;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.UserInfo;

import j.b0;
import j.e0;
import j.f0;
import j.g0;
import j.n0.a;
import j.z;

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
    private static final String baseUrl = ConfigFacade.getServerHost() + "/ai/forward/";
    private static volatile Retrofit retrofit;

    private static Retrofit buildRetrofit() {
        b0.a builder = new b0.a();
        builder.R(getSSLSocketFactory(), getX509TrustManager());
        builder.L(getHostnameVerifier());
        // 设置请求超时时间
        builder.d(30, TimeUnit.SECONDS);
        builder.Q(30, TimeUnit.SECONDS);
        // 统一添加一些参数信息
        builder.a(new SZAITokenInterceptor());
        builder.a(new NetInterceptor());
        if (ConfigFacade.isGuideEnabled()) {
            a loggingInterceptor = new a(new HttpLogger());
            loggingInterceptor.c(a.a.BODY);
            builder.b(loggingInterceptor);
        }
        // 创建Retrofit对象
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.c())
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

    public static String getNewToken() {
        try {
            UserInfo userInfo = UserPrefs.getUserInfo();
            Map<String, Object> param = new HashMap<>();
            param.put("user_id", userInfo.getUserId() + "");
            param.put("", 2);
            String postBody = GsonCreator.getGson().toJson(param);
            f0 requestBody = f0.create(z.f("application/json; charset=utf-8"), postBody);

            a loggingInterceptor = new a(new HttpLogger());
            loggingInterceptor.c(a.a.BASIC);

            b0.a builder = new b0.a();
            builder.R(getSSLSocketFactory(), getX509TrustManager());
            builder.L(getHostnameVerifier());
            builder.b(loggingInterceptor);
            b0 client = builder.c();
            e0.a requsetBuilder = new e0.a();
            requsetBuilder.p(baseUrl + "xiaoli-auth-api/v1/user/third-auth");
            requsetBuilder.g("api-key", API_KEY);
            requsetBuilder.k(requestBody);
            g0 response = client.a(requsetBuilder.b()).execute();
            if (response.N() && response.b() != null) {
                String output = response.b().string();
                ResultResponse<SzAIAuth> result = GsonCreator.getGson().fromJson(output, new TypeToken<ResultResponse<SzAIAuth>>() {
                }.getType());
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
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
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
