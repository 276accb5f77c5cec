/*
 * Hosts the form for submitting a calligraphy work: pictures, one video, a work name, a category
 * and teacher and parent contacts, all gathered into the CalligraphyInfo passed in the intent.
 * Picking and recording results come back through onActivityResult and feed the view delegate and
 * videoPath. The next button validates every field in a fixed order, then starts a chain of
 * callbacks: images upload first, their URLs go into info.arts, then the video uploads, its URL
 * goes into info.videoUrl, and only then is the work sent through the presenter. Any upload
 * failure stops the chain with a "submit failed" toast.
 */
package com.zero.xbzx.module.calligraphy.presenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow

import com.obnolia.imagepicker.model.ImageItem
import com.zero.xbzx.api.calligraphy.model.CalligraphyInfo
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.common.upload.QiniuUploader
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.FileHelper2
import com.zero.xbzx.common.utils.FileSizeUtils
import com.zero.xbzx.common.utils.KeyboardUtils
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.common.utils.PhoneUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.FileTypeRegistry
import com.zero.xbzx.format.VideoPlayHelper
import com.zero.xbzx.module.PictureDirs
import com.zero.xbzx.module.calligraphy.api.WorksPresenter
import com.zero.xbzx.module.calligraphy.view.WorksView
import com.zero.xbzx.module.chat.send.ChatMessageSender
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.ui.dialog.StartCameraDialog
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.setOnClickListeners
import com.zero.xbzx.widget.HintSizeEditText
import com.zero.xbzx.widget.HintSizeTextView

import java.io.File
import java.util.ArrayList

class WorksActivity : AppBaseActivity<WorksView, WorksPresenter>(), View.OnClickListener {
    /**
     * Local path of the chosen video, set only by the record or pick branches of onActivityResult;
     * submit requires it to be non-blank and uploadVideo reads it.
     */
    var videoPath: String? = null
    /**
     * Record being filled in: category comes from the type popup, the text fields are copied in on
     * submit, and arts and videoUrl come from the uploads before it is passed to submitWork.
     */
    var info: CalligraphyInfo? = null
    /**
     * Passed to takePhotoForGrade; its answer is matched in onActivityResult together with result
     * code 101, not RESULT_OK.
     */
    val recordRequestCode = 1
    val pickRequestCode = 2
    /**
     * Remote directory passed to the batch image upload.
     */
    private val uploadDirectory = "calligraphy"

    /**
     * Leaves without asking only when nothing would be lost; in every other case the discard
     * dialog decides, so an accidental back press cannot drop entered data.
     */
    override fun onBackPressed() {
        if (mViewDelegate.photoAdapter.itemCount <= 1) {
            if (info == null) {
                super.onBackPressed()
                return
            }
            // With a record present, direct exit also needs blank category and parent on the
            // record, no video, and all five text fields blank; typing only a teacher name, for
            // example, leads to the dialog.
            if (info!!.category.isNullOrBlank() &&
                info!!.parent.isNullOrBlank()
            ) {
                if (videoPath.isNullOrBlank() && findViewById<HintSizeEditText>(R.id.nameEdit)!!.text.toString()
                        .isBlank() &&
                    findViewById<HintSizeEditText>(R.id.teacherEdit)!!.text.toString()
                        .isBlank() &&
                    findViewById<HintSizeEditText>(R.id.teacherPhoneEdit)!!.text.toString()
                        .isBlank() &&
                    findViewById<HintSizeEditText>(R.id.parentEdit)!!.text.toString().isBlank() &&
                    findViewById<HintSizeEditText>(R.id.parentPhoneEdit)!!.text.toString()
                        .isBlank()
                ) {
                    super.onBackPressed()
                    return
                }
            }
        }
        showDiscardDialog()
    }

    private fun showDiscardDialog() {
        // Positive button closes the dialog and finishes the activity; cancel only closes it,
        // leaving the form as it was.
        val dialog = CommDialog(this)
        dialog.setContentTitle("温馨提示")
            .setMessage("确定放弃输入的内容吗？")
            .setPositiveButton("确定") {
                dialog.dismiss()
                finish()
            }.setCancleButton("取消") {
                dialog.dismiss()
            }.show()
    }

