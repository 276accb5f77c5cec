package com.zero.xbzx.module.im.page.helper;

import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.send.VoicePlayerManager;

/**
 * The chat session on screen: its voice messages and, on release, the session itself (the
 * current group and the store's listener), which the app's chat session keeps.
 */
public class ChatSessionManager {

    private static volatile ChatSessionManager instance;

    public static ChatSessionManager getInstance() {
        if (instance == null) {
            synchronized (ChatSessionManager.class) {
                if (instance == null) {
                    instance = new ChatSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * The screen went to the background: voices that play are paused, their players stay usable.
     */
    public void pause() {
        com.zero.xbzx.module.chatbase.page.helper.ChatSessionManager.getInstance().stop();
    }

    /**
     * Voices that play are stopped and their players released.
     */
    public void stop() {
        VoicePlayerManager.getInstance().releaseAll();
    }

    /**
     * Ends the session: players released, no current group, the store no longer reports to the
     * screen.
     */
    public void release() {
        com.zero.xbzx.module.chatbase.page.helper.ChatSessionManager.getInstance().release();
    }

    /**
     * Makes the group (by id; null: none) the one on screen again, e.g. when its page comes back
     * to the front: pushes and socket events for it are shown, not notified.
     */
    public void setGroup(String groupId) {
        ChatRepository.getInstance().setChatId(groupId);
    }
}
