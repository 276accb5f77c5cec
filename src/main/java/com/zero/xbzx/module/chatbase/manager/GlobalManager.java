package com.zero.xbzx.module.chatbase.manager;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.greendao.gen.UnSendMessageInfoDao;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.GroupDataCallback;
import com.zero.xbzx.module.chatbase.page.helper.ChatSessionManager;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;

/**
 * Entry to the chat layer for chat screens: the chat service opens a group's conversation and
 * reports its messages, the message service sends messages again. Both work on ChatRepository.
 */
public class GlobalManager {

    private static volatile GlobalManager instance;

    private final ChatService chatService = new ChatService();
    private final MessageService messageService = new MessageService();

    public static GlobalManager getInstance() {
        if (instance == null) {
            synchronized (GlobalManager.class) {
                if (instance == null) {
                    instance = new GlobalManager();
                }
            }
        }
        return instance;
    }

    public ChatService getChatService() {
        return chatService;
    }

    public MessageService getMessageService() {
        return messageService;
    }

    public static class ChatService {

        /**
         * The handler hears the loaded list and every message stored, changed or removed later.
         */
        public void setMessageHandler(GroupDataCallback<AoMessage> handler) {
            ChatRepository.getInstance().getMessageStore().addCallback(handler);
        }

        /**
         * Opens the group's conversation; chatType 1001 is a question chat, 1002 an ability test.
         */
        public void open(AoGroup group, int chatType) {
            ChatSessionManager.getInstance().open(group, chatType);
        }
    }

    public static class MessageService {

        /**
         * Sends a failed message again: its pending record is dropped, and it goes out with a
         * new time through the same sender as a new one.
         */
        public void resend(AoMessage message, boolean inTest) {
            if (message == null) {
                return;
            }
            DatabaseManager.getInstance().getDaoSession().getUnSendMessageInfoDao().queryBuilder()
                    .where(UnSendMessageInfoDao.Properties.MessageId.eq(message.getId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            message.setAgainSend(true);
            message.setCreateTime(AlarmHelper.instance.getElapsedTime());
            ChatRepository.getInstance().getMessageSender().onMessage(message, inTest);
        }
    }
}
