/*
 * Runs the second step of a public service application form: it fills the form's fields, manages a
 * grid of up to three attached photos, and opens the grade picker. selImageList backs the photo
 * adapter and always ends with the entry "1", so new paths go in before it and loops stop at size
 * - 1. selectedPhotos records paths that went in through addPhoto or refreshImages. pickPhotos,
 * refreshImages and removeUnselectedPhotos keep that set matched to the list, so the picker is
 * asked for only the photos still free. initView must run before any photo method, because it
 * creates the list and the adapter.
 */
package com.zero.xbzx.module.chat.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.chat.model.Assistantship
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.common.mvp.BaseActivity
import com.zero.xbzx.common.mvp.base.FragmentPresenter
import com.zero.xbzx.common.mvp.permission.PermissionHelper
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.chat.dragadapter.MyItemTouchHelperCallback
import com.zero.xbzx.module.chat.dragadapter.SendImageAdapter
import com.zero.xbzx.module.chat.presenter.ApplyPublicServiceActivity
import com.zero.xbzx.module.chat.presenter.ApplyPublicServiceFragment
import com.zero.xbzx.module.location.LocationHelper
import com.zero.xbzx.module.login.model.UserInfo
import com.zero.xbzx.module.usercenter.presenter.GradeSelectDialog
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.photopicker.PhotoPicker
import com.zero.xbzx.ui.photopicker.PhotoPreview
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.widget.CommIndexEditText

/**
 * Handles adapter clicks through onItemClick, and reads or writes its views through
 * presenterClz.requireView(), so the fragment's view must exist when these methods run.
 */
