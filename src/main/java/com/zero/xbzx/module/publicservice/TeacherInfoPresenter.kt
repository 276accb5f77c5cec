/*
 * Backs the teacher profile screen: it loads a teacher's statistics, pages their comments, toggles
 * the like state and fetches a teacher card before selection. loadTeacherInfo routes the response
 * through withAvatarUpdate inside the Rx map. As a result, the stored avatar, the group chat
 * profile and the cached chat messages are refreshed before the view is bound. Like and unlike
 * post event_like_state_update on the shared EventBus, and the avatar update posts
 * user_detail_info_change, so other screens can react without being called directly.
 */
package com.zero.xbzx.module.publicservice

import com.zero.xbzx.api.MyTeacherApi
import com.zero.xbzx.api.pay.PayApi
import com.zero.xbzx.api.question.model.ReportTeacherEntity
import com.zero.xbzx.api.question.model.TeacherLikeStateChange
import com.zero.xbzx.api.user.model.AvatarInfo
import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.chat.view.TeacherInfoView
import com.zero.xbzx.module.groupdb.GroupQueries
import com.zero.xbzx.util.isNotNull

class TeacherInfoPresenter :
    BaseDataBinder<TeacherInfoView, TeacherInfoApi>() {

    companion object {

        /**
         * Runs updateAvatarInfo on the response and returns the same object, so it fits into a map
         * step without altering the stream value.
         */
        fun withAvatarUpdate(userId: String, result: ResultResponse<ReportTeacherEntity>): ResultResponse<ReportTeacherEntity> {
            result.run { updateAvatarInfo(userId) }
            return result
        }

        /**
         * Acts only when the response carries a result. It first stores the nickname and avatar as
         * an AvatarInfo row with userType 2, replacing any existing row with the same key. It then
         * pushes both values into the group chat profile keyed by the teacher's username, and
         * finally posts the change event with the id the caller gave.
         */
        private fun ResultResponse<ReportTeacherEntity>.updateAvatarInfo(userId: String): ResultResponse<ReportTeacherEntity> {
            if (result.isNotNull()) {
                val avatarInfo = AvatarInfo()
                avatarInfo.userId = userId
                avatarInfo.userType = 2
                avatarInfo.nickname = result!!.nickname
                avatarInfo.userAvatar = result!!.avatar
                DatabaseManager.getInstance().daoSession.avatarInfoDao.insertOrReplace(
                    avatarInfo
                )
                val nickname = result!!.nickname
                val avatar = result!!.avatar

                GroupQueries.updateTeacherChatProfile(
                    nickname,
                    avatar,
                    result!!.username
                )

                // Detaching all cached message entities makes later queries load them again from
                // the database, so they are not served stale in-memory copies.
                DatabaseManager.getInstance().daoSession.studyGroupChatMessageDao
                    .detachAll()
                EventBus.getDefault().post(
                    Event(
                        "user_detail_info_change", userId
                    )
                )
            }
            return this
        }
    }

    override fun createApi(): TeacherInfoApi {
        return RetrofitHelper.create(TeacherInfoApi::class.java)
    }

    fun likeTeacher(userName: String) {
        view?.showToast("")
        // The favour state changes only after the server confirms. A failure leaves the state as
        // it was and shows any non-blank message.
        subscribe(RetrofitHelper.create(MyTeacherApi::class.java).like(2, userName), { response ->
            view?.dismissToast()
            view?.updateFavorState(true)
            EventBus.getDefault().post(
                Event(
                    "event_like_state_update",
                    TeacherLikeStateChange(3, userName, true)
                )
            )
        }, { message, code ->
            if (!message.isBlank()) {
                view?.printMessage(message)
            }
            view?.dismissToast()
        })
    }

    fun unlikeTeacher(userName: String) {
        view?.showToast("")
        subscribe(RetrofitHelper.create(MyTeacherApi::class.java).unLike(2, userName), { response ->
            view?.dismissToast()
            view?.updateFavorState(false)
            EventBus.getDefault().post(
                Event(
                    "event_like_state_update",
                    TeacherLikeStateChange(3, userName, false)
                )
            )
        }, { message, code ->
            if (!message.isBlank()) {
                view?.printMessage(message)
            }
            view?.dismissToast()
        })
    }

    fun loadTeacherCard(entity: ReportTeacherEntity) {
        view?.showToast("")
        subscribe(RetrofitHelper.create(PayApi::class.java).oneTeacherCard,
            { response ->
                view?.dismissToast()
                // The card result from PayApi is handed to the view together with the entity the
                // caller already holds.
                view?.onTeacherSelected(entity, response.result)
            },
            { msg, code ->
                view?.dismissToast()
                // isNullOrBlank also accepts a null message here, where the other handlers call
                // isBlank.
                if (!msg.isNullOrBlank()) {
                    view?.printMessage(msg)
                }
            })
    }

    /**
     * page == 1 lets the view tell the first page from later ones, and a failure hands only the
     * error code to showLoadState.
     */
    fun loadComments(page: Int, username: String) {
        subscribe(
            api.getTeacherCommentList(page, username)
        ,
            { response ->
                view.onEvaluateLoaded(response.result!!, page == 1)
            },
            { _, code ->
                view.showLoadState(code)
            }
        )
    }

    fun loadTeacherInfo(userId: String) {
        view?.showLoading()
        subscribe(
            api.queryTeacherAnswerInfo(userId, "")
                .map { withAvatarUpdate(userId, it) },
            { r ->
                view?.dismissToast()
                // The map step returns the response unchanged, so these checks see what the server
                // sent. A missing result falls back to the fixed failure message.
                if (r.isNotNull() && r.result.isNotNull()) {
                    view?.bindTeacherInfo(r.result!!)
                } else {
                    view?.printMessage("获取老师信息失败")
                }
            },
            { message, code ->
                view?.dismissToast()
                if (!message.isBlank()) {
                    view?.printMessage(message)
                } else {
                    view?.printMessage("获取老师信息失败")
                }
            }
        )
    }
}
