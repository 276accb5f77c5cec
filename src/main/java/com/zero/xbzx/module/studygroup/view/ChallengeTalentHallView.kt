/*
 * Shows a paged grid of challenge users split into titled groups, bound to
 * ChallengeTalentHallActivity. bindListeners must run first, because it sets up every lateinit
 * view and the adapter and sends pull-to-refresh and load-more gestures to the given callbacks.
 * Loaded pages arrive through showUsers, which groups users by a six-character prefix of their
 * last task day and either replaces the adapter's groups or appends to them. Failed loads arrive
 * through showRefreshResult.
 */
package com.zero.xbzx.module.studygroup.view

import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.model.ChallengeUser
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.studygroup.adapter.TalentHallAdapter
import com.zero.xbzx.module.studygroup.data.ChallengeData
import com.zero.xbzx.module.studygroup.presenter.ChallengeTalentHallActivity
import com.zero.xbzx.ui.photopicker.utils.StatusBarStyle
import com.zero.xbzx.util.isNull
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.groupedadapter.layoutmanger.GroupedGridLayoutManager

class ChallengeTalentHallView : ActivityPresenter<ChallengeTalentHallActivity>() {

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: IEmptyRecyclerView
    private lateinit var adapter: TalentHallAdapter
    /**
     * Next page to request: it starts at 1, rises by one on every showUsers call (refreshes
     * included) and is never lowered or reset in this class.
     */
    var page = 1

    // Groups users by the first six characters of their last task day
    private fun groupUsers(users: List<ChallengeUser>?, data: MutableList<ChallengeData>) {
        if (!users.isNullOrEmpty()) {
            for (user in users!!) {
                if (data.isEmpty()) {
                    data.add(createGroup(user))
                } else {
                    // Only the last group is checked, so users must arrive sorted for equal
                    // prefixes to share a group. Because load-more appends straight into
                    // adapter.dataList, the first users of a new page can join the previous page's
                    // final group.
                    val group = data.last()
                    if (group.users.isNull) {
                        group.users = ArrayList()
                    }
                    val title = group.title
                    if (!title.isNullOrBlank()
                        && title!!.length >= 6
                        && !user.lastTaskDay.isNullOrBlank()
                    ) {
                        // The prefix comes from the group title, which is its first member's full
                        // lastTaskDay. For example, title "ABCDEF-3" takes a user with "ABCDEF-9",
                        // but "ABCDEG-1" opens a new group. A blank day, or a title shorter than
                        // six characters, always opens a new group.
                        if (user.lastTaskDay!!.startsWith(title.substring(0, 6))) {
                            group.users!!.add(user)
                        } else {
                            data.add(createGroup(user))
                        }
                    } else {
                        data.add(createGroup(user))
                    }
                }
            }
        }
    }

    private fun createGroup(user: ChallengeUser): ChallengeData {
        val group = ChallengeData()
        group.title = user.lastTaskDay
        group.users = ArrayList()
        group.users!!.add(user)
        return group
    }

    /**
     * Ends the pending gesture with no new data. No-more-data is cleared so load-more stays
     * available, only a failed refresh shows the code on the list, and page is left unchanged.
     */
    fun showRefreshResult(refresh: Boolean, code: ResultCode) {
        refreshLayout.setNoMoreData(false)
        if (refresh) {
            refreshLayout.finishRefresh(0)
            recyclerView.setStateCode(code.code())
        } else
            refreshLayout.finishLoadMore(0)
    }

    fun showUsers(users: List<ChallengeUser>, refresh: Boolean) {
        recyclerView.resetStateCode()
        refreshLayout.setNoMoreData(users.isEmpty())
        page++
        if (refresh) {
            val tmp = ArrayList<ChallengeData>()
            groupUsers(users, tmp)
            adapter.dataList = tmp
            adapter.notifyAllChanged()
            refreshLayout.finishRefresh(0)
        } else {
            // Counting groups before and after tells the adapter what changed. With 0 new groups,
            // all users joined the last group. With 1, the old last group may have grown and one
            // group sits at oldSize. Otherwise each index from oldSize to newSize-1 is inserted;
            // for example, oldSize 3 and newSize 5 inserts groups 3 and 4.
            val oldSize = adapter.dataList.size
            groupUsers(users, adapter.dataList)
            val newSize = adapter.dataList.size
            val addCount = newSize - oldSize
            when {
                addCount == 0 -> adapter.notifyGroupChanged(newSize - 1)
                addCount == 1 -> {
                    adapter.notifyGroupChanged(oldSize - 1)
                    adapter.notifyGroupInserted(oldSize)
                }
                else -> {
                    var index = oldSize + 1
                    while (index <= newSize) {
                        adapter.notifyGroupInserted(index++ - 1)
                    }
                }
            }
            refreshLayout.finishLoadMore(0)
        }
    }

    fun bindListeners(onRefresh: () -> Unit, onLoadMore: () -> Unit) {
        // 设置状态栏高度
        val statusBarHeight = StatusBarStyle.getStatusBarHeight(activity)
        val toolbar = findView<View>(R.id.toolbar)
        val params = toolbar.layoutParams
        params.height = statusBarHeight
        toolbar.layoutParams = params
        refreshLayout = findView(R.id.refreshLayout) as SmartRefreshLayout
        recyclerView = findView(R.id.recyclerView) as IEmptyRecyclerView
        adapter = TalentHallAdapter(activity.applicationContext)
        recyclerView.setLayoutManager(GroupedGridLayoutManager(activity.applicationContext, 4, adapter))
        recyclerView.setAdapter(adapter)
        refreshLayout.setOnLoadMoreListener {
            onLoadMore.invoke()
        }
        refreshLayout.setOnRefreshListener {
            onRefresh.invoke()
        }
    }

    override fun getLayoutId() = R.layout.activity_challenge_talent_hall
}
