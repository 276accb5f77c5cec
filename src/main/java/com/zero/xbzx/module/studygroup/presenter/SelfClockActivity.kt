/*
 * Shows one clock-in task: it loads the task's records and the user's own clock-in through
 * mBinder, and lets the user post a clock-in of text and photos from a bottom dialog. Photos come
 * back from SelectPicActivity through onActivityResult into imgAdapter. That adapter exists only
 * while the dialog is open. On submit, any photos are uploaded one after another through
 * QiniuUploader, and their URLs go into the ClockRecord passed to mBinder.clockIn. taskId and
 * groupType come from the launching intent and go into every request. The title bar's right action
 * asks for confirmation and then closes the task.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.studygroup.bean.ClockRecord
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.check.CipherHelper
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.BaseActivity
import com.zero.xbzx.common.mvp.permission.PermissionHelper
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.common.upload.QiniuUploader
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.DialogUtils
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.question.presenter.SelectPicActivity
import com.zero.xbzx.module.studygroup.adapter.ClockImgDialogAdapter
import com.zero.xbzx.module.studygroup.presenter2.ClockTaskPresenter
import com.zero.xbzx.module.studygroup.view.SelfClockPresenter
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.ui.chatview.Constants
import com.zero.xbzx.ui.dialog.CommonAlertDialog
import com.zero.xbzx.util.addTextWatcher
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.util.setOnClickListeners
import com.zero.xbzx.widget.RecycleViewDivider
import com.zero.xbzx.widget.RelayoutDialog
import java.io.File

class SelfClockActivity : AppBaseActivity<SelfClockPresenter, ClockTaskPresenter>(), View.OnClickListener {
    /**
     * Created in onCreate; a submitted text that isMatch accepts is rejected before any upload or
     * clock-in happens.
     */
    private lateinit var wordFilter: CipherHelper

    private lateinit var taskId: String
    /**
     * Non-null only between showClockDialog and that dialog's dismissal, so photo results that
     * arrive while the dialog is closed are dropped by the safe calls.
     */
    private var imgAdapter: ClockImgDialogAdapter? = null
    /**
     * Set from the "task_type" extra in onCreate, with the SignIn code as the default; other
     * classes can read it but only this activity can set it.
     */
    var taskType: Int = ImContentType.SignIn.code()
        private set
    var groupType = 100
        private set

    /**
     * Opens the picker with request code 3, which onActivityResult handles. If the camera and
     * storage permissions are already granted, it starts directly with "is_ordinary_camera";
     * otherwise it asks first and starts with "selectType" once the user grants them.
     */
    private fun choosePhoto() {
        if (PermissionHelper.hasPermissions(
                AppContext.instance.context,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            val intent = Intent(applicationContext, SelectPicActivity::class.java)
            intent.putExtrasToIntent(arrayOf("is_ordinary_camera" to true))
            startActivityForResult(intent, 3)
        } else {
            // 需要申请权限
            val act = ActivityStack.instance.topActivity as BaseActivity<*, *>
            // The permission prompt goes through whichever activity is on top of ActivityStack,
            // cast to BaseActivity, not necessarily this one.
            act.requestPermission(
                "获取相册需要申请开通系统拍照权限，是否申请开通？",
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), object : PermissionListener {

                    override fun onGetPermission() {
                        val intent = Intent(
                            applicationContext,
                            SelectPicActivity::class.java
                        )
                        intent.putExtrasToIntent(arrayOf("selectType" to "1"))
                        startActivityForResult(intent, 3)
                    }

                    override fun onPermissionDenied() {
                        val TOAST = "拒绝了获取拍照权限"
                        Toast.makeText(AppContext.instance.context, TOAST, Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }

    /**
     * Stops the refresh indicator and resets paging to page 1, then reloads the records for the
     * delegate's current day, passing true as the extra flag.
     */
    fun loadData() {
        mViewDelegate.finishRefreshing()
        mViewDelegate.pageNo = 1
        mBinder.loadClockRecords(taskId, mViewDelegate.pageNo, mViewDelegate.day, true)
    }

    fun requestTaskInfo() {
        mBinder.loadMyClock(taskId)
    }

    /**
     * Confirm calls mBinder.closeTask and then dismisses the dialog. Cancel only dismisses it.
     */
    private fun showExitDialog() {
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_exit_time, null, false)
        val dialog = DialogUtils.createDialog(this, view, false)
        val cancelTv = view.findViewById<TextView>(R.id.tv_cancel)
        val confirmTv = view.findViewById<TextView>(R.id.tv_go_open)
        val titleTv = view.findViewById<TextView>(R.id.tv_Title)
        val contentTv = view.findViewById<TextView>(R.id.tv_cancel_content)
        titleTv.text = "结束当前任务"
        contentTv.text = "确定结束当前任务吗？"
        cancelTv.text = "取消"
        confirmTv.text = "确认"
        confirmTv.setOnClickListener {
            mBinder.closeTask(taskId)
            dialog.dismiss()
        }
        cancelTv.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Request 100 with data hands the returned UploadGroupJob to the delegate and returns early,
     * skipping super. Request 3 with RESULT_OK and a "photo_path" extra appends that path to the
     * open dialog's image grid. Every other result, including request 3 without data, reaches
     * super.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        when {
            requestCode == 100 && data != null -> {
                val job = data.getSerializableExtra("data_result") as UploadGroupJob
                mViewDelegate.updateJob(job)
                return
            }

            requestCode == 3 && resultCode == RESULT_OK -> {
            when {
            data == null -> return
            data.hasExtra("photo_path") -> {
            val photoPath = data.getStringExtra("photo_path")

            if (photoPath != null && mViewDelegate != null) {
                // Storage access is checked again before the path is shown; without it, the path
                // is added only if the user grants access.
                if (checkPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    imgAdapter?.dataList?.add(photoPath)
                    imgAdapter?.notifyDataSetChanged()
                } else {
                    requestPermission(
                        "需要申请开通系统文件读写权限", arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), object : PermissionListener {
                            override fun onGetPermission() {
                                imgAdapter?.dataList?.add(photoPath)
                                imgAdapter?.notifyDataSetChanged()

                            }

                            override fun onPermissionDenied() {
                                ToastUtils.showPlainToast("需要开通文件读写权限，请到设置中打开权限！")
                            }

                        }
                    )
                }
            }
            }
            }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Builds a bottom sheet that spans the full width and dims the screen behind it. It has a text
     * box, a three-column image grid and commit/close buttons. A new adapter is created for each
     * opening, so images never carry over from one opening to the next.
     */
    private fun showClockDialog() {
        val dialog = RelayoutDialog(this, R.style.DialogMenu)
        val contentView = View.inflate(this, R.layout.dialog_self_clock, null)
        dialog.setContentView(contentView)
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = lp

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
        val etMessage = contentView.findViewById<EditText>(R.id.et_content)
        val markerTv = contentView.findViewById<TextView>(R.id.markerTv)
        // The counter shows the current length over 120, for example "15/120" after typing 15
        // characters; this code only displays the limit and does not enforce it.
        etMessage.addTextWatcher({ s, _, _, _ ->
            markerTv.text = "${s?.length ?: 0}/120"
        })

        recyclerView.layoutManager = GridLayoutManager(this, 3)
        val space = dipToPx(this, 5f)
        // 5dp is converted to pixels for the spacing between grid cells.
        recyclerView.addItemDecoration(RecycleViewDivider(2, 0, space.toInt(), 0, 0))
        imgAdapter = ClockImgDialogAdapter(applicationContext)
        // The adapter's add cell reuses the permission-aware picker flow, whose result comes back
        // through onActivityResult.
        imgAdapter!!.onAddClick = {
            choosePhoto()
        }
        imgAdapter!!.onItemClick = { path, posi ->
            val deleteDialog = CommonAlertDialog(this@SelfClockActivity, -1)
            deleteDialog.setTile("确定删除打卡的图片吗？")
            deleteDialog.setMessage("")
            deleteDialog.setCancel("取消")
            deleteDialog.setConfirm("确定")
            deleteDialog.setOnOKListener {
                // After confirmation, the picked file is removed from disk as well as from the
                // grid.
                val file = File(path)
                if (file.exists()) file.delete()
                imgAdapter!!.dataList.remove(path)
                imgAdapter!!.notifyItemRemoved(posi)
                deleteDialog.dismiss()
            }
            deleteDialog.setOnCancelListener {
                deleteDialog.dismiss()
            }
        }
        recyclerView.adapter = imgAdapter
        dialog.show()
        contentView.findViewById<View>(R.id.closeIv).setOnClickListener {
            dialog.dismiss()
        }
        // Trimmed text that is not empty must pass the word filter. Empty text is accepted only if
        // at least one image is attached. For example, blank text with two images goes on to the
        // image path with an empty description, while blank text with no images shows a toast and
        // stops.
        contentView.findViewById<View>(R.id.commitTv).setOnClickListener {
            val content = etMessage.text.toString().trim()
            if (!TextUtils.isEmpty(content)) {
                if (wordFilter.isMatch(content)) {
                    val string = AppContext.instance.context.resources.getString(R.string.content_have_sensitive_word)
                    ToastUtils.showToast(string)
                    return@setOnClickListener
                }
            } else if (imgAdapter!!.dataList.isNullOrEmpty()) {
                ToastUtils.showSystemToast("没有打卡内容哦~")
                return@setOnClickListener
            }
            if (isNotNull(imgAdapter) && !imgAdapter!!.dataList.isNullOrEmpty()) {
                mViewDelegate.showToast("提交中...")
                // submitWithImages copies the paths before dismiss runs, which matters because the
                // dismiss listener nulls imgAdapter.
                submitWithImages(content)
                dialog.dismiss()
                return@setOnClickListener
            }

            mViewDelegate.showToast("提交中...")
            // 无图片的时候
            val nRecord = ClockRecord()
            nRecord.taskId = taskId
            nRecord.description = content
            nRecord.nickname = UserPrefs.getNickname()
            nRecord.avatar = UserPrefs.getAvatar()
            mBinder.clockIn(nRecord, groupType)
            dialog.dismiss()
        }
        // Dropping the adapter here is what makes later photo results and uploads skip the closed
        // dialog.
        dialog.setOnDismissListener {
            imgAdapter = null
        }
    }

    /**
     * Turns the adapter's paths into Files, then uploads them in order. When the chain finishes,
     * it sends a single record holding every URL collected.
     */
    private fun submitWithImages(content: String) {
        val cList = mutableListOf<File>()
        imgAdapter?.dataList?.isNotEmpty()?.takeIf { it }?.let {
            imgAdapter!!.dataList.forEach {
                cList.add(File(it))
            }

            // URLs are gathered in upload order, and onFinish sends them all at once.
            val images = mutableListOf<String>()
            uploadImages(cList, object : ImageUploadListener {

                // A failure ends the chain, so onFinish never runs and no record is sent.
                override fun onUploadFailed() {
                    mViewDelegate.dismissToast()
                    mViewDelegate.printMessage("打卡失败")
                }

                override fun onUploaded(url: String) {
                    images.add(url)
                }

                override fun onFinish() {
                    val nRecord = ClockRecord()
                    nRecord.taskId = taskId
                    nRecord.description = content
                    nRecord.imageUrls = images
                    nRecord.nickname = UserPrefs.getNickname()
                    nRecord.avatar = UserPrefs.getAvatar()
                    mBinder.clockIn(nRecord, groupType)
                }
            })
        }
    }

    // Uploads the files one at a time, reporting each uploaded url, then calls onFinish
    private fun uploadImages(list: MutableList<File>, callback: ImageUploadListener) {
        if (list.size == 0) {
            callback.onFinish()
            return
        }
        // removeAt(0) shrinks the caller's list, so each recursive call handles the next file.
        // With three files, this runs three uploads, and the fourth call sees size 0 and finishes.
        val file = list.removeAt(0)
        QiniuUploader.getInstance().uploadFiles(listOf(file), object : QiniuUploader.UploadListener {
            override fun onError(e: Throwable) {
                // The remaining files are not uploaded after an error.
                callback.onUploadFailed()
            }

            override fun onComplete(urls: List<String>) {
                // A URL is recorded only when the upload returns exactly one; otherwise the file
                // is skipped, but the chain still continues.
                if (urls.size == 1) callback.onUploaded(urls[0])
                uploadImages(list, callback)
            }
        })
    }

    /**
     * clockTv opens the clock-in dialog, the title bar's left icon finishes the activity, and its
     * right title asks before closing the task.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clockTv -> {
                showClockDialog()
                return
            }
            R.id.custom_title_bar_left_icon -> finish()
            R.id.custom_title_bar_right_title -> {
                showExitDialog()
                return
            }
            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wordFilter = CipherHelper()
        taskId = intent.getStringExtra(Constants.TASK_ID) ?: ""
        taskType = intent.getIntExtra("task_type", ImContentType.SignIn.code())
        // groupType is passed to every clockIn call, so its default of 100 applies whenever the
        // extra is absent.
        groupType = intent.getIntExtra("group_type", 100)
        // The second callback resets paging to page 1 before loading; the first loads whatever
        // page the delegate currently holds.
        mViewDelegate.initViews({
            mBinder.loadClockRecords(taskId, mViewDelegate.pageNo, mViewDelegate.day)
        }, {
            mViewDelegate.pageNo = 1
            mBinder.loadClockRecords(taskId, mViewDelegate.pageNo, mViewDelegate.day)
        })

        mBinder.loadMyClock(taskId)
        // The right title is not in this list; it is registered on the delegate's view separately
        // below.
        setOnClickListeners(
            this,
            findViewById<TextView>(R.id.clockTv),
            findViewById<TitleBarLayout>(R.id.titleView).leftIconView
        )
        mViewDelegate.custom_title_bar_right_title.setOnClickListener(this)
    }

    override fun getDataBinder(): ClockTaskPresenter {
        return ClockTaskPresenter()
    }

    override fun getViewDelegateClass(): Class<SelfClockPresenter> {
        return SelfClockPresenter::class.java
    }

    /**
     * Lets uploadImages report a failure, each uploaded URL, and the end of the chain separately
     * to submitWithImages.
     */
    private interface ImageUploadListener {

        fun onUploadFailed()

        fun onUploaded(url: String)

        fun onFinish()
    }
}
