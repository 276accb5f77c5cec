package com.zero.xbzx.module.chat;

import android.text.TextUtils;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.greendao.gen.StudyGroupChatMessageDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * Local store of study-group chat messages (the StudyGroupChatMessage table). A message is
 * matched by its local id, or by its server messageId once it has one, so saving it again updates
 * the stored row. Adds, updates and deletions are reported to one callback on the main thread.
 */
public class StudyGroupMessageStore implements StudyGroupMessageDataSource {

    private static final StudyGroupMessageStore INSTANCE = new StudyGroupMessageStore();

    private StudyGroupChatMessageDao messageDao;
    private GroupDataCallback<StudyGroupChatMessage> callback;

    private StudyGroupMessageStore() {
        messageDao = DatabaseManager.getInstance().getDaoSession().getStudyGroupChatMessageDao();
    }

    public static StudyGroupMessageStore getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any earlier callback; null stops the reports.
     */
    @Override
    public void addCallback(GroupDataCallback<StudyGroupChatMessage> callback) {
        this.callback = callback;
    }

    /**
     * Takes the DAO again from the current session, for use after the database was switched.
     */
    @Override
    public void reset() {
        messageDao = DatabaseManager.getInstance().getDaoSession().getStudyGroupChatMessageDao();
    }

    @Override
    public long getUnreadCount(String studyId) {
        if (TextUtils.isEmpty(studyId)) {
            return 0;
        }
        QueryBuilder<StudyGroupChatMessage> builder = messageDao.queryBuilder();
        builder.where(StudyGroupChatMessageDao.Properties.StudyId.eq(studyId),
                StudyGroupChatMessageDao.Properties.IsNewMessage.eq(true));
        return builder.buildCount().count();
    }

    @Override
    public void saveMessage(StudyGroupChatMessage message) {
        if (message == null || TextUtils.isEmpty(message.getId())) {
            return;
        }
        boolean existed = attachStoredKey(message);
        messageDao.insertOrReplace(message);
        GroupDataCallback<StudyGroupChatMessage> target = callback;
        if (target != null) {
            AppContext.getInstance().getMainHandler().post(() -> {
                if (existed) {
                    target.onItemUpdated(message);
                } else {
                    target.onItemAdded(message);
                }
            });
        }
    }

    @Override
    public void deleteMessage(StudyGroupChatMessage message) {
        if (message == null) {
            return;
        }
        if (attachStoredKey(message)) {
            messageDao.deleteByKey(message.get_ID());
        }
        GroupDataCallback<StudyGroupChatMessage> target = callback;
        if (target != null) {
            AppContext.getInstance().getMainHandler().post(() -> target.onItemRemoved(message));
        }
    }

    /**
     * Writes the message's current state without reporting it.
     */
    @Override
    public void updateMessage(StudyGroupChatMessage message) {
        if (message == null || TextUtils.isEmpty(message.getId())) {
            return;
        }
        attachStoredKey(message);
        messageDao.insertOrReplace(message);
    }

    @Override
    public void markRead(StudyGroupChatMessage message) {
        if (message == null) {
            return;
        }
        message.setNewMessage(false);
        updateMessage(message);
    }

    /**
     * Gives the message the key of its stored row, if there is one; returns whether there was.
     */
    private boolean attachStoredKey(StudyGroupChatMessage message) {
        if (message.get_ID() != null) {
            return messageDao.load(message.get_ID()) != null;
        }
        QueryBuilder<StudyGroupChatMessage> builder = messageDao.queryBuilder();
        if (message.getMessageId() > 0) {
            builder.whereOr(StudyGroupChatMessageDao.Properties.Id.eq(message.getId()),
                    StudyGroupChatMessageDao.Properties.MessageId.eq(message.getMessageId()));
        } else {
            builder.where(StudyGroupChatMessageDao.Properties.Id.eq(message.getId()));
        }
        List<StudyGroupChatMessage> stored = builder.limit(1).list();
        if (stored == null || stored.isEmpty()) {
            return false;
        }
        message.set_ID(stored.get(0).get_ID());
        return true;
    }
}
