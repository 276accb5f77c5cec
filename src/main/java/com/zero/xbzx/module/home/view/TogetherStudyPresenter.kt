/*
 * Runs the home study-together feed, a two-column staggered list that mixes topics,
 * recommendations and study groups in one adapter. setRefreshListeners must run first: it creates
 * the lateinit adapter and starts a refresh through the caller's callback. showData does a full
 * reload, refreshData swaps only the leading topics and recommendations, and appendData adds more
 * groups; the first two build their topic/recommendation block with mergeItems. The update methods
 * patch one row matched by id, and the join and open methods persist state or start the group
 * screens.
 */
package com.zero.xbzx.module.home.view

import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.activity.mode.StudyGroupMore
import com.zero.xbzx.api.task.Topic
import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.base.FragmentPresenter
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.module.home.adapter.TogetherStudyAdapter
import com.zero.xbzx.module.home.data.HomeListCache
import com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity
import com.zero.xbzx.module.home.presenter.TogetherStudyFragment
import com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.RecycleViewDivider

class TogetherStudyPresenter : FragmentPresenter<TogetherStudyFragment>() {

    /**
     * Next page to request. showData and appendData raise it only when they receive groups.
     */
    var pageIndex = 1
    lateinit var adapter: TogetherStudyAdapter

    /**
     * 话题与推荐交替排列：每第三个话题前插入一条推荐，剩余推荐追加到末尾
     */
    private fun mergeItems(cache: HomeListCache): ArrayList<Any> {
        val list = ArrayList<Any>()
        if (cache.topicList.isNullOrEmpty() && !cache.recommendList.isNullOrEmpty()) {
            list.addAll(cache.recommendList!!)
            return list
        }
        if (!cache.topicList.isNullOrEmpty() && cache.recommendList.isNullOrEmpty()) {
            list.addAll(cache.topicList!!)
            return list
        }
        // Reached when both lists have items, or both are empty, in which case the result is
        // empty. i counts topics, so one recommendation is moved in before the 3rd, 6th and later
        // topics; for example, topics T1..T5 with R1, R2 give T1, T2, R1, T3, T4, T5, R2.
        var i = 0
        cache.topicList?.onEach {
            if (++i % 3 == 0 && !cache.recommendList.isNullOrEmpty()) {
                // removeAt takes items out of the cache's own recommendList, so merging the same
                // cache a second time finds fewer recommendations or none.
                list.add(cache.recommendList!!.removeAt(0))
            }
            list.add(it)
        }
        if (!cache.recommendList.isNullOrEmpty()) {
            list.addAll(cache.recommendList!!)
        }
        return list
    }

    /**
     * 更新学习小组item
     */
    fun updateStudyGroup(studyGroup: StudyGroup) {
        // Replaces only the first StudyGroup row with the same studyId and rebinds it with a
        // payload. If nothing matches, the list is unchanged.
        for (i in 0 until adapter.itemCount) {
            val item = adapter.getData(i)
            if (item is StudyGroup && TextUtils.equals(item.studyId, studyGroup.studyId)) {
                adapter.dataList[i] = studyGroup
                adapter.notifyItemChanged(i, "")
                break
            }
        }
    }

    /**
     * The loaded group a recommendation's card names (its groupName); null while it is not loaded.
     */
    fun groupNamed(name: String?): StudyGroup? =
        adapter.dataList.firstOrNull { it is StudyGroup && it.groupName == name } as StudyGroup?

    /**
     * 设置下拉刷新和上拉加载的回调，并初始化列表
     */
    fun setRefreshListeners(onRefresh: (() -> Unit)?, onLoadMore: (() -> Unit)?) {
        if (isNull(fragment)) return

        val view = fragment.requireView()
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val recyclerView = view.findViewById<IEmptyRecyclerView>(R.id.recyclerView)
        refreshLayout?.apply {
            setOnLoadMoreListener { onLoadMore?.invoke() }
            setOnRefreshListener { onRefresh?.invoke() }
        }
        recyclerView.getRecycler().setHasFixedSize(true)
        // Two vertical columns, with a 12dp divider in color_f5f5f5 that is also drawn before the
        // first row.
        recyclerView.setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
        val colorWhite = ContextCompat.getColor(AppContext.instance().context, R.color.color_f5f5f5)
        val dp12 = ScreenUtils.dpToPxAppContext(12f)
        recyclerView.addItemDecoration(RecycleViewDivider(3, colorWhite, dp12, 0, 0).apply{
            this.setDrawFirst(true)
        })

        adapter = TogetherStudyAdapter(AppContext.instance().context)
        recyclerView.setAdapter(adapter)
        refreshLayout?.autoRefresh()
    }

