/*
 * Reads the active network from the application context to answer connectivity questions, and
 * turns a failed request into a user-facing message plus a ResultCode for an ErrorCallback. In
 * handleRequestError the type checks run in order and the first match wins, so a throwable that
 * fits more than one branch takes the earliest one.
 */
package com.zero.xbzx.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.error.MessageException;
import com.zero.xbzx.common.error.ResultException;
import com.zero.xbzx.common.error.UncheckedAppException;
import com.zero.xbzx.common.mvp.databind.ErrorCallback;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.ui.UIToast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Connectivity checks and the shared mapping from a request failure to a message and ResultCode.
 * Needs the ACCESS_NETWORK_STATE permission.
 */
public final class NetworkUtils {

    /**
     * Shown by runIfNetworkAvailable when the device is offline; package-private, so other classes
     * in this package can reuse it.
     */
    static final String NO_NETWORK_TIP = "网络不可用，请检查网络设置";

    private NetworkUtils() {
    }

    /**
     * Returns null when AppContext is not set up, its context is null, or no ConnectivityManager
     * is available; every caller treats null as offline.
     */
    private static NetworkInfo activeNetwork() {
        AppContext app = AppContext.getInstance();
        Context context = app == null ? null : app.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        // A network that is still connecting reports isConnected() false, so it counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        // Same result as isNetworkConnected.
        return isNetworkConnected();
    }

    /**
     * True when the active connection is a connected mobile (cellular) network.
     */
    public static boolean isMobileNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        // Wi-Fi or any other non-cellular type gives false, even when it is connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Runs the action at once when connected; otherwise only a toast is shown.
     */
    public static void runIfNetworkAvailable(Runnable action) {
        if (isNetworkConnected()) {
            // A null action while connected does nothing and shows no toast.
            if (action != null) {
                action.run();
            }
        } else {
            UIToast.show(NO_NETWORK_TIP);
        }
    }

    /**
     * Turns a failed request into a message and a code. The message is never null (it may be
     * empty); a null callback only ignores the error.
     */
    public static void handleRequestError(Throwable throwable, ErrorCallback callback) {
        if (callback == null) {
            return;
        }
        String message;
        ResultCode code;
        if (throwable instanceof ResultException) {
            ResultException e = (ResultException) throwable;
            message = e.getMessage();
            code = e.getResultCode() != null ? e.getResultCode() : ResultCode.DefaultError;
        } else if (throwable instanceof MessageException) {
            message = throwable.getMessage();
            code = ResultCode.Failure;
        } else if (throwable instanceof UncheckedAppException) {
            message = "糟糕，没有网络了";
            code = ResultCode.ConnectError;
        } else if (throwable instanceof HttpException) {
            int httpCode = ((HttpException) throwable).code();
            // Only 500 to 505 count as server errors: 503 gives ServiceError, while 404 or 511
            // give an empty message with DefaultError.
            if (httpCode >= 500 && httpCode <= 505) {
                message = "加载失败，请稍后重试";
                code = ResultCode.ServiceError;
            } else {
                message = "";
                code = ResultCode.DefaultError;
            }
        } else if (throwable instanceof SocketTimeoutException) {
            message = "访问网络超时";
            code = ResultCode.ConnectTimeOut;
        } else if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            // Connectivity is checked again when the error arrives, so the same exception gives
            // "no network" offline but "connection failed" while connected.
            message = isNetworkConnected() ? "网络连接失败，请稍后重试" : "糟糕，没有网络了";
            code = ResultCode.ConnectError;
        } else {
            message = "";
            code = ResultCode.DefaultError;
        }
        // TextUtils.isEmpty is also true for null, so the callback never receives a null message.
        callback.onError(TextUtils.isEmpty(message) ? "" : message, code);
    }
}
