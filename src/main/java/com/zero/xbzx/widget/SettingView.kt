/*
 * Implements a settings panel as a RelativeLayout that inflates layout_setting, sends every row's
 * clicks to one handler, and runs logout and cache cleanup. Logout takes two network steps: the
 * confirm dialog calls requestFirstLogout, and its success calls requestLogout. On a 200 code,
 * requestLogout clears local state, opens the login activity and finishes the activities stacked
 * above it. Cache work runs off the main thread: getCacheSize sums four media directories and
 * clearCache deletes them. The handler then re-checks through checkCacheEmpty every second until
 * all four are empty. The displayed size is stored in AppContext.instance.sessionId, which onClick
 * reads to decide whether to offer clearing, while isCleaning blocks a second clear.
 */
package com.zero.xbzx.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.activity.mode.StudyGroupConfig
import com.zero.xbzx.api.user.UserAuthApi
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.stats.TimestampLogger
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.common.utils.NetworkUtils
import com.zero.xbzx.common.utils.SpCache
import com.zero.xbzx.config.ConfigFacade
import com.zero.xbzx.format.LogoutHelper
import com.zero.xbzx.module.login.presenter.LoginActivity
import com.zero.xbzx.module.prefs.TeacherPrefs
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.account2.TeacherPrefs as WorkCardPrefs
import com.zero.xbzx.module.usercenter.h5.WebViewActivity
import com.zero.xbzx.module.usercenter.presenter.AboutUsActivity
import com.zero.xbzx.module.usercenter.presenter.AccountSecurityActivity
import com.zero.xbzx.module.usercenter.presenter.SettingVoiceActivity
import com.zero.xbzx.module.usercenter.presenter.SystemFunctionActivity
import com.zero.xbzx.ui.UIToast
import com.zero.xbzx.ui.chatview.Constants
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.ui.dialog.CommonAlertDialog
import com.zero.xbzx.util.setOnClickListeners

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.layout_setting.*
import kotlinx.android.synthetic.main.layout_setting.view.*

import java.io.File

/**
 * Implements View.OnClickListener itself, so one onClick dispatches on the clicked view's id for
 * every row registered in initView.
 */
class SettingView : RelativeLayout, View.OnClickListener{
    /**
     * Holds the logoutFirst call; a new first-step logout disposes it and replaces it.
     */
    private var logoutRequest: Disposable? = null
    private var logoutDisposable: Disposable? = null
    /**
     * Shared by clearCache and getCacheSize, so starting either one disposes whichever cache task
     * is still running.
     */
    private var cacheDisposable: Disposable? = null
    /**
     * True from the moment the user confirms clearing until checkCacheEmpty finds the directories
     * empty or clearCache fails; while it is true, tapping the cache row does nothing.
     */
    private var isCleaning = false

