/*
 * Shows a calendar of clock-in records for one task and lets the user clock in for the current day
 * with text and photos. onCreate reads the task id and connects the calendar's date callbacks to
 * updateSelectedDate and its other two callbacks to loadClockRecords. setTimeRange must supply the
 * task window before any date can be selected, and records load only once a day has been accepted.
 * The clock dialog owns clockImgDialogAdapter while it is open: photo paths come back through
 * onActivityResult, submitClock uploads them one at a time through uploadImages, and the finished
 * record goes to the presenter's overtakeClock.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.necer.enumeration.DateChangeBehavior
import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.api.studygroup.bean.ClockRecord
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.BaseActivity
import com.zero.xbzx.common.mvp.permission.PermissionHelper
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.common.upload.QiniuUploader
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.question.presenter.SelectPicActivity
import com.zero.xbzx.module.studygroup.adapter.ClockImgDialogAdapter
import com.zero.xbzx.module.studygroup.presenter2.ClockRecordPresenter
import com.zero.xbzx.module.studygroup.view.OvertakeClockView
import com.zero.xbzx.ui.chatview.Constants
import com.zero.xbzx.ui.dialog.CommonAlertDialog
import com.zero.xbzx.util.addTextWatcher
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.widget.RecycleViewDivider

import org.joda.time.LocalDate

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class OvertakeClockActivity: AppBaseActivity<OvertakeClockView, ClockRecordPresenter>() {
    /**
     * Set in onCreate, and an empty string when the intent has no TASK_ID extra; reading it before
     * onCreate throws because it is lateinit.
     */
    private lateinit var taskId: String

    /**
     * Task window bounds in epoch milliseconds; zero means setTimeRange has not run yet, and
     * updateSelectedDate returns early while either bound is zero or below.
     */
    private var startTime: Long = 0L

    private var endTime: Long = 0L

    /**
     * The day currently accepted as selected; while it is null, loadClockRecords sends no request.
     */
    private var localDate: LocalDate? = null

    /**
     * Exists only while the clock dialog is open: it is created in showClockDialog and set back to
     * null when the dialog is dismissed.
     */
    private var clockImgDialogAdapter: ClockImgDialogAdapter? = null

    override fun getDataBinder(): ClockRecordPresenter = ClockRecordPresenter()

    override fun getViewDelegateClass(): Class<OvertakeClockView> = OvertakeClockView::class.java

    /**
     * Requests one page of records for the selected day, sending the day as an eight-digit
     * yyyyMMdd string together with the view's current pageIndex.
     */
    fun loadClockRecords() {
        if (mBinder == null || mViewDelegate == null) return
        if (localDate.isNotNull()) {
            mBinder.loadClockRecord(taskId, mViewDelegate!!.pageIndex, localDate!!.toString("yyyyMMdd"))
        }
    }

    /**
     * 设置时间范围
     * @param start 任务开始时间
     * @param end 任务结束时间
     */
    fun setTimeRange(start: Long, end: Long) {
        startTime = start
        endTime = end

        // The calendar changes only when the view delegate exists, but today is still passed to
        // updateSelectedDate below, and that method runs its own null check.
        mViewDelegate?.run {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val currTime = System.currentTimeMillis()
            //当前时间不在任务时间范围内
            if (currTime < start || currTime > end) {
                mViewDelegate!!.calendarView.jumpDate(format.format(start))
            }

            // Any exception from setDateInterval is swallowed so that the selection of today below
            // still happens.
            try {
                mViewDelegate!!.calendarView.setDateInterval(format.format(start), format.format(end))
            } catch (e: Exception) {}
        }

        // Today is accepted only if it falls inside the window; otherwise updateSelectedDate
        // leaves the selection unchanged.
        updateSelectedDate(LocalDate.now())
    }

    /**
     * 更新打卡日历上选中的日期
     * @param day : 新选中的日期
     */
    private fun updateSelectedDate(day: LocalDate) {
        if (mViewDelegate.isNull()) return
        if (startTime <= 0 || endTime <= 0) return
        // Days are compared as yyyyMMdd integers; fixed-width year, month and day keep numeric
        // order equal to date order, so a day ending 0131 sorts below the day ending 0201 in the
        // same year.
        val dayStr = day.toString("yyyyMMdd")
        val newSelectDate = Integer.parseInt(dayStr)
        val dayFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val startDay = Integer.parseInt(dayFormat.format(startTime))
        val endDay = Integer.parseInt(dayFormat.format(endTime))

        //如果新选中日期是在未来就直接忽略了
        if (newSelectDate > mViewDelegate!!.calendarAdapter.today) {
            return
        }
        //新选中日期不在任务范围内
        if (!(startDay <= newSelectDate && newSelectDate <= endDay)) {
            return
        }

        //日历选中日期没有变化就不需要更新了
        if (!(localDate.isNull() || localDate != day)) {
            return
        }

        // The new day is stored before the view's finishLoadMore call, so any later page load uses
        // this day.
        localDate = day
        mViewDelegate!!.finishLoadMore()


        // The reference day comes from the view's timestamp and is formatted the same way; the
        // reminder shows only when the selected day equals it, the task has not ended, and
        // checkedDateMap has no yyyyMMdd key for that day.
        val currentDay = dayFormat.format(mViewDelegate!!.getTimestamp())
        val current = Integer.parseInt(currentDay)
        //只有当天显示打卡入口按钮
        if (current == newSelectDate) {
            if (mViewDelegate!!.isTaskEnded() || mViewDelegate!!.calendarAdapter.checkedDateMap.containsKey(dayStr)) {
                mViewDelegate!!.remindTv.visibility = View.GONE
            } else {
                mViewDelegate!!.remindTv.visibility = View.VISIBLE
            }
        } else {
            mViewDelegate!!.remindTv.visibility = View.GONE
        }
    }



    /**
     * Both launches of SelectPicActivity use request code 3, which onActivityResult reads for the
     * returned photo_path. With permissions already granted the extra is is_ordinary_camera; after
     * a granted request it is selectType "1".
     */
    private fun takePhoto() {
        if (PermissionHelper.hasPermissions(AppContext.getInstance().context, Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            val intent = Intent(this, SelectPicActivity::class.java)
            intent.putExtra("is_ordinary_camera", true)
            startActivityForResult(intent, 3)
        } else {
            (ActivityStack.getInstance().getTopActivity() as BaseActivity<*, *>).requestPermission(
                "获取相册需要申请开通系统拍照权限，是否申请开通？", arrayOf(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), object : PermissionListener {
                    override fun onGetPermission() {
                        val intent = Intent(this@OvertakeClockActivity, SelectPicActivity::class.java)
                        intent.putExtra("selectType", "1")
                        startActivityForResult(intent, 3)
                    }

                    override fun onPermissionDenied() {
                        Toast.makeText(AppContext.getInstance().context, "拒绝了获取拍照权限", Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }

    /**
     * Builds a full-width dialog anchored to the bottom, with a dimmed background, and creates a
     * fresh image adapter each time it opens.
     */
    private fun showClockDialog() {
        val dialog = Dialog(this, R.style.dialog)
        val content: View = View.inflate(this, R.layout.dialog_clock_content, null)
        dialog.setContentView(content)
        val window = dialog.window
        window!!.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = attributes
        val imgRecyclerView = content.findViewById<View>(R.id.img_recycler_view) as RecyclerView
        val reminderEt = content.findViewById<View>(R.id.reminder_content_et) as EditText
        reminderEt.hint = "记录一下打卡心得吧!"
        val wordsStatisticTv = content.findViewById<View>(R.id.words_statistic_tv) as TextView
        // The counter shows the current length over 120, for example "15/120" after fifteen
        // characters; this code does not enforce the limit.
        reminderEt.addTextWatcher({ s, start, before, count ->
            wordsStatisticTv.text = (s?.length ?: 0).toString() + "/" + 120
        })
        // Images are laid out in a grid three columns wide.
        imgRecyclerView.layoutManager = GridLayoutManager(this, 3)
        val padding = dipToPx(this, 5F).toInt()
        imgRecyclerView.addItemDecoration(RecycleViewDivider(2, 0, padding, 0, 0))

        clockImgDialogAdapter = ClockImgDialogAdapter(applicationContext)
        clockImgDialogAdapter!!.onAddClick = { takePhoto() }

        // Asks for confirmation first; on OK it deletes the local file if it exists, removes the
        // path from the adapter's list and notifies removal at that position.
        clockImgDialogAdapter!!.onItemClick = { url, position ->
            val dialog = CommonAlertDialog(this, -1)
            dialog.setTile("确定删除打卡的图片吗？")
            dialog.setMessage("")
            dialog.setCancel("取消")
            dialog.setConfirm("确定")
            dialog.setOnOKListener { v ->
                val photo = File(url)
                if (photo.exists()) {
                    photo.delete()
                }
                clockImgDialogAdapter!!.getDataList().remove(url)
                clockImgDialogAdapter!!.notifyItemRemoved(position)
                dialog.dismiss()
            }
            dialog.setOnCancelListener { v -> dialog.dismiss() }
        }
        imgRecyclerView.adapter = clockImgDialogAdapter
        dialog.show()
        content.findViewById<View>(R.id.close_dialog_tv).setOnClickListener { v -> dialog.dismiss() }
        // Rejects a submission that has neither text nor images. With images, submitClock copies
        // the paths into its own list before the dialog is dismissed and the adapter is set to
        // null; without images, a text-only record is sent straight away.
        content.findViewById<View>(R.id.submit_clock_tv).setOnClickListener { v ->
            val description = reminderEt.text.toString().trim()
            if (TextUtils.isEmpty(description) && (clockImgDialogAdapter!!.getDataList() == null || clockImgDialogAdapter!!.getDataList().isEmpty())) {
                ToastUtils.showSystemToast("没有打卡内容哦~")
                return@setOnClickListener
            }

            //有图片
            if (clockImgDialogAdapter.isNotNull() && clockImgDialogAdapter!!.getDataList() != null && clockImgDialogAdapter!!.getDataList().isNotEmpty()) {
                mViewDelegate!!.showToast("提交中...")
                submitClock(description)
            } else {
                //没有图片时只提交文字内容
                mViewDelegate!!.showToast("提交中...")
                val clockRecord = ClockRecord()
                clockRecord.taskId = taskId
                clockRecord.description = description
                clockRecord.nickname = UserPrefs.getNickname()
                clockRecord.avatar = UserPrefs.getAvatar()
                mBinder.overtakeClock(clockRecord)
            }
            dialog.dismiss()
        }
        // Once the adapter is null, photo results that arrive later are dropped by the safe calls
        // in onActivityResult.
        dialog.setOnDismissListener { v -> clockImgDialogAdapter = null }
    }

    /**
     * Contract for the chained upload: one onImageUploaded per returned URL, then onFinish when
     * every file is done, or onError, which ends the chain without onFinish.
     */
    private interface UploadListener {
        fun onError()
        fun onImageUploaded(url: String)
        fun onFinish()
    }

    /**
     * Uploads files one at a time from the front of the given list, which it empties as it goes,
     * and recurses from onComplete. With three files this makes three uploads and then calls
     * onFinish. A completion that returns anything other than exactly one URL adds no URL but
     * still moves on.
     */
    private fun uploadImages(files: MutableList<File>, listener: UploadListener) {
        if (files.size == 0) {
            listener.onFinish()
            return
        }
        val file = files.removeAt(0)
        QiniuUploader.getInstance().uploadFiles(
            listOf(file), object : QiniuUploader.UploadListener {
                override fun onError(th: Throwable) {
                    listener.onError() //直接结束上传
                }

                override fun onComplete(photoUrls: List<String>) {
                    if (photoUrls.size == 1) {
                        listener.onImageUploaded(photoUrls[0])
                    }
                    uploadImages(files, listener) //递归上传
                }
            })
    }

    //先上传图片，再提交打卡
    private fun submitClock(description: String?) {
        // URLs are collected in upload order. On error the progress toast is dismissed, "打卡失败" is
        // printed and no record is sent. When the adapter holds no images, this method does
        // nothing.
        val files: MutableList<File> = ArrayList()
        if (clockImgDialogAdapter != null && clockImgDialogAdapter!!.getDataList() != null && clockImgDialogAdapter!!.getDataList().isNotEmpty()) {
            for (url in clockImgDialogAdapter!!.getDataList()) {
                files.add(File(url))
            }
            val urls: MutableList<String> = ArrayList()
            uploadImages(files, object : UploadListener {
                override fun onError() {
                    mViewDelegate!!.dismissToast()
                    mViewDelegate!!.printMessage("打卡失败")
                }

                override fun onImageUploaded(url: String) {
                    urls.add(url)
                }

                override fun onFinish() {
                    val clockRecord = ClockRecord()
                    clockRecord.taskId = taskId
                    clockRecord.description = description
                    clockRecord.imageUrls = urls
                    clockRecord.nickname = UserPrefs.getNickname()
                    clockRecord.avatar = UserPrefs.getAvatar()
                    //真正提交打卡请求
                    mBinder.overtakeClock(clockRecord)
                }
            })
        }
    }

    /**
     * Back finishes the activity, and the clock entrance opens the submission dialog.
     */
    override fun bindEventListener() {
        mViewDelegate!!.setOnClickListeners(
            { v -> when (v.id) {
                R.id.fragment_back_tv -> finish()
                R.id.clock_entrance_sbtv -> showClockDialog()
            } },
            R.id.fragment_back_tv,
            R.id.clock_entrance_sbtv)
    }

    /**
     * Request 100 with data replaces the job whatever the result code and returns before super is
     * called. Request 3 with RESULT_OK appends photo_path to the open dialog's adapter, asking for
     * storage permission first if it is missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100 && data != null) {
            mViewDelegate!!.replaceJob(data.getSerializableExtra("data_result") as UploadGroupJob)
            return
        } else if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            if (data == null) {
                return
            }
            if (data.hasExtra("photo_path")) {
                val b = data.getStringExtra("photo_path")
                if (b != null && mViewDelegate != null) {
                    if (checkPermission(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        clockImgDialogAdapter?.dataList?.add(b)
                        clockImgDialogAdapter?.notifyDataSetChanged()
                    } else requestPermission("需要申请开通系统文件读写权限",
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        object : PermissionListener {
                            override fun onGetPermission() {
                                clockImgDialogAdapter?.dataList?.add(b)
                                clockImgDialogAdapter?.notifyDataSetChanged()
                            }

                            override fun onPermissionDenied() {
                                ToastUtils.showPlainToast("需要开通文件读写权限，请到设置中打开权限！")
                            }
                        })
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The five listed behaviours forward a non-null date to updateSelectedDate. The second
     * callback loads the next page as it stands, while the third resets pageIndex to 1 before
     * loading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        taskId = intent.getStringExtra(Constants.TASK_ID) ?: ""
        mViewDelegate!!.initView(intent.getStringExtra(Constants.TITLE_TEXT_CONTENT),
            { _, _, _, date, behavior ->
            if (behavior == DateChangeBehavior.CLICK || behavior == DateChangeBehavior.INITIALIZE
                    || behavior == DateChangeBehavior.CLICK_PAGE
                    || behavior == DateChangeBehavior.API
                    || behavior == DateChangeBehavior.PAGE
            ) {
                if (date != null) {
                    updateSelectedDate(date)
                }
            }
        }, { loadClockRecords() }, {
            mViewDelegate?.run {
                pageIndex = 1
                loadClockRecords()
            }
        })
        // The user's own clock-in result is requested once, each time the activity is created.
        mBinder.loadMyClockResult(taskId)
    }
}
