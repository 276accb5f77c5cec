/*
 * OkHttp interceptor that checks connectivity before each request: when offline it closes the
 * loading dialog and throws instead of sending, and otherwise the request proceeds unchanged.
 */
package com.zero.xbzx.common.okhttp;

import com.zero.xbzx.common.error.UncheckedAppException;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.ViewUtils;

import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class NetInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!NetworkUtils.isNetworkConnected()) {
            ViewUtils.dismissLoadingDialog();
            throw new UncheckedAppException();
        }

        return chain.proceed(chain.request());
    }
}
