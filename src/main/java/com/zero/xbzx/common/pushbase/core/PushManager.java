/*
 * Singleton registry that routes push messages to handlers and runs initialization plugins.
 * Handlers and plugins live in Vectors and are each added once. dispatch hands a message to every
 * handler that accepts its type and lists its action, and catches each handler's failure.
 * initPlugins runs plugins in the order they were added.
 */
package com.zero.xbzx.common.pushbase.core;

import android.content.Context;

import com.zero.xbzx.common.pushbase.core.api.PushInitializer;
import com.zero.xbzx.common.pushbase.core.api.PushService;
import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;
import com.zero.xbzx.common.log.Logger;

import java.util.List;
import java.util.Vector;

/**
 * 推送基础信息
 */
public class PushManager implements PushService{

    private List<PushHandler> handlers = new Vector<>(8);
    private List<PushInitializer> plugins = new Vector<>(4);

    public static PushService getInstance(){
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void addHandler(PushHandler handler) {
        if (handler == null) return;
        // PushHandler makes equals final and identity-based, so only the same instance counts as a
        // duplicate.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    @Override
    public void initPlugins(Context context) {
        for (PushInitializer initializer : plugins) {
            initializer.init(context);
        }
    }

    @Override
    public void dispatch(String action, String type, MessageEnvelope message) {
        if (action == null || message == null) return;

        Logger.debug("PushManager", "message action=" + action + ", type=" + type + ", message=" + message);
        // Iterating an array copy lets handlers add or remove handlers while being dispatched to.
        final PushHandler[] hs = new PushHandler[handlers.size()];
        handlers.toArray(hs);
        for (PushHandler h : hs) {
            // Handlers that reject the type, or list no actions, are skipped.
            if (!h.accepts(type)) continue;

            String[] actions = h.getActions();
            if (actions == null || actions.length == 0) continue;

            for (String pa : actions) {
                if (action.equals(pa)) {
                    try {
                        h.handle(action, type, message);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // break calls a handler at most once, even if its action list repeats the
                    // name.
                    break;
                }
            }
        }
    }

    @Override
    public void addPlugin(PushInitializer initializer) {
        if (initializer == null) return;

        if (!plugins.contains(initializer)) {
            plugins.add(initializer);
        }
    }

    @Override
    public void removeHandler(PushHandler handler) {
        if (handler == null) return;

        handlers.remove(handler);
    }

    private PushManager() {
    }

    private static final class InstanceHolder {
        static PushManager INSTANCE = new PushManager();
    }
}
