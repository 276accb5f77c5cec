/*
 * Builds study-group chat messages stamped with the current user's nickname, avatar and the
 * group's study id and type. Text, image, voice and mention messages go to the connection
 * provider's onMessage with a false flag. sendMessage sends nothing: it saves the message locally
 * in state 2 and adds a local notice right after it. Ids come from a plain static counter seeded
 * from the stored message count.
 */
package com.zero.xbzx.module.chat.send;

import android.text.TextUtils;

import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.entities.AudioInfo;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.ChatRepository;

public class StudyGroupMessageSender {

    /**
     * Plain static counter (not atomic) shared by every id produced here; 0 means it has not been
     * seeded yet.
     */
    private static long sequence = 0;

    /**
     * Returns null for a null type or group. Role 1 is set only in debug mode. The id and the
     * message id come from two separate nextMessageId calls, so building one message advances the
     * counter twice.
     */
    private static StudyGroupChatMessage createMessage(ImContentType contentType, StudyGroup group) {
        if (contentType == null || group == null) {
            return null;
        }

        StudyGroupChatMessage message = new StudyGroupChatMessage();
        if (ConfigFacade.isDebugMode()) {
            message.setRole(1);
        }

        // The id is the numeric value from the first call with "_id" appended, while the message
        // id below is the next value as a number.
        message.setId(nextMessageId() + "_id");
        message.setMyChat(true);
        message.setNickname(UserPrefs.getNickname());
        message.setStudyId(group.getStudyId());
        // The raw local clock is used here, with no cloud time offset subtracted.
        message.setCreateTime(System.currentTimeMillis());
        message.setType(contentType);
        message.setNewMessage(true);
        message.setGroupType(group.getType());
        message.setAvatarUrl(UserPrefs.getAvatar());
        message.setSendState(1);
        message.setMessageId(nextMessageId());
        return message;
    }

    /**
     * The returned value is the current time in milliseconds followed by four digits of the counter.
     */
    private static long nextMessageId() {
        // Seeding takes the stored AoMessage row count and then still increments, so a count of 0
        // gives 1 and a count of 5 gives 6.
        if (sequence == 0) {
            sequence = DatabaseManager.getInstance().getDaoSession().getAoMessageDao().count();
        }
        sequence++;

        // A count of 9999 seeds to 9999, increments to 10000 and wraps back to 1 here.
        if (sequence > 9999) {
            sequence = 1;
        }

        // Multiplying by 10000 leaves room for the four counter digits, e.g. clock t and counter 7
        // give t*10000 + 7.
        return System.currentTimeMillis() * 10000 + sequence;
    }

    /**
     * Empty text or a null group is ignored silently.
     */
    public static void sendText(String text, StudyGroup group) {
        if (TextUtils.isEmpty(text) || group == null) {
            return;
        }

        StudyGroupChatMessage message = createMessage(ImContentType.Text, group);
        if (message == null) {
            return;
        }

        message.setMessage(text);
        ChatRepository.getInstance().getConnectionProvider().onMessage(message, false);
    }

    public static void sendImage(String path, StudyGroup group) {
        if (TextUtils.isEmpty(path) || group == null) {
            return;
        }

        StudyGroupChatMessage message = createMessage(ImContentType.Image, group);
        if (message == null) {
            return;
        }

        PicInfo info = new PicInfo();
        info.setLocalFilePath(path);
        message.setPicInfo(info);
        ChatRepository.getInstance().getConnectionProvider().onMessage(message, false);
    }

    public static void sendVoice(String path, StudyGroup group, float duration) {
        if (TextUtils.isEmpty(path) || group == null) {
            return;
        }

        StudyGroupChatMessage message = createMessage(ImContentType.Voice, group);
        if (message == null) {
            return;
        }

        String name = "audio_" + System.currentTimeMillis() + ".amr";
        AudioInfo info = new AudioInfo();
        info.setLocalFilePath(path);
        info.setKeyHash(name);
        info.setDuration(String.valueOf(duration));
        message.setAudioInfo(info);

        ChatRepository.getInstance().getConnectionProvider().onMessage(message, false);
    }

    /**
     * The caller chooses the content type. The at and remarks strings are copied onto the message
     * unchanged.
     */
    public static void sendWithMention(String text,
                                       StudyGroup group,
                                       ImContentType type,
                                       String at, String mark) {
        if (TextUtils.isEmpty(text) || group == null) {
            return;
        }

        StudyGroupChatMessage message = createMessage(type, group);
        if (message == null) {
            return;
        }

        message.setMessage(text);
        message.setAt(at);
        message.setRemarks(mark);
        ChatRepository.getInstance().getConnectionProvider().onMessage(message, false);
    }

    /**
     * The message passed in must not be null. It is saved in state 2 before the notice is built,
     * so the notice is skipped only if the group is null.
     */
    public static void markExhaustedAndNotify(StudyGroupChatMessage message, StudyGroup group) {
        message.setSendState(2);
        ChatRepository.getInstance().getMessageDispatcher().saveMessage(message);

        StudyGroupChatMessage msg = createMessage(ImContentType.Notice, group);
        if (msg == null) {
            return;
        }

        msg.setMessage("今日你在本小组发言次数已用完");
        // One millisecond after the original message, so the notice sorts directly below it.
        msg.setCreateTime(message.getCreateTime() + 1);
        ChatRepository.getInstance().getMessageDispatcher().saveMessage(msg);
    }

    /**
     * For Voice and Image, text holds the local file path rather than message text. Any other type
     * gets no content before being saved.
     */
    public static void sendMessage(String text,
                                   StudyGroup group,
                                   ImContentType type,
                                   float duration) {
        if (TextUtils.isEmpty(text) || group == null) {
            return;
        }

        StudyGroupChatMessage message = createMessage(type, group);
        if (message == null) {
            return;
        }

        if (type == ImContentType.Text) {
            message.setMessage(text);
        } else if (type == ImContentType.Voice) {
            String name = "audio_" + System.currentTimeMillis() + ".amr";
            AudioInfo info = new AudioInfo();
            info.setLocalFilePath(text);
            info.setKeyHash(name);
            info.setDuration(String.valueOf(duration));
            message.setAudioInfo(info);
        } else if (type == ImContentType.Image) {

            PicInfo info = new PicInfo();
            info.setLocalFilePath(text);
            message.setPicInfo(info);
        }

        // 不发送，只在本地标记发言次数已用完并追加提示
        markExhaustedAndNotify(message, group);
    }
}
