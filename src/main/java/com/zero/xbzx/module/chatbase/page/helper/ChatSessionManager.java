package com.zero.xbzx.module.chatbase.page.helper;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.MessageDataProvider;
import com.zero.xbzx.module.chat.send.VoicePlayerManager;
import com.zero.xbzx.ui.chatview.ChatKeyBoardBase;

/**
 * The chat session that is open on screen: its group, its chat type (1001 question chat, 1002
 * ability test) and the input bar showing it. One session at a time; opening another replaces it.
 */
public class ChatSessionManager {

    private static volatile ChatSessionManager instance;

    private AoGroup group;
    private int chatType;
    private ChatKeyBoardBase keyboard;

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
     * Marks the group as the open chat and loads its messages: the stored ones, or the server's
     * record when the group was never synced.
     */
    public void open(AoGroup group, int chatType) {
        if (group == null) {
            return;
        }
        this.group = group;
        this.chatType = chatType;
        ChatRepository.getInstance().setChatId(group.getGroupId());
        ChatRepository.getInstance().getMessageStore().updateGroupCount(group, chatType);
    }

    /**
     * Reads the open session's messages again from the store, e.g. after one was recalled.
     */
    public void reload() {
        if (group != null) {
            MessageDataProvider.getInstance().startSync(group, chatType, false);
        }
    }

    public AoGroup getGroup() {
        return group;
    }

    public void setKeyboard(ChatKeyBoardBase keyboard) {
        this.keyboard = keyboard;
    }

    public ChatKeyBoardBase getKeyboard() {
        return keyboard;
    }

    /**
     * Pauses voice messages that are playing, when the screen goes to the background.
     */
    public void stop() {
        VoicePlayerManager.getInstance().pauseAll();
    }

    /**
     * Ends the session: players are released and the group is no longer the open chat (unless a
     * screen opened since has made another group the open one).
     */
    public void release() {
        VoicePlayerManager.getInstance().releaseAll();
        if (group != null && TextUtils.equals(group.getGroupId(), ChatRepository.getInstance().getChatId())) {
            ChatRepository.getInstance().setChatId(null);
        }
        group = null;
        keyboard = null;
    }
}
