/*
 * Drives the works screen: a three-column grid of up to three picked images that can be reordered
 * by drag, plus one video slot. Image paths live in imageList, with a trailing "1" entry kept
 * last; addImage inserts in front of it, and choosePhoto and showPhotoPreview leave it out when
 * copying paths. initView must run first, since it creates imageList and photoAdapter. Picking
 * goes through PhotoPicker after a camera and storage permission check.
 */
package com.zero.xbzx.module.calligraphy.view

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.calligraphy.model.CalligraphyInfo
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.mvp.permission.PermissionHelper
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.module.calligraphy.presenter.CalligraphyActivity
import com.zero.xbzx.module.calligraphy.presenter.CalligraphyResultActivity
import com.zero.xbzx.module.calligraphy.presenter.CalligraphyUserInfoActivity
import com.zero.xbzx.module.calligraphy.presenter.WorksActivity
import com.zero.xbzx.module.chat.dragadapter.MyItemTouchHelperCallback
import com.zero.xbzx.module.chat.dragadapter.SendImageAdapter
import com.zero.xbzx.module.studygroup.presenter.OvertakePosterActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.photopicker.PhotoPicker
import com.zero.xbzx.ui.photopicker.PhotoPreview
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.putExtrasToIntent

class WorksView : ActivityPresenter<WorksActivity>() {

    lateinit var photoAdapter: SendImageAdapter
    lateinit var imageList: MutableList<String>

    /**
     * Scratch copy of the current photo paths, cleared and refilled before each picker or preview
     * launch so it never carries stale entries.
     */
    private val selectedPhotos: ArrayList<String> = ArrayList()

    fun initView() {
        if (isNull(this.activity)) {
            return
        }

        // Starts with just the trailing "1" entry, which every later addition is inserted in front
        // of.
        imageList = ArrayList()
        imageList.add("1")
        photoAdapter = SendImageAdapter(AppContext.getInstance().context, imageList)
        // Caps the adapter at three images, matching the photo count given to PhotoPicker.
        photoAdapter.setMaxCount(3)
        photoAdapter.setOnClickListener { v, position ->
            when (v?.id) {
                R.id.iv_add -> {
                    choosePhoto()
                }
                R.id.im_delete -> {
                    removeImage(position)
                }
                R.id.iv_img -> {
                    showPhotoPreview(position)
                }
            }
        }

        val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = GridLayoutManager(AppContext.getInstance().context, 3)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setHasFixedSize(true)
        recyclerView.setAdapter(photoAdapter)
        //拖拽排序
        val callBack: ItemTouchHelper.Callback = object : MyItemTouchHelperCallback(photoAdapter) {

        }
        // Drag handling comes from MyItemTouchHelperCallback bound to photoAdapter; the anonymous
        // subclass overrides nothing.
        val helper = ItemTouchHelper(callBack)
        helper.attachToRecyclerView(recyclerView)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_works
    }

    /**
     * Ignores positions outside imageList, such as -1 or imageList.size, then removes through the
     * adapter's path list and reports the single removal.
     */
    fun removeImage(position: Int) {
        if (position < 0 || position >= imageList.size) {
            return
        }
        photoAdapter.getImagePaths().removeAt(position)
        photoAdapter.notifyImageRemoved(position)
    }

    /**
     * Inserts before the last entry so the trailing "1" stays at the end: with ["a","1"], adding
     * "b" gives ["a","b","1"].
     */
    fun addImage(path: String) {
        imageList.add(imageList.size - 1, path)
        photoAdapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds the list as data followed by the trailing "1": data ["a","b"] gives ["a","b","1"];
     * the adapter is then pointed at imageList before refreshing.
     */
    fun updateImages(data: List<String>) {
        imageList.clear()
        imageList.add("1")
        if (imageList.isNotEmpty()) {
            imageList.addAll(imageList.size - 1, data)
        } else {
            imageList.addAll(data)
        }
        photoAdapter.setImagePaths(imageList)
        photoAdapter.notifyDataSetChanged()
    }

    fun showVideo(videoUrl: String) {
        activity.findViewById<ImageView>(R.id.videoIv).visibility = View.GONE

        val closeImageView = activity.findViewById<ImageView>(R.id.closeIv)
        val videoIv = activity.findViewById<ImageView>(R.id.videoContentIv)
        closeImageView.visibility = View.VISIBLE
        videoIv.visibility = View.VISIBLE
        GlideLoader.loadUrlIntoView(videoUrl, videoIv)
    }

    /**
     * Also clears the activity's videoPath, so no chosen video remains once the slot is reset.
     */
    fun resetVideoView() {
        activity.findViewById<ImageView>(R.id.videoIv).visibility = View.VISIBLE
        val videoIv = activity.findViewById<ImageView>(R.id.videoContentIv)
        activity.findViewById<ImageView>(R.id.closeIv).visibility = View.GONE
        videoIv.visibility = View.GONE
        activity.videoPath = null
    }

    private fun choosePhoto() {
        selectedPhotos.clear()
        val data = photoAdapter.getImagePaths()
        // Copies every path except the last, so the trailing "1" is not passed as a selected
        // photo: for ["a","b","1"], size is 2 and selectedPhotos becomes ["a","b"].
        val size = data.size - 1
        for (i in 0 until size) {
            selectedPhotos.add(data[i])
        }
        // Opens the picker at once only when camera and both storage permissions are already held;
        // otherwise the activity asks for them and opens the same picker from onGetPermission.
        if (PermissionHelper.hasPermissions(
                AppContext.getInstance().context,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            PhotoPicker.builder()
                .setPhotoCount(3)
                .setShowCamera(true)
                .setSelected(selectedPhotos)
                .start(activity)
        } else {
            activity?.apply {
                requestPermission(
                    "获取相册需要申请开通系统拍照权限，是否申请开通？",
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), object : PermissionListener {
                        override fun onGetPermission() {
                            PhotoPicker.builder()
                                .setPhotoCount(3)
                                .setShowCamera(true)
                                .setSelected(selectedPhotos)
                                .start(activity)
                        }

                        // Denial only shows a short toast; the image list is left unchanged.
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
    }

    private fun showPhotoPreview(position: Int) {
        selectedPhotos.clear()
        val data = photoAdapter.getImagePaths()
        // Same copy as in choosePhoto; the clicked position is passed as-is, so it points at the
        // same photo while the trailing entry stays last.
        val size = data.size - 1
        for (i in 0 until size) {
            selectedPhotos.add(data[i])
        }
        PhotoPreview.builder()
            .setPhotos(selectedPhotos)
            .setCurrentItem(position)
            .setShowDeleteButton(true)
            .start(activity)
    }

    /**
     * Same hand-off as in CalligraphyUserInfoView: start the result screen with the info under
     * "info", then close this activity and the listed calligraphy screens.
     */
    fun openResult(calligraphyInfo: CalligraphyInfo) {
        activity?.let {
            val intent = Intent(it.applicationContext, CalligraphyResultActivity::class.java)
            putExtrasToIntent(intent, arrayOf<Pair<String, Any?>>("info" to calligraphyInfo))
            it.startActivity(intent)
        }
        activity?.finish()

        ActivityStack.getInstance().finishActivityOfClass(OvertakePosterActivity::class.java)
        ActivityStack.getInstance().finishActivityOfClass(CalligraphyActivity::class.java)
        ActivityStack.getInstance()
            .finishActivityOfClass(CalligraphyUserInfoActivity::class.java)
    }
}
