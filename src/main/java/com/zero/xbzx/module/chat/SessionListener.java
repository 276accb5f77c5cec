/*
 * Callback reporting a session id for a group, plus a reset flag.
 */
package com.zero.xbzx.module.chat;

public interface SessionListener {

    void onResult(String groupId, String sessionId, boolean resetFlag);
}
