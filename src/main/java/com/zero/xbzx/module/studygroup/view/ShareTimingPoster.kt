/*
 * Shows a shareable poster for a timing room. bindRoomView finds the views and sets the room time
 * and QR image. loadRandomPictures picks up to three cached background images, and changePage
 * moves between them, adjusting the arrows and the text color for each image. bindRoomView must
 * run before the other view methods, because they use its lateinit fields. showOvertake swaps the
 * time text for a title and count, which changePage then recolors as well. Saving goes through
 * checkPermissionAndSave, which writes a temp file and compresses it, then lets ImageSaveCallback
 * register the result with the media store; showShareDialog opens a share dialog that is created
 * only once.
 */
package com.zero.xbzx.module.studygroup.view

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter
import com.zero.xbzx.common.mvp.permission.PermissionHelper
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.common.mvp.presenter.PresenterActivity
import com.zero.xbzx.common.utils.BitmapUtils
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.common.utils.RomChecks
import com.zero.xbzx.common.utils.SpCache
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.config.ConfigFacade
import com.zero.xbzx.config.ConfigStore
import com.zero.xbzx.format.DownloadListener
import com.zero.xbzx.format.ImageCompressor
import com.zero.xbzx.module.money.api.ShareDialog
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.module.studygroup.presenter.ShareTimingActivity
import com.zero.xbzx.ui.chatview.IdHelper
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import java.io.File
import java.util.Random

class ShareTimingPoster : BaseLayoutPresenter() {
    override fun getLayoutId(): Int {
        return R.layout.activity_share_timing
    }

    lateinit var slideView: View

    private lateinit var ivBg: ImageView
    private lateinit var time: TextView
    lateinit var reShare: RelativeLayout
    private lateinit var iv_qr: ImageView
    private lateinit var ivBack: ImageView
    private lateinit var ivNext: ImageView
    private lateinit var tv_bottom_de: TextView

    lateinit var rlShareLayout: RelativeLayout
    private lateinit var li_overtake: LinearLayout
    private lateinit var tv_01: TextView
    private lateinit var tv_02: TextView
    private lateinit var tv_03: TextView
    private lateinit var tv_share_group: TextView


    /**
     * Background images for the poster pages, in the random order picked; only files that exist in
     * the cache are added, so the list can hold fewer than three.
     */
    private val imageFiles: MutableList<File> = ArrayList()

    private var titleText: String? = null
    /**
     * Set only by showOvertake; while it and titleText are both non-null, changePage also recolors
     * tv_01 to tv_03.
     */
    private var countValue: Int? = null

    var shareDialog: ShareDialog? = null
        private set
    /**
     * Index into imageFiles of the page shown; changePage keeps it between 0 and the last index.
     */
    private var currentIndex = 0
    fun loadRandomPictures() {
        val paths: List<String> = SpCache.getList("group_shares_picture", String::class.java)
        // Draws random indices until three distinct ones are found or every path has been used; a
        // repeated index is undone with i-- so that it does not count toward the three.
        val count = 3
        val random = Random()
        val usedIndices = mutableListOf<Int>()
        var i = 0
        while (i < count) {
            // 图片不足 3 张时取完即止
            if (paths.isEmpty() || usedIndices.size >= paths.size) {
                break
            }
            val randomIndex = random.nextInt(paths.size)
            if (randomIndex in usedIndices) {
                i--
            } else {
                usedIndices.add(randomIndex)
                val name = paths[randomIndex].toString()
                // Takes the part after the first "/" and before the first ".", so "a/b.png" gives
                // "b", then looks for b plus the timing suffix in the alarm cache path; with no
                // "/" the whole name is used, since indexOf returns -1 and -1 + 1 is 0.
                val substring = name.substring(name.indexOf("/") + 1)
                var subOnly = substring.substring(0, substring.indexOf("."))
                val file = File(AlarmHelper.getCachePath(), subOnly + AlarmHelper.getTimingSuffix())
                if (file.exists()) {
                    imageFiles.add(file)
                }
            }
            i++
        }
        // Calling with next=false at index 0 leaves the index unchanged, so this shows the first
        // image picked.
        changePage(false, getContext())
    }

    fun showRoomTime(room: TimingRoom?) {
        room?.let {
            // duration is in seconds and minute drops the remainder: 1530 s gives 25, and the end
            // time adds 25*60*1000 = 1,500,000 ms to createTime, so both times are formatted from
            // milliseconds.
            val totalInSeconds = it.duration?:0
            val minute = totalInSeconds / 60
            val start = "${minute}min         "+DateUtils.formatHourMinute(it.createTime?:0L)+ " - " + DateUtils.formatHourMinute((it.createTime?:0L) + minute * 60 * 1000)
            time.text = start
        }
    }

