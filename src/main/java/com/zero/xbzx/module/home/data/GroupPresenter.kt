/*
 * Loads and deletes the user's question groups through UserChatApi, keeps the local AoGroup table
 * in step, and pushes results to a GroupListView. Both loading paths pass each server group
 * through GroupQueries.syncGroupByGroupId before one bulk insertOrReplaceInTx, so the per-row sync
 * runs ahead of the overwrite. loadGroups reports a paging cursor back to the view.
 * loadStudentGroups rebuilds the first page from the local table after syncing. removeGroup drops
 * a group from ChatRepository only after the server confirms.
 */
package com.zero.xbzx.module.home.data

import android.text.TextUtils
import com.zero.xbzx.api.chat.UserChatApi
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.greendao.gen.AoGroupDao
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.groupdb.GroupQueries
import com.zero.xbzx.module.chat.ChatRepository
import com.zero.xbzx.module.home.view.GroupListView

class GroupPresenter : BaseDataBinder<GroupListView, UserChatApi>() {

    override fun createApi(): UserChatApi {
        return RetrofitHelper.create(UserChatApi::class.java)
    }

    /**
     * Fetches the groups changed since sinceTime and stores them. It then gives the view the
     * newest update time seen and the count of groups, for the view to use when asking for the
     * next page.
     */
    fun loadGroups(sinceTime: Long, stickTime: Long) {
        if (view == null) return
        subscribe(api.getAoGroups(sinceTime, 0).map {
            val list = it.result
            if (list != null) {
                val dao = DatabaseManager.getInstance().getDaoSession().aoGroupDao
                for (g in list) {
                    GroupQueries.syncGroupByGroupId(dao, g)
                }
                dao.insertOrReplaceInTx(list)
                list
            } else {
                // A missing result becomes an empty list, so the success path still runs and
                // reports a count of 0 with stickTime unchanged.
                ArrayList<AoGroup>()
            }
        }, {
            if (it != null) {
                // The cursor is the largest of stickTime and every group's updateTime. For
                // example, stickTime 100 with updates 90, 150 and 120 gives 150 and a size of 3.
                var time = stickTime
                for (g in it) {
                    if (g.updateTime > time) {
                        time = g.updateTime
                    }
                }
                view.loadNextPage(time, it.size)
            } else {
                view.autoRefresh()
            }
        }, { message, _ ->
            if (!TextUtils.isEmpty(message)) {
                view.printMessage(message)
            }
            // After any failure the view is asked to refresh again, whether or not a message was
            // shown.
            view.autoRefresh()
        })
    }

    /**
     * Asks the server to delete the group's question. The local copy is removed only when the
     * response result is true; otherwise the fixed failure text is shown.
     */
    fun removeGroup(group: AoGroup) {
        view?.showToast("")
        subscribe(api.deleteQuestion(group.groupId), {
            view?.dismissToast()
            if (it.result) {
                ChatRepository.getInstance().groupRepository.remove(group.groupId)
            } else {
                view.printMessage("删除问题失败!")
            }
        }, { message, _ ->
            view?.dismissToast()
            if (message?.isNotBlank() == true) {
                view.printMessage(message)
            } else {
                view.printMessage("删除问题失败!")
            }
        })
    }

    fun loadStudentGroups() {
        if (view == null) return

        // Page 1 from the server is merged into the local table, and the list handed to the view
        // is then read back from the database. That list therefore holds existing local rows as
        // well as the ones just fetched.
        subscribe(api.getStudentGroupList(1, 0)
                .map {
                    val studentGroupList = it.result

                    //同步数据
                    if (!studentGroupList.isNullOrEmpty()) {
                        val dao = DatabaseManager.getInstance().getDaoSession().aoGroupDao
                        for (g in studentGroupList) {
                            GroupQueries.syncGroupByGroupId(dao, g)
                        }
                        dao.insertOrReplaceInTx(studentGroupList)
                    }

                    var stickTime = 0L

                    // Counts local rows of type 3, which the comment below calls pinned, so that
                    // the page limit can grow by that many.
                    val stickCount = DatabaseManager.getInstance().getDaoSession().aoGroupDao.queryBuilder()
                            .where(AoGroupDao.Properties.Type.eq(3))
                            .buildCount().count()

                    val pageSize = view.pageSize

                    // The limit is pageSize plus the pinned count, so pinned rows don't crowd out
                    // a full page. For example, pageSize 20 with 3 pinned rows queries 23. The
                    // count is a Long, hence the toInt on the sum.
                    if (stickCount > 0) {
                        //置顶的数量+pageSize
                        GroupQueries.queryAoGroups(stickTime, (pageSize + stickCount).toInt())
                    } else {
                        GroupQueries.queryAoGroups(stickTime, (pageSize).toInt())
                    }
                }, {
            // The answer time is set to now only on success, before the view gets the list.
            UserPrefs.setAnswerTime(System.currentTimeMillis())
            view?.refreshGroups(it)
        }, { message, _ ->
            view?.stopRefreshing()
            if (message?.isNotBlank() == true) {
                view?.printMessage(message)
            } else {
                view?.printMessage("获取数据失败")
            }
        })
    }
}
