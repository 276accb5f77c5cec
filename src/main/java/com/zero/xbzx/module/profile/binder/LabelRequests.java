package com.zero.xbzx.module.profile.binder;

import com.google.gson.Gson;
import com.zero.xbzx.module.login.model.UserLabel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The JSON body the label endpoints (rate/userLabel) take.
 */
final class LabelRequests {

    private LabelRequests() {
    }

    static RequestBody body(UserLabel label) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(label));
    }
}