    override fun getDataBinder(): WorksPresenter {
        return WorksPresenter()
    }

    override fun getViewDelegateClass(): Class<WorksView> {
        return WorksView::class.java
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && isNotNull(data)) {
            // Requests 233 and 666 return either one "photo_path", which is added, or a
            // "SELECTED_PHOTOS" list that replaces the images; a missing or empty list clears
            // them.
            if (requestCode == 233 ||
                requestCode == 666
            ) {
                if (data!!.hasExtra("photo_path")) {
                    val photoPath = data.getStringExtra("photo_path")
                    mViewDelegate.addImage(photoPath)
                } else {
                    val selectedPhotos: ArrayList<String>? =
                        data.getStringArrayListExtra("SELECTED_PHOTOS")
                    if (selectedPhotos.isNullOrEmpty()) {
                        mViewDelegate.updateImages(arrayListOf())
                    } else {
                        mViewDelegate.updateImages(selectedPhotos)
                    }
                }
            } else if (requestCode == pickRequestCode) {
                // Only the first selected item is used, and it must resolve to the "video"
                // category: an unknown type and a non-video each stop with their own toast.
                val photos = data!!.getSerializableExtra("selectItems")
                if (photos is ArrayList<*> && photos.isNotEmpty()) {
                    val img = photos[0] as ImageItem
                    val path = img.path
                    val mimeType = FileHelper2.getMimeTypeFromName(path)
                    val typeStr = FileTypeRegistry.resolveCategory(mimeType, path)
                    if (typeStr == null) {
                        ToastUtils.showToast("不支持此文件")
                        return
                    }

                    if ("video" != typeStr) {
                        ToastUtils.showToast("请选择视频文件")
                        return
                    }
                    // Files whose size, as getFileSize reports it, is above 100 are rejected and
                    // videoPath stays unchanged.
                    val size = FileSizeUtils.getFileSize(path, 3)
                    if (size > 100) {
                        ToastUtils.showPlainToast("视频文件大小不能超过100M")
                        return
                    }

                    videoPath = path
                    mViewDelegate.showVideo(path)
                }
            }
        }
        // The recorder reports success with result code 101, so this check sits outside the
        // RESULT_OK block; a blank "video_path" is ignored.
        if (resultCode == 101) {
            if (requestCode == recordRequestCode && isNotNull(data)) {
                val path = data!!.getStringExtra("video_path")
                if (!path.isNullOrBlank()) {
                    videoPath = path
                    mViewDelegate.showVideo(path)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Repeated taps within the fast-click window are dropped, which also keeps a double tap on
        // next from starting two uploads.
        if (ClickUtils.isFastClick()) {
            return
        }
        // Targets are matched by identity against the views found by id; every tappable row only
        // moves focus into its edit field.
        if (v === findViewById<View>(R.id.nameLayout)) {
            focusEditText(findViewById<HintSizeEditText>(R.id.nameEdit))
        } else if (v === findViewById<View>(R.id.teacherLayout)) {
            focusEditText(findViewById<HintSizeEditText>(R.id.teacherEdit))
        } else if (v === findViewById<View>(R.id.teacherPhoneLayout)) {
            focusEditText(findViewById<HintSizeEditText>(R.id.teacherPhoneEdit))
        } else if (v === findViewById<View>(R.id.parentLayout)) {
            focusEditText(findViewById<HintSizeEditText>(R.id.parentEdit))
        } else if (v === findViewById<View>(R.id.parentPhoneLayout)) {
            focusEditText(findViewById<HintSizeEditText>(R.id.parentPhoneEdit))
        } else if (v === findViewById<View>(R.id.videoIv)) {
            showCameraDialog()
        } else if (v === findViewById<View>(R.id.videoContentIv)) {
            VideoPlayHelper.playVideo(videoPath!!, this)
        } else if (v === findViewById<View>(R.id.closeIv)) {
            mViewDelegate.resetVideoView()
        } else if (v === findViewById<View>(R.id.typeTv)) {
            showTypePopup()
        } else if (v === findViewById<TitleBarLayout>(R.id.titleView).leftIconView) {
            onBackPressed()
        } else if (v === findViewById<View>(R.id.nextTv)) {
            // Checks run in a fixed order and stop at the first failure: pictures, video, name,
            // category, teacher, teacher phone (blank, then format), parent, parent phone (blank,
            // then format). A count below 2 means no real picture beside the add entry.
            if (mViewDelegate.photoAdapter.itemCount < 2) {
                mViewDelegate.printMessage("请上传品图片")
                return
            }
            if (videoPath.isNullOrBlank()) {
                mViewDelegate.printMessage("请上传制作视频")
                return
            }

            val name = findViewById<HintSizeEditText>(R.id.nameEdit)!!.text.toString()
            if (name.isBlank()) {
                mViewDelegate.printMessage("请输入作品名称")
                return
            }

            if (info!!.category.isNullOrBlank()) {
                mViewDelegate.printMessage("请选择作品类型")
                return
            }

            val teacher = findViewById<HintSizeEditText>(R.id.teacherEdit)!!.text.toString()
            if (teacher.isBlank()) {
                mViewDelegate.printMessage("请输入指导老师信息")
                return
            }

            val teacherPhone =
                findViewById<HintSizeEditText>(R.id.teacherPhoneEdit)!!.text.toString()
            if (teacherPhone.isBlank()) {
                mViewDelegate.printMessage("请输入指导老师手机号")
                return
            }
            if (!PhoneUtils.isValidPhone(teacherPhone)) {
                mViewDelegate.printMessage("请输入正确的指导老师手机号")
                return
            }

            val parent = findViewById<HintSizeEditText>(R.id.parentEdit)!!.text.toString()
            if (parent.isBlank()) {
                mViewDelegate.printMessage("请输入家长姓名")
                return
            }
            val parentPhone =
                findViewById<HintSizeEditText>(R.id.parentPhoneEdit)!!.text.toString()
            if (parentPhone.isBlank()) {
                mViewDelegate.printMessage("请输入家长电话")
                return
            }
            if (!PhoneUtils.isValidPhone(parentPhone)) {
                mViewDelegate.printMessage("请输入正确的家长电话")
                return
            }

            // Uploading starts here, and the text fields are copied into info on the next lines;
            // submitWork is only reached later, from the video upload callback.
            mViewDelegate.showToast("数据提交中...")
            uploadImages()
            info!!.artname = name
            info!!.teacher = teacher
            info!!.teaPhone = teacherPhone
            info!!.parent = parent
            info!!.parentPhone = parentPhone
        }
    }

    private fun showTypePopup() {
        val popUpView = View.inflate(applicationContext, R.layout.popup_xb_cal_type, null)
        val popupWindow = PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Each choice writes the same label to both the visible text and info.category, which is
        // what the category check on submit reads.
        popUpView.findViewById<View>(R.id.hardView).setOnClickListener { v ->
            findViewById<HintSizeTextView>(R.id.typeTv).text = "硬笔书法"
            info!!.category = "硬笔书法"
            popupWindow.dismiss()
        }
        popUpView.findViewById<View>(R.id.softView).setOnClickListener { v ->
            findViewById<HintSizeTextView>(R.id.typeTv).text = "软笔书法"
            info!!.category = "软笔书法"
            popupWindow.dismiss()
        }
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The popup is created focusable; with a transparent background set and outside touches
        // enabled, a tap outside it closes it without a choice.
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        popupWindow.showAsDropDown(findViewById<HintSizeTextView>(R.id.typeTv), 0, 0)

    }

    private fun showCameraDialog() {
        // The app directory is created before either capture or picking starts.
        PictureDirs.createAppDir()
        val dialog = StartCameraDialog(this)
        dialog.setVideo(true)
        dialog.updateUIForUpdateAvatar()
        dialog.setOnItemClickListener(object :
            StartCameraDialog.OnItemClickListener {
            override fun onStartCapture() {
                // Recording needs both camera and storage permission; when they are missing, the
                // same call runs only after the user grants them, otherwise a toast explains how
                // to enable them.
                if (checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ChatMessageSender.takePhotoForGrade(this@WorksActivity, recordRequestCode, arrayListOf(), null)
                } else {
                    requestPermission("获取照片需要申请开通系统拍照权限和相册访问权限", arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionListener {
                        override fun onGetPermission() {
                            ChatMessageSender.takePhotoForGrade(this@WorksActivity, recordRequestCode, arrayListOf(), null)
                        }

                        override fun onPermissionDenied() {
                            ToastUtils.showPlainToast("需要开通系统拍照和访问相册权限，请到设置中打开权限！")
                        }
                    })
                }
            }

            override fun onPicImage() {
                // The picked item returns under pickRequestCode and goes through the type and size
                // checks in onActivityResult.
                ChatMessageSender.pickVideo(this@WorksActivity, pickRequestCode)
            }

        })
        dialog.show()
    }

    private fun focusEditText(editText: EditText) {
        editText.requestFocus()
        // The cursor goes to the end of the existing text, for example to position 3 for "abc",
        // before the keyboard is toggled.
        editText.setSelection(editText.text.toString().length)
        KeyboardUtils.toggleKeyboard(editText)
    }

    private fun uploadVideo() {
        // The upload key is "video_" plus the part after the last slash: "/sdcard/a/b.mp4" gives
        // "video_b.mp4"; a path without a slash gives lastIndexOf -1, so the whole path is used.
        val filename = videoPath!!.substring(videoPath!!.lastIndexOf("/") + 1)
        QiniuUploader.getInstance().uploadFileWithToken(
            File(videoPath), "video_$filename",
            object : QiniuUploader.ProgressListener {
                override fun onError(e: Throwable?) {
                    LoadingDialogUtils.dismissLoading()
                    ToastUtils.showToast("提交失败")
                }

                override fun onProgress(progress: Double) {}

                override fun onSuccess(url: String?) {
                    // A blank URL counts as failure, so submitWork runs only when the video has a
                    // real URL and the images have already succeeded.
                    if (url.isNullOrBlank()) {
                        LoadingDialogUtils.dismissLoading()
                        ToastUtils.showToast("提交失败")
                    } else {
                        info!!.videoUrl = url
                        mBinder.submitWork(info!!)
                    }
                }

            })
    }

    private fun uploadImages() {
        val files = ArrayList<File>()
        // The adapter list is copied first, so removing the entry leaves the adapter's own paths
        // as they are.
        val list = ArrayList(mViewDelegate.photoAdapter.imagePaths)
        // "1" is the add-photo placeholder entry in the adapter
        list.remove("1")
        list.forEach { s ->
            files.add(File(s))
        }
        // All pictures go up as one batch, and one callback reports either the error or the full
        // list of URLs.
        QiniuUploader.getInstance().uploadFilesInDir(files, uploadDirectory,
            object : QiniuUploader.UploadListener {
                override fun onError(e: Throwable?) {
                    LoadingDialogUtils.dismissLoading()
                    ToastUtils.showToast("提交失败")
                }

                override fun onComplete(urls: List<String>?) {
                    // A null or empty URL list is treated as a failure; otherwise the URLs become
                    // info.arts and the video upload starts.
                    if (urls.isNullOrEmpty()) {
                        LoadingDialogUtils.dismissLoading()
                        ToastUtils.showToast("提交失败")
                    } else {
                        info!!.arts = urls
                        uploadVideo()
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Click listeners are registered only when the extra really is a CalligraphyInfo, so the
        // info!! calls in onClick and the popup are reached only after info has been set.
        val data = intent.getSerializableExtra("info")
        if (data is CalligraphyInfo) {
            info = data
            mViewDelegate.initView()
            setOnClickListeners(this, findViewById(R.id.nameLayout), findViewById(R.id.teacherLayout),
                findViewById(R.id.teacherPhoneLayout),
                findViewById(R.id.parentLayout),
                findViewById(R.id.parentPhoneLayout),
                findViewById(R.id.nextTv),
                findViewById(R.id.videoIv),
                findViewById(R.id.videoContentIv),
                findViewById(R.id.closeIv),
                findViewById(R.id.typeTv),
                findViewById<TitleBarLayout>(R.id.titleView).leftIconView)
        } else {
            // Without a valid record the view is not initialised and no listener is attached; only
            // back navigation still works, and there info is null.
            mViewDelegate.printMessage("数据错误")
        }
    }
}
