/*
 * Shows the student's liked teachers and a list of recommended teachers in two lists inside one
 * pull-to-refresh layout, and handles the student picking a teacher. initLists must run first: it
 * builds both adapters, wires their clicks to the fragment and starts an automatic refresh. The
 * fragment then hands each fetched batch back through updateTeacherLists, or reports a failure
 * through showLoadError. Like toggles go to the fragment's toggleLike with a list tag, and
 * updateFavorState writes the result back to the matching adapter by position. selectTeacher
 * chooses between a buy-card prompt, a confirmation dialog or starting the fragment's selection
 * flow at once.
 */
package com.zero.xbzx.module.home.view

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.question.model.ReportTeacherEntity
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.common.mvp.base.FragmentPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.stats.EventTracker
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.format.ConfigStore
import com.zero.xbzx.module.account2.StudentPrefs
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.chat.presenter.TeacherInfoActivity
import com.zero.xbzx.module.home.adapter.TeacherItemAdapter
import com.zero.xbzx.module.home.presenter.MyLikeTeacherFragment
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.widget.RecycleViewDivider
import com.zero.xbzx.widget.StyledDialog
import com.zero.xbzx.widget.cardview.XLinearLayoutManager
import kotlinx.android.synthetic.main.layout_my_like_teacher.*

@SuppressLint("UseSwitchCompatOrMaterialCode")
class LikeTeacherPage : FragmentPresenter<MyLikeTeacherFragment>() {

    // Assigned only in initLists; reading any of these three before that call throws
    // UninitializedPropertyAccessException.
    lateinit var likeAdapter: TeacherItemAdapter
    lateinit var recommendAdapter: TeacherItemAdapter
    lateinit var openSwitch: Switch
    // Reset to false on every updateTeacherLists call.
    var isDataLoaded = false
    // Starts at 1 and goes up by one after each batch that held likes, so the first refresh with
    // likes leaves it at 2.
    var pageIndex = 1
    // Stamped with AlarmHelper.elapsedTime whenever a batch or an error arrives.
    var lastRefreshTime = 0L
    var isRecommendLoading = false
    // List tags passed to toggleLike and matched again in updateFavorState, so a returned position
    // is applied to the adapter it came from.
    val likeType = 1
    val recommendType = 2


    override fun getLayoutId(): Int {
        return R.layout.layout_my_like_teacher
    }

