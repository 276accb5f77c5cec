/*
 * Opens the picture picker for asking a question, but only once camera and both storage
 * permissions are granted. When all three are already held it starts SelectPicActivity at once.
 * Otherwise it asks through the activity's permission prompt, starts the picker on grant and shows
 * a toast on denial. Either way the intent carries enterType 0 and the caller's entrance code.
 */
package com.zero.xbzx.format

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import com.zero.xbzx.AppContext
import com.zero.xbzx.common.mvp.permission.PermissionHelper
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.common.mvp.presenter.PresenterActivity
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.question.presenter.SelectPicActivity
import com.zero.xbzx.util.putExtrasToIntent

object AlbumLauncher {

    fun openAlbum(activity: PresenterActivity<*>, questionEntrance: Int, callback: (() -> Unit)?) {
        // The check uses the application context and needs all three permissions. If even one is
        // missing, the request branch runs and asks for all three again.
        if (PermissionHelper.hasPermissions(AppContext.getInstance().context, CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
            val extras = arrayOf("enterType" to 0, "question_entrance" to questionEntrance)
            val intent = Intent(activity.applicationContext, SelectPicActivity::class.java)
            intent.putExtrasToIntent(*extras)
            activity.startActivity(intent)
            // Runs right after startActivity returns, not when the picker closes. It never runs on
            // the denial path.
            callback?.invoke()
        } else {
            activity.requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？", arrayOf(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), object : PermissionListener {
                override fun onGetPermission() {
                    val extras = arrayOf("enterType" to 0, "question_entrance" to questionEntrance)
                    val intent = Intent(activity.applicationContext, SelectPicActivity::class.java)
                    intent.putExtrasToIntent(*extras)
                    activity.startActivity(intent)
                    callback?.invoke()
                }

                override fun onPermissionDenied() {
                    ToastUtils.showToast("拒绝了获取拍照权限")
                }
            })
        }
    }
}
