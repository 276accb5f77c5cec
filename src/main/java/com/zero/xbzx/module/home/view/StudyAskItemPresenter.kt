package com.zero.xbzx.module.home.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.common.log.Logger
import com.zero.xbzx.common.mvp.base.FragmentPresenter
import com.zero.xbzx.greendao.gen.AoGroupDao
import com.zero.xbzx.greendao.gen.AoMessageDao
import com.zero.xbzx.module.account2.StudentPrefs
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.chat.ChatRepository
import com.zero.xbzx.module.chat.GroupDataCallback
import com.zero.xbzx.module.groupdb.GroupQueries
import com.zero.xbzx.module.home.adapter.GroupActionListener
import com.zero.xbzx.module.home.adapter.StudentGroupListAdapter
import com.zero.xbzx.module.home.presenter.StudyAskItemFragment
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.widget.cardview.XLinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StudyAskItemPresenter : FragmentPresenter<StudyAskItemFragment>() {
    protected override fun getLayoutId(): Int {
        return 2131558712
    }
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: StudentGroupListAdapter
    private lateinit var linearLayoutManager: XLinearLayoutManager
    // 列表类型：1 显示 method 为 1、2、4 的分组，2 显示 method 为 3 的分组
    private var filterMode = 1
    val pageSize = 15
    private val messageDao: AoMessageDao = DatabaseManager.getInstance().daoSession.aoMessageDao
    /**
     * 初始化视图
     * @param filter 列表类型，1 或 2
     */
    fun initView(filter: Int, onGroupItemClickListener: GroupActionListener, onRefresh: (() -> Unit)?) {
        filterMode = filter
        if (fragment.isNull()) {
            return
        }
        refreshLayout = fragment.findCachedViewById(R.id.refreshLayout) as SmartRefreshLayout
        recyclerView = fragment.findCachedViewById(R.id.recyclerView) as RecyclerView
        refreshLayout.setEnableLoadMore(true)
        adapter = StudentGroupListAdapter(AppContext.getInstance().context)
        adapter.setOnGroupItemClickListener(onGroupItemClickListener)
        linearLayoutManager = XLinearLayoutManager(AppContext.getInstance().context)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener {
            onRefresh?.invoke()
        }
        refreshLayout.setOnLoadMoreListener {
            if (adapter.dataList.size > 0) {
                val lastGroup = adapter.dataList[adapter.itemCount - 1]
                val groupList =
                    GroupQueries.queryAoGroupsByType(lastGroup.updateTime, pageSize, filter)
                // 本地数据不足一页时，交给 fragment 继续加载
                if (groupList == null || groupList.size < pageSize) {
                    val builder = DatabaseManager.getInstance().daoSession.aoGroupDao.queryBuilder()
                    val firstGroup = when (filter) {
                        1 -> {
                            builder
                                .where(
                                    builder.and(
                                        AoGroupDao.Properties.Username.eq(UserPrefs.getUserName()),
                                        builder.or(
                                            AoGroupDao.Properties.Method.eq("1"),
                                            AoGroupDao.Properties.Method.eq("2"),
                                            AoGroupDao.Properties.Method.eq("4")
                                        )
                                    )
                                ).orderAsc(AoGroupDao.Properties.CreateTime).limit(1).build()
                                .unique()
                        }
                        2 -> {
                            builder.where(
                                builder.and(
                                    AoGroupDao.Properties.Username.eq(UserPrefs.getUserName()),
                                    AoGroupDao.Properties.Method.eq("3")
                                )
                            ).orderAsc(AoGroupDao.Properties.CreateTime).limit(1).build()
                                .unique()
                        }
                        else -> {
                            builder.orderAsc(AoGroupDao.Properties.CreateTime).limit(1).build()
                                .unique()
                        }
                    }
                    if (firstGroup.isNotNull()) {
                        fragment.loadMoreGroups(firstGroup.createTime, lastGroup.updateTime)
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    getLastMessage(groupList, true)
                    refreshLayout.finishLoadMore(0)
                }
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * 结束加载更多
     */
    fun finishRefresh() {
        refreshLayout.finishLoadMore(0)
    }

    /**
     * 结束刷新
     */
    fun autoRefresh() {
        refreshLayout.finishRefresh(0)
    }

    /**
     * 刷新指定分组条目
     */
    fun refreshGroupItem(refreshGroup: AoGroup) {
        Logger.debug("GroupDataProvider", "刷新条目信息====" + refreshGroup.groupName)
        bindLastMessage(refreshGroup)
        adapter.updateItem(refreshGroup)
        scrollToTopIfAtFirst()
    }

    /**
     * 刷新状态类型的条目
     */
    fun refreshStatusItems() {
        val totalCount = adapter.dataList.size
        for (index in 0 until totalCount) {
            val group = adapter.getData(index) as AoGroup
            if (group.status == 100) {
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * 如果在顶部则滚动到顶部
     */
    private fun scrollToTopIfAtFirst() {
        val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
        if (firstVisibleItem == 0) {
            linearLayoutManager.scrollToPosition(0)
        }
    }

    /**
     * 设置分组数据
     */
    fun setGroups(aoGroups: List<AoGroup>) {
        getLastMessage(aoGroups, false)
    }

    /**
     * 设置下一页数据
     * @param updateTime 时间边界，列表末尾更新时间早于它的条目会被重新加载
     * @param limit 查询条数，另加被移除的条目数
     */
    fun setNextPageData(updateTime: Long, limit: Int) {
        val oldItemCount = adapter.itemCount
        fragment.launch {
            val async = async {
                val removeList = mutableListOf<AoGroup>()
                for (i in (adapter.itemCount - 1) downTo 1) {
                    val item = adapter.dataList[i]
                    if (item.updateTime < updateTime) {
                        removeList.add(item)
                    } else {
                        break
                    }
                }
                adapter.dataList.removeAll(removeList)
                val addLimit = limit + removeList.size
                val queryLimit = if (addLimit == 0) {
                    pageSize
                } else {
                    addLimit
                }
                val appendGroupList =
                    GroupQueries.queryAoGroupsByType(updateTime, queryLimit, filterMode)
                var appendGroupSize = 0
                if (appendGroupList != null) {
                    appendGroupList.forEach {
                        bindLastMessage(it!!)
                    }
                    adapter.dataList.addAll(appendGroupList)
                    appendGroupSize = appendGroupList.size
                }
                appendGroupSize
            }
            withContext(Dispatchers.Main) {
                val dataSize = async.await()
                if (dataSize == pageSize) {
                    refreshLayout.finishLoadMore(0)
                    adapter.notifyItemRangeInserted(
                        adapter.itemCount - dataSize,
                        pageSize
                    )
                } else if (dataSize > pageSize) {
                    refreshLayout.finishLoadMore(0)
                    adapter.notifyDataSetChanged()
                } else if (dataSize <= 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.finishLoadMore(0)
                    adapter.notifyItemRangeInserted(
                        adapter.itemCount - dataSize,
                        dataSize
                    )
                }
                if (oldItemCount > 0) {
                    adapter.notifyItemChanged(oldItemCount - 1, "")
                }
            }
        }
    }

    /**
     * 更新空视图状态
     */
    fun updateEmptyView() {
        if (adapter.itemCount > 0) {
            recyclerView.visibility = View.VISIBLE
            (fragment.findCachedViewById(R.id.emptyIv) as ImageView).visibility = View.GONE
            (fragment.findCachedViewById(R.id.emptyHint1Tv) as TextView).visibility = View.GONE
            (fragment.findCachedViewById(R.id.emptyHint2Tv) as TextView).visibility = View.GONE
            (fragment.findCachedViewById(R.id.emptyDownArrowIv) as ImageView).visibility =
                View.GONE
        } else {
            recyclerView.visibility = View.VISIBLE
            (fragment.findCachedViewById(R.id.emptyIv) as ImageView).visibility = View.VISIBLE
            (fragment.findCachedViewById(R.id.emptyHint1Tv) as TextView).visibility =
                View.VISIBLE
            (fragment.findCachedViewById(R.id.emptyHint2Tv) as TextView).visibility =
                View.VISIBLE
            (fragment.findCachedViewById(R.id.emptyDownArrowIv) as ImageView).visibility =
                View.VISIBLE
        }
    }

    /**
     * 消息列表加载完成
     */
    fun onGroupsLoaded(groupList: MutableList<AoGroup>?) {
        refreshLayout.finishRefresh(0)
        updateEmptyView()
        if (groupList != null) {
            setGroups(groupList)
        }
    }

    /**
     * 绑定新消息数和最后一条消息
     */
    private fun bindLastMessage(group: AoGroup) {
        val messageTotal: Long = ChatRepository.getInstance().messageStore.getUnreadCount(group.groupId)
        group.newMessageCount = messageTotal
        val lastMessage = messageDao.queryBuilder()
            .where(AoMessageDao.Properties.GroupId.eq(group.groupId))
            .orderDesc(AoMessageDao.Properties.CreateTime).limit(1).build().unique()
        if (lastMessage != null) {
            group.lastMessage = lastMessage
        }
    }

    /**
     * 获取最后一条消息
     */
    private fun getLastMessage(models: List<AoGroup>, isAdd: Boolean) {
        fragment.launch {
            val async = async {
                models.forEach {
                    bindLastMessage(it)
                }
                models
            }
            withContext(Dispatchers.Main) {
                val groupList = async.await()
                if (isAdd) {
                    adapter.addDataList(groupList)
                } else {
                    adapter.setDataList(groupList)
                }
                updateEmptyView()
            }
        }
    }

    val groupListener: GroupDataCallback<AoGroup> = object : GroupDataCallback<AoGroup> {
        override fun onReset() {
            refreshLayout.finishRefresh()
            updateEmptyView()
        }

        override fun onListLoaded(dataList: MutableList<AoGroup>?) {
            if (!dataList.isNullOrEmpty()) {
                refreshLayout.finishRefresh()
                getLastMessage(dataList, false)
                Logger.debug("GroupDataProvider", "onSuccess====")
                updateEmptyView()
                if (dataList.size > 1) {
                    StudentPrefs.setSaveAskState(true)
                }
            }
        }

        override fun onListRefreshed(dataList: MutableList<AoGroup>?) {
            if (!dataList.isNullOrEmpty()) {
                getLastMessage(dataList, true)
            }
        }

        //有刷新时
        override fun onItemsPushed(dataList: MutableList<AoGroup>?) {
            if (!dataList.isNullOrEmpty()) {
                dataList.forEach { group ->
                    if (filterMode == 1) {
                        when (group.method) {
                            "1", "2", "4" -> {
                                bindLastMessage(group)
                                refreshGroupItem(group)
                                Logger.debug(
                                    "GroupDataProvider",
                                    "页面收到刷新中====" + group.groupName + group.type
                                )
                            }
                            else -> {}
                        }
                    } else if (filterMode == 2) {
                        if (group.method == "3") {
                            bindLastMessage(group)
                            refreshGroupItem(group)
                            Logger.debug(
                                "GroupDataProvider",
                                "页面收到刷新中====" + group.groupName + group.type
                            )
                        }
                    }
                }
                updateEmptyView()
            }
        }

        //添加数据后
        override fun onItemAdded(model: AoGroup?) {
            if (filterMode == 1) {
                when (model?.method) {
                    "1", "2", "4" -> {
                        if (model != null) {
                            bindLastMessage(model)
                            adapter.addData(model, 0)
                            updateEmptyView()
                        }
                    }
                }
            } else if (filterMode == 2) {
                if (model?.method == "3") {
                    if (model != null) {
                        bindLastMessage(model)
                        adapter.addData(model, 0)
                        updateEmptyView()
                    }
                }
            }
        }

        //更新后
        override fun onItemUpdated(model: AoGroup?) {
            if (filterMode == 1) {
                when (model?.method) {
                    "1", "2", "4" -> {
                        if (model != null) {
                            refreshGroupItem(model)
                        }
                    }
                }
            } else if (filterMode == 2) {
                if (model?.method == "3") {
                    if (model != null) {
                        refreshGroupItem(model)
                    }
                }
            }
        }

        override fun onItemRemoved(model: AoGroup?) {
            if (filterMode == 1) {
                when (model?.method) {
                    "1", "2", "4" -> {
                        if (model != null) {
                            adapter.dataList.remove(model)
                            adapter.notifyDataSetChanged()
                            updateEmptyView()
                            Logger.debug(
                                "GroupDataProvider",
                                "删除操作====" + model.groupName + model.type
                            )
                        }
                    }
                }
            } else if (filterMode == 2) {
                if (model?.method == "3") {
                    if (model != null) {
                        adapter.dataList.remove(model)
                        adapter.notifyDataSetChanged()
                        updateEmptyView()
                        Logger.debug(
                            "GroupDataProvider",
                            "删除操作====" + model.groupName + model.type
                        )
                    }
                }
            }
        }
    }
}
