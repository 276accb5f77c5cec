/*
 * Connects the student home screen to the backend: each public method sends one request through
 * subscribe and turns a successful response into stored preferences, a screen change or a logout.
 * loadStudentMisc caches the sundry config and may start downloadLexicon when the server reports a
 * newer lexicon. loadMyTiming can open the timing room, and loadJpushId can end the session. Every
 * failure callback in this presenter is empty, so errors leave the stored values as they were.
 */
package com.zero.xbzx.module.home.data

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.pay.PayApi
import com.zero.xbzx.api.pay.model.AccountCentral
import com.zero.xbzx.api.studygroup.StudentGroupChatAPI
import com.zero.xbzx.api.studygroup.TimingApi
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.api.user.UserAuthApi
import com.zero.xbzx.api.user.UserInfoApi
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.check.CipherEngine
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.SpCache
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.FileDownloader
import com.zero.xbzx.format.LogoutHelper
import com.zero.xbzx.format.RechargeConfigStore
import com.zero.xbzx.module.prefs.StudentPrefs as GuideFlags
import com.zero.xbzx.module.home.view.NewStudentMainView
import com.zero.xbzx.module.login.presenter.StudentLoginActivity
import com.zero.xbzx.module.account2.SettingsStore
import com.zero.xbzx.module.account2.StudentPrefs
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity
import com.zero.xbzx.ui.chatview.Constants
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils
import com.zero.xbzx.util.isNotNull
import java.io.File

class StudentMainPresenter : BaseDataBinder<NewStudentMainView, UserInfoApi>() {
    /**
     * Supplies the UserInfoApi behind `api`, which loadStudentMisc and loadJpushId use.
     */
    override fun createApi(): UserInfoApi {
        return RetrofitHelper.create(UserInfoApi::class.java)
    }

    /**
     * Downloads into lexicon.temp and only touches lexicon.dic in the success callback, so an
     * unsuccessful download leaves the current dictionary in place; the failure callback does
     * nothing.
     */
    private fun downloadLexicon() {
        val lexiconDirPath = FileUtils.getLexiconPath(AppContext.getInstance().context)
        val file = File(lexiconDirPath, "lexicon.temp")
        FileDownloader.downloadLexicon(
            file,
            {
                // The existing lexicon.dic is deleted first so the rename has a free target name.
                val bin = File(lexiconDirPath, "lexicon.dic")
                if (bin.exists()) {
                    bin.delete()
                }
                file.renameTo(File(lexiconDirPath, "lexicon.dic"))
                // The CipherEngine reset runs only after the new lexicon.dic is in place.
                CipherEngine.getInstance().reset()
            },
            {
            },
        )
    }

    /**
     * Sends the device's JPush registration ID with the fixed values "none", 1 and "3.1.1" plus
     * the device model; the "push ID set" flag is written only on success.
     */
    fun uploadPushInfo() {
        subscribe(
            RetrofitHelper.create(UserAuthApi::class.java).putPushInfo(
                JPushInterface.getRegistrationID(AppContext.getInstance().context), "none", 1,
                Build.MODEL, "3.1.1"),
            {
                UserPrefs.setPushJpushIdSet(true)
            },
            { _, _ ->
            }
        )
    }

