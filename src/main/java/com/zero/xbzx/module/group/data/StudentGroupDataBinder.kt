/*
 * Loads the current user's groups from the local greenDAO database for the search list, newest
 * update first, and fills each group with its unread count and latest message. fetchGroups builds
 * the filtered query, optionally pages below a given update time, then calls attachLastMessage on
 * every returned row. The DAOs and the user name are read once when the binder is created, so this
 * instance keeps querying for that user.
 */
package com.zero.xbzx.module.group.data

import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.enums.StudentStatus
import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.greendao.gen.AoGroupDao
import com.zero.xbzx.greendao.gen.AoMessageDao
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.chat.ChatRepository
import com.zero.xbzx.module.media.GroupListPresenter

class StudentGroupDataBinder : GroupListPresenter() {

    private val groupDao = DatabaseManager.getInstance().daoSession.aoGroupDao
    private val messageDao = DatabaseManager.getInstance().daoSession.aoMessageDao
    private val username = UserPrefs.getUserName()

    private fun attachLastMessage(group: AoGroup?) {
        group?.apply {
            // The unread count comes from the chat repository's message store, not from the
            // message table queried below.
            this.newMessageCount = ChatRepository.getInstance().messageStore.getUnreadCount(this.groupId)
            // Takes the group's newest message by create time. When the group has no messages,
            // lastMessage keeps whatever value it already had.
            messageDao.queryBuilder()
                    .where(AoMessageDao.Properties.GroupId.eq(this.groupId))
                    .orderDesc(AoMessageDao.Properties.CreateTime)
                    .limit(1)
                    .build().unique()?.let { message -> this.lastMessage = message }
        }
    }

    override fun fetchGroups(keyword: String, updateTime: Long, limit: Int): MutableList<AoGroup> {
        // Matches groups that are not the notification group, belong to the current user, and have
        // method or type set. The name must contain the keyword, and status must be at or above
        // StudentStatus.已经解决. An empty keyword gives "%%", which matches any non-null name.
        val queryBuilder = groupDao.queryBuilder()
                .where(groupDao.queryBuilder().and(
                        AoGroupDao.Properties.GroupId.notEq("xb_notification_groupid"),
                        AoGroupDao.Properties.Username.eq(username),
                        groupDao.queryBuilder().or(AoGroupDao.Properties.Method.isNotNull, AoGroupDao.Properties.Type.isNotNull),
                        AoGroupDao.Properties.GroupName.like("%$keyword%"),
                        AoGroupDao.Properties.Status.ge(StudentStatus.已经解决.status)
                ))
                .orderDesc(AoGroupDao.Properties.UpdateTime)
                .limit(limit)
        // A positive update time pages on to groups updated before it
        val result = if (updateTime <= 0) queryBuilder.build().list() else queryBuilder.where(AoGroupDao.Properties.UpdateTime.lt(updateTime)).build().list()
        if (!result.isNullOrEmpty()) {
            // Each group costs two lookups, an unread count and a one-row message query, so a page
            // of limit groups makes 2 × limit extra calls.
            result.forEach {
                attachLastMessage(it)
            }
        }
        return result
    }
}
