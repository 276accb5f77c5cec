/*
 * Binds assistant records into service-member rows with avatar, nickname, grade, reward amount,
 * study target and a smart-formatted time. BaseAdapter supplies each item, and the ViewHolder
 * fills its cached views in bind.
 */
package com.zero.xbzx.module.chat.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.chat.model.Assistantship
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.format.MoneyFormat
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNotNull

class ServiceMemberAdapter(context: Context) : BaseAdapter<Assistantship, ServiceMemberAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_service_member, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val headIv = itemView.findViewById<ImageView>(R.id.headIv)
        private val nameTv = itemView.findViewById<TextView>(R.id.nameTv)
        private val gradeTv = itemView.findViewById<TextView>(R.id.gradeTv)
        private val rewardTv = itemView.findViewById<TextView>(R.id.rewardTv)
        private val studyTargetTv = itemView.findViewById<TextView>(R.id.studyTargetTv)
        private val timeTv = itemView.findViewById<TextView>(R.id.timeTv)

        fun bind(member: Assistantship, position: Int) {
            // The default student head is the placeholder while the avatar URL loads.
            GlideLoader.loadCroppedUrlWithPlaceholder(member.avatar, headIv, R.mipmap.ic_default_student_head)
            nameTv.text = member.nickname ?: ""
            // Unlike PublicServiceMemberAdapter, a blank education string also hides the grade, as
            // does one that Grade.getGrade cannot map.
            if (!member.education.isNullOrBlank()) {
                val grade = Grade.getGrade(member.education!!)
                if (isNotNull(grade)) {
                    gradeTv.visibility = View.VISIBLE
                    gradeTv.text = grade.name
                } else {
                    gradeTv.visibility = View.GONE
                }
            } else {
                gradeTv.visibility = View.GONE
            }

            // Wraps the amount, formatted from gamount by MoneyFormat.formatCent, in literal
            // double quotes with the 获得 prefix and 学豆 suffix.
            rewardTv.text = "\"获得" + MoneyFormat.formatCent(member.gamount) + "学豆\""
            // A null target sets empty text so a reused row is cleared.
            studyTargetTv.text = member.target ?: ""
            // The time is formatted through DateUtils.formatSmart whatever createTime holds, with
            // no check for an unset value.
            timeTv.text = DateUtils.formatSmart(member.createTime)
        }
    }
}