    fun bindRoomView(callback: ShareDialog.ShareCallbackListener?, room: TimingRoom?) {
        // 图片
        ivBg = findView(R.id.iv_bg) as ImageView
        // 保存
        val saveImage = findView(R.id.tv_save) as TextView
        // 分享
        val shareText = findView(R.id.tv_share) as TextView
        time = findView(R.id.tv_time) as TextView
        reShare = findView(R.id.re_share) as RelativeLayout
        // 二维码
        iv_qr = findView(R.id.iv_qr) as ImageView
        //向左
        ivBack = findView(R.id.iv_back) as ImageView
        //底部文字
        tv_bottom_de = findView(R.id.tv_bottom_de) as TextView
        // 向右
        ivNext = findView(R.id.iv_next) as ImageView
        //按钮
        val buttonLayout = findView(R.id.ly_btn_layout) as LinearLayout

        //分享
        rlShareLayout = findView(R.id.rl_share_layout) as RelativeLayout
        li_overtake = findView(R.id.li_overtake) as LinearLayout

        //分享到群
        tv_share_group = findView(R.id.tv_share_group) as TextView
        tv_01 = findView(R.id.tv_01) as TextView
        tv_02 = findView(R.id.tv_02) as TextView
        tv_03 = findView(R.id.tv_03) as TextView
        slideView = findView(R.id.share_timing_slide)

        // The time row is filled only when a room is given; otherwise it keeps its layout text.
        if (isNotNull(room)) {
            showRoomTime(room)
        }
        // Debug builds use a fixed teacher QR drawable; other builds resolve the config's
        // sundry.qcodeStudent value to a drawable through IdHelper.
        if (ConfigFacade.isDebugMode()) {
            iv_qr.setImageResource(R.drawable.img_qcode_teacher) // 使用setImageResource
        } else {
            iv_qr.setImageResource(IdHelper.getDrawable(AppContext.getInstance().getContext(), ConfigStore.getConfig().sundry.qcodeStudent)) // 使用setImageResource
        }
    }


    fun saveBitmapToAlbum(bitmap: Bitmap?) {
        if (isNull(bitmap)) return

        // The bitmap is first written to a fixed temp file in the image cache dir, so each save
        // overwrites the previous temp file; if that write leaves no file, nothing else happens.
        val tempFile: File = File(ConfigFacade.getImageCacheDir(), "share_time.temp")
        BitmapUtils.saveBitmap(bitmap, tempFile)
        if (tempFile.exists()) {
            val path = if (RomChecks.isXiaomi()) {
                Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
            } else if (RomChecks.isHuawei()) {
                Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
            } else {
                Environment.getExternalStorageDirectory().path + "/DCIM/"
            }
            // Compression runs with ImageSaveCallback, which deletes this temp file once a
            // compressed file is reported.
            ImageCompressor.compress(tempFile, downloadListener = ImageSaveCallback(tempFile))
        }
    }

    /**
     * Reacts to the compressor. On start it shows a loading dialog. On success it deletes the
     * source, registers the new file with the media store and announces it with a media scan
     * broadcast before showing a toast. On failure it only dismisses the loading dialog and shows
     * a failure toast.
     */
    class ImageSaveCallback(private val sourceFile: File) : DownloadListener {
        override fun onStart() {
            LoadingDialogUtils.showLoadingWithMessage("")
        }

