package com.zero.xbzx.common.pushbase.core.api;

import android.content.Context;

import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;
import com.zero.xbzx.common.pushbase.core.PushHandler;

/**
 * Push entry point (PushManager): SDK plugins, handler registration and message dispatch.
 */
public interface PushService {

    void addHandler(PushHandler handler);

    void removeHandler(PushHandler handler);

    void addPlugin(PushInitializer initializer);

    void initPlugins(Context context);

    void dispatch(String action, String type, MessageEnvelope message);
}
