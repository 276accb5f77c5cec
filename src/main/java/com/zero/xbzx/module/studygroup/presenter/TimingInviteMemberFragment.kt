/*
 * Lists members who can be invited to a timing room. Pages are loaded through the presenter using
 * the room id and study id from the fragment arguments. The view delegate holds the page number:
 * refresh resets it to 1 before loading, and load-more reuses whatever page it holds. inviteMember
 * forwards a username along with the room id.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.os.Bundle
import android.view.View
import com.zero.xbzx.AppContext
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.studygroup.presenter2.InviteMemberPresenter
import com.zero.xbzx.module.studygroup.view.InviteMemberView

/**
 * 邀请成员
 */

class TimingInviteMemberFragment : AppBaseFragment<InviteMemberView, InviteMemberPresenter>() {
    private lateinit var roomId: String
    private lateinit var studyId: String

    override fun getViewDelegateClass(): Class<InviteMemberView> {
        return InviteMemberView::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments are null, both lateinit ids stay unset, and the first refresh or
        // load-more throws. Missing keys become empty strings instead.
        arguments?.let {
            roomId = it.getString("room_id") ?: ""
            studyId = it.getString("id") ?: ""
        }

        mViewDelegate.setupViews(AppContext.instance().context, onRefresh = {
            mViewDelegate.page = 1
            mBinder.loadInviteList(mViewDelegate.page, roomId, studyId)
        }, onLoadMore = {
            mBinder.loadInviteList(mViewDelegate.page, roomId, studyId)
        })
    }

    override fun createBinder(): InviteMemberPresenter {
        return InviteMemberPresenter()
    }

    override fun onViewReady() {
        mViewDelegate.setOnClickListeners(View.OnClickListener { view -> handleBackClick(view) }, 2131362241)
    }

    /**
     * 调用接口邀请成员
     */
    fun inviteMember(username: String) {
        mBinder.inviteMember(roomId, username)
    }


    /**
     * 处理返回事件
     */
    private fun handleBackClick(view: View) {
        if (view.id == 2131362241) {
            activity?.onBackPressed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
