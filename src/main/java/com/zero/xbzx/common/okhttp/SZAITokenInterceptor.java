/*
 * Adds the stored AI token and the API key to each request except the third-auth call. On a 401 it
 * fetches a new token, saves it and retries once with it.
 */
package com.zero.xbzx.common.okhttp;

import androidx.annotation.NonNull;

import com.zero.xbzx.module.account2.UserPrefs;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class SZAITokenInterceptor implements Interceptor {

    private static final String TAG = "SZAITokenInterceptor";

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        if (request.url().encodedPath().contains("xiaoli-auth-api/v1/user/third-auth")) {
            return chain.proceed(request);
        }

        String szAiToken = UserPrefs.getSzAiToken();
        if (szAiToken == null) {
            // Without a stored token the request is sent without auth headers; a 401 reply then
            // starts the refresh below.
            request = request.newBuilder().build();
        } else {
            Request.Builder builder = request.newBuilder();
            builder.header("Authorization", szAiToken);
            builder.header("api-key", RetrofitSZAIHelper.API_KEY);
            request = builder.build();
        }

        Response response = chain.proceed(request);
        // Only one retry is made; if the refresh returns null, the original 401 response is
        // returned.
        if (401 == response.code()) {
            szAiToken = RetrofitSZAIHelper.getNewToken();
            if (szAiToken != null) {
                UserPrefs.setSzAiToken(szAiToken);

                // This builds from the request that already has headers; header() replaces values
                // rather than adding them, so Authorization is not duplicated.
                Request.Builder builder = request.newBuilder();
                builder.header("Authorization", szAiToken);
                builder.header("api-key", RetrofitSZAIHelper.API_KEY);
                request = builder.build();
                response = chain.proceed(request);
            }
        }
        return response;
    }

}
