/*
 * Callback given an integer code and the AoGroup it concerns.
 */
package com.zero.xbzx.module.chat.callback;

import com.zero.xbzx.api.chat.model.entities.AoGroup;

public interface GroupStatusListener {
    void onGroupStatus(int what, AoGroup data);

}
