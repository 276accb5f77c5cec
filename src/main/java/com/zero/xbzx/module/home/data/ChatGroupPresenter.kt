/*
 * Loads chat group lists from UserChatApi for a StudyAskItemPresenter view and deletes questions.
 * Each fetched page is written into the local AoGroup table inside the stream's map step, before
 * the success callback runs. loadGroups then reports a paging cursor to the view, while
 * loadStudentGroups reads its list back from the database through GroupQueries. Every request goes
 * through subscribe with a success callback and an error callback, and both update the view.
 */
package com.zero.xbzx.module.home.data

import android.text.TextUtils
import com.zero.xbzx.api.chat.UserChatApi
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.greendao.gen.AoGroupDao
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.groupdb.GroupQueries
import com.zero.xbzx.module.chat.ChatRepository
import com.zero.xbzx.module.home.view.StudyAskItemPresenter
import java.util.ArrayList

class ChatGroupPresenter : BaseDataBinder<StudyAskItemPresenter, UserChatApi>() {
    override fun createApi(): UserChatApi =
            RetrofitHelper.create(UserChatApi::class.java)

    /**
     * 加载会话列表
     */
    fun loadGroups(time: Long, startTime: Long, page: Int) {
        if (view == null) return
        subscribe(api.getAoGroups(time, page).map { mapGroupList(it) }, {
            if (it != null) {
                // The next-page cursor is the newest updateTime seen, and it is never lower than
                // startTime; for example, startTime 100 with groups at 90 and 150 yields 150, and
                // an empty page keeps 100.
                var currentTime = startTime
                for (group in it) {
                    if (group.updateTime > currentTime) {
                        currentTime = group.updateTime
                    }
                }
                view.setNextPageData(currentTime, it.size)
            } else {
                view.autoRefresh()
            }
        },
                { msg, status ->
                    if (!TextUtils.isEmpty(msg))
                        view.printMessage(msg)
                    // Any failure ends in autoRefresh, whether or not a message came with it.
                    view.autoRefresh()
                })
    }

    fun loadStudentGroups(sortType:Int) {
        if (view == null) return
        subscribe(api.getStudentGroupList(1, 1).map {
            if (!it.result.isNullOrEmpty()) {

                val groupList: List<AoGroup> = it.result
                val groupDao = DatabaseManager.getInstance().daoSession.aoGroupDao

                for (i in groupList.indices) {
                    GroupQueries.syncGroupByGroupId(groupDao, groupList[i])
                }
                // This runs after the per-group sync calls, so those calls see the table before
                // this batch replaces rows by primary key.
                groupDao.insertOrReplaceInTx(groupList)
            }
            // The limit grows by the number of stored type-3 groups before the type-0 query; for
            // example, pageSize 20 with 5 such rows gives a limit of 25.
            val dbCount = DatabaseManager.getInstance().daoSession.aoGroupDao.queryBuilder().where(AoGroupDao.Properties.Type.eq(3)).buildCount().count()
            var limit = view.pageSize
            if (dbCount > 0) {
                limit += dbCount.toInt()
            }
           GroupQueries.queryAoGroupsByType(0, limit, sortType)
        }, {
            // The ask time is stamped only when loading succeeds.
            UserPrefs.setAskTime(System.currentTimeMillis())
            view?.onGroupsLoaded(it)
        }, { msg, status ->
            view?.finishRefresh()
            if (!msg.isNullOrBlank()) {
                view?.printMessage(msg)
            } else {
                view?.printMessage("获取数据失败")
            }
        })

    }

    /**
     * The response result is cast without a check. A null result maps to an empty list without
     * touching the database; otherwise each group is synced, the whole list is batch-saved, and
     * the same list is returned.
     */
    private fun mapGroupList(listResultResponse: ResultResponse<*>): List<AoGroup> {
        val list = listResultResponse.getResult() as List<AoGroup>?
        if (list != null) {
            val groupDao = DatabaseManager.getInstance().daoSession.aoGroupDao

            for (i in list.indices) {
                GroupQueries.syncGroupByGroupId(groupDao, list[i])
            }
            groupDao.insertOrReplaceInTx(list)
            return list
        }
        return ArrayList()
    }

    fun deleteQuestion(group: AoGroup) {
        // The toast opened here is closed in both callbacks before any message is shown.
        view?.showToast("")
        subscribe(api.deleteQuestion(group.groupId), {
            view?.dismissToast()
            if (it.getResult() as Boolean) {
                // A true result removes the group from ChatRepository's group repository by
                // groupId; a false result shows the failure text.
                ChatRepository.getInstance().groupRepository.remove(group.groupId)
            } else {
                view.printMessage("删除问题失败!")
            }
        }, { msg, status ->
            view?.dismissToast()
            if (!msg.isNullOrBlank()) {
                view.printMessage(msg)
            } else {
                view.printMessage("删除问题失败!")
            }

        })
    }
}
