/*
 * Backs the liked-teachers page: following and unfollowing, loading the teacher list, the
 * auto-push switch and fetching a teacher card. Requests that the user triggers show showToast("")
 * before sending and call dismissToast in both callbacks. Follow changes are broadcast as
 * "event_like_state_update" with a TeacherLikeStateChange. loadFavourList hands over to the
 * private loadRecommendList when the user's list is short, and that method fills both lists in one
 * updateTeacherLists call.
 */
package com.zero.xbzx.module.home.data

import android.annotation.SuppressLint
import com.zero.xbzx.api.MyTeacherApi
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi
import com.zero.xbzx.api.pay.PayApi
import com.zero.xbzx.api.question.model.ReportTeacherEntity
import com.zero.xbzx.api.question.model.TeacherLikeStateChange
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.module.home.view.LikeTeacherPage
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull

class TeacherListPresenter : BaseDataBinder<LikeTeacherPage, StudentActivityApi>() {
    override fun createApi(): StudentActivityApi {
        return RetrofitHelper.create(StudentActivityApi::class.java)
    }

    /**
     * 关注老师
     */
    fun likeTeacher(userName: String, groupIndex: Int, itemIndex: Int) {
        // The empty-text toast serves as a busy indicator and is dismissed on success and on
        // error.
        view?.showToast("")
        val api = RetrofitHelper.create(MyTeacherApi::class.java)
        // The groupIndex and itemIndex values are passed straight back to updateFavorState, so the
        // caller must give the row's current position.
        subscribe(api.like(2, userName), {
            view?.updateFavorState(groupIndex, itemIndex, true)
            view?.dismissToast()
            EventBus.getDefault()
                .post(Event("event_like_state_update", TeacherLikeStateChange(2, userName, true)))
        }, { msg, _ ->
            if (msg.isNotBlank()) {
                view?.printMessage(msg)
            }
            view?.dismissToast()
        })
    }

    /**
     * 取消关注老师
     */
    fun unlikeTeacher(userName: String, groupIndex: Int, itemIndex: Int) {
        view?.showToast("")
        val api = RetrofitHelper.create(MyTeacherApi::class.java)
        // Same flow as likeTeacher, with favor state false in the view and in the broadcast event.
        subscribe(api.unLike(2, userName), {
            view?.updateFavorState(groupIndex, itemIndex, false)
            view?.dismissToast()
            EventBus.getDefault().post(Event("event_like_state_update", TeacherLikeStateChange(2, userName, false)))
        }, { msg, _ ->
            if (msg.isNotBlank()) {
                view?.printMessage(msg)
            }
            view?.dismissToast()
        })
    }

    /**
     * 老师列表
     */
    fun loadFavourList(type: Int, subject: String, methodsType: String) {
        // Every response is passed through OnlinePresenter.applySubjectNames before the success
        // callback sees it.
        subscribe(api.favourListApi(type, subject, methodsType).map { OnlinePresenter.applySubjectNames(it) },
            {
                if (!it.isNull()) {
                    // For type 0 or 1, a null, empty or five-or-fewer list goes to the
                    // recommendation path. For example, type 1 with 3 teachers loads
                    // recommendations, type 1 with 6 is shown directly with null recommendations,
                    // and type 2 is always shown directly.
                    if (type <= 1 && (it.result.isNullOrEmpty() || (it.result as java.util.ArrayList<*>).size <= 5)) {
                        loadRecommendList(it.result as List<ReportTeacherEntity>?, subject, methodsType)
                        return@subscribe
                    }
                    view?.updateTeacherLists(
                        type == 1,
                        it.result as List<ReportTeacherEntity>?,
                        null
                    )
                }
            },
            { msg, code ->
                view.dismissToast()
                // The load error is reported with a flag for type 1, and "获取数据失败" is shown when
                // the server message is blank.
                view?.showLoadError(code, type == 1)
                if (!msg.isNullOrBlank()) {
                    view.printMessage(msg)
                } else {
                    view.printMessage("获取数据失败")
                }
            })
    }

    /**
     * 自动推送开关设置
     */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    fun updateAutoPush(auto: Boolean) {
        view?.showToast("")
        subscribe(
            api.setAutoPush(auto), {
                view?.dismissToast()
                // A false result flips the switch back. A failed request below flips it back as
                // well, so the switch ends up opposite to what it showed when the response
                // arrived.
                if (!(it.result as Boolean)) {
                    view?.openSwitch?.run {
                        this.isChecked = !isChecked
                    }
                }
            }, { _, _ ->
                view?.dismissToast()
                view.openSwitch.isChecked = !view.openSwitch.isChecked
            })
    }

    /**
     * Only a Boolean under the "auto" key of the result map sets the switch. The switch is enabled
     * after success or failure, so it becomes usable even if its state was not loaded.
     */
    fun loadAutoPush() {
        subscribe(api.getAutoPush(), {
            if (isNotNull(it.result)) {
                val auto = ((it.result as MutableMap<*, *>?)?.get("auto"))
                if (auto is Boolean) {
                    view?.openSwitch?.let { its ->
                        its.isChecked = auto
                    }
                }
            }
            view?.openSwitch?.let { its ->
                its.isEnabled = true
            }
        }, { _, _ ->
            view?.openSwitch?.let { its ->
                its.isEnabled = true
            }
        })
    }

    /**
     * On success the page gets the chosen entity together with the card string from PayApi, which
     * may be null. On failure the view's lastRefreshTime is set from AlarmHelper.elapsedTime.
     */
    fun loadTeacherCard(entity: ReportTeacherEntity) {
        view?.showToast("")
        val papi = RetrofitHelper.create(PayApi::class.java)
        subscribe(papi.getOneTeacherCard(),
            {
                view?.dismissToast()
                view?.selectTeacher(entity, it.result as String?)
            },
            { msg, _ ->
                view.lastRefreshTime = AlarmHelper.elapsedTime
                view?.dismissToast()
                if (!msg.isNullOrBlank()) {
                    view?.printMessage(msg)
                }
            })
    }

    /**
     * 拉取推荐列表
     */
    private fun loadRecommendList(
        mine: List<ReportTeacherEntity>?,
        subject: String?,
        getMode: String?
    ) {
        // Always asks for type 1 recommendations and reports the lists as type 1, even when
        // loadFavourList was called with type 0. The user's own list is passed along unchanged.
        subscribe(api.recommendListApi(1, subject, getMode).map { OnlinePresenter.applySubjectNames(it) }, {
            // This path closes the LoadingDialogUtils dialog, not the toast indicator.
            LoadingDialogUtils.dismissLoading()
            view?.updateTeacherLists(
                true,
                mine,
                it.result as List<ReportTeacherEntity>?
            )

        }, { msg, code ->
            view.lastRefreshTime = AlarmHelper.elapsedTime
            // On failure the view's recommend-loading flag is cleared, and the error is reported
            // as a type 1 load error.
            view?.isRecommendLoading = false
            view?.showLoadError(code, true)
            if (!msg.isNullOrBlank()) {
                view?.printMessage(msg)
            } else {
                view?.printMessage("获取数据失败")
            }
        })
    }
}