    // Any of the three callbacks may be null, and a null callback makes that gesture do nothing
    // beyond what the adapters do themselves.
    fun initLists(
        onLoadMore: (() -> Unit)?,
        onRefresh: (() -> Unit)?,
        onSelectTeacher: ((ReportTeacherEntity) -> Unit)?
    ) {
        if (fragment.isNull()) return
        // The open switch row is shown only for type == 2; for other types it keeps its layout
        // visibility.
        if (fragment.type == 2) {
            fragment.openLayout.visibility = View.VISIBLE
        }
        openSwitch = fragment.openSwitch
        likeAdapter =
            TeacherItemAdapter(AppContext.instance().context)
        recommendAdapter =
            TeacherItemAdapter(AppContext.instance().context)
        // Both adapters share the fragment's type as their mode and differ only in viewType: 2
        // for likes and 1 for recommendations.
        likeAdapter.mode = fragment.type
        likeAdapter.viewType = 2
        recommendAdapter.mode = fragment.type
        recommendAdapter.viewType = 1

        // Both lists get their own XLinearLayoutManager. Only the recommendation list gets the
        // divider built from a 12dp value, and the like list has no decoration.
        val likeRecy = fragment.myLikeRecycler
        val recommendRecy = fragment.recommendRecycler

        likeRecy.layoutManager =
            XLinearLayoutManager(AppContext.instance().context)
        recommendRecy.layoutManager =
            XLinearLayoutManager(AppContext.instance().context)
        val divider = RecycleViewDivider(
            0,
            0,
            ScreenUtils.dpToPx(AppContext.instance().context, 12f),
            0,
            0
        )
        divider.setDrawFirst(true)
        recommendRecy.addItemDecoration(divider)

        likeRecy.adapter = likeAdapter
        recommendRecy.adapter = recommendAdapter
        val refresh = fragment.refreshLayout
        // Pulling up to load more runs onRefreshAction, which calls onRefresh, and pulling down
        // runs onLoadMoreAction, which calls onLoadMore; the callers decide what each callback
        // fetches.
        refresh.setOnLoadMoreListener {
            //刷新动作
            onRefreshAction(onRefresh, it)
        }

        refresh.setOnRefreshListener {
            //加载更多
            onLoadMoreAction(onLoadMore, it)
        }
        // Both lists forward a select tap to the same onSelectTeacher callback, and the second
        // listener argument is ignored.
        likeAdapter.selectListener = { teacherEntity, _ ->
            onSelectTeacher?.invoke(teacherEntity)
        }
        recommendAdapter.selectListener = { teacherEntity, _ ->
            onSelectTeacher?.invoke(teacherEntity)
        }
        // Tapping a row opens TeacherInfoActivity and passes the teacher's username under the key
        // "id".
        likeAdapter.itemClickListener = { teacherEntity, _ ->
            val intent = Intent(fragment.context, TeacherInfoActivity::class.java)
            putExtrasToIntent(intent, arrayOf("id" to teacherEntity.username))
            fragment.startActivity(intent)
        }
        recommendAdapter.itemClickListener = { teacherEntity, _ ->
            val intent = Intent(fragment.context, TeacherInfoActivity::class.java)
            putExtrasToIntent(intent, arrayOf("id" to teacherEntity.username))
            fragment.startActivity(intent)
        }
        // The tag passed along (likeType here, recommendType below) comes back in updateFavorState
        // with the position.
        likeAdapter.likeListener = { teacherEntity, pos ->
            (fragment as MyLikeTeacherFragment).toggleLike(
                teacherEntity, pos, likeType
            )
        }
        recommendAdapter.likeListener = { teacherEntity, pos ->
            (fragment as MyLikeTeacherFragment).toggleLike(
                teacherEntity, pos, recommendType
            )
        }
        // Starts the first load, which through the pull-down listener runs the onLoadMore
        // callback.
        refresh.autoRefresh()
    }

    // Only invokes the callback. The spinner is left running until updateTeacherLists or
    // showLoadError finishes it.
    private fun onRefreshAction(
        onRefresh: (() -> Unit)?,
        it: RefreshLayout
    ) {
        onRefresh?.invoke()

    }

    private fun onLoadMoreAction(
        onLoadMore: (() -> Unit)?,
        it: RefreshLayout
    ) {
        onLoadMore?.invoke()
    }

    fun selectTeacher(
        info: ReportTeacherEntity,
        selectTeacherCardId: String?
    ) {
        // A null, empty or whitespace-only card id counts as having no card. Otherwise a teacher
        // with status 1 goes straight into the fragment's flow, and any other status goes through
        // showSelectTeacherDialog.
        if (selectTeacherCardId == null || selectTeacherCardId.isBlank()) {
            //无选师卡 弹出购买选师卡弹窗
            showBuyCardDialog(selectTeacherCardId)
        } else {
            //判断老师是否繁忙 给出弹窗提示
            if (info.status == 1) {
                fragment?.startSelectPicFlow(info, selectTeacherCardId)
            } else {
                showSelectTeacherDialog(info, selectTeacherCardId)
            }
        }
    }

