/*
 * Binds TimingRoom records into rows that show a date header, a creation time, a study duration,
 * optional content and a status icon and label. onBindViewHolder passes each item and its position
 * to ViewHolder.bind. bind compares the item's formatted month-day with the previous item's, so
 * the date header and divider appear only where the day changes, which relies on the list being
 * ordered by createTime. updateState runs last so that its status text can replace the duration
 * text set just before it.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.DateUtils

class TimingTaskAdapter(context: Context) : BaseAdapter<TimingRoom, TimingTaskAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_time_study_group, parent, false)
        return ViewHolder(view)
    }

    /**
     * The position is passed along because bind reads the previous item through getData to decide
     * whether to show the date header.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val timeTv = itemView.findViewById<TextView>(R.id.timeTv)
        private val sendTimeTv = itemView.findViewById<TextView>(R.id.sendTimeTv)
        private val studyTimeTv = itemView.findViewById<TextView>(R.id.timeStudyTimeTv)
        private val stateTv = itemView.findViewById<TextView>(R.id.stateTv)
        private val stateIv = itemView.findViewById<ImageView>(R.id.stateIv)
        private val timeLayout = itemView.findViewById<LinearLayout>(R.id.timeLayout)
        private val line = itemView.findViewById<View>(R.id.line)
        private val timeContentTv = itemView.findViewById<TextView>(R.id.timeContentTv)

        /**
         * Chooses the icon and label from status. For status 1 it also overwrites the study time
         * line with the ongoing label, so it must run after bind has set the duration. A status
         * other than 1, 2 or 3 leaves these views as a recycled holder last set them.
         */
        private fun updateState(model: TimingRoom) {
            when (model.status) {
                1 -> {
                    stateIv.setImageResource(R.mipmap.icon_time_study_ongoing)
                    stateTv.setText(R.string.ongoing)
                    studyTimeTv.text = studyTimeTv.context.getString(R.string.study_time_format,
                            studyTimeTv.context.getString(R.string.ongoing))
                }
                2 -> {
                    stateIv.setImageResource(R.mipmap.icon_time_study_complete)

                    stateTv.setText(R.string.complete_txt)
                }
                3 -> {
                    stateIv.setImageResource(R.mipmap.icon_time_study_no_complete)
                    stateTv.setText(R.string.no_complete)
                }
            }

        }

        @SuppressLint("StringFormatInvalid")
        fun bind(model: TimingRoom, position: Int) {
            timeTv.text = DateUtils.formatMonthDay(model.createTime ?: 0L)
            // The first row has no predecessor, so 0 is used as the previous time. Rows are
            // grouped only by the formatted month-day string, so items with the same month and day
            // in different years share one header.
            val lastTime = if (position > 0) {
                getData(position - 1).createTime
            } else {
                0L
            }
            val isDiffent = !TextUtils.equals(DateUtils.formatMonthDay(model.createTime
                    ?: 0L), DateUtils.formatMonthDay(lastTime ?: 0L))
            // The header and divider are toggled together. Both branches set visibility because
            // holders are recycled.
            if (isDiffent) {
                timeLayout.visibility = View.VISIBLE
                line.visibility = View.VISIBLE
            } else {
                timeLayout.visibility = View.GONE
                line.visibility = View.GONE
            }
            sendTimeTv.text = sendTimeTv.context.getString(R.string.task_create_time_format, DateUtils.formatHourMinute(model.createTime
                    ?: 0L))

            // studyDuration is divided by 1000 before formatting, so 90000 is passed as 90. A null
            // duration shows as 0.
            studyTimeTv.text = studyTimeTv.context.getString(R.string.study_time_format, DateUtils.formatDuration((model.studyDuration
                    ?: 0L) / 1000));

            // The content row is hidden when content is null or empty. Otherwise it is shown with
            // a fixed prefix.
            if (!model.content.isNullOrEmpty()) {
                timeContentTv.text = "学习内容：${model.content}";
                timeContentTv.visibility = View.VISIBLE;
            } else {
                timeContentTv.visibility = View.GONE;
            }

            updateState(model)

        }

    }
}