    /**
     * Assigned in initView, which every constructor reaches, before any cache result can update
     * it.
     */
    private lateinit var cacheSizeTv: TextView
    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    /**
     * The other constructors delegate here, so initView runs once per instance.
     */
    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        initView()
    }

    private fun requestLogout() {
        // While a logout call is in flight, further calls are ignored. The field is reset once
        // the call has finished.
        if (logoutDisposable == null) {
            logoutDisposable = RetrofitHelper.create(UserAuthApi::class.java).logout()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                      // Only a 200 result code counts as success; any other code keeps the user
                      // logged in and clears the guard so the user can retry.
                      result ->if (result.code.code()!=200) {
                          UIToast.show("退出登录失败，请稍后再试！")
                        logoutDisposable = null
                        return@subscribe
                    } else {
                          UIToast.show("退出登录成功")
                      LogoutHelper.logout()
                      // The target activity class comes from ConfigFacade and is not fixed here.
                      val intentClearTop = Intent(AppContext.instance.context, ConfigFacade.getLoginActivity())
                      context.startActivity(intentClearTop)
                      // Re-reads the login flag after LogoutHelper.logout so the logout row
                      // matches the new state.
                      updateLogoutVisibility()
                      //关闭除登录页以外仍存在的页面

                      var activity: Activity?
                      activity = ActivityStack.instance.getTopActivity()
                      // Finishes activities from the top of the stack until a LoginActivity is on
                      // top or the stack is empty; this relies on finishActivity removing each
                      // one, otherwise getTopActivity would keep returning the same activity.
                      while (activity != null) {
                        if (activity !is LoginActivity)
                            ActivityStack.instance.finishActivity(activity)
                        else break
                        activity = ActivityStack.instance.getTopActivity()
                      }
                      // Restores these two teacher preferences so the next account starts from
                      // these values.
                      TeacherPrefs.setTeacherChatGuidance(true)
                      WorkCardPrefs.setWorkCardType(false)
                      // Resets the saved study-group form to one empty StudyGroup and a single
                      // empty ServiceContentVo.
                          //清除创建导学群上次填写的数据
                          DatabaseManager.getInstance().daoSession.studyGroupDao.deleteAll()
                          val studyGroup = StudyGroup()
                          SpCache.putObject(Constants.TEACHER_CREATE_GROUP_STUDY_DATA, studyGroup)
                          val servicePackageList = ArrayList<StudyGroupConfig.ServiceContentVo>()
                          val serviceContentVo = StudyGroupConfig.ServiceContentVo()
                          servicePackageList.add(serviceContentVo)
                          SpCache.putList(Constants.TEACHER_CREATE_GROUP_SERVE, servicePackageList)
                  }
                  // Reached only after success, because the failure branch above returns early and
                  // clears the guard itself.
                  logoutDisposable = null
                }, {
                    UIToast.show("退出登录失败，请稍后再试！")
                    logoutDisposable = null
                })
        }
    }
    /**
     * First logout step: any earlier logoutFirst call is disposed and a loading dialog is shown,
     * and only a successful result moves on to requestLogout.
     */
    private fun requestFirstLogout() {
        if (logoutRequest != null) {
            logoutRequest!!.dispose()
            logoutRequest = null
        }
        LoadingDialogUtils.showLoadingWithMessage("正在退出登录...")
        logoutRequest = RetrofitHelper.create(UserAuthApi::class.java).logoutFirst()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // requestLogout starts its own asynchronous call, so the loading dialog closes
                    // before the final result arrives.
                    requestLogout()
                    logoutRequest = null
                    LoadingDialogUtils.dismissLoading()
                }, {
                    UIToast.show("退出登录失败，请稍后再试！")
                    LoadingDialogUtils.dismissLoading()
                })
    }

    /**
     * Called at init and after logout, so the logout row shows only while UserPrefs reports a
     * logged-in user.
     */
    private fun updateLogoutVisibility() {
        if (UserPrefs.isLoggedIn()) {
            logout_my_account.visibility = View.VISIBLE
        } else {
            logout_my_account.visibility = View.GONE
        }
    }
    /**
     * Runs on the io scheduler because Glide's clearDiskCache must not run on the main thread; the
     * memory cache was already cleared on the main thread in onClick.
     */
    private fun clearCache() {
        if(cacheDisposable!=null){
            cacheDisposable?.dispose()
        }
        cacheDisposable = Observable.create<String> {
            Glide.get(AppContext.instance.context).clearDiskCache()
            FileUtils.deleteFiles(File(FileUtils.getImageCachePath(AppContext.instance.context)))
            FileUtils.deleteFiles(File(FileUtils.getVideoCachePath(AppContext.instance.context)))
            FileUtils.deleteFiles(File(FileUtils.getMediaPath(AppContext.instance.context)))
            FileUtils.deleteFiles(File(FileUtils.getAudioPath(AppContext.instance.context)))
            // The emitted value carries nothing; it only signals that deletion has finished.
            it.onNext("")
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // Hands off to the handler, which re-checks through checkCacheEmpty, instead of
            // showing 0B right away.
            handler.sendEmptyMessage(0)
        },{
            // On failure, leaves cleaning mode and shows whatever size remains.
            isCleaning = false
            getCacheSize()
        })
    }

    //清除后检查缓存目录，未清空则延时再次检查
    private val handler = Handler {
        // Returning false lets the Handler's own handleMessage run as well, and it is not
        // overridden here.
        checkCacheEmpty()
        return@Handler false
    }

    /**
     * Adds up the byte sizes of the four cache directories on the io scheduler; formatFileSize
     * turns the total into the label text.
     */
    private fun getCacheSize() {
        if(cacheDisposable!=null){
            cacheDisposable?.dispose()
        }

        cacheDisposable = Observable.create<Long> {
            val imagedir = File(FileUtils.getImageCachePath(AppContext.instance.context))
            val videodir = File(FileUtils.getVideoCachePath(AppContext.instance.context))
            val mediadir = File(FileUtils.getMediaPath(AppContext.instance.context))
            val audiodir = File(FileUtils.getAudioPath(AppContext.instance.context))
            it.onNext(FileUtils.getFileSize(imagedir)+FileUtils.getFileSize(videodir)+FileUtils.getFileSize(mediadir)+FileUtils.getFileSize(audiodir))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                // The formatted text is kept in AppContext.instance.sessionId so the cache row's
                // click check can compare it with "0B".
                AppContext.instance.sessionId=FileUtils.formatFileSize(it)
                cacheSizeTv.text = AppContext.instance.sessionId
            }, {})
    }

    @SuppressLint("CheckResult")
    private fun checkCacheEmpty() {
        Observable.create<Boolean> {
            val imagedir = File(FileUtils.getImageCachePath(AppContext.instance.context))
            val videodir = File(FileUtils.getVideoCachePath(AppContext.instance.context))
            val mediadir = File(FileUtils.getMediaPath(AppContext.instance.context))
            val audiodir = File(FileUtils.getAudioPath(AppContext.instance.context))
            if(!imagedir.exists()||imagedir.listFiles().isNullOrEmpty()){
                if(!videodir.exists()||videodir.listFiles().isNullOrEmpty()){
                    if(!mediadir.exists()||mediadir.listFiles().isNullOrEmpty()){
                        it.onNext(audiodir.exists()&&!audiodir.listFiles().isNullOrEmpty())
                    }else{
                        it.onNext(true)
                    }
                }else{
                    it.onNext(true)
                }
            }else{
                it.onNext(true)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it){
                handler.sendEmptyMessageDelayed(0, 1000)
            } else {
                // All four directories are empty, so cleaning mode ends and both the label and the
                // stored size become 0B, which stops further clear prompts.
                isCleaning = false
                AppContext.instance.sessionId = "0B"
                cacheSizeTv.text="0B"
            }
        },{})
    }
    private fun initView() {
        // Inflated with a null root and then added as a child, so this layout wraps the inflated
        // tree.
        val view = inflate(context, R.layout.layout_setting, null)
        addView(view)
        cacheSizeTv = view.findViewById(R.id.cacheSizeTv)
        // When AppContext.initialized is true, the about, voice and guide rows and their dividers
        // are hidden.
        if (AppContext.initialized){
            view.findViewById<RelativeLayout>(R.id.ll_about_us).visibility = View.GONE
            view.findViewById<View>(R.id.feed_back_line).visibility = View.GONE
            view.findViewById<RelativeLayout>(R.id.rl_message_voice).visibility = View.GONE
            view.findViewById<RelativeLayout>(R.id.message_voice).visibility = View.GONE
            view.findViewById<View>(R.id.message_voice_line).visibility = View.GONE
        }
        updateLogoutVisibility()
        // Registers this view as the listener for every row, including the ones hidden above.
        setOnClickListeners(this@SettingView, view.rl_feed_back, view.clean_cache_rl, view.rl_about_us, view.logout_my_account, view.message_voice, view.rl_message_voice, view.ll_about_us, view.rl_security)
        // Starts the first size computation so that the cache label and sessionId get filled in.
        getCacheSize()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when(id){
            R.id.rl_feed_back -> {
                context.startActivity(Intent(context, WebViewActivity::class.java).apply {
                    putExtra("intent_key_for_web_view", "helpAndFeedback")
                })
            }
            R.id.rl_about_us -> {
                context.startActivity(Intent(context, AboutUsActivity::class.java))
            }
            R.id.ll_about_us -> {
                // Starts from the application context, which has no task of its own, so
                // FLAG_ACTIVITY_NEW_TASK is required.
                NetworkUtils.runIfNetworkAvailable {
                    val intent = Intent(AppContext.instance.context, SystemFunctionActivity::class.java)
                      intent.flags= Intent.FLAG_ACTIVITY_NEW_TASK
                      AppContext.instance.context.startActivity(intent)
                }
              }
            R.id.rl_security ->  context.startActivity(Intent(context, AccountSecurityActivity::class.java))
            R.id.logout_my_account ->{
                TimestampLogger.logWithTimestamp("logoutevent")
                var dialog = CommonAlertDialog(context, -1)
                dialog.setTile(-1)
                dialog.setMessage("您确定退出登录吗？")
                dialog.setCancel(R.string.action_cancel)
                dialog.setConfirm("退出登录")
                // d is the dialog that gets shown; both buttons dismiss it first, and confirming
                // starts the two-step logout.
                val d = dialog.dialog
                dialog.setOnCancelListener {
                    d.dismiss()
                }

                dialog.setOnOKListener {
                    d.dismiss()
                    requestFirstLogout()
                }
            }
            R.id.message_voice ->{
                context.startActivity(Intent(context, SettingVoiceActivity::class.java))
            }
            R.id.rl_message_voice->{
                val intent = Intent(context, WebViewActivity::class.java).apply {
                    putExtra("intent_key_for_web_view", "guide")
                }
                context.startActivity(intent)
            }
            R.id.clean_cache_rl->{
                // Clearing is offered only when no clean is running and a computed size other than
                // 0B is stored; an empty or null sessionId means getCacheSize has not delivered a
                // result yet.
                if(!isCleaning&&"0B"!=AppContext.instance.sessionId&&!TextUtils.isEmpty(AppContext.instance.sessionId)){
                    var dialog = CommDialog(context)
                    dialog.getMessageTv().gravity = Gravity.START
                    dialog.setContentTitle("清除缓存").hideClose().setMessage("将删除本地的消息缓存(图片、视频文件、语音文件)，以释放出更多的手机存储空间。\n注:被清理的消息缓存，不影响信息的查阅和使用。")
                            .setCancleButton("取消"){
                                dialog.dismiss()
                            }.setPositiveButton("清除"){
                                // The label keeps this text until checkCacheEmpty writes 0B or a
                                // failure in clearCache restores the real size.
                                cacheSizeTv.text = "清除中..."
                                isCleaning = true
                                Glide.get(context).clearMemory()
                                clearCache()
                                dialog.dismiss()
                            }.show()
                }
            }
        }
    }
}
