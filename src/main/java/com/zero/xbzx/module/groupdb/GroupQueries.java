package com.zero.xbzx.module.groupdb;

import android.text.TextUtils;

import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.greendao.gen.DaoSession;
import com.zero.xbzx.greendao.gen.StudyGroupChatMessageDao;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.SystemNotifyDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.account2.UserPrefs;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Local database queries shared by the question group (AoGroup) lists, the study group lists and
 * the unread badges. Lists are read newest first by updateTime; a positive time pages on to the
 * rows updated before it, and 0 reads the first page.
 */
public final class GroupQueries {

    /** AoGroup type of the groups pinned to the top of the list. */
    public static final int TYPE_PINNED = 3;

    /** queryAoGroupsByType filter: methods 1, 2 and 4. */
    public static final int FILTER_ASK = 1;
    /** queryAoGroupsByType filter: method 3. */
    public static final int FILTER_METHOD_3 = 2;

    private GroupQueries() {
    }

    private static DaoSession session() {
        return DatabaseManager.getInstance().getDaoSession();
    }

    /**
     * Copies the local state of the stored group with the same groupId onto group, so that a
     * following insertOrReplace of group keeps the row key and the fields the server does not send.
     * Nothing happens when no row matches.
     */
    public static void syncGroupByGroupId(AoGroupDao dao, AoGroup group) {
        if (dao == null || group == null || TextUtils.isEmpty(group.getGroupId())) {
            return;
        }
        List<AoGroup> stored = dao.queryBuilder()
                .where(AoGroupDao.Properties.GroupId.eq(group.getGroupId()))
                .limit(1)
                .list();
        if (stored != null && !stored.isEmpty()) {
            copyGroupState(group, stored.get(0));
        }
    }

    /**
     * Copies the locally kept state of source (the stored copy of a group) onto target (usually a
     * fresh server copy of the same group): the row key, the unread flag, the invitation cache, the
     * sync time, and the last message and evaluations when target has none. Groups with different
     * groupIds, or the same object twice, are left alone.
     */
    public static void copyGroupState(AoGroup target, AoGroup source) {
        if (target == null || source == null || target == source
                || !TextUtils.equals(target.getGroupId(), source.getGroupId())) {
            return;
        }
        target.setAoGroupId(source.getAoGroupId());
        target.setIsNewMessage(source.getIsNewMessage());
        target.setTeacherInvitedCache(source.isTeacherInvitedCache());
        target.setCacheExpireTime(source.getCacheExpireTime());
        target.setFinishSyncTime(source.getFinishSyncTime());
        if (target.getLastMessage() == null) {
            target.setLastMessage(source.getLastMessage());
        }
        if (target.getTeacherEval() == null) {
            target.setTeacherEval(source.getTeacherEval());
        }
        if (target.getStudentEval() == null) {
            target.setStudentEval(source.getStudentEval());
        }
        if (target.getTeacherAnswerInfo() == null) {
            target.setTeacherAnswerInfo(source.getTeacherAnswerInfo());
        }
    }

    /**
     * The current user's question groups. The first page (updateTime 0) starts with the pinned
     * groups, which count towards limit; later pages hold only unpinned groups.
     */
    public static List<AoGroup> queryAoGroups(long updateTime, int limit) {
        return queryAoGroupsByType(updateTime, limit, 0);
    }

    /**
     * Like queryAoGroups, restricted by filter: {@link #FILTER_ASK} keeps methods 1, 2 and 4,
     * {@link #FILTER_METHOD_3} keeps method 3, any other value keeps all groups.
     */
    public static List<AoGroup> queryAoGroupsByType(long updateTime, int limit, int filter) {
        List<AoGroup> result = new ArrayList<>();
        if (limit <= 0) {
            return result;
        }
        AoGroupDao dao = session().getAoGroupDao();
        if (updateTime <= 0) {
            QueryBuilder<AoGroup> pinned = userGroups(dao, filter)
                    .where(AoGroupDao.Properties.Type.eq(TYPE_PINNED))
                    .orderDesc(AoGroupDao.Properties.UpdateTime)
                    .limit(limit);
            result.addAll(pinned.list());
        }
        int rest = limit - result.size();
        if (rest > 0) {
            QueryBuilder<AoGroup> builder = userGroups(dao, filter)
                    .where(AoGroupDao.Properties.Type.notEq(TYPE_PINNED));
            if (updateTime > 0) {
                builder.where(AoGroupDao.Properties.UpdateTime.lt(updateTime));
            }
            result.addAll(builder.orderDesc(AoGroupDao.Properties.UpdateTime).limit(rest).list());
        }
        return result;
    }

