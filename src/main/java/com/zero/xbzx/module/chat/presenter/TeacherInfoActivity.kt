/*
 * Shows a teacher's profile from the "id" extra: on create it loads the teacher info and the
 * current page of comments, then wires back, like and ask taps. Liking is sent directly, while
 * unliking goes through a confirmation dialog; the like icon's selected state decides which path
 * is taken. Asking loads the teacher card from the delegate's teacherEntity. startSelectPic then
 * opens the picture picker, asking for camera and storage permission first if any is missing. An
 * EventBus handler tagged "avatar_sync_finish" is held for the activity's lifetime and refreshes
 * the evaluation list.
 */
package com.zero.xbzx.module.chat.presenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.question.model.ReportTeacherEntity
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.permission.PermissionHelper
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.common.stats.EventTracker
import com.zero.xbzx.module.chat.view.TeacherInfoView
import com.zero.xbzx.module.publicservice.TeacherInfoPresenter
import com.zero.xbzx.module.question.presenter.SelectPicActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.util.setOnClickListeners

class TeacherInfoActivity : AppBaseActivity<TeacherInfoView, TeacherInfoPresenter>(),
    View.OnClickListener {

    override fun getDataBinder(): TeacherInfoPresenter {
        return TeacherInfoPresenter()
    }

    /**
     * Set in onCreate and used by every binder call here: info, comments, like and unlike.
     */
    private var teacherId: String = ""

    override fun getViewDelegateClass(): Class<TeacherInfoView> {
        return TeacherInfoView::class.java
    }

    /**
     * Requests comments for the delegate's current page; onCreate calls this after asking for the
     * teacher info.
     */
    fun loadTeacherInfo() {
        mBinder.loadComments(mViewDelegate.page, teacherId)
    }

    /**
     * 取消喜欢对话框
     */
    private fun showUnlikeDialog() {
        // The unlike request is sent only from the positive button; "手抖了~" just closes the dialog.
        val dialog = CommDialog(this)
        dialog.setContentTitle("取消喜欢").setMessage("有新的问题，将不能指定该老师为你解答，确定不再喜欢该老师吗？")
            .hideClose()
            .setCancleButton("手抖了~") {
                dialog.dismiss()
            }.setPositiveButton("确定") {
                mBinder.unlikeTeacher(teacherId)
                dialog.dismiss()
            }.show()
    }


    /**
     * The launch is the same in both branches: enterType 0 plus the teacher info and card id as
     * extras, followed by the "teacherInfoAskInto" event.
     */
    fun startSelectPic(info: ReportTeacherEntity, selectTeacherCardId: String) {
        if (PermissionHelper.hasPermissions(
                AppContext.getInstance().context,
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            val intent = Intent(applicationContext, SelectPicActivity::class.java)
            putExtrasToIntent(
                intent,
                arrayOf(
                    "enterType" to 0,
                    "question_select_teacher_info" to info,
                    "select_Teacher_card_id" to selectTeacherCardId
                )
            )
            startActivity(intent)
            EventTracker.logEvent("teacherInfoAskInto")
        } else {
            // The requested permissions match the three checked above, so a grant here satisfies
            // that check next time.
            requestPermission(
                "获取相册需要申请开通系统拍照权限，是否申请开通？",
                arrayOf(
                    android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                object : PermissionListener {
                    override fun onGetPermission() {
                        // Inside the anonymous listener, this@TeacherInfoActivity is needed to
                        // reach the activity's context and startActivity.
                        val intent = Intent(this@TeacherInfoActivity.applicationContext, SelectPicActivity::class.java)
                        putExtrasToIntent(
                            intent,
                            arrayOf(
                                "enterType" to 0,
                                "question_select_teacher_info" to info,
                                "select_Teacher_card_id" to selectTeacherCardId
                            )
                        )
                        this@TeacherInfoActivity.startActivity(intent)
                        EventTracker.logEvent("teacherInfoAskInto")
                    }

                    override fun onPermissionDenied() {
                        Toast.makeText(
                            AppContext.getInstance().context,
                            "拒绝了获取拍照权限",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<TitleBarLayout>(R.id.titleView).getLeftIconView() -> finish()
            // A selected likeIv means the teacher is already liked, so the tap asks to unlike;
            // otherwise the like is sent at once.
            findViewById<ImageView>(R.id.likeIv) -> {
                // 如果喜欢
                if (findViewById<ImageView>(R.id.likeIv).isSelected) {
                    showUnlikeDialog()
                } else {
                    mBinder.likeTeacher(teacherId)
                }
            }
            findViewById<TextView>(R.id.askTv) -> {
                // If the delegate has no teacherEntity yet, the ask tap does nothing.
                mViewDelegate?.teacherEntity?.let {
                    mBinder.loadTeacherCard(it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeStatusBarTextImgColor(true)
        teacherId = intent.getStringExtra("id")
        // The recycler views are set up before any load is requested.
        mViewDelegate.initRecyclerViews()
        mBinder.loadTeacherInfo(teacherId)
        loadTeacherInfo()

        setOnClickListeners(
            this,
            findViewById<TitleBarLayout>(R.id.titleView).getLeftIconView(),
            findViewById<ImageView>(R.id.likeIv),
            findViewById<TextView>(R.id.askTv)
        )


        // Unregistered in onDestroy, so the handler only acts while this activity exists.
        EventBus.getDefault().register(avatarSyncListener)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(avatarSyncListener)
        super.onDestroy()
    }

    /**
     * As a property initializer it exists from construction, before onCreate registers it; events
     * with no params are ignored, and other events refresh the delegate's evaluation list.
     */
    private val avatarSyncListener = object : EventHandler() {
        override fun onEvent(event: Event) {
            if (event.params.isEmpty()) return
            val msgId = event.params[0] as String
            mViewDelegate.notifyEvaluateChanged()
        }

        override fun getTag(): String {
            return "avatar_sync_finish"
        }

    }


}
