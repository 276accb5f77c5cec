package com.zero.xbzx.module.chat.page.presenter;

import com.zero.xbzx.module.chat.callback.GroupStatusListener;

/**
 * An action of a chat's bar for its group: the code says which (1 help and feedback, 2 complaint,
 * then the screen's own ones).
 */
public interface ChatActionListener extends GroupStatusListener {
}
