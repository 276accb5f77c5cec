/*
 * Forwards each OkHttp logging-interceptor message to the app Logger at debug level, under the
 * HttpLog tag, through debugJson.
 */
package com.zero.xbzx.common.okhttp;

import androidx.annotation.NonNull;

import com.zero.xbzx.common.log.Logger;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(@NonNull String message) {
        Logger.debugJson("HttpLog", message);
    }
}
