/*
 * Loads the paged list of users who can be invited and sends invitations, reporting through an
 * InviteMemberView. loadInviteList packs page, roomId and studyId into a map for the request and
 * leaves failures to InviteErrorCallback. inviteMember shows a progress toast, marks the user
 * invited on success, and on error dismisses the toast before showing a message itself.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.studygroup.InviteMemberApi
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.studygroup.view.InviteMemberView

class InviteMemberPresenter : BaseDataBinder<InviteMemberView, InviteMemberApi>() {
    override fun createApi(): InviteMemberApi = RetrofitHelper.create(InviteMemberApi::class.java)


    fun loadInviteList(page: Int, roomId: String, studyId: String) {
        // call api

        val data = mapOf("page" to page, "roomId" to roomId, "studyId" to studyId)
        subscribe(api.invitelist(data), {
            // success
            // update ui
            view?.showUsers(it.result, page == 1)

        }, InviteErrorCallback())
    }


    /**
     * 邀请成员
     */
    fun inviteMember(roomId: String, username: String) {

        view.showToast("邀请中...")

        // call api
        subscribe(api.invite(roomId, username), {
            // success
            // update ui
            view?.markInvited(username)
            view.dismissToast()
        }, object : ErrorCallback {
            // An inline callback is used here because it must dismiss the progress toast first and
            // uses its own fallback text.
            override fun onError(msg: String, code: ResultCode) {
                // error
                // update ui
                view.dismissToast()
                // toast
                if (!msg.isBlank()) {
                    ToastUtils.showPlainToast(msg)
                } else {
                    ToastUtils.showPlainToast("邀请失败")
                }
            }

        })
    }

}
