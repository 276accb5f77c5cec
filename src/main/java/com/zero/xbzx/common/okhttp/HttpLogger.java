package com.zero.xbzx.common.okhttp;

import androidx.annotation.NonNull;

import com.zero.xbzx.common.log.Logger;

import j.n0.a;

public class HttpLogger implements a.b {

    @Override
    public void log(@NonNull String message) {
        Logger.debugJson("HttpLog", message);
    }
}
