/*
 * Binds evaluation records into list rows showing a heading, a smart-formatted time, the
 * reviewer's display name, a star rating and a combined text of features and comments. BaseAdapter
 * supplies each item through getData, and each ViewHolder finds its views once and fills them in
 * bind.
 */
package com.zero.xbzx.module.chat.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.studygroup.model.chat.EvaluateInfo
import com.zero.xbzx.api.user.model.enums.GradeAndSubject
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.module.avatar.AvatarProvider
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNotNull

class EvaluateAdapter(context: Context) : BaseAdapter<EvaluateInfo, EvaluateAdapter.ViewHolder>(context) {

    /**
     * Picks the heading: 1 shows the subject name for info.subject, 2 shows the fixed "学生评价"
     * label; other values don't set it.
     */
    var mode = 1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_evaluate_pixel, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val gradeTv = itemView.findViewById<TextView>(R.id.gradeTv)
        private val timeTv = itemView.findViewById<TextView>(R.id.timeTv)
        private val nameTv = itemView.findViewById<TextView>(R.id.nameTv)
        private val ratingBar = itemView.findViewById<RatingBar>(R.id.ratingBar)
        private val evaluateTv = itemView.findViewById<TextView>(R.id.evaluateTv)

        fun bind(info: EvaluateInfo, position: Int) {
            when (mode) {
                1 -> gradeTv.text = GradeAndSubject.getSubjectName(info.subject)
                2 -> gradeTv.text = "学生评价"
            }
            //时间
            timeTv.text = DateUtils.formatSmart(info.createTime ?: 0L)

            //呢称
            if (isNotNull(info.anonymous) && info.anonymous!!) {
                nameTv.text = "匿名"
            } else {
                // Name falls back in order: an anonymous flag gives "匿名", then nickname, then a
                // nickname looked up from fromUser through AvatarProvider, else empty text.
                if (info.nickname.isNullOrBlank()) {
                    if (info.fromUser.isNullOrBlank()) {
                        nameTv.text = ""
                    } else {
                        nameTv.text = AvatarProvider.getInstance().getNickname(info.fromUser!!, 1)
                    }
                } else {
                    nameTv.text = info.nickname
                }
            }

            //等级
            ratingBar.rating = (info.star ?: 0f)

            //文字显示
            val content = StringBuilder()
            // Text comes from evaluation, or from remark when evaluation is blank; a blank remark
            // becomes null so the later checks skip it.
            var evaluate = info.evaluation
            if (evaluate.isNullOrBlank()) {
                evaluate = info.remark
                if (evaluate.isNullOrBlank()) {
                    evaluate = null
                }
            }
            // Comma-separated features are shown with spaces, and a newline separates them from
            // the comment only when both exist: features "neat,fast" with blank evaluation and
            // remark "good" give "neat fast\ngood".
            if (!info.features.isNullOrEmpty()) {
                content.append(info.features!!.replace(",", " "))
                if (!evaluate.isNullOrEmpty()) {
                    content.append("\n")
                }
            }
            if (!evaluate.isNullOrBlank()) {
                content.append(evaluate)
            }
            // The text view is hidden when neither part produced anything, such as empty features
            // with blank evaluation and remark.
            if (!content.isBlank()) {
                evaluateTv.visibility = View.VISIBLE
                evaluateTv.text = content.toString()
            } else {
                evaluateTv.visibility = View.GONE
            }
        }
    }
}
