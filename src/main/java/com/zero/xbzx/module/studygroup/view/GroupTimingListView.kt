/*
 * Drives the grid of timing study rooms on the list screen. setupList must run first, because it
 * creates the adapter that every other method uses. Refresh and load-more gestures go to the
 * caller's callbacks. The caller reports back through onLoadResult for a bare result code or
 * through showRooms for a page of rooms. addRoom and removeRoom change the adapter's list in
 * place.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.module.studygroup.adapter.GroupTimingAdapter
import com.zero.xbzx.module.studygroup.presenter.GroupTimingListActivity
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.RecycleViewDivider

class GroupTimingListView : ActivityPresenter<GroupTimingListActivity>() {
    private lateinit var adapter: GroupTimingAdapter
    var page = 1

    override fun getLayoutId() = R.layout.activity_timing_list

    fun setupList(onRefreshListener: (() -> Unit)?, onLoadMoreListener: (() -> Unit)?) {
        val margin = dipToPx(activity, 20F)
        val decoration = RecycleViewDivider(
                2,
                0,
                margin.toInt(),
                0,
                0)
        val recyclerView = activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView)
        recyclerView.addItemDecoration(decoration)
        recyclerView.setLayoutManager(GridLayoutManager(activity.applicationContext, 3))
        adapter = GroupTimingAdapter(activity.applicationContext)
        // Taps for which ClickUtils.isFastClick returns true are dropped. Other taps open
        // NewTimeStudyActivity with the room's studyId as id, its own id as room_id, and
        // is_my_timing set to false.
        adapter.setItemClickListener { info: TimingRoom, _: Int ->
            if (!ClickUtils.isFastClick()) {
                val intent = Intent(activity.applicationContext, NewTimeStudyActivity::class.java)
                putExtrasToIntent(
                        intent,
                        Pair("id", info.studyId),
                        Pair("room_id", info.id),
                        Pair("is_my_timing", false)
                )
                activity.startActivity(intent)
            }
        }
        recyclerView.setAdapter(adapter)
        // Seeds the list with whatever the activity already holds in members, before any load
        // finishes.
        adapter.setDataList(activity.members)
        val refreshLayout = activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // Both gestures only forward to the callbacks, which may be null. The caller must later
        // call onLoadResult or showRooms to end the spinner.
        refreshLayout.setOnRefreshListener {
            onRefreshListener?.invoke()
        }
        refreshLayout.setOnLoadMoreListener {
            onLoadMoreListener?.invoke()
        }
    }

    /**
     * On refresh, the result code goes to the recycler view's state display and the refresh
     * spinner ends. On load-more, only the load-more spinner ends and existing rows stay.
     */
    fun onLoadResult(code: ResultCode, refresh: Boolean) {
        if (refresh) {
            activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView).setStateCode(code.code())
            activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        } else {
            activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        }
    }

    fun showRooms(rooms: List<TimingRoom>, refresh: Boolean) {
        // Clears any state code that onLoadResult set before rows are shown.
        activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView).resetStateCode()
        val refreshLayout = activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // An empty page marks the end of data for the load-more footer.
        refreshLayout.setNoMoreData(rooms.isEmpty())
        if (refresh) {
            refreshLayout.finishRefresh()
            adapter.setDataList(rooms)
        } else {
            refreshLayout.finishLoadMore()
            adapter.addDataList(rooms)
        }
    }

    /**
     * Puts the new room at the top and redraws the whole list.
     */
    fun addRoom(room: TimingRoom) {
        adapter.dataList.add(0, room)
        adapter.notifyDataSetChanged()
    }

    fun removeRoom(room: TimingRoom) {
        // The scan covers every row, so if several rows share the id, the last one is removed. A
        // room that is not found leaves the list untouched.
        var position = -1
        adapter.dataList.forEachIndexed { index, item ->
            if (TextUtils.equals(item.id, room.id)) {
                position = index
            }
        }
        if (position >= 0) {
            adapter.dataList.removeAt(position)
            adapter.notifyItemRemoved(position)
        }
    }
}
