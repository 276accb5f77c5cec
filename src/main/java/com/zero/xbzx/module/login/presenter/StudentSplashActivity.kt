/*
 * Splash screen that, once the base flow chooses the main app, loads record configurations and
 * keeps the one whose platform matches the app id. The match sets AppContext.initialized from its
 * purityAI flag and becomes AppContext.recordConfig, and the flag is saved in SettingsStore.
 * Success, failure and the isAndroid10 shortcut all end in jumpToNextPage, which opens user info
 * entry, the main screen or login and then finishes the splash. The ad path opens
 * StudentCommerActivity instead.
 */
package com.zero.xbzx.module.login.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.app.mode.CommerInfo
import com.zero.xbzx.api.question.RecordConfig
import com.zero.xbzx.api.user.UserInfoApi
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.config.ConfigFacade
import com.zero.xbzx.config.ConfigLoader
import com.zero.xbzx.module.account2.SettingsStore
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.putExtrasToIntent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StudentSplashActivity : SplashActivity() {

    /**
     * Caches views by id so repeated progress updates skip findViewById; a failed lookup is not
     * cached and is tried again next time.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private inline fun <reified T : View> findViewCached(id: Int) = viewCache[id] as? T
            ?: (findViewById<T>(id)?.apply { viewCache[id] = this })


    /**
     * Shows msg.arg1 as the bar progress and as percent text, e.g. 42 gives "42%"; returning false
     * lets the Handler's own handleMessage run too.
     */
    private val upgradeProgressHandler = Handler(Handler.Callback { msg->
        val arg1 = msg.arg1
        findViewCached<ProgressBar>(R.id.upgradeProgressBar)?.progress = arg1
        findViewCached<TextView>(R.id.upgradeProgressTextView)?.text = "$arg1%"
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    protected override fun enterAdPage(firstPageInfo: CommerInfo) {
        super.enterAdPage(firstPageInfo)
        val intent = Intent(applicationContext, StudentCommerActivity::class.java)
        intent.putExtrasToIntent(
            "commerInfo" to firstPageInfo
        )
        startActivity(intent)
        // Finishing removes the splash from the back stack once the ad page is open.
        finish()
    }

    override fun enterMainApp() {
        super.enterMainApp()
        loadRecordConfig()
    }

    @SuppressLint("CheckResult")
    fun loadRecordConfig() {
        // The app id is used as the value matched against each config's platform.
        val grade = ConfigFacade.getAppId()
        // On this branch no request is made: initialized is forced true and recordConfig is not
        // assigned here.
        if (ConfigFacade.isAndroid10()) {
            AppContext.initialized = true
            jumpToNextPage()
            return
        }
        // Runs the request on the io scheduler and delivers the result on the main thread, where
        // the callbacks start activities.
        RetrofitHelper.create(UserInfoApi::class.java).getRecords(
            1, "83", grade
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                onRecordConfigLoaded(grade, response)
            }) { throwable -> onRecordConfigError(throwable) }
    }

    private fun onRecordConfigLoaded(grade: Int, resultResponse: ResultResponse<List<RecordConfig>>?) {
        // Starts as false so that only a matching config can turn the flag on.
        AppContext.initialized = false
        var recordConfig: RecordConfig? = null
        resultResponse?.result?.let { list ->
            for (config in list) {
                // The first entry whose platform equals the app id wins; entries with a null
                // platform never match.
                if (config.platform?.let { it == grade } == true) {
                    AppContext.initialized = config.purityAI
                    recordConfig = config
                    break
                }
            }
        }
        // When the stored flag was true but the new one is false, ConfigLoader reloads the config
        // before the flag is overwritten.
        if (SettingsStore.isPurityAi() && !AppContext.initialized) {
            ConfigLoader.loadConfig(applicationContext)
        }
        SettingsStore.setPurityAi(AppContext.initialized)
        // With no match, a default RecordConfig is stored so later readers still get an object.
        AppContext.recordConfig = if (recordConfig.isNotNull()) recordConfig else RecordConfig()
        jumpToNextPage()
    }

    private fun onRecordConfigError(throwable: Throwable) {
        // On a network error the last saved flag is kept and a default config is used.
        AppContext.initialized = SettingsStore.isPurityAi()
        AppContext.recordConfig = RecordConfig()
        jumpToNextPage()
    }

    private fun jumpToNextPage() {
        if (UserPrefs.isLoggedIn()) {
            if (!UserPrefs.isEducationFilled()) {
                val intent = Intent(applicationContext, FillUserInfoActivity::class.java)
                startActivity(intent)
            } else {
                // If the login screen is already on top, no new screen is started, but the splash
                // still finishes.
                if (ActivityStack.getInstance().topActivity !is StudentLoginActivity) {
                    val intent = Intent(applicationContext, NewStudentMainActivity::class.java)
                    startActivity(intent)
                }
            }
        } else {
            if (ActivityStack.getInstance().topActivity !is StudentLoginActivity) {
                val intent = Intent(applicationContext, StudentLoginActivity::class.java)
                startActivity(intent)
            }
        }
        finish()
    }
}
