/*
 * Shows the student's liked-teacher list and lets them like, unlike or pick a teacher. Arguments
 * read in onCreate feed every list load, and the like-state event listener sets
 * presenter.isDataLoaded so that the next refreshIfNeeded, run from onResume and
 * setUserVisibleHint, reloads page 1. loadData wires refresh, load-more and item callbacks into
 * presenter.initLists and debounces the auto-push switch through handler. Picking a teacher either
 * returns it to the calling activity when type is 2, or opens SelectPicActivity once camera and
 * storage permissions are held.
 */
package com.zero.xbzx.module.home.presenter

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Switch
import android.widget.Toast
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.question.model.ReportTeacherEntity
import com.zero.xbzx.api.question.model.TeacherLikeStateChange
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.mvp.BaseActivity
import com.zero.xbzx.common.mvp.permission.PermissionHelper
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.common.stats.EventTracker
import com.zero.xbzx.module.home.data.TeacherListPresenter
import com.zero.xbzx.module.home.view.LikeTeacherPage
import com.zero.xbzx.module.question.presenter.SelectPicActivity
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.util.setResultWithExtras

/**
 * 描述：我喜欢的老师列表
 */
class MyLikeTeacherFragment : AppBaseFragment<LikeTeacherPage, TeacherListPresenter>() {

    /**
     * Holds the last setUserVisibleHint value; refreshIfNeeded does nothing while it is false.
     */
    var visible = false

    var subjectValue = ""

    var selectTeacherCardId = ""

    /**
     * Read from the "type" argument, default 1. With 1, load-more recomputes the page from the
     * adapter size; with 2, startSelectPicFlow returns the chosen teacher to the host activity
     * instead of opening the picture screen.
     */
    var type = 1