    /**
     * Does nothing when not logged in; otherwise everything below runs only if both the response
     * and its result are non-null.
     */
    fun loadStudentMisc() {
        if (UserPrefs.isLoggedIn()) {
            subscribe(
                api.studentMisc(),
                {
                    // 缓存配置
                    if (isNotNull(it) && isNotNull(it.result)) {
                        SettingsStore.setSundryConfig(
                            it.result
                        )
                        // The stored version code is the constant 83, not a value from the
                        // response.
                        StudentPrefs.setVersionCode(83)
                        StudentPrefs.setMiscLoadTime(System.currentTimeMillis())
                        it.result.run {
                            // An empty or null methodInfos list is not written, so the previously
                            // cached SUNDRY_LIST stays.
                            if (!methodInfos.isNullOrEmpty()) {
                                SpCache.putList(Constants.SUNDRY_LIST, methodInfos)
                            }
                            StudentPrefs.setOnceCardVip(isLearnCard)
                            StudentPrefs.setLottoInfoShown(isLottery)
                            StudentPrefs.saveStudentActivity(
                                remarksDesc,
                                remarksTime
                            )
                            UserPrefs.setInviteFlags(isStudentToTeacher, isStudentToStudent)
                            // For example, stored code 3 and server value 4 store 4 and start the
                            // download; server value 3 or lower skips both steps.
                            if (lexicon > SettingsStore.getLexiconCode()) {
                                SettingsStore.setLexiconCode(lexicon)
                                downloadLexicon()
                            }
                            // The server timestamp is kept as the ask time only while the
                            // first-question guide flag is still set.
                            if (GuideFlags.isStudentHomeFirstQuestion()) {
                                SettingsStore.setShowStudentHomeAsk(it.timestamp.toLong())
                            }
                        }
                        // Empty report and introduction URLs are skipped so older values remain,
                        // while servicePhone is written whatever its value.
                        if (!TextUtils.isEmpty(it.result.reportUrl)) {
                            SettingsStore.setReportUrl(it.result.reportUrl)
                        }
                        if (!TextUtils.isEmpty(it.result.introduction)) {
                            SettingsStore.setIntroductionUrl(it.result.introduction)
                        }
                        SettingsStore.setServicePhone(it.result.servicePhone)
                    }
                },
                { _, _ ->
                }
            )
        }
    }

    /**
     * The load time is recorded on every successful response, even when the result is null.
     */
    @SuppressLint("CheckResult")
    fun loadMyTiming(activity: Activity) {
        subscribe(RetrofitHelper.create(TimingApi::class.java).getMyTiming(), {
            StudentPrefs.setMyTimingLoadTime(System.currentTimeMillis())
            if (isNotNull(it) && isNotNull(it.result)) {
                val room = it.result as TimingRoom
                // Only a room whose client value is 1 is saved to AlarmHelper and opened, with its
                // studyId, its room id and the is_my_timing flag.
                if (room.client == 1) {
                    AlarmHelper.saveRoom(room)
                    val intent = Intent(activity, NewTimeStudyActivity::class.java)
                    intent.putExtra("id", room.studyId)
                    intent.putExtra("room_id", room.id)
                    intent.putExtra("is_my_timing", true)
                    intent.apply {
                        // FLAG_ACTIVITY_NEW_TASK is added to the intent before it is started from
                        // the passed activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    activity.startActivity(intent)
                }
            }
        }) { _, _ -> }
    }

    /**
     * The VIP flag is saved only when a result is present, but the load time (server timestamp)
     * and the refresh event are posted on every success.
     */
    fun loadAccountAndVip() {
        subscribe(RetrofitHelper.create(PayApi::class.java).queryAccountAndVip(true), {
            if (isNotNull(it.result)) {
                val bean = it.result as AccountCentral
                UserPrefs.saveVipUser(bean.vipUser)
            }
            UserPrefs.setLoadVipUserTime(it.timestamp.toLong())
            EventBus.getDefault().post(Event("event_refresh_vip_info"))
        }) { _, _ ->
        }
    }

    fun loadRechargeConfig() {
        subscribe(RetrofitHelper.create(StudentGroupChatAPI::class.java).getRechargeConfig(), {
            if (isNotNull(it.result)) {
                // The recharge configuration is stored only when the result is non-null.
                RechargeConfigStore.saveRechargeService(it.result)
            }
        }) { _, _ -> }
    }

    /**
     * Compares the push ID the server holds with this device's ID. TextUtils.equals treats two
     * nulls as equal, so a null server result counts as a mismatch only when the local ID is
     * non-null.
     */
    fun loadJpushId() {
        subscribe(api.jpushId(), {
            if (isNotNull(it) && !TextUtils.equals(
                    it.result as CharSequence?,
                    JPushInterface.getRegistrationID(AppContext.getInstance().context)
                )
            ) {
                // On a mismatch the user sees a toast and is logged out, then sent to the login
                // screen.
                ToastUtils.showToast("您的登录信息已失效，请重新登录")
                LogoutHelper.logout()
                // With no top activity, the logout still happens but no screen is opened.
                val act = ActivityStack.getInstance().topActivity
                if (act != null) {
                    act.startActivity(Intent(act, StudentLoginActivity::class.java))
                    act.finish()
                }
            }
        }) { _, _ -> }
    }
}
