/*
 * Collects the public service application form, uploads its chosen images one at a time and then
 * submits the application. A submit click checks each field, then submitApplication drops stored
 * uploads whose file is no longer selected and passes only new files to uploadImages. uploadImages
 * calls itself from each upload callback until the list is empty, then builds the record with
 * buildAssistantship, swaps in the uploaded links and hands it to the binder. The uploadedUrls map
 * persists for the fragment's lifetime, so a retry after a failed upload skips images that already
 * went up. Location events arrive through two EventBus handlers, which are registered in loadData
 * and unregistered in onDestroyView.
 */
package com.zero.xbzx.module.chat.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.baidu.location.BDLocation
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.chat.model.Assistantship
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventHandler
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.upload.QiniuUploader
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.chat.view.ApplyPublicServiceStep2View
import com.zero.xbzx.module.location.LocationHelper
import com.zero.xbzx.module.publicservice.ApplyPublicServicePresenter
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.setOnClickListeners
import com.zero.xbzx.widget.CommIndexEditText
import java.io.File

/**
 * 申请公益服务信息填写
 *
 */
class ApplyPublicServiceFragment : AppBaseFragment<ApplyPublicServiceStep2View, ApplyPublicServicePresenter>()
    , View.OnClickListener {

    /**
     * Maps each uploaded file's absolute path to the link returned for it. mutableMapOf keeps
     * insertion order, so the joined links follow upload completion order.
     */
    private val uploadedUrls = mutableMapOf<String, String>()

    /**
     * Consumes the list from the front, uploading one file per call and recursing from onComplete.
     * An empty list is the end condition and triggers submission. An error stops the chain, but
     * links already stored stay in uploadedUrls.
     */
    private fun uploadImages(files: MutableList<File>) {
        if (files.isEmpty()) {
            // This runs inside an upload callback, and buildAssistantship needs the view, so stop
            // if the view has already been destroyed.
            if (view == null) return
            val assistantship = buildAssistantship()
            // 学习目标取自ApplyPublicServiceActivity中填写的内容
            if (activity is ApplyPublicServiceActivity) {
                val name = (activity as ApplyPublicServiceActivity).sponsorName
                if (name.isNullOrBlank())  {
                    getNotifier().printMessage("请输入学习目标")
                    return
                } else assistantship.target = name
            }
            // Joins the stored links with commas and no trailing comma, e.g. {a→u1, b→u2} gives
            // "u1,u2".
            val stringBuilder = StringBuilder()
            uploadedUrls.values.forEachIndexed { index, s ->
                var content = s
                if (index != uploadedUrls.values.size - 1) content += ","
                stringBuilder.append(content)
            }
            // Replaces the local file paths that buildAssistantship put here with the uploaded
            // links.
            assistantship.imgUrls = stringBuilder.toString()
            binder.submitApplication(assistantship)
            return
        }
        val file = files.removeAt(0)
        QiniuUploader.getInstance().uploadFiles(listOf(file), object : QiniuUploader.UploadListener {
            override fun onError(throwable: Throwable) {
                getNotifier().dismissToast()
                presenter.printMessage("图片上传失败")
            }

            override fun onComplete(uriList: List<String>?) {
                // A null or empty result stores nothing for this file, so the next submit will
                // upload it again.
                if (!uriList.isNullOrEmpty()) uploadedUrls[file.absolutePath] = uriList[0]
                uploadImages(files)
            }
        })
    }

    /**
     * 上传图片并提交资料
     */
    private fun submitApplication() {
        // Nothing happens if the adapter has no image paths, either null or empty.
        val list = presenter.mPhotoAdapter.imagePaths ?: return
        if (list.isNullOrEmpty()) return
        // 读取所有已选的图片
        val files = presenter.mPhotoAdapter.imageFiles
        if (uploadedUrls.isNotEmpty()) {
            // 移除已不在图片列表中的上传记录
            val iterator = uploadedUrls.keys.iterator()
            while (iterator.hasNext()) {
                val path = iterator.next()
                for ((index, file) in files.withIndex()) {
                    if (file.absolutePath == path) break
                    if (index == files.lastIndex) {
                        iterator.remove()
                    }
                }
            }
        }
        // 需要上传的文件列表
        val willUploadFiles = mutableListOf<File>()
        // Keeps only files with no stored link. Continuing the example, only c is uploaded.
        files.forEach {
            if (!uploadedUrls.keys.contains(it.absolutePath))
                willUploadFiles.add(it)
        }
        // 现在只应上传未上传过的图片
        uploadImages(willUploadFiles)
    }

    override fun loadData() {
        // Both handlers use requireView, so they are registered here once the view exists and
        // removed in onDestroyView.
        EventBus.getDefault().register(locationCompleteListener)
        EventBus.getDefault().register(locationFailListener)
        presenter.initView()

        setOnClickListeners(this,
                requireView().findViewById<TextView>(R.id.submitTv),
                requireView().findViewById<TextView>(R.id.gradeEdit),
                requireView().findViewById<ImageView>(R.id.getAddressIv)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 233、666 为选择图片的请求码
        if (resultCode == Activity.RESULT_OK
                && (requestCode == 233 || requestCode == 666) && data.isNotNull) {
            if (data!!.hasExtra("photo_path")) {
                presenter.addPhoto(data.getStringExtra("photo_path")!!)
            } else {
                val selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS")
                if (!selectedPhotos.isNullOrEmpty()) {
                    if (requestCode == 666) {
                        presenter.removeUnselectedPhotos(selectedPhotos)
                    }
                    presenter.refreshImages(selectedPhotos)
                } else presenter.refreshImages(arrayListOf())
            }
        }
    }

    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick()) return
        when (v) {
            // 填写年级,点击显示
            requireView().findViewById<TextView>(R.id.gradeEdit) -> {
                presenter.showEducationDialog()
            }
            // 重新获取位置信息
            requireView().findViewById<ImageView>(R.id.getAddressIv) -> {
                // Clears the city and address so a stale location cannot be submitted while the
                // new one is pending.
                presenter.city = ""
                requireView().findViewById<TextView>(R.id.addressTv).text = "详情地址：获取中..."
                requireView().findViewById<EditText>(R.id.addressEdit).setText("")
                LocationHelper.getInstance().locate()
                val imageView =  requireView().findViewById<ImageView>(R.id.getAddressIv)
                imageView.clearAnimation()
                imageView.startAnimation(AnimationUtils.loadAnimation(AppContext.getInstance().context, R.anim.anim_rotate_location))
                // The button stays disabled and rotating until one of the location handlers clears
                // the animation and enables it again.
                imageView.isEnabled = false
            }
            // 提交前进行校验,合法则提交
            requireView().findViewById<TextView>(R.id.submitTv) -> {
                // 先校验相关信息
                val username = requireView().findViewById<EditText>(R.id.nameEdit).text
                // Checks run in order and stop at the first failure, showing one message each
                // time.
                if (username.isNullOrBlank()) {
                    presenter.printMessage("请输入真实姓名")
                    return
                }
                val schoolName = requireView().findViewById<EditText>(R.id.schoolEdit).text
                if (schoolName.isNullOrBlank()) {
                    presenter.printMessage("请输入所在学校名称")
                    return
                }
                val education = requireView().findViewById<TextView>(R.id.gradeEdit).text
                if (education.isNullOrBlank()) {
                    getNotifier().printMessage("请选择年级")
                    return
                }
                val city = presenter.city
                if (city.isNullOrBlank()) {
                    getNotifier().printMessage("未定位到您的位置")
                    return
                }
                val address = requireView().findViewById<EditText>(R.id.addressEdit).text
                if (address.isNullOrBlank()) {
                    getNotifier().printMessage("请输入详细地址")
                    return
                }
                // Passing requires more than one entry in selImageList.
                if (presenter.selImageList.size <= 1) {
                    getNotifier().printMessage("请上传奖状或证书")
                    return
                }
                // This toast is dismissed in the upload error callback.
                getNotifier().showToast("提交中...")
                submitApplication()
            }
            else -> {

            }
        }
    }

    /**
     * Restores the locate button and shows the failure text when an event tagged "location_fail"
     * arrives.
     */
    private val locationFailListener =  object : EventHandler() {
        override fun getTag(): String {
            return "location_fail"
        }

        override fun onEvent(event: Event) {
            val imageView =  requireView().findViewById<ImageView>(R.id.getAddressIv)
            imageView.clearAnimation()
            imageView.isEnabled = true
            requireView().findViewById<TextView>(R.id.addressTv).text = "详情地址：获取位置失败"
        }
    }

    @SuppressLint("SetTextI18n")
    private val locationCompleteListener = object : EventHandler() {
        override fun getTag(): String {
            return "location_complete"
        }

        override fun onEvent(event: Event?) {
            val imageView =  requireView().findViewById<ImageView>(R.id.getAddressIv)
            imageView.clearAnimation()
            imageView.isEnabled = true
            // Only a BDLocation in the first event parameter is used. Anything else re-enables the
            // button but leaves the city empty.
            if (event.isNotNull && event!!.params.isNotNull) {
                val location = event.params[0]
                if (location is BDLocation) {
                    val bdLocation: BDLocation = location
                    // Stored as province, city and district separated by spaces. This value is
                    // what the submit check and buildAssistantship read.
                    presenter.city = "${bdLocation.province} ${bdLocation.city} ${bdLocation.district}"
                    requireView().findViewById<TextView>(R.id.addressTv).text = "详情地址：${presenter.city}"
                }
            }
        }
    }
    override fun onDestroyView() {
        // Unregistered before super so that no handler can call requireView after the view is
        // gone, since requireView would throw.
        EventBus.getDefault().unregister(locationCompleteListener)
        EventBus.getDefault().unregister(locationFailListener)
        super.onDestroyView()
    }

    private var sponsorId = ""

    /**
     * Reads the form fields into a new record. Education comes from presenter.userInfo, not from
     * the grade field's text, and is empty when userInfo is null. imgUrls gets the local absolute
     * paths joined by commas, which uploadImages later replaces.
     */
    fun buildAssistantship() : Assistantship {
        val assistantship = Assistantship()
        assistantship.city = presenter.city
        assistantship.address = requireView().findViewById<EditText>(R.id.addressEdit).text.toString().trim()
        assistantship.nickname = requireView().findViewById<EditText>(R.id.nameEdit).text.toString()
        assistantship.school = requireView().findViewById<EditText>(R.id.schoolEdit).text.toString()
        assistantship.education = presenter.userInfo?.education ?: ""
        assistantship.reason = requireView().findViewById<CommIndexEditText>(R.id.indexEdit).text.toString().trim()
        assistantship.username = UserPrefs.getUserName()
        assistantship.avatar = UserPrefs.getAvatar()
        assistantship.sponsorId = sponsorId
        val listData = presenter.mPhotoAdapter.imageFiles
        val imgCount = listData.size
        val stringBuilder = StringBuilder()
        listData.forEachIndexed { i, file ->
            var content = file.absolutePath
            if (i != imgCount - 1) content+=","
            stringBuilder.append(content)
        }
        assistantship.imgUrls = stringBuilder.toString() // 拼接图片
        return assistantship
    }

    override fun createBinder(): ApplyPublicServicePresenter {
        return ApplyPublicServicePresenter()
    }

    override fun getPresenterClass(): Class<ApplyPublicServiceStep2View> {
        return ApplyPublicServiceStep2View::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Empty when the fragment was created without an "id" argument.
        sponsorId = arguments?.getString("id") ?: ""
    }
}
