/*
 * Shows a dialog that cannot be cancelled, downloads a tbs core file into the cache directory,
 * installs it through QbSdk and then offers to restart the app. The first OK tap starts the
 * download, and each progress callback posts a message to the handler, which updates the bar. When
 * QbSdk reports that the install has finished, the handler sets installed and stores true in
 * AppContext.foreground. Because of that stored value, a dialog created later opens straight at
 * the restart prompt. A tap on OK once installed is set dismisses the dialog, starts the splash
 * screen and kills the process.
 */
package com.zero.xbzx.common.upgrade

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Process
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import com.zero.xbzx.AppContext
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.format.FileDownloader
import com.zero.xbzx.module.login.presenter.StudentSplashActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils
import com.zero.xbzx.util.setOnClickListeners
import com.zero.xbzx.widget.RelayoutDialog
import java.io.File

/**
 * Description: x5插件升级
 */
class TbsUpgradeDialog(context: Context) : RelayoutDialog(context, R.style.common_dialog), View.OnClickListener {

    private val contentText: TextView
    private val progressLayout: View
    private val progressBar: ProgressBar
    private val progressText: TextView
    private val cancelButton: TextView
    private val okButton: TextView

    /**
     * These message codes tell the handler whether a message is a progress update or the end of
     * the install.
     */
    private val progressWhat = 0
    private val installedWhat = 1

    /**
     * False means OK starts a download; true means OK restarts the app.
     */
    private var installed = false

    /**
     * Messages are handled on the looper of the thread that built the dialog, so updates sent from
     * the download and SDK callbacks reach the views there. Returning false leaves the message
     * unconsumed.
     */
    private val handler = Handler { msg ->
        if (msg.what == progressWhat) {
            // arg1 holds the percent. For example, 37 sets the bar to 37 and the text to "37%".
            val progress = msg.arg1
            progressBar.progress = progress
            progressText.text = "$progress%"
        } else if (msg.what == installedWhat) {
            installed = true
            okButton.isEnabled = true
            contentText.text = "插件安装成功，重启后生效，是否重启？"
            progressLayout.visibility = View.GONE
            AppContext.getInstance().foreground = true
        }
        false
    }

    init {
        val view = View.inflate(context, R.layout.dialog_tbs_upgrade, null)
        contentText = view.findViewById(R.id.contentTv)
        progressLayout = view.findViewById(R.id.progressLayout)
        progressBar = view.findViewById(R.id.upgradeProgressBar)
        progressText = view.findViewById(R.id.upgradeProgressTextView)
        cancelButton = view.findViewById(R.id.cancelTv)
        okButton = view.findViewById(R.id.okTv)

        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(view)
        window?.apply {
            val lp = attributes
            // Makes the dialog 50dp narrower than the screen.
            lp.width = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPxAppContext(50f))
            attributes = lp
        }
    }

    private fun downloadAndInstall() {
        // OK is disabled during the download so a second tap cannot start another download. Its
        // label already reads as the restart action.
        okButton.isEnabled = false
        okButton.text = "重启"
        progressLayout.visibility = View.VISIBLE
        val targetFile = File(FileUtils.getCacheDirPath(AppContext.getInstance().context), "tbs_core_046250_20230614184645_nolog_fs_obfs_armeabi_release.tbs")

        FileDownloader.downloadWithProgress("http://files.example/tbs/tbs_core_046250_20230614184645_nolog_fs_obfs_armeabi_release.tbs", targetFile, {
            // This callback only starts the local install. Completion arrives later through the
            // TbsListener set in onCreate.
            contentText.text = "正在安装插件..."
            QbSdk.installLocalTbsCore(AppContext.getInstance().context, 46250, targetFile.absolutePath)
        }, {
            // This callback turns the button back into an enabled download button and hides the
            // progress views, so the user can try again.
            okButton.isEnabled = true
            okButton.text = "下载"
            progressLayout.visibility = View.GONE
        }, { progress: Int ->
            val msg = Message.obtain()
            msg.what = progressWhat
            msg.arg1 = progress
            handler.sendMessage(msg)
        })
    }

    override fun onClick(v: View?) {
        if (v == okButton) {
            if (!installed) {
                downloadAndInstall()
            } else {
                dismiss()
                // Waits 500 ms after dismissing, then starts the splash activity in a new task and
                // kills the current process.
                handler.postDelayed({
                    val intent = Intent(AppContext.getInstance().context, StudentSplashActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    Process.killProcess(Process.myPid())
                }, 500L)
            }
        } else if (v == cancelButton) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the flag the handler sets after a successful install, so a recreated dialog skips
        // the download step.
        this.installed = AppContext.getInstance().foreground
        if (installed) {
            okButton.isEnabled = true
            contentText.text = "插件安装成功，重启后生效，是否重启？"
            progressLayout.visibility = View.GONE
            okButton.text = "重启"
        }

        // Both buttons are routed to onClick.
        setOnClickListeners(this, okButton, cancelButton)

        // Only onInstallFinish acts. It posts installedWhat whatever code it receives.
        QbSdk.setTbsListener(object : TbsListener {
            override fun onDownloadFinish(code: Int) {
            }

            override fun onInstallFinish(code: Int) {
                handler.sendEmptyMessage(installedWhat)
            }

            override fun onDownloadProgress(code: Int) {
            }
        })
    }

}
