/*
 * Feeds a grouped RecyclerView where each ChallengeData in dataList is a group with a header, its
 * users as children, and a footer. The base adapter uses the count and layout methods here to lay
 * out the flat list, then calls the bind methods with group and child indexes. The header shows a
 * short label cut from the group's title into mDateTv. The footer binds no data.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zero.xbzx.module.studygroup.data.ChallengeData
import com.zero.xbzx.student.R
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.loadCachedImage
import com.zero.xbzx.widget.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.zero.xbzx.widget.groupedadapter.holder.BaseViewHolder

/**
 * 人才展示adapter
 */
class TalentHallAdapter(context: Context) :
    GroupedRecyclerViewAdapter(context) {
    /**
     * 列表数据
     */
    var dataList: MutableList<ChallengeData> = ArrayList()


    override fun getGroupCount(): Int {
        //有多少个组
        return dataList.size
    }

    /**
     * A group whose users list is null counts as having no children.
     */
    override fun getChildrenCount(position: Int): Int {
        //每个组有多少个用户
        return dataList[position].users?.size ?: 0
    }

    override fun hasHeader(position: Int): Boolean {
        //是否有组头
        return true
    }

    override fun hasFooter(position: Int): Boolean {
        //是否有组尾
        return true
    }

    override fun getHeaderLayout(position: Int): Int {
        //组头布局ID
        return R.layout.item_talent_hall_header
    }

    override fun getFooterLayout(position: Int): Int {
        //组尾布局ID
        return R.layout.item_talent_hall_footer
    }

    override fun getChildLayout(position: Int): Int {
        //子内容布局ID
        return R.layout.item_talent_hall_content
    }

    override fun onBindChildViewHolder(
        holder: BaseViewHolder,
        groupPosition: Int,
        childPosition: Int
    ) {
        // A missing user falls back to an empty nickname and an empty avatar URL.
        val challengeUser = dataList[groupPosition].users?.get(childPosition)
        holder.setText(R.id.user_name, challengeUser?.nickname ?: "")

        // 2131690191：默认头像
        holder.get<ImageView>(R.id.headIv).loadCachedImage(challengeUser?.avatar ?: "", 2131690191)
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindHeaderViewHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        val view = holder.get<TextView>(R.id.mDateTv)
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        // Holders are recycled between the first and later groups, so the top margin is set on
        // every bind. The first header gets 32dp and every later one gets 10dp.
        if (position == 0) {
            layoutParams.topMargin = view.context.dipToPx(32f).toInt()
        } else {
            layoutParams.topMargin = view.context.dipToPx(10f).toInt()
        }
        view.layoutParams = layoutParams
        val title = dataList[position].title
        // Titles shorter than six characters would make the substring calls below throw, so they
        // get an empty label instead.
        if (title.isNullOrBlank() || title.length < 6) {
            holder.setText(R.id.mDateTv, "")
            return
        }
        // Joins title characters 2–3 and 4–5 with a dash: "abcdef" gives "cd-ef".
        holder.setText(R.id.mDateTv, "${title.substring(2, 4)}-${title.subSequence(4, 6)}")
    }

}