    // When isRefresh is true, likes is the first page and decides which sections are visible. When
    // it is false, likes is a further page that is appended, and recommends is ignored.
    fun updateTeacherLists(
        isRefresh: Boolean,
        likes: List<ReportTeacherEntity>?,
        recommends: List<ReportTeacherEntity>?
    ) {
        // Both loading flags clear on every result, before any branch that returns early.
        isDataLoaded = false
        isRecommendLoading = false
        lastRefreshTime = AlarmHelper.elapsedTime
        val refresh = fragment.refreshLayout
        if (isRefresh) {
            // Recommendations show only when there are at most five likes. For example, 3 likes
            // gives true: load-more is switched off and the recommendation section may appear. 8
            // likes gives false: load-more stays on and the section is hidden at the check below.
            val showRecommend = likes.isNullOrEmpty() || likes.size <= 5
            refresh.setNoMoreData(showRecommend)
            refresh.finishRefresh(0)
            val unLikeLayout =
                fragment.unLikeHintLayout
            // Every refresh reloads the current user's avatar and nickname from UserPrefs.
            GlideLoader.loadCroppedUrlWithPlaceholder(
                UserPrefs.getAvatar(),
                fragment.headIv,
                R.mipmap.common_default_head
            )
            fragment.nameTv.text = UserPrefs.getNickname()
            val likeLayout =
                fragment.myLikeLayout
            val emptyLayout =
                fragment.emptyLayout
            val recommendLayout =
                fragment.recommendLayout
            // With nothing in either list, only the empty state remains and the recommendation
            // logic below is skipped.
            if (likes.isNullOrEmpty() && recommends.isNullOrEmpty()) {
                likeLayout.visibility = View.GONE
                unLikeLayout.visibility = View.GONE
                recommendLayout.visibility = View.GONE
                emptyLayout.visibility = View.VISIBLE
                return
            } else {
                emptyLayout.visibility = View.GONE
                if (likes.isNullOrEmpty()) {
                    // The unliked hint is toggled only when type == 1.
                    if (fragment.type == 1) {
                        unLikeLayout.visibility = View.VISIBLE
                    }
                    likeLayout.visibility = View.GONE
                } else {
                    if (fragment.type == 1) {
                        unLikeLayout.visibility = View.GONE
                    }
                    // Only a non-empty first page advances the page counter.
                    pageIndex++
                    likeLayout.visibility = View.VISIBLE
                    likeAdapter.setDataList(likes)
                    // With more than five likes, a 15dp bottom margin is set on the recommendation
                    // layout, but only if its params are ConstraintLayout params.
                    if (fragment.type == 1 &&
                        likes.size > 5
                    ) {
                        val lp =
                            fragment.recommendLayout.layoutParams
                        if (lp is ConstraintLayout.LayoutParams) {
                            lp.setMargins(0, 0, 0, ScreenUtils.dp2px(15f))
                        }
                    }
                }
            }
            // Hidden whenever there are more than five likes, even if recommendations arrived.
            if (!showRecommend) {
                recommendLayout.visibility = View.GONE
                return
            }
            if (!recommends.isNullOrEmpty()) {
                recommendLayout.visibility = View.VISIBLE
                if (!(likes.isNullOrEmpty())) {
                    // Recommendations already among the likes are dropped using the entity's
                    // equals. For example, recommends [A, B, C] and likes [B] leave [A, C]. If
                    // every recommendation is already liked, the section is hidden and the adapter
                    // keeps its previous data.
                    val arrList = arrayListOf<ReportTeacherEntity>()
                    for (x in recommends) {
                        if (likes.contains(x)) continue
                        arrList.add(x)
                    }
                    if (arrList.isEmpty()) {
                        recommendLayout.visibility = View.GONE
                    } else {
                        recommendAdapter.setDataList(arrList)
                    }
                } else {
                    recommendAdapter.setDataList(recommends)
                }
                // This margin is applied only if the params are LinearLayout params; the earlier
                // ConstraintLayout margin is applied only for the other params type.
                if (fragment.type == 1) {
                    val lp =
                        fragment.recommendLayout.layoutParams
                    if (lp is LinearLayout.LayoutParams) {
                        lp.setMargins(0, ScreenUtils.dp2px(10f), 0, ScreenUtils.dp2px(15f))
                    }
                }
            } else {
                if (fragment.type == 1) {
                    unLikeLayout.visibility = View.GONE
                }
                recommendLayout.visibility = View.GONE
            }
        } else {
            // An empty or null page marks the end of the list. A non-empty one is appended without
            // the entries the like adapter already holds, judged by equals.
            if (likes.isNullOrEmpty()) {
                refresh.finishLoadMoreWithNoMoreData()
            } else {
                refresh.finishLoadMore(0)
                likeAdapter.addDataList(likes.filter { !likeAdapter.getDataList().contains(it) })
                pageIndex++
            }
        }
    }