    private static QueryBuilder<AoGroup> userGroups(AoGroupDao dao, int filter) {
        QueryBuilder<AoGroup> builder = dao.queryBuilder();
        builder.where(AoGroupDao.Properties.Username.eq(UserPrefs.getUserName()));
        if (filter == FILTER_ASK) {
            builder.where(AoGroupDao.Properties.Method.in("1", "2", "4"));
        } else if (filter == FILTER_METHOD_3) {
            builder.where(AoGroupDao.Properties.Method.eq("3"));
        }
        return builder;
    }

    /**
     * Study groups, newest first; a positive updateTime pages on to groups updated before it.
     */
    public static List<StudyGroup> queryStudyGroups(long updateTime, int limit) {
        QueryBuilder<StudyGroup> builder = session().getStudyGroupDao().queryBuilder();
        if (updateTime > 0) {
            builder.where(StudyGroupDao.Properties.UpdateTime.lt(updateTime));
        }
        return builder.orderDesc(StudyGroupDao.Properties.UpdateTime)
                .limit(Math.max(limit, 0))
                .list();
    }

    /**
     * The newest limit chat messages of a study group created before beforeTime (all when it is
     * 0), returned oldest first so they can be shown or put in front of a list as they are.
     */
    public static List<StudyGroupChatMessage> queryChatMessages(String studyId, long beforeTime, int limit) {
        if (TextUtils.isEmpty(studyId) || limit <= 0) {
            return new ArrayList<>();
        }
        QueryBuilder<StudyGroupChatMessage> builder = session().getStudyGroupChatMessageDao().queryBuilder()
                .where(StudyGroupChatMessageDao.Properties.StudyId.eq(studyId));
        if (beforeTime > 0) {
            builder.where(StudyGroupChatMessageDao.Properties.CreateTime.lt(beforeTime));
        }
        List<StudyGroupChatMessage> list = new ArrayList<>(builder
                .orderDesc(StudyGroupChatMessageDao.Properties.CreateTime)
                .limit(limit)
                .list());
        Collections.reverse(list);
        return list;
    }

    /** Unread system notices. */
    public static long countUnreadNotifications() {
        return session().getSystemNotifyDao().queryBuilder()
                .where(SystemNotifyDao.Properties.IsNewMessage.eq(true))
                .buildCount().count();
    }

    /** Unread question group (AoMessage) messages. */
    public static long countUnreadAoMessages() {
        return session().getAoMessageDao().queryBuilder()
                .where(AoMessageDao.Properties.IsNewMessage.eq(true))
                .buildCount().count();
    }

    /** Study groups with at least one unread message. */
    public static long countUnreadStudyGroups() {
        return session().getUnReadMessageDao().queryBuilder()
                .where(UnReadMessageDao.Properties.Count.gt(0))
                .buildCount().count();
    }

    /**
     * Writes a teacher's current nickname and avatar into the stored study group chat messages
     * that teacher sent. Cached message entities keep the old values until they are detached.
     */
    public static void updateTeacherChatProfile(String nickname, String avatar, String username) {
        if (TextUtils.isEmpty(username)) {
            return;
        }
        StudyGroupChatMessageDao dao = session().getStudyGroupChatMessageDao();
        String sql = "UPDATE \"" + dao.getTablename() + "\" SET \""
                + StudyGroupChatMessageDao.Properties.Nickname.columnName + "\" = ?, \""
                + StudyGroupChatMessageDao.Properties.AvatarUrl.columnName + "\" = ? WHERE \""
                + StudyGroupChatMessageDao.Properties.FromUser.columnName + "\" = ?";
        dao.getDatabase().execSQL(sql, new Object[]{nickname, avatar, username});
    }
}
