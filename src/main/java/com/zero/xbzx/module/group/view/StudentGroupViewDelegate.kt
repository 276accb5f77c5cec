/*
 * Supplies the group search screen with a student group list adapter and exposes it to the
 * activity. The adapter is created on the first createAdapter call and reused afterwards.
 */
package com.zero.xbzx.module.group.view

import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.module.home.adapter.StudentGroupListAdapter
import com.zero.xbzx.module.image.SearchGroupPresenter

class StudentGroupViewDelegate : SearchGroupPresenter() {

    private var groupAdapter: StudentGroupListAdapter? = null

    override fun createAdapter(): BaseAdapter<AoGroup, out RecyclerView.ViewHolder> {
        if (groupAdapter == null) {
            groupAdapter = StudentGroupListAdapter(AppContext.getInstance().context)
        }
        return groupAdapter!!
    }

    /**
     * Returns null until createAdapter has run at least once.
     */
    fun getAdapter() = groupAdapter

}
