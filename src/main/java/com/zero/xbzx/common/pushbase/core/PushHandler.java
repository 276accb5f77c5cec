package com.zero.xbzx.common.pushbase.core;

import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;

/**
 * 推送消息处理接口
 */

public abstract class PushHandler {

    /**
     * Subscribe the interested message action name
     *
     * @return Action names, An empty array may make the handler not work.
     */
    public abstract String[] getActions();

    /**
     * The backend might extend the filter rule
     *
     * @param type Storage the filter type.
     * @return  If the type is suitable that return true or return false.
     */
    public abstract boolean accepts(String type);

    /**
     * Handle the message
     * @param action The message action.
     * @param type The message type.
     * @param message The message content.
     */
    public abstract void handle(String action, String type,  MessageEnvelope message);

    /**
     * Final identity equality. PushManager's contains and remove then match handlers by instance,
     * and subclasses cannot change that.
     */
    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj);
    }
}