    /**
     * 拼接数据
     */
    fun showData(data: HomeListCache) {
        // Full reload: the merged topic/recommendation block comes first, the groups follow, and
        // this replaces every row the adapter held.
        val mergeItems = mergeItems(data)
        if (!data.groupList.isNullOrEmpty()) {
            mergeItems.addAll(data.groupList!!)
            pageIndex++
        }
        val refreshLayout = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // A null or empty group list marks the end of paging, and pageIndex stays where it is.
        refreshLayout.setNoMoreData(data.groupList.isNullOrEmpty())
        refreshLayout.finishRefresh(0)
        adapter.setDataList(mergeItems)
    }

    /**
     * 刷新数据
     */
    fun refreshData(data: HomeListCache, isLoadMore: Boolean) {
        // Only a refresh with rows already shown does anything. A load-more, or an empty adapter,
        // leaves the list as it is and closes no indicator.
        if (!isLoadMore && !adapter.dataList.isNullOrEmpty()) {
            val iterator = adapter.dataList.iterator()
            // Removes Topic and RecommendInfo rows from the front until the first StudyGroup. Rows
            // of other types are kept, and topics after that group are not touched; for example,
            // T1, R1, G1, G2 becomes G1, G2, and the new block then goes in front.
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next is StudyGroup) {
                    break
                } else if(next is Topic || next is RecommendInfo){
                    iterator.remove()
                }
            }
            val mergeItems = mergeItems(data)
            mergeItems.addAll(adapter.dataList)
            adapter.setDataList(mergeItems)
        }
    }

    /**
     * 更新话题
     */
    fun updateTopic(topic: Topic) {
        if (adapter.itemCount > 0) {
            for (i in 0 until adapter.itemCount) {
                val item = adapter.getData(i)
                if (item is Topic && TextUtils.equals(topic.id, item.id)) {
                    adapter.dataList[i] = topic
                    adapter.notifyItemChanged(i, "")
                    break
                }
            }
        }
    }

    /**
     * 追加数据
     */
    fun appendData(list: List<Any>?) {
        val view = fragment.requireView()
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Closes the load-more footer and marks the end when the page is null or empty. Only a
        // non-empty page raises pageIndex.
        refreshLayout.setNoMoreData(list.isNullOrEmpty())
        refreshLayout.finishLoadMore()
        if (!list.isNullOrEmpty()) {
            val lastPosition = adapter.itemCount
            pageIndex++
            adapter.addDataList(list)
            // The two rows that ended the list before the append are rebound with a payload, and
            // only when more than two existed; for example, 5 old rows rebind positions 4 and 3.
            if (lastPosition > 2) {
                adapter.run {
                    notifyItemChanged(lastPosition - 1, "")
                    notifyItemChanged(lastPosition - 2, "")
                }
            }
        }
    }

    /**
     * 加入学习小组
     */
    fun joinStudyGroup(studyGroup: StudyGroup?) {
        // 加入学习小组后跳转到聊天页面
        if (isNotNull(studyGroup)) {
            // The passed group itself is changed, marked as joined and stamped with the current
            // time, before insertOrReplace writes it.
            studyGroup!!.isJoin = true
            studyGroup.updateTime = System.currentTimeMillis()
            val daoSession = DatabaseManager.getInstance().daoSession
            daoSession.studyGroupDao.insertOrReplace(studyGroup)
            // Both events are posted after the database write, and then the chat opens with
            // is_join_group set to true.
            EventBus.getDefault().post(Event("inform_group_update"))
            EventBus.getDefault().post(Event("student_study_group_item", studyGroup))
            val intent = Intent(fragment.context, StudentGroupChatActivity::class.java)
            putExtrasToIntent(intent,
                StudentGroupChatActivity.myWorkGroupsKey to studyGroup,
                "is_join_group" to true
            )
            fragment.startActivity(intent)
        }
    }

    /**
     * 打开学习小组
     */
    fun openStudyGroup(info: StudyGroupMore?) {
        if (isNotNull(info)) {
            // 如果没有加入该小组，则打开详情，反之直接打开小组聊天页面
            if (!info!!.isJoin()) {
                val intent = Intent(
                    fragment.context,
                    StudentGroupInfoActivity::class.java
                )
                putExtrasToIntent(
                    intent,
                    "studyId" to info.studyGroup.studyId,
                    "joinOrQuit" to true,
                    "is_student_guide" to false
                )
                fragment.startActivity(intent)
            } else {
                val intent = Intent(
                    fragment.context,
                    StudentGroupChatActivity::class.java
                )
                putExtrasToIntent(
                    intent,
                    "is_student_guide" to false,
                    StudentGroupChatActivity.myWorkGroupsKey to info.studyGroup,
                    StudentGroupChatActivity.studentSeeMoresKey to false
                )
                fragment.startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_together_study
    }

}