class ApplyPublicServiceStep2View :
    FragmentPresenter<ApplyPublicServiceFragment>(),
    SendImageAdapter.OnImageClickListener {

    private var educationDialog: GradeSelectDialog? = null
    override fun getLayoutId() = 2131558684
    lateinit var selImageList: MutableList<String>
    lateinit var mPhotoAdapter: SendImageAdapter

    /**
     * Read once when the presenter is built. onEducationChanged asserts it is non-null, so it
     * throws if no user info was stored.
     */
    val userInfo: UserInfo? = UserPrefs.getUserInfo()

    /**
     * A LinkedHashSet keeps insertion order and drops duplicates. refreshImages relies on that
     * order when it rebuilds the list.
     */
    private val selectedPhotos = LinkedHashSet<String>()
    /**
     * A reused buffer: it is cleared and refilled before each preview or picker launch.
     */
    private val selectedList = ArrayList<String>()

    var city: String? = null

    @SuppressLint("SetTextI18n")
    fun initView() {
        // Returns before lateinit fields are set, so calling the photo methods after this early
        // return would throw.
        if (isNull(presenterClz)) return
        selImageList = mutableListOf()
        // Starts the list with only the trailing "1" entry, so the grid opens with no photos.
        selImageList.add("1")
        mPhotoAdapter = SendImageAdapter(
            AppContext.getInstance().getContext(), selImageList
        )
        // The limit of 3 matches the column count below and the 3 - selectedPhotos.size count
        // passed to the picker.
        mPhotoAdapter.setMaxCount(3)
        mPhotoAdapter.setOnClickListener(this)
        presenterClz.requireView().findViewById<RecyclerView>(R.id.rewardRecycler).let {
            it.layoutManager = GridLayoutManager(AppContext.getInstance().getContext(), 3)
            it.setHasFixedSize(true)
            it.adapter = mPhotoAdapter

            val callback = object : MyItemTouchHelperCallback(mPhotoAdapter) {
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    try {
                        val position = viewHolder.adapterPosition
                        // Drops the swiped path from selectedPhotos before super handles the
                        // swipe. An index error from a stale position is caught and ignored.
                        selectedPhotos.remove(selImageList[position])
                    } catch (e: Exception) {
                    }
                    super.onSwiped(viewHolder, direction)
                }
            }
            val itemTouchHelper = ItemTouchHelper(callback)
            itemTouchHelper.attachToRecyclerView(it)
        }
        // 重新编辑数据回显
        val activity = presenterClz.activity
        if (activity is ApplyPublicServiceActivity) {
            val data: Assistantship? = activity.assistantship
            val existData = isNotNull(data)
            // When a saved application exists, its fields are prefilled. The grade falls back to
            // the stored education, and a blank city starts a location lookup instead of filling
            // the address fields.
            if (existData) {
                presenterClz.requireView().findViewById<EditText>(R.id.nameEdit)
                    .setText(data!!.nickname ?: "")
                presenterClz.requireView().findViewById<EditText>(R.id.schoolEdit)
                    .setText(data.school ?: "")
                val education = data.education ?: UserPrefs.getEducation()
                val gradeStr = Grade.getGradeName(education)
                if (isNotNull(gradeStr)) {
                    presenterClz.requireView().findViewById<TextView>(R.id.gradeEdit)
                        .setText(gradeStr ?: "")
                }
                if (data.city.isNullOrBlank()) {
                    LocationHelper.getInstance().locate()
                } else {
                    city = data.city
                    presenterClz.requireView().findViewById<TextView>(R.id.addressTv)
                        .setText("详情地址：${city}")
                    presenterClz.requireView().findViewById<EditText>(R.id.addressEdit)
                        .setText(data.address ?: "")
                }
                presenterClz.requireView().findViewById<CommIndexEditText>(R.id.indexEdit)
                    .editText.setText(data.reason ?: "")
            } else {
                // With no saved application, only the location lookup and the stored grade are
                // used.
                LocationHelper.getInstance().locate()
                val gradeStr = Grade.getGradeName(UserPrefs.getEducation())
                if (isNotNull(gradeStr)) {
                    presenterClz.requireView().findViewById<TextView>(R.id.gradeEdit)
                        .setText(gradeStr ?: "")
                }
            }
        }
    }


    /**
     * Rebuilds the list as kept photos, then new paths, then "1". Example: selectedPhotos {a} and
     * data [b, c] give [a, "1"], then [b, c] is inserted at index 1, giving [a, b, c, "1"].
     */
    fun refreshImages(data: List<String>) {
        selImageList.clear()
        selImageList.addAll(selectedPhotos)
        selImageList.add("1")
        selImageList.addAll(selImageList.size - 1, data)
        mPhotoAdapter.notifyDataSetChanged()
    }

    fun removePhoto(position: Int) {
        // removeAt returns the removed path, so the same path also leaves selectedPhotos.
        selectedPhotos.remove(selImageList.removeAt(position))
        mPhotoAdapter.notifyImageRemoved(position)
    }

    private fun showPhotoPreview(position: Int) {
        // 多张查看
        selectedList.clear()
        val data: List<String> = mPhotoAdapter.imagePaths
        // Copies every path except the trailing "1", so the preview shows only photos. The clicked
        // position is used as the starting page.
        for (it in 0 until data.size - 1) {
            selectedList.add(data[it])
        }
        presenterClz.activity?.let { activity ->
            PhotoPreview.builder().setPhotos(selectedList).setCurrentItem(position)
                .setShowDeleteButton(true)
                .start(activity)
        }
    }

    /**
     * Before opening the picker, trims selectedPhotos to paths still in the grid and leaves in
     * selectedList only the rest. Example: grid [a, b, "1"] with selectedPhotos {a, x} gives
     * selectedList [b], selectedPhotos {a}, and a photo count of 3 - 1 = 2.
     */
    private fun pickPhotos() {
        val rawData = mPhotoAdapter.imagePaths
        selectedList.clear()
        val tempPhotos = hashSetOf<String>()
        for (index in 0 until rawData.size - 1) {
            selectedList.add(rawData[index])
            if (selectedPhotos.contains(rawData[index])) {
                tempPhotos.add(rawData[index])
            }
        }
        selectedList.removeAll(selectedPhotos)
        selectedPhotos.clear()
        selectedPhotos.addAll(tempPhotos)
        // With all three permissions granted, the picker opens at once. Otherwise a request is
        // shown only if the activity is a BaseActivity, and the picker opens on grant.
        if (PermissionHelper.hasPermissions(
                AppContext.getInstance().getContext(),
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            PhotoPicker.builder()
                .setPhotoCount(3 - selectedPhotos.size)
                .setShowCamera(true)
                .setSelected(selectedList)
                .start(AppContext.getInstance().getContext(), presenterClz)
        } else {
            val activity = presenterClz.activity
            if (activity is BaseActivity<*, *>) {
                activity.requestPermission(
                    "获取相册需要申请开通系统拍照权限，是否申请开通？",
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    object : PermissionListener {
                        override fun onPermissionDenied() {
                            Toast.makeText(AppContext.getInstance().getContext(), "拒绝了获取拍照权限", Toast.LENGTH_SHORT).show()
                        }

                        override fun onGetPermission() {
                            PhotoPicker.builder()
                                .setPhotoCount(3 - selectedPhotos.size)
                                .setShowCamera(true)
                                .setSelected(selectedList)
                                .start(activity)
                        }
                    }
                )
            }
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        // Sends the click by the clicked child view's id. A null view or any other id does
        // nothing.
        when (view?.id) {
            R.id.iv_add -> {
                pickPhotos()
            }
            R.id.im_delete -> {
                removePhoto(position)
            }
            R.id.iv_img -> {
                showPhotoPreview(position)
            }
        }
    }

    fun addPhoto(path: String) {
        selectedPhotos.add(path)
        // Inserts at size - 1 so "1" stays last.
        selImageList.add(selImageList.size - 1, path)
        mPhotoAdapter.notifyDataSetChanged()
    }

    private fun onEducationChanged(text: String?, code: String?) {
        // Ignores empty selections. The user info and the grade label change only when the text
        // differs from the stored education.
        if (TextUtils.isEmpty(text)) {
            return
        }
        if (!TextUtils.equals(userInfo!!.education, text) && text != null) {
            val gradeEnum = Grade.getGrade(text)
            userInfo.education = text
            if (isNotNull(gradeEnum)) {
                // The grade enum's name goes both into userInfo.grade and onto the grade view.
                userInfo.grade = gradeEnum.name
                presenterClz.requireView().findViewById<TextView>(R.id.gradeEdit)
                    .setText(gradeEnum.name)
            }
        }
    }

    private fun onEducationDialogDismissed(di: DialogInterface) {
        // Clearing the field makes the next showEducationDialog build a new dialog.
        educationDialog = null
    }

    fun showEducationDialog() {
        // Reuses a dialog still held in the field, or else builds one. It is shown on every call
        // and does nothing when the fragment has no context.
        presenterClz.context?.let { context ->
            this.educationDialog =
                (
                    educationDialog ?: GradeSelectDialog(
                        context,
                        userInfo,
                        GradeSelectDialog.GradeSelectListener { text, code ->
                            onEducationChanged(text, code)
                        },
                        2
                    )
                    ).also {
                        it.show()
                        it.setOnDismissListener { di -> onEducationDialogDismissed(di) }
                    }
        }
    }

    fun notifyActivityRefresh() {
        (presenterClz.activity as? ApplyPublicServiceActivity)?.checkPermissions()
    }

    /**
     * Keeps in selectedPhotos only the paths still present in data, then removes those paths from
     * data, so data is left with the other paths. Example: data [a, b] with selectedPhotos {a, z}
     * leaves selectedPhotos {a} and data [b]. The grid list is reset to just "1".
     */
    fun removeUnselectedPhotos(data: MutableList<String>) {
        val tempPhotos = hashSetOf<String>()
        data.forEach {
            if (selectedPhotos.contains(it)) {
                tempPhotos.add(it)
            }
        }
        selectedPhotos.clear()
        selectedPhotos.addAll(tempPhotos)
        data.removeAll(selectedPhotos)
        selImageList.clear()
        selImageList.add("1")
    }
}
