package com.zero.xbzx.module.home.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.common.log.Logger
import com.zero.xbzx.common.mvp.base.FragmentPresenter
import com.zero.xbzx.greendao.gen.AoGroupDao
import com.zero.xbzx.greendao.gen.AoMessageDao
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.account2.StudentPrefs
import com.zero.xbzx.module.chat.ChatRepository
import com.zero.xbzx.module.chat.GroupDataCallback
import com.zero.xbzx.module.groupdb.GroupQueries
import com.zero.xbzx.module.home.adapter.GroupActionListener
import com.zero.xbzx.module.home.adapter.StudentGroupListAdapter
import com.zero.xbzx.module.home.presenter.NewStudyFragment
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.widget.cardview.XLinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupListView : FragmentPresenter<NewStudyFragment>() {

    private lateinit var  recyclerView: RecyclerView
    private lateinit var  refreshLayout: SmartRefreshLayout
    lateinit var adapter: StudentGroupListAdapter
    private lateinit var linearLayoutManager: XLinearLayoutManager
    private val messageDao = DatabaseManager.getInstance().daoSession.aoMessageDao

    val pageSize = 15

    fun autoRefresh(){
        refreshLayout.finishLoadMore(0)
    }

    fun bindView(onGroupItemClickListener: GroupActionListener, onRefresh:(() -> Unit)?){
       if (fragment.isNull()) return
        refreshLayout = fragment!!.requireView().findViewById(R.id.refreshLayout)
        recyclerView = fragment!!.requireView().findViewById(R.id.recyclerView)
        linearLayoutManager = XLinearLayoutManager(AppContext.getInstance().context)
        recyclerView.layoutManager = linearLayoutManager
        adapter = StudentGroupListAdapter(AppContext.getInstance().context)
        adapter.setOnGroupItemClickListener(onGroupItemClickListener)
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener {
            onRefresh?.invoke()
        }
        refreshLayout.setOnLoadMoreListener {
            if (adapter.dataList.isNotEmpty()){
                val lastItem = adapter.dataList[adapter.itemCount - 1]
                val aoGroup = lastItem as AoGroup
                val list = GroupQueries.queryAoGroups(aoGroup.updateTime, pageSize)
                if (list == null || list.size < pageSize){
                    // Local page is short: ask the fragment to load the range from the oldest stored group
                    val first = DatabaseManager.getInstance().daoSession.aoGroupDao.queryBuilder()
                        .where(AoGroupDao.Properties.Username.eq(UserPrefs.getUserName()))
                        .orderAsc(AoGroupDao.Properties.CreateTime).limit(1).build().unique()
                    if (first.isNotNull()){
                        fragment?.loadGroups(first.createTime,  aoGroup.updateTime)
                    }
                    else refreshLayout.finishLoadMoreWithNoMoreData()
                }else{
                    loadLastMessages(list, true)
                    refreshLayout.finishLoadMore(0)
                }
            }
            else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    fun stopRefreshing(){
        refreshLayout.finishRefresh(0)
    }

    private fun loadLastMessages(models: List<AoGroup>, isAdd:Boolean) {
        val size = adapter.itemCount
        fragment?.launch {
            val deferredLoadLastMessage = async {
                models.forEach { model->
                    attachLastMessage(model)
                }
                models
            }
            withContext(Dispatchers.Main){
                val list = deferredLoadLastMessage.await()
                if (isAdd){
                    adapter.addDataList(list)
                }else{
                    adapter.setDataList(list)
                }
                if (size > 0){
                    adapter.notifyItemChanged(size - 1, "")
                }
                updateEmptyState()
            }
        }
    }

   val dataListener = object : GroupDataCallback<AoGroup>{
       override fun onReset() {
           refreshLayout.finishRefresh()
           updateEmptyState()
       }

       override fun onListLoaded(models: List<AoGroup>?) {
           if (models.isNullOrEmpty()) return
           refreshLayout.finishRefresh()
           loadLastMessages(models, false)
           Logger.debug("GroupDataProvider", "onSuccess====")
           updateEmptyState()
           if (models.size > 1){
               StudentPrefs.setSaveAskState(true)
           }
       }

       override fun onListRefreshed(models: MutableList<AoGroup>?) {
           if (models.isNullOrEmpty()) return
           loadLastMessages(models, true)
       }

       override fun onItemsPushed(models: MutableList<AoGroup>?) {
           if (models.isNullOrEmpty()) return
           models.forEach {
               attachLastMessage(it)
               refreshItem(it)
               Logger.debug(
                   "GroupDataProvider",
                   "页面收到刷新中====" + it.groupName + it.type
               )
           }
           updateEmptyState()
       }

       override fun onItemAdded(model: AoGroup) {
           attachLastMessage(model)
           adapter.addData(model, 0)
           updateEmptyState()
       }

       override fun onItemUpdated(model: AoGroup) {
          refreshItem(model)
       }

       override fun onItemRemoved(model: AoGroup) {
           adapter.dataList.remove(model)
           adapter.notifyDataSetChanged()
           updateEmptyState()
           Logger.debug(
               "GroupDataProvider",
               "删除操作====" + model.groupName + model.type
           )
       }
   }

    private fun scrollToTopIfNeeded() {
        val first = linearLayoutManager.findFirstVisibleItemPosition()
        if (first == 0) linearLayoutManager.scrollToPosition(0)
    }

    private fun attachLastMessage(group: AoGroup){
        group.newMessageCount =
            ChatRepository.getInstance().messageStore.getUnreadCount(group.groupId)
        val m = messageDao.queryBuilder()
            .where(AoMessageDao.Properties.GroupId.eq(group.groupId))
            .orderDesc(AoMessageDao.Properties.CreateTime)
            .limit(1).build().unique()
        if (m != null){
            group.setLastMessage(m)
        }
    }

    fun refreshItem(refreshGroup: AoGroup) {
        Logger.debug(
            "GroupDataProvider",
            "刷新条目信息====" + refreshGroup.groupName
        )
        attachLastMessage(refreshGroup)
        adapter.updateItem(refreshGroup)
        scrollToTopIfNeeded()
    }

    fun setGroupList(aoGroups: MutableList<AoGroup>) {
        loadLastMessages(aoGroups, false)
    }

    fun showEmptyHint(){
        if (fragment.isNull()) return

        when(fragment!!.getGuideMode()){
            1->{
                fragment!!.requireView().findViewById<TextView>(R.id.emptyHintTv).text = "作业难题不会做？\n真人老师及时讲解，让你学会为止"
            }
            2->{
                fragment!!.requireView().findViewById<TextView>(R.id.emptyHintTv).text = "学习没人辅导？\n专属老师视频通话，实时高效学习"
            }
            3->{
                fragment!!.requireView().findViewById<TextView>(R.id.emptyHintTv).text = "作业没人批改？\n老师一对一批改，作业问题一目了然"
            }
            4->{
                fragment!!.requireView().findViewById<TextView>(R.id.emptyHintTv).text = "作业难题包月畅问,好老师无限辅导"
            }
        }
    }

    fun loadNextPage(updateTime:Long, limit:Int){
        val size = adapter.itemCount
        fragment?.launch {
            val deferred = async {
                // Trailing items older than updateTime are removed and reloaded with the page
                val deletedDataList = mutableListOf<AoGroup?>()
                for (index in adapter.itemCount - 1 downTo 1){
                    val item = adapter.dataList[index] as AoGroup
                    if (item.updateTime < updateTime){
                        deletedDataList.add(item)
                    }else{
                        break
                    }
                }
                adapter.dataList.removeAll(deletedDataList)
                var localLimit = limit + deletedDataList.size
                if (localLimit == 0){
                    localLimit = pageSize
                }
                val list = GroupQueries.queryAoGroups(updateTime, localLimit)
                list?:return@async 0
                list.forEach { model->
                    attachLastMessage(model)
                }
                adapter.dataList.addAll(list)
                list.size
            }

            withContext(Dispatchers.Main){
                val len = deferred.await()
                val removed = size + len - adapter.itemCount
                if (removed > 0) adapter.notifyItemRangeRemoved(adapter.itemCount - len, removed)
                when{
                    len <= 0 -> {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    len == pageSize->{
                        refreshLayout.finishLoadMore(0)
                        adapter.notifyItemRangeInserted(adapter.itemCount - len, pageSize)
                    }
                    len > pageSize -> {
                        refreshLayout.finishLoadMore(0)
                        adapter.notifyDataSetChanged()
                    }
                    else -> {
                        refreshLayout.finishLoadMore(0)
                        adapter.notifyItemRangeInserted(adapter.itemCount - len, len)
                    }
                }
                if (size > 0) adapter.notifyItemChanged(size - 1, "")
            }
        }
    }

    fun updateEmptyState() {
        if (adapter.itemCount > 0) {
            // A single item of type -100 keeps the list visible but still shows the empty hint
            if (adapter.itemCount == 1 && -100 == adapter.getData(0).type) {
                recyclerView.visibility = View.VISIBLE
                val emptyLayout = fragment?.view?.findViewById<ConstraintLayout?>(R.id.emptyLayout)
                emptyLayout?.visibility = View.VISIBLE
                showEmptyHint()
            } else {
                recyclerView.visibility = View.VISIBLE
                val emptyLayout = fragment?.view?.findViewById<ConstraintLayout?>(R.id.emptyLayout)
                emptyLayout?.visibility = View.GONE
            }
        } else {
            recyclerView.visibility = View.GONE
            val emptyLayout = fragment?.view?.findViewById<ConstraintLayout?>(R.id.emptyLayout)
            emptyLayout?.visibility = View.VISIBLE
            showEmptyHint()
        }
    }

    fun refreshGroups(it: MutableList<AoGroup>?) {
        refreshLayout.finishRefresh(0)
        updateEmptyState()
        it?.let {
            setGroupList(it)
        }
    }

    override fun getLayoutId() = R.layout.layout_student_list_new
}
