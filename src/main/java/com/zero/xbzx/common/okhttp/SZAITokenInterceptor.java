package com.zero.xbzx.common.okhttp;

import androidx.annotation.NonNull;

import com.zero.xbzx.module.account2.UserPrefs;

import j.e0;
import j.g0;
import j.y;

import java.io.IOException;

public class SZAITokenInterceptor implements y {

    private static final String TAG = "SZAITokenInterceptor";

    @NonNull
    @Override
    public g0 intercept(@NonNull a chain) throws IOException {
        e0 request = chain.request();
        if (request.k().d().contains("xiaoli-auth-api/v1/user/third-auth")) {
            return chain.d(request);
        }

        String szAiToken = UserPrefs.getSzAiToken();
        if (szAiToken == null) {
            request = request.h().b();
        } else {
            e0.a builder = request.h();
            builder.g("Authorization", szAiToken);
            builder.g("api-key", RetrofitSZAIHelper.API_KEY);
            request = builder.b();
        }

        g0 response = chain.d(request);
        if (401 == response.e()) {
            szAiToken = RetrofitSZAIHelper.getNewToken();
            if (szAiToken != null) {
                UserPrefs.setSzAiToken(szAiToken);

                e0.a builder = request.h();
                builder.g("Authorization", szAiToken);
                builder.g("api-key", RetrofitSZAIHelper.API_KEY);
                request = builder.b();
                response = chain.d(request);
            }
        }
        return response;
    }

}
