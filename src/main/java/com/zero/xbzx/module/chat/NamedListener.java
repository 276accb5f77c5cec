/*
 * Callback handed an old and a new name plus a boolean flag.
 */
package com.zero.xbzx.module.chat;

public interface NamedListener {

    void onNotify(String oldName, String newName, boolean oldGroup);
}