    // A negative position is ignored completely. A position at or past the adapter's item count,
    // or an unknown list type, skips the row update, but a true favor still reaches the dialog
    // check below.
    fun updateFavorState(position: Int, listType: Int, favor: Boolean) {
        if (position > -1) {
            when {
                listType == likeType -> {
                    if (position < likeAdapter.itemCount) {
                        likeAdapter.getData(position).isFavor = favor
                        // The non-null payload asks the adapter for a partial rebind of that row.
                        likeAdapter.notifyItemChanged(position, "")
                    }
                }
                listType == recommendType -> {
                    if (position < recommendAdapter.itemCount) {
                        recommendAdapter.getData(position).isFavor = favor
                        recommendAdapter.notifyItemChanged(position, "")
                    }
                }
            }
            if (favor) {
                // The "added to likes" dialog shows until the user ticks its remind box, which
                // stores the same config key as true.
                if (!ConfigStore.getBooleanConfig("remind_like_teacher_not_show", false)) {
                    showLikeAddedDialog()
                }
            }
        }
    }


    // showEmptyState true ends a refresh, switches off load-more and shows the empty layout with
    // the result code. Otherwise only the load-more spinner is stopped and the lists stay as they
    // are.
    fun showLoadError(
        code: ResultCode, showEmptyState: Boolean
    ) {
        lastRefreshTime = AlarmHelper.elapsedTime
        isRecommendLoading = false
        val refreshLayout = fragment.refreshLayout
        if (showEmptyState) {
            refreshLayout.finishRefresh(0)
            refreshLayout.setNoMoreData(true)
            fragment.emptyLayout.visibility = View.VISIBLE
            fragment.emptyLayout.setStateCode(code.code())
            fragment.recommendLayout.visibility = View.GONE
        } else refreshLayout.finishLoadMore(0)
    }

    // Shows nothing if the activity is gone or the teacher's status is anything other than 0, 1 or
    // 2.
    private fun showSelectTeacherDialog(
        teacherEntity: ReportTeacherEntity,
        selectTeacherCardId: String
    ) {
        if (fragment.activity.isNull()) return
        val commDialog =
            CommDialog(fragment.activity!!)
        if (teacherEntity.status == 1) {
            commDialog.setContentTitle("选择" + teacherEntity.nickname + "老师")
                .setBottomMessage("平台将通过系统通知、短信或电话\n等方式帮您联系这位老师")
                .setCancleButton("取消") {
                    commDialog.dismiss()
                }.setPositiveButton("确定") {
                    fragment?.startSelectPicFlow(teacherEntity, selectTeacherCardId)

                    commDialog.dismiss()
                }.show()
        } else if (teacherEntity.status == 0 || teacherEntity.status == 2) {
            commDialog.setContentTitle("选择" + teacherEntity.nickname + "老师")
                .setBottomMessage("当前老师正在忙碌中，可能不能及时\n回复你的问题，确定选择该老师吗？")
                .setCancleButton("确定") {
                    fragment?.startSelectPicFlow(teacherEntity, selectTeacherCardId)
                    commDialog.dismiss()
                }.setPositiveButton("取消") {
                    commDialog.dismiss()
                }.show()
            when (fragment.type) {
                1 -> {
                    EventTracker.logEvent("studyTeacherBusyDialogShow")
                }
                2 -> {
                    EventTracker.logEvent("askCheckedTeacherBusyDialog")
                }
            }
        }
    }

