/*
 * Shows the student's list of question groups and handles taps, long presses, refresh events and a
 * one-off guide overlay on it. loadData registers two EventBus handlers and a repository callback
 * and binds the item listener and refresh action. It then fills the list: from the local greenDAO
 * store on a coroutine when logged in, or with a single in-memory placeholder group of type -100
 * when not. onDestroyView undoes those registrations before the base class tears down. Taps open
 * StudentChatActivity through the overridden startActivity, and long presses can open a popup that
 * removes the group through the binder.
 */
package com.zero.xbzx.module.home.presenter

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.enums.StudentStatus
import com.zero.xbzx.api.question.model.TeacherLikeStateChange
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.guideview.GuideBuilder
import com.zero.xbzx.common.guideview.GuideTipFifth
import com.zero.xbzx.common.log.Logger
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.AppContext
import com.zero.xbzx.config.ConfigStore
import com.zero.xbzx.greendao.gen.AoGroupDao
import com.zero.xbzx.module.chat.presenter.StudentChatActivity
import com.zero.xbzx.module.chat.ChatRepository
import com.zero.xbzx.module.groupdb.GroupQueries
import com.zero.xbzx.module.home.adapter.GroupActionListener
import com.zero.xbzx.module.home.view.GroupListView
import com.zero.xbzx.module.home.data.GroupPresenter
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.student.R
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewStudyFragment :
    AppBaseFragment<GroupListView, GroupPresenter>(),
    CoroutineScope {

    /**
     * Set from outside through setDismissCallback and run only from the guide's onDismiss, after
     * the groupGuide image is hidden.
     */
    private var dismissCallback: (() -> Unit)? = null
    private var disposable: Disposable? = null
    private val logTag = ""
    /**
     * Starts at 1; setGuideMode refreshes the empty state only once the view exists.
     */
    private var guideMode: Int = 1

    /**
     * Handed to presenter.bindView in loadData, so every list item's tap and long press ends up
     * here.
     */
    private val groupItemListener = object : GroupActionListener {
        override fun onGroupClick(groupInfo: AoGroup) {
            // Repeated quick taps return early, so one burst of taps launches the chat screen at
            // most once.
            if (ClickUtils.isFastClick()) return
            // Only the method strings "1" to "4" open the chat; any other value, including null,
            // falls through to the toast.
            if (TextUtils.equals("1", groupInfo.method)
                || TextUtils.equals("2", groupInfo.method)
                || TextUtils.equals("3", groupInfo.method)
                || TextUtils.equals("4", groupInfo.method)
            ) {
                // Goes through this fragment's startActivity override, which clears the parent's
                // guide messages first.
                val intent = Intent(
                    AppContext.getInstance().context,
                    StudentChatActivity::class.java
                )
                intent.putExtra("groupInfo", groupInfo)
                startActivity(intent)
            } else {
                ToastUtils.showToast("\u60a8\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\u67e5\u770b\u8be5\u6761\u76ee\u8be6\u60c5\uff0c\u8bf7\u5347\u7ea7\u6700\u65b0\u7248\u672c\uff01")
            }
        }

        override fun onGroupLongClick(anchor: View, groupInfo: AoGroup): Boolean {
            // For types 0 and 3 the status must be one of the eight listed values. Type 3 then
            // still returns false, so it never gets the popup; types other than 0 and 3 skip these
            // checks and always do.
            if (groupInfo.type == 0 || groupInfo.type == 3) {
                val status = groupInfo.status
                val isFinishStatus = (
                    status == StudentStatus.完成.status ||
                        status == StudentStatus.已经解决.status ||
                        status == StudentStatus.审核完成退款.status ||
                        status == StudentStatus.审核不通过.status ||
                        status == StudentStatus.撤销问题.status ||
                        status == StudentStatus.抢答超时.status ||
                        status == StudentStatus.超时未确认.status ||
                        status == StudentStatus.超时解决.status
                    )
                // Returning false leaves the long press unconsumed, so no popup appears; e.g. a
                // type 0 group whose status is not in the list.
                if (!isFinishStatus) {
                    return false
                }
                if (groupInfo.type == 3) {
                    return false
                }
            }
            // The popup is built in code: one 14sp text view centred in a vertical layout at least
            // 120dp wide, with 8dp padding and 8dp elevation.
            val tv = TextView(anchor.context)
            tv.setTextColor(Color.parseColor(""))
            tv.text = ""
            tv.textSize = 14f
            val layout = LinearLayout(anchor.context)
            val textParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            textParams.gravity = Gravity.CENTER
            layout.orientation = LinearLayout.VERTICAL
            layout.minimumWidth = ScreenUtils.dpToPxAppContext(120f)
            layout.setBackgroundResource(R.drawable.selector_item_bg_white)
            val padding = ScreenUtils.dpToPxAppContext(8f)
            layout.setPadding(padding, padding, padding, padding)
            layout.addView(tv, textParams)
            layout.elevation = ScreenUtils.dpToPxAppContext(8f).toFloat()
            val popupWindow = PopupWindow(context)
            popupWindow.contentView = layout
            popupWindow.width = LinearLayout.LayoutParams.WRAP_CONTENT
            popupWindow.height = LinearLayout.LayoutParams.WRAP_CONTENT
            // A non-null background is given so that, together with isOutsideTouchable, a touch
            // outside the popup can dismiss it.
            popupWindow.setBackgroundDrawable(BitmapDrawable(resources, null as Bitmap?))
            popupWindow.isOutsideTouchable = true
            popupWindow.isTouchable = true
            // The x offset is half the screen width minus 20dp, and the y offset is -10dp, so the
            // popup overlaps the item's bottom edge. On a 1080px-wide screen at 3x density that is
            // 540 - 60 = 480px across and -30px down.
            popupWindow.showAsDropDown(
                anchor,
                ScreenUtils.getScreenWidth() / 2 - ScreenUtils.dpToPxAppContext(20f),
                ScreenUtils.dpToPxAppContext(-10f),
                Gravity.START
            )
            // A tap anywhere on the popup removes this group through the binder and then closes
            // the popup.
            layout.setOnClickListener {
                binder.removeGroup(groupInfo)
                popupWindow.dismiss()
            }
            // Consumes the long press so no click follows it.
            return true
        }
    }

    /**
     * Builds a new GroupPresenter on each call.
     */
    override fun createBinder(): GroupPresenter {
        return GroupPresenter()
    }

    override fun getPresenterClass(): Class<GroupListView> {
        return GroupListView::class.java
    }

    /**
     * The event handlers are registered before any data loads, so refresh and like events sent
     * during loading can still reach the list.
     */
    override fun loadData() {
        EventBus.getDefault().register(refreshGroupListener)
        EventBus.getDefault().register(likeStateListener)
        // The block is the refresh action. Logged in with a binder, it reloads the student's
        // groups; otherwise it calls finishRefresh(0) to stop the spinner at once.
        presenter?.bindView(groupItemListener) {
            if (UserPrefs.isLoggedIn() && binder != null) {
                binder.loadStudentGroups()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(0)
            }
        }

        // Paired with removeCallback in onDestroyView; this is what lets repository changes reach
        // presenter.dataListener.
        ChatRepository.getInstance().groupRepository.addCallback(presenter.dataListener)

        // A login newer than the stored answer time triggers an automatic pull-to-refresh.
        if (UserPrefs.getLoginTime() > UserPrefs.getAnswerTime()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
        if (UserPrefs.isLoggedIn()) {
            loadFirstPage()
        } else {
            // Same placeholder that loadFirstPage writes to the database, but here it stays in
            // memory as the only list entry.
            val group = AoGroup().apply {
                type = -100
                groupName = ConfigStore.getConfig().sundry.waiter + ""
                groupId = "-100"
                id = "-100"
                username = UserPrefs.getUserName()
                createTime = AlarmHelper.elapsedTime
                // updateTime copies createTime, so both hold the same elapsed-time value.
                updateTime = createTime
            }
            presenter?.setGroupList(mutableListOf(group))
        }
    }

    override fun onDestroyView() {
        // Runs before the repository callback and event handlers are removed, all ahead of
        // super.onDestroyView.
        if (coroutineContext[Job].isNotNull) {
            cancel()
        }
        // Uses presenter?.dataListener, so a null is passed on if the presenter is already gone.
        ChatRepository.getInstance().groupRepository.removeCallback(presenter?.dataListener)
        EventBus.getDefault().unregister(refreshGroupListener)
        EventBus.getDefault().unregister(likeStateListener)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, after the base class's onPause.
        disposeSubscription()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Every activity launched from this fragment first clears guide messages on a StudyFragment
     * parent; with any other parent it launches directly.
     */
    override fun startActivity(intent: Intent) {
        val parent = parentFragment
        if (parent is StudyFragment) {
            parent.removeGuideMessages()
        }
        super.startActivity(intent)
    }

    private fun disposeSubscription() {
        // Clearing the field to null after disposing means later pauses skip this block until a
        // new subscription is stored.
        if (disposable != null) {
            Logger.debug(logTag, "")
            disposable!!.dispose()
            disposable = null
        }
    }

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    fun getDismissCallback(): (() -> Unit)? {
        return dismissCallback
    }

    fun setGuideMode(mode: Int) {
        guideMode = mode
        if (viewCreated) {
            presenter?.updateEmptyState()
        }
    }

    fun getGuideMode(): Int {
        return guideMode
    }

    /**
     * Forwards the time range to the binder and does nothing if the binder is null.
     */
    fun loadGroups(start: Long, end: Long) {
        binder?.loadGroups(start, end)
    }

    fun showGroupGuide() {
        val guideBuilder = GuideBuilder()
        guideBuilder.setTargetId(R.id.smartRefreshLayout)
        guideBuilder.setAlpha(150)
        guideBuilder.setHighTargetCorner(ScreenUtils.dpToPxAppContext(10f).toFloat())
        guideBuilder.setEnterAnimationId(android.R.anim.fade_in)
        guideBuilder.setExitAnimationId(android.R.anim.fade_out)
        guideBuilder.setOutsideTouchable(false)
        guideBuilder.setFullScreen(false)
        guideBuilder.setGuideListener(object : GuideBuilder.GuideListener {
            override fun onDismiss() {
                // requireView throws if the view is gone by the time the guide closes.
                requireView().findViewById<ImageView>(R.id.groupGuide).visibility = View.GONE
                dismissCallback?.invoke()
            }

            override fun onShown() {
            }
        })
        guideBuilder.addComponent(GuideTipFifth())
        val view = getView()?.findViewById<ImageView>(R.id.groupGuide)
        if (view.isNotNull) {
            view?.visibility = View.VISIBLE
            // Posting waits until the image, just made visible, has been laid out before the guide
            // reads its position.
            view?.post {
                guideBuilder.setTargetView(getView()?.findViewById<ImageView>(R.id.groupGuide))
                val guide = guideBuilder.createGuide()
                guide.setShouldCheckLocInWindow(false)
                guide.show(activity)
            }
        } else {
            // 视图尚未就绪时稍后重试一次
            AppContext.getInstance().mainHandler.postDelayed({
                val target = getView()?.findViewById<ImageView>(R.id.groupGuide)
                if (target.isNotNull) {
                    guideBuilder.setTargetView(target)
                    val guide = guideBuilder.createGuide()
                    // Here the image is made visible after createGuide, whereas the first branch
                    // shows it before posting.
                    target?.visibility = View.VISIBLE
                    guide.setShouldCheckLocInWindow(false)
                    guide.show(activity)
                } else {
                    val parent = parentFragment
                    if (parent is StudyFragment) {
                        parent.guideShowing = false
                    }
                }
            }, 500)
        }
    }

    /**
     * 加载首页数据
     */
    private fun loadFirstPage() {
        // The scope's context is GlobalScope's, which has no dispatcher, so launch and async run
        // on Dispatchers.Default and the result is moved to Main.
        launch {
            val result = async {
                // 1. 确保 type 为 -100 的分组存在
                val groupDao = DatabaseManager.getInstance().daoSession.aoGroupDao
                val list = groupDao.queryBuilder()
                    .where(AoGroupDao.Properties.Type.eq(-100))
                    .build()
                    .list()

                // The -100 row is inserted only when no row of that type exists, so repeated loads
                // do not add more.
                if (list.isNullOrEmpty()) {
                    val group = AoGroup().apply {
                        type = -100
                        groupName = ConfigStore.getConfig().sundry.waiter + ""
                        groupId = "-100"
                        id = "-100"
                        username = UserPrefs.getUserName()
                        createTime = AlarmHelper.elapsedTime
                        updateTime = createTime
                    }
                    groupDao.insertOrReplace(group)
                }

                // 2. 读取首页分组列表
                GroupQueries.queryAoGroups(0, presenter?.pageSize ?: 15)
            }

            withContext(Dispatchers.Main) {
                // Returns before awaiting if the presenter is gone, leaving the query result
                // unused.
                if (presenter == null) return@withContext
                val groups = result.await()
                // Both null and empty results show the empty state; otherwise the list is replaced
                // with the loaded groups.
                if (groups.isNullOrEmpty()) {
                    presenter.updateEmptyState()
                } else {
                    presenter.setGroupList(groups)
                }
            }
        }
    }

    private val globalScope = GlobalScope

    override val coroutineContext: kotlin.coroutines.CoroutineContext
        get() = globalScope.coroutineContext

    /**
     * 监听分组刷新事件，刷新对应的列表项
     */
    private val refreshGroupListener = object : EventHandler() {
        // This tag identifies the handler to EventBus, as the like handler's tag does.
        override fun getTag(): String {
            return "refresh_group_list_item"
        }

        override fun onEvent(event: Event) {
            // Events whose first parameter is not an AoGroup are ignored; a matching group is
            // refreshed in place through the presenter.
            if (event.params.isNotEmpty() && event.params[0] is AoGroup) {
                val changedGroup = event.params[0] as AoGroup
                Logger.debugObjects(this@NewStudyFragment.logTag, "", changedGroup.groupName)
                presenter?.refreshItem(changedGroup)
            }
        }
    }

    /**
     * 监听老师点赞状态变化，更新列表中该老师的收藏状态
     */
    private val likeStateListener = object : EventHandler() {
        override fun getTag(): String {
            return "event_like_state_update"
        }

        override fun onEvent(event: Event?) {
            val obj = event!!.params[0]
            // Any other first parameter is ignored.
            if (obj is TeacherLikeStateChange) {
                updateFavorInList(obj.userId, obj.isFavor)
            }
        }
    }

    /**
     * Sets isFavor in place on the teacherAnswerInfo of every group whose recevier equals
     * teacherId. If two groups have recevier "t1", both change, and groups with no
     * teacherAnswerInfo are skipped. The adapter is not notified here.
     */
    private fun updateFavorInList(teacherId: String, isFavor: Boolean) {
        launch {
            val adapter = presenter?.adapter
            if (adapter?.dataList != null) {
                for (group in adapter.dataList) {
                    if (group.teacherAnswerInfo != null &&
                        TextUtils.equals(group.recevier, teacherId)
                    ) {
                        group.teacherAnswerInfo.isFavor = isFavor
                    }
                }
            }
        }
    }
}
