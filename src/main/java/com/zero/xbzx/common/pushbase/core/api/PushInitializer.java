package com.zero.xbzx.common.pushbase.core.api;

import android.content.Context;

/**
 * A push SDK set-up step, added to PushManager with addPlugin and run by initPlugins.
 */
public interface PushInitializer {

    void init(Context context);
}
