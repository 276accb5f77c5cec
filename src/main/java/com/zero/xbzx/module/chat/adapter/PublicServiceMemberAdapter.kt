/*
 * Binds assistant records into member rows: cropped avatar, nickname, grade name, address and
 * creation date. Each ViewHolder finds its views once and fills them in bind from the item that
 * BaseAdapter returns through getData.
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
import com.zero.xbzx.common.utils.DateFormatUtils
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNotNull

class PublicServiceMemberAdapter(context: Context) : BaseAdapter<Assistantship, PublicServiceMemberAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_public_service_member, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarIv = itemView.findViewById<ImageView>(R.id.headIv)
        private val nameTv = itemView.findViewById<TextView>(R.id.nameTv)
        private val gradeTv = itemView.findViewById<TextView>(R.id.gradeTv)
        private val addressTv = itemView.findViewById<TextView>(R.id.addressTv)
        private val timeTv = itemView.findViewById<TextView>(R.id.timeTv)

        fun bind(assistant: Assistantship, position: Int) {
            GlideLoader.loadCroppedUrlWithPlaceholder(assistant.avatar, avatarIv, R.mipmap.ic_default_student_head)
            // A missing nickname or address sets empty text, so a reused row does not keep the
            // previous row's value.
            nameTv.text = assistant.nickname ?: ""
            // The grade is shown only when education is set and Grade.getGrade maps it to a grade;
            // both other cases hide the view so a reused row drops an old grade.
            if (isNotNull(assistant.education)) {
                val grade = Grade.getGrade(assistant.education!!)
                if (isNotNull(grade)) {
                    gradeTv.visibility = View.VISIBLE
                    gradeTv.text = grade.name
                } else {
                    gradeTv.visibility = View.GONE
                }
            } else {
                gradeTv.visibility = View.GONE
            }
            addressTv.text = assistant.address ?: ""
            // A createTime of 0 or below counts as unset and clears the time text; positive values
            // go through DateFormatUtils.formatDate.
            if (assistant.createTime > 0L) {
                timeTv.text = DateFormatUtils.formatDate(assistant.createTime)
            } else {
                timeTv.text = ""
            }
        }
    }
}
