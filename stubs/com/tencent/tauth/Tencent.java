// Stand-in for com.tencent.tauth.Tencent of the QQ open SDK (not served by the registry). There is
// no QQ client behind it: no account is ever signed in (isSessionValid is false, login reports
// onError) and nothing is shared (shareToQQ / shareToQzone report onError). Listeners are called on
// the main thread after the call returns, as the SDK does once QQ answers.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    /** Error code reported when no QQ client can take the request. */
    private static final int ERROR_NO_QQ_CLIENT = -6;

    private static final Map<String, Tencent> instances = new HashMap<>();

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    /**
     * One instance per app id.
     */
    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId, context);
            instances.put(appId, tencent);
        }
        return tencent;
    }

    /**
     * Hands a QQ activity result to the listener. The stand-in never starts a QQ activity, so no
     * result is ever QQ's.
     *
     * @return false: the result was not QQ's
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * @return false: no QQ account is signed in
     */
    public boolean isSessionValid() {
        return false;
    }

    /**
     * @return the error code that the listener gets
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        fail(listener, "QQ login is not available: no QQ account can be signed in");
        return ERROR_NO_QQ_CLIENT;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        fail(listener, "QQ share is not available: nothing was shared");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        fail(listener, "Qzone share is not available: nothing was shared");
    }

    private void fail(IUiListener listener, String message) {
        if (listener == null) {
            return;
        }
        UiError error = new UiError(ERROR_NO_QQ_CLIENT, message, "app id " + appId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
    }
}