    // Reuses the shared update-dialog layout with its remind row hidden. The text below is set
    // only when the card id is blank, which is the only way selectTeacher reaches this method.
    private fun showBuyCardDialog(selectTeacherCardId: String?) {
        if (fragment.activity.isNull()) return
        val dialog =
            StyledDialog(fragment.activity!!, R.style.bottomDialog)
        val updateView = LayoutInflater.from(fragment.activity)
            .inflate(R.layout.dialog_update_layout, null, false)
        val remindCheck =
            updateView.findViewById<CheckBox>(R.id.updateRemindChk)
        val hintTv =
            updateView.findViewById<TextView>(R.id.contentHintTv)
        val remindLayout =
            updateView.findViewById<LinearLayout>(R.id.remindLayout)
        val cancelBt = updateView.findViewById<TextView>(R.id.cancelBt)
        val confirmBt = updateView.findViewById<TextView>(R.id.confirmBt)
        val titleTv = updateView.findViewById<TextView>(R.id.updateTitleTv)
        hintTv.setTextColor(
            fragment.activity!!.resources.getColor(
                R.color.color_dialog_hint_gray
            )
        )
        titleTv.text = "选择老师"
        titleTv.paint.isFakeBoldText = true
        remindLayout.visibility = View.GONE
        if (selectTeacherCardId == null || selectTeacherCardId.isBlank()) {
            hintTv.text = "当前没有可用选师卡,选师卡可以专享喜欢的老师为自己解决问题"
            cancelBt.text = "取消"
            confirmBt.text = "购买选师卡"
        }
        cancelBt.setOnClickListener {
            dialog.dismiss()
        }
        // The VIP home screen is addressed by its class name string, with "question_is_choose_vip"
        // set to true.
        confirmBt.setOnClickListener {
            val intent = Intent()
            intent.setClassName(
                fragment.activity!!,
                "com.zero.xbzx.module.vipuser.presenter.SuperVipHomeActivity"
            )
            intent.putExtra("question_is_choose_vip", true)
            fragment.startActivity(intent)
            dialog.dismiss()
            when (fragment.type) {
                1 -> {
                    EventTracker.logEvent("askCheckedTeacherBuyCardClick")
                }
                2 -> {
                    EventTracker.logEvent("studyTeacherBuyCardClick")
                }
            }
        }
        // This listener stores the choice in StudentPrefs, but the remind row is hidden above, so
        // the box is not visible in this dialog.
        remindCheck.setOnCheckedChangeListener { _, remind ->
            StudentPrefs.setRemindChooseTeacherCard(remind)
            when (fragment.type) {
                1 -> {
                    EventTracker.logEvent("askCheckedTeacherBuyNoRemind")
                }
                2 -> {
                    EventTracker.logEvent("studyTeacherBuyCardNoRemind")
                }
            }
        }
        dialog.setContentView(updateView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // The show event is logged after show(), with its name chosen by the fragment type.
        when (fragment.type) {
            1 -> {
                EventTracker.logEvent("studyTeacherBuyDialogShow")
            }
            2 -> {
                EventTracker.logEvent("askCheckedTeacherBuyDialog")
            }
        }
    }

    // Uses the same layout as the buy-card dialog, but with the cancel button hidden and the
    // remind row visible.
    private fun showLikeAddedDialog() {
        if (fragment.activity.isNull()) return
        val dialog =
            StyledDialog(fragment.activity!!, R.style.bottomDialog)
        val updateView = LayoutInflater.from(fragment.activity)
            .inflate(R.layout.dialog_update_layout, null, false)
        val remindCheck =
            updateView.findViewById<CheckBox>(R.id.updateRemindChk)
        val hintTv =
            updateView.findViewById<TextView>(R.id.contentHintTv)
        val remindLayout =
            updateView.findViewById<LinearLayout>(R.id.remindLayout)
        val cancelBt = updateView.findViewById<TextView>(R.id.cancelBt)
        val confirmBt = updateView.findViewById<TextView>(R.id.confirmBt)
        val titleTv = updateView.findViewById<TextView>(R.id.updateTitleTv)
        cancelBt.visibility = View.GONE
        hintTv.setTextColor(
            fragment.activity!!.resources.getColor(
                R.color.color_dialog_hint_gray
            )
        )
        titleTv.text = "添加喜欢"
        titleTv.paint.isFakeBoldText = true
        remindLayout.visibility = View.VISIBLE

        hintTv.text = "已经添加该老师为喜欢，也可在「我的」-「我的老师」中查看，有新的问题就可以指定该老师为你解答了哦~"
        confirmBt.text = "我知道了"

        // Both buttons are found again by id and closed through dismissLikeAddedDialog; the cancel
        // button is hidden, so in practice only the confirm button is reachable.
        updateView.findViewById<View>(R.id.cancelBt).setOnClickListener {
            dismissLikeAddedDialog(dialog, it)
        }
        updateView.findViewById<View>(R.id.confirmBt).setOnClickListener {
            dismissLikeAddedDialog(dialog, it)
        }
        // Ticking the box stores true under the key that updateFavorState checks, which stops this
        // dialog on later likes.
        remindCheck.setOnCheckedChangeListener { _, remind ->
            ConfigStore.putBooleanConfig("remind_like_teacher_not_show", remind)
        }
        dialog.setContentView(updateView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    // Only closes the dialog and does not use the view argument.
    private fun dismissLikeAddedDialog(dialog: StyledDialog, it: View) {
        dialog.dismiss()
    }
}
