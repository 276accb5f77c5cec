/*
 * Shows the users who can be invited, inside its fragment. setupViews binds the views and sends
 * invite taps to the fragment's inviteMember with the username. It then auto-refreshes, so the
 * first load starts at once. showUsers fills or extends the list from each loaded page, and
 * markInvited flags invited users.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Context
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.InviteUser
import com.zero.xbzx.api.studygroup.model.InvitUserInfo
import com.zero.xbzx.common.mvp.base.FragmentPresenter
import com.zero.xbzx.module.studygroup.adapter.TimingInviteMemberAdapter
import com.zero.xbzx.module.studygroup.presenter.TimingInviteMemberFragment

class InviteMemberView : FragmentPresenter<TimingInviteMemberFragment>() {
    private lateinit var adapter: TimingInviteMemberAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    var page = 1
    override fun getLayoutId() = R.layout.layout_recyclerview_refresh

    fun setupViews(context: Context, onRefresh: () -> Unit, onLoadMore: () -> Unit) {
        recyclerView = findView(R.id.recyclerView) as RecyclerView
        refreshLayout = findView(R.id.refresh_layout) as SmartRefreshLayout
        adapter = TimingInviteMemberAdapter(context.applicationContext)
        adapter.setInviteClickListener { user: InviteUser, _: Int ->
            fragment.inviteMember(user.username)
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener { onRefresh.invoke() }
        refreshLayout.setOnLoadMoreListener { onLoadMore.invoke() }
        // Starts the first load through onRefresh right away, so the views and adapter must be
        // assigned before this line, since showUsers uses them.
        refreshLayout.autoRefresh()
    }

    fun showUsers(info: InvitUserInfo, refresh: Boolean) {
        refreshLayout.setNoMoreData(info.inviteUserList.isEmpty())
        // page rises by one after every result, refresh included. For example, a caller that
        // resets it to 1 before refreshing finds it at 2 for the next load-more.
        page++
        if (refresh) {
            adapter.setDataList(info.inviteUserList)
            refreshLayout.finishRefresh()
        } else {
            adapter.addDataList(info.inviteUserList)
            refreshLayout.finishLoadMore()
        }
    }

    fun markInvited(userName: String) {
        // Every row with that username is flagged and redrawn on its own, not just the first
        // match.
        adapter.dataList.forEachIndexed { position, item ->
            if (TextUtils.equals(item.username, userName)) {
                item.isInvited = true
                adapter.notifyItemChanged(position)
            }
        }
    }
}
