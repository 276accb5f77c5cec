/*
 * Runs the student group search screen. It plugs the database-backed group binder and the student
 * view delegate into the shared search activity and loads further pages after each load. Tapping a
 * group opens a chat if the group is supported. Paging passes the last adapter item's update time,
 * which the binder uses as an exclusive upper bound.
 */
package com.zero.xbzx.module.question.presenter

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.chat.presenter.StudentChatActivity
import com.zero.xbzx.module.common.presenter.SearchGroupActivity
import com.zero.xbzx.module.group.data.StudentGroupDataBinder
import com.zero.xbzx.module.group.view.StudentGroupViewDelegate
import com.zero.xbzx.module.home.adapter.GroupActionListener
import com.zero.xbzx.module.media.GroupListPresenter
import com.zero.xbzx.util.putExtrasToIntent

class StudentSearchGroupActivity : SearchGroupActivity<StudentGroupViewDelegate>() {

    override fun getDataBinder(): GroupListPresenter = StudentGroupDataBinder()

    override fun onDataLoaded() {
        val adapter = mViewDelegate.getAdapter()
        adapter?.also {
            // The last item's updateTime becomes the cursor. For example, if the last shown group
            // was updated at 1000, the next query fetches only groups updated before 1000.
            loadData(it.getData(it.itemCount - 1).updateTime)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is attached only if the delegate already holds an adapter at this point;
        // when it is null, the call is skipped.
        mViewDelegate.getAdapter()?.setOnGroupItemClickListener(object : GroupActionListener {
            override fun onGroupClick(group: AoGroup?) {
                group?.apply {
                    // Quality-test groups and groups with method "1" to "4" open in the chat
                    // screen; any other method shows the upgrade toast instead.
                    if (this.isQualityTest || TextUtils.equals("1", this.method) || TextUtils.equals("2", this.method) || TextUtils.equals("3", this.method) || TextUtils.equals("4", this.method)) {
                        Intent(applicationContext, StudentChatActivity::class.java).also {
                            // The whole group object travels to the chat screen under the
                            // "groupInfo" key.
                            it.putExtrasToIntent("groupInfo" to this)
                        }.also {
                            startActivity(it)
                        }
                    } else {
                        ToastUtils.showToast("您当前版本不支持查看该条目详情，请升级最新版本！")
                    }
                }
            }

            override fun onGroupLongClick(view: View?, group: AoGroup?): Boolean {
                // Returning false marks long presses as not handled.
                return false
            }

        })
    }

    override fun getViewDelegateClass(): Class<StudentGroupViewDelegate> = StudentGroupViewDelegate::class.java

}