    var answerMethod = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            subjectValue = it.getString("subject_value") ?: ""
            type = it.getInt("type", 1)
            answerMethod = it.getString("answer_method_key") ?: "0"
            // A blank id means no card is preselected; a non-blank id sends item clicks to
            // presenter.selectTeacher instead of binder.loadTeacherCard.
            selectTeacherCardId = it.getString("select_Teacher_card_id", "")
        }
        // Registered here and unregistered in onDestroy, so the listener lives as long as the
        // fragment, not just its view.
        EventBus.getDefault().register(likeListener)
    }

    /**
     * Runs 500 ms after the last switch change and sends the switch's current state, so several
     * quick toggles produce a single update.
     */
    private val handler = Handler({
        binder.updateAutoPush(presenter.openSwitch.isChecked)
        false
    })
    private val likeListener: EventHandler = object : EventHandler() {
        override fun getTag(): String {
            return "event_like_state_update"
        }

        override fun onEvent(event: Event) {
            if (event.params != null && event.params.isNotEmpty()) {
                val note = event.params[0]
                if (note is TeacherLikeStateChange) {
                    // Any like-state change whose type is not 4 marks the list stale, so the next
                    // refreshIfNeeded reloads even within 30 seconds.
                    if (note.type != 4) {
                        presenter.isDataLoaded = true
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(likeListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        refreshIfNeeded()
    }

    override fun loadData() {
        presenter.initLists(
            {
                //刷新
                presenter.pageIndex = 1
                // A refresh always restarts at page 1.
                binder.loadFavourList(presenter.pageIndex, subjectValue, answerMethod)
            },
            {
                //加载
                if (type == 1) {
                    val listCount = viewDelegate.likeAdapter.dataList.size
                    if (listCount > 0) {
                        // Sets viewDelegate.pageIndex to listCount/8 + 1 using integer division,
                        // the page after the full pages already listed. For example, 24 items
                        // gives 3 + 1, so page 4 is loaded next.
                        viewDelegate.pageIndex = listCount.div(8) + 1
                    }
                }
                binder.loadFavourList(presenter.pageIndex, subjectValue, answerMethod)
            },
            {
                // With a preselected card, the clicked item goes to selectTeacher and the teacher
                // card is not loaded.
                if (!selectTeacherCardId.isBlank()) {
                    presenter.selectTeacher(it,selectTeacherCardId)
                    return@initLists
                }
                binder.loadTeacherCard(it)
            }
        )
        binder.loadAutoPush()
        // The switch starts disabled, and the listener below ignores changes while it is disabled,
        // so state set before it is enabled sends no update.
        view!!.findViewById<Switch>(R.id.openSwitch).isEnabled = false
        view!!.findViewById<Switch>(R.id.openSwitch).setOnCheckedChangeListener { button, _ ->
            if (button.isEnabled) {
                handler.removeMessages(0)
                // Cancels any pending update and schedules a new one, which debounces rapid
                // toggling.
                handler.sendEmptyMessageDelayed(0, 500)
            }
        }
    }

    fun refreshIfNeeded() {

        // Skips when hidden, before the view is prepared, or while a load is already running;
        // isRecommendLoading is set below to block a second request.
        if (visible && isPrepared && !presenter.isRecommendLoading) {
            val now = AlarmHelper.currentTimeMillis()

            // Reloads when more than 30,000 ms have passed since presenter.lastRefreshTime or a
            // like event set isDataLoaded. For example, at 31 s it reloads; at 20 s it reloads
            // only if isDataLoaded is true.
            val needUpdate = now - presenter.lastRefreshTime > 30 * 1000
                    || presenter.isDataLoaded
            if (needUpdate) {
                presenter.isRecommendLoading = true
                binder.loadFavourList(1, subjectValue, answerMethod)
            }

        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // visible is set before refreshIfNeeded so that a fragment just becoming visible can
        // refresh at once.
        visible = isVisibleToUser
        refreshIfNeeded()
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun startActivity(intent: Intent?) {
        // Clears pending guide messages in the parent StudyFragment before any navigation from
        // this page.
        if (parentFragment is StudyFragment) {
            (parentFragment as StudyFragment).removeGuideMessages()
        }
        super.startActivity(intent)
    }

    override fun createBinder(): TeacherListPresenter {

        return TeacherListPresenter()
    }

    override fun createPresenter(): LikeTeacherPage {
        return LikeTeacherPage()
    }

    /**
     * Used when permissions must be requested first. It keeps the top activity, the teacher and
     * the card id so the picture screen can open after the grant.
     */
    private class SelectPicPermissionCallback(private val baseActivity: BaseActivity<*, *>,
                                              private val entity: ReportTeacherEntity,
                                              private val selectTeacherCardId: String) : PermissionListener  {

        override fun onGetPermission() {
            baseActivity.startActivity(Intent(baseActivity.applicationContext,
                SelectPicActivity::class.java)
                .putExtrasToIntent(dataSourceArgs(entity,selectTeacherCardId)))

            EventTracker.logEvent("askStudyCheckedTeacherInto")
        }

        override fun onPermissionDenied() {
            Toast.makeText(AppContext.getInstance().context, "拒绝了获取拍照权限", Toast.LENGTH_SHORT).show()
        }

        private fun dataSourceArgs(entity: ReportTeacherEntity,selectTeacherCardId: String): Array<out Pair<String, Any?>> {
            return arrayOf("enterType" to 0,
                    "question_select_teacher_info" to entity,
                    "select_Teacher_card_id" to selectTeacherCardId)
        }
    }


    fun toggleLike(entity: ReportTeacherEntity, position: Int, listSize: Int) {
        // A liked teacher is unliked only after confirmation in a dialog; an unliked one is liked
        // right away.
        if (entity.isFavor) {
            showUnlikeDialog(entity, position, listSize)
        } else {
            binder.likeTeacher(entity.username, position, listSize)
        }
    }

    private fun showUnlikeDialog(entity: ReportTeacherEntity, position: Int, listSize: Int) {
        val dialog = CommDialog(context)
        dialog.setContentTitle("取消喜欢")
                .setMessage("有新的问题，将不能指定该老师为你解答，确定不再喜欢该老师吗？")
        dialog.hideClose()
                .setCancleButton("手抖了~") {
                    dialog.dismiss()
                }
                .setPositiveButton("确定") {
                    binder.unlikeTeacher(entity.username, position, listSize)
                    dialog.dismiss()
                }
                .show()
    }

    fun startSelectPicFlow(info: ReportTeacherEntity, selectTeacherCardId: String) {
        if (type == 2) {
            // Result code 1000 carries the teacher and the auto-push switch state back to the
            // caller, then finishes the activity.
            activity?.setResultWithExtras(1000,
                    "teacher_info" to info,
                    "is_auto_push" to view!!.findViewById<Switch>(R.id.openSwitch).isChecked,
                    finish = true)
            return
        }
        if (!PermissionHelper.hasPermissions(AppContext.getInstance().context,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The permission request goes through the top activity on ActivityStack, cast to
            // BaseActivity; on grant, the callback starts SelectPicActivity from that activity.
            val topActivity = ActivityStack.getInstance().topActivity as BaseActivity<*, *>
            topActivity.requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？",
                    arrayOf(Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    SelectPicPermissionCallback(topActivity, info,selectTeacherCardId))
        } else {

            // Sends the same extras and tracking event as
            // SelectPicPermissionCallback.onGetPermission.
            activity?.startActivity(Intent(activity!!.applicationContext, SelectPicActivity::class.java)
                    .putExtrasToIntent(dataSourceArgs(info,selectTeacherCardId)))
            EventTracker.logEvent("askStudyCheckedTeacherInto")
        }
    }

    /**
     * enterType is fixed at 0, and cardId may be null here, unlike the callback's version.
     */
    private fun dataSourceArgs(info: ReportTeacherEntity,cardId: String?): Array<out Pair<String, Any?>> {
        return arrayOf("enterType" to 0,
                "question_select_teacher_info" to info,
                "select_Teacher_card_id" to cardId)
    }


}
