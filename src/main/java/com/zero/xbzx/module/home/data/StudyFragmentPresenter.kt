/*
 * Drives the student study screen. It checks whether the student is asking for the first time,
 * loads the star assistant configuration, performs and reads the daily sign-in, and feeds question
 * notices into a marquee. Each method issues one request through subscribe and writes the results
 * into StudentPrefs, SettingsStore or the view. Star state is kept in fields on
 * NewStudentMainActivity; loadStarConfig overwrites those fields and, when the feature is on and
 * the user is logged in, follows up with checkExistStar.
 */
package com.zero.xbzx.module.home.data

import com.zero.xbzx.api.chat.UserChatApi
import com.zero.xbzx.api.chat.model.StarConfig
import com.zero.xbzx.api.question.QuestionNoticeInfo
import com.zero.xbzx.api.question.StudentAnswerApi
import com.zero.xbzx.api.user.UserInfoApi
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.account2.SettingsStore
import com.zero.xbzx.module.account2.StudentPrefs
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity
import com.zero.xbzx.module.home.view.StudyFragmentView
import com.zero.xbzx.module.login.model.SignInfo
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.util.isNotNull

class StudyFragmentPresenter : BaseDataBinder<StudyFragmentView, UserChatApi>() {

    override fun createApi(): UserChatApi =
            RetrofitHelper.create(UserChatApi::class.java)


    /**
     * 检查学生是首次提问
     */
    fun checkFirst() {
        subscribe(api.isFirst(), {
            if (isNotNull(it)) {
                if (isNotNull(it.result)) {
                    // A true result means this is the first ask, so the dialog is shown; a false
                    // result calls StudentPrefs.isRemindSignIn instead.
                    if (it.result as Boolean) {
                        view.showFirstAskDialog()
                    } else {
                        StudentPrefs.isRemindSignIn()
                    }
                    // The saved ask state is the inverse of the first-ask flag, so true from the
                    // server stores false.
                    StudentPrefs.setSaveAskState(!(it.result as Boolean))
                }
            }
        },
                { s, i -> })
    }

    fun loadStarConfig() {
        view?.showToast("")
        // Logged-in users get getStarConfig, and everyone else gets the anonymous variant.
        subscribe(
                if (UserPrefs.isLoggedIn()) api.getStarConfig() else api.getAnonymousStarConfig(),
                {
                    if (isNotNull(it.result)) {
                        val config = it.result as StarConfig?
                        SettingsStore.setStarConfig(config)
                        val starState = NewStudentMainActivity
                        // The old flag is read before the fields are overwritten, so that a change
                        // can be detected afterward.
                        val previousFlag = starState.starFlag
                        starState.starConfig = config
                        // A null config turns the flag off.
                        starState.starFlag = config?.isOpen ?: false
                        // When the feature is on and the user is logged in, the toast stays up
                        // until checkExistStar's callbacks dismiss it; otherwise it is closed
                        // here.
                        if (starState.starFlag && UserPrefs.isLoggedIn()) {
                            checkExistStar()
                        } else {
                            view?.dismissToast()
                        }
                        view?.initTabs(config!!.isBeta)
                        // The change event fires only on a transition, such as false to true, and
                        // not when the same value is loaded again.
                        if (previousFlag != starState.starFlag) {
                            EventBus.getDefault().post(Event("event_star_enable_change"))
                        }
                    } else {
                        view?.dismissToast()
                    }
                },
                { s, i ->
                    view?.dismissToast()
                })
    }

    /**
     * 学生签到
     */
    fun signIn() {
        view?.showToast("")
        subscribe(RetrofitHelper.create(StudentAnswerApi::class.java).signinfoGo(UserPrefs.getEducation()), {
            view?.dismissToast()
            // Success requires a result, a non-null signInfo and isSigned set to true; anything
            // else shows the failure text.
            if (isNotNull(it) && isNotNull(it.result)
                    && isNotNull((it.result as SignInfo).signInfo) &&
                    (it.result as SignInfo).signInfo.isSigned) {
                // The server timestamp is preferred as the sign-in time; when it is absent,
                // AlarmHelper.elapsedTime is stored instead.
                if (isNotNull(it.timestamp)) {
                    StudentPrefs.setSignInTime((it.timestamp as Number).toLong())
                } else {
                    StudentPrefs.setSignInTime(AlarmHelper.elapsedTime)
                }
                // A goods value of 2 also posts an event to refresh the VIP info.
                if ((it.result as SignInfo).goods == 2) {
                    EventBus.getDefault().post(Event("event_refresh_vip_info"))
                }
                view?.isSigned = true
                view?.showSuccessLayout(it.result as SignInfo)
                view?.refreshCollarAskText()
            } else {
                view?.printMessage("签到失败")
            }
        }, { s, i ->
            if (!s.isNullOrBlank()) {
                view?.printMessage(s)
            } else {
                view?.printMessage("签到失败")
            }
        })

    }

    /**
     * Sends the same request as checkFirst but never shows the dialog; it passes the raw first-ask
     * flag to updateSignState.
     */
    fun loadFirstState() {
        subscribe(api.isFirst(), {
            if (isNotNull(it)) {
                if (isNotNull(it.result)) {
                    StudentPrefs.setSaveAskState(!(it.result as Boolean))
                    view?.updateSignState(it.result as Boolean)
                }
            }
        },
                { _, _ -> })
    }

    /**
     * 检查能否能使用星小助
     */
    private fun checkExistStar() {
        // Called only from loadStarConfig, and it closes the toast that method opened.
        subscribe(api.existStar(),
                {
                    view?.dismissToast()
                    if (isNotNull(it.result)) {
                        view?.onSignStatusChanged(it.result as Boolean)
                    }
                },
                { s, i ->
                    view?.dismissToast()
                })
    }

    fun loadQuestionNotices() {
        subscribe(RetrofitHelper.create(UserInfoApi::class.java).getQuestionUnderway(),
                {
                    // The result is cast without a check. A null or empty list leaves the marquee
                    // as it was, and errors are ignored.
                    val notices = it.result as List<QuestionNoticeInfo>?
                    if (!notices.isNullOrEmpty()) {
                        // Contents are copied in list order into a string array, one entry per
                        // notice.
                        val messages = Array(notices.size) {
                            ""
                        }
                        for (i in notices.indices) {
                            messages[i] = notices[i].content
                        }
                        view?.setMarqueeContents(messages)
                    }
                },
                { s, i ->

                })
    }

    fun loadSignInfo(showDialog: Boolean) {
        view?.showToast("")
        subscribe(RetrofitHelper.create(StudentAnswerApi::class.java).signinfo(), {
            view?.dismissToast()

            if (isNotNull(it) && isNotNull(it.result)) {
                // The view's signed flag and ask text are refreshed from the server's answer
                // before the branch below.
                view?.isSigned = it.result.signInfo.isSigned
                view?.refreshCollarAskText()
                // Unsigned students get the sign-in dialog, with showDialog passed through; signed
                // students have their sign-in time recorded the same way as in signIn.
                if (!it.result.signInfo.isSigned) {
                    view?.showSignInDialog(it.result, showDialog)
                } else {
                    if (isNotNull(it.timestamp)) {
                        StudentPrefs.setSignInTime((it.timestamp as Number).toLong())
                    } else {
                        StudentPrefs.setSignInTime(AlarmHelper.elapsedTime)
                    }
                }
            }
        }, { s, i ->
            view?.dismissToast()
            if (!s.isNullOrBlank()) {
                view?.printMessage(s)
            } else {
                view?.printMessage("获取数据失败")
            }
        })
    }
}
