package com.zero.xbzx.common.mvp.databind;

import org.json.JSONException;

/**
 * Receives each successful value; onSuccess may throw JSONException.
 */
public interface SuccessCallback<T> {
    void onSuccess(T o) throws JSONException;

}