        override fun onSuccess(file: File) {
            sourceFile.delete()
            LoadingDialogUtils.dismissLoading()
            // From Android Q the file is inserted as a row whose DATA column points at its path;
            // older versions copy it in with insertImage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DATA, file.absolutePath)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                }
                AppContext.getInstance().context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )

            } else {
                MediaStore.Images.Media.insertImage(
                    AppContext.getInstance().context.contentResolver,
                    file.absolutePath,
                    file.name,
                    null
                )
            }
            AppContext.getInstance().context.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.absolutePath)
                )
            )
            ToastUtils.showToast("已保存到相册")
        }

        override fun onFail(e: Exception) {
            LoadingDialogUtils.dismissLoading()
            ToastUtils.showToast("保存失败")
        }
    }

    fun checkPermissionAndSave(b: Bitmap?) {
        // With both storage permissions already granted, the save runs at once; otherwise the
        // request goes through the top activity, and nothing happens if that activity is not a
        // PresenterActivity.
        if (PermissionHelper.hasPermissions(
                AppContext.getInstance().context,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            saveBitmapToAlbum(b)
        } else {
            val topActivity: Activity? = ActivityStack.getInstance().topActivity
            if (topActivity is PresenterActivity<*>) {
                topActivity.requestPermission(
                    "保存图片到相册需要文件读写权限，是否申请开通？",
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    object : PermissionListener {
                        override fun onGetPermission() {
                            saveBitmapToAlbum(b)
                        }

                        override fun onPermissionDenied() {
                            Toast.makeText(AppContext.getInstance().context, "拒绝了文件读写权限", Toast.LENGTH_SHORT).show()
                        }
                    }
                )
            }
        }
    }

    /**
     * Puts the title into the time view, replacing the room time, and the count into tv_02; the
     * stored values make later changePage calls recolor tv_01 to tv_03 as well.
     */
    fun showOvertake(titles: String, i: Int) {
        titleText = titles
        countValue = i
        li_overtake.visibility = View.VISIBLE
        time.text = titleText
        tv_02.text = countValue.toString()
    }

    fun showShareDialog(activity: ShareTimingActivity?) {

        // The dialog is built once, so the listener comes from the activity passed on the first
        // call; later calls only show it again.
        if (shareDialog == null) {
            shareDialog = ShareDialog(getContext(), true, false)
            shareDialog!!.setImageShare(true)
            val overtakeCount = countValue
            shareDialog!!.setShareCallbackListener(activity)
        }
        shareDialog!!.show()
    }


    fun changePage(next: Boolean, shareTimingActivity: Context) {

        // The index moves only while it stays between 0 and size - 1; at either end the request is
        // ignored and the current page is drawn again.
        if (next && currentIndex < imageFiles.size - 1) {
            currentIndex++
        } else if (!next && currentIndex > 0) {
            currentIndex--
        }

        // With no images, the background, the text colors and the arrows stay as they are.
        if (imageFiles.isEmpty()) {
            return
        }
        ivBg.run {
            val name = imageFiles[currentIndex].absolutePath
            GlideLoader.loadUrlIntoView(name, this)
        }

        time.run {
            // White is the default text color, applied before the per-image check below.
            if (isNotNull(titleText) && isNotNull(countValue)) {
                tv_01.setTextColor(shareTimingActivity.resources.getColor(R.color.white))
                tv_02.setTextColor(shareTimingActivity.resources.getColor(R.color.white))
                tv_03.setTextColor(shareTimingActivity.resources.getColor(R.color.white))
            }
            tv_share_group.setTextColor(shareTimingActivity.resources.getColor(R.color.white))
            setTextColor(shareTimingActivity.resources.getColor(R.color.white))
            tv_bottom_de.setTextColor(shareTimingActivity.resources.getColor(R.color.white))
            // An image path whose character just before its first "." is "w" switches all these
            // texts to black; for example, ".../xw.jpg" with no earlier dot gives "w". The first
            // dot is searched in the full path, so a dot in a directory name decides the result
            // instead.
            if (imageFiles[currentIndex].toString().length >= 6) {
                val str = imageFiles[currentIndex].toString()
                if (str.contains(".")) {
                    // 找到 . 的位置
                    val index = str.indexOf(".")
                    // 提取 . 前的字符
                    if (index > 0) { // 确保 . 的位置大于0
                        val substring = str.substring(index -1, index)
                        if (substring == "w") {
                            if (isNotNull(titleText) && isNotNull(countValue)) {
                                tv_01.setTextColor(shareTimingActivity.resources.getColor(R.color.black))
                                tv_02.setTextColor(shareTimingActivity.resources.getColor(R.color.black))
                                tv_03.setTextColor(shareTimingActivity.resources.getColor(R.color.black))
                            }
                            tv_share_group.setTextColor(shareTimingActivity.resources.getColor(R.color.black))
                            setTextColor(shareTimingActivity.resources.getColor(R.color.black))
                            tv_bottom_de.setTextColor(shareTimingActivity.resources.getColor(R.color.black))
                        }
                    }

                }


            }
        }
        // The arrows follow the index. Page 2 shows only the back arrow. Page 0 hides the back
        // arrow and shows next only when a later image exists. Page 1 shows the back arrow and
        // shows next only when a third image exists.
        if (currentIndex == 2) {
            ivBack.visibility = View.VISIBLE
            //已到最后一页，向右图标不显示->向左展示
            ivNext.visibility = View.GONE
        }

        if (currentIndex == 0) {
            //第一页，向左图标不显示->有下一页时向右展示
            ivBack.visibility = View.GONE
            ivNext.visibility = if (currentIndex < imageFiles.size - 1) View.VISIBLE else View.GONE
        }

        if (currentIndex == 1) {
            //向左显示，有下一页时向右显示
            ivBack.visibility = View.VISIBLE
            ivNext.visibility = if (currentIndex < imageFiles.size - 1) View.VISIBLE else View.GONE
        }
    }
}
