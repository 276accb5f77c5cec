/*
 * Starts the video player for a URL. It first requires external storage and read/write storage
 * permissions. Without storage it shows a toast and stops. With the permissions it launches at
 * once; otherwise it asks for them, launches on grant and shows a toast on denial. The player
 * always gets a null second argument, an empty fourth argument and the configured app name.
 */
package com.zero.xbzx.format

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.widget.Toast
import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.mvp.permission.PermissionHelper
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.common.mvp.presenter.PresenterActivity
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.ConfigStore
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper
import com.zero.xbzx.video.launch.PlayLauncher

object VideoPlayHelper {

    /**
     * 播放视频
     */
    fun playVideo(url: String, activity: PresenterActivity<*>) {
        // This check comes before the permission check, so a missing SD card never leads to a
        // permission prompt.
        if (FileHelper.isSdCardExist().not()) {
            ToastUtils.showPlainToast(AppContext.getInstance().context.getString(R.string.jmui_sdcard_not_exist_toast))
            return
        }
        if (PermissionHelper.hasPermissions(AppContext.getInstance().context, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
            // The already-granted path launches from the top activity in ActivityStack. The grant
            // callback instead launches from the activity that was passed in.
            PlayLauncher.startPlayer(ActivityStack.getInstance().topActivity, null, url, "", ConfigStore.getConfig().appName)
        } else {
            activity.requestPermission("播放视频需要文件读写权限，是否允许?", arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), object : PermissionListener {
                override fun onGetPermission() {
                    PlayLauncher.startPlayer(activity, null, url, "", ConfigStore.getConfig().appName)
                }

                override fun onPermissionDenied() {
                    // Uses a plain Toast on the application context rather than ToastUtils.
                    Toast.makeText(AppContext.getInstance().context, "没有相关权限，播放失败！", Toast.LENGTH_SHORT).show()
                }

            })
        }
    }
}
