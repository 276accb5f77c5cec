/*
 * Lists check-in tasks with their running or ended status, today's check-in state, creation date,
 * participant count and duration. bind sets views by the task's state, and a header tag marks
 * where ended tasks begin. Item taps go to onTaskClick with the bound task.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.chat.model.entities.ClockTask
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.format.SpanUtils
import com.zero.xbzx.student.R
import com.zero.xbzx.util.setTextColorRes

class ClockTaskAdapter(context: Context) : BaseAdapter<ClockTask, ClockTaskAdapter.ViewHolder>(context) {
    var onTaskClick: ((ClockTask) -> Unit)? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tagView = itemView.findViewById<TextView>(R.id.taskStatusTagTv)

        private val conditionTimeView=itemView.findViewById<TextView>(R.id.tv_time_condition)

        private val statusView = itemView.findViewById<TextView>(R.id.taskStatusTv)

        private val conditionView=itemView.findViewById<TextView>(R.id.tv_condition)
        private val durationView = itemView.findViewById<TextView>(R.id.tv_duration)


        private val personTotalView = itemView.findViewById<TextView>(R.id.tv_person_total)
        private val taskDurationView = itemView.findViewById<TextView>(R.id.tv_task_duration)

        private val bottomLine = itemView.findViewById<View>(R.id.vv_line_bottom)

        private val gotoView = itemView.findViewById<TextView>(R.id.gotoClockTv)

        init {
            itemView.setOnClickListener {
                // Looks the task up by the holder's current adapter position at click time, not
                // the position it was bound at.
                onTaskClick?.invoke(getData(adapterPosition))
            }
        }


        fun bind(model: ClockTask, position: Int) {

            // The ended tag shows on an ended task at position 0, or on one whose previous task is
            // still running. For isEnd values false, false, true, true, only index 2 shows the
            // tag.
            if (model.isEnd) {
                if (position == 0) {
                    tagView.visibility = View.VISIBLE
                } else {
                    val before = getData(position - 1)
                    if (!before.isEnd && model.isEnd) {
                        tagView.visibility = View.VISIBLE
                    } else tagView.visibility = View.GONE
                }
            } else tagView.visibility = View.GONE

            conditionTimeView.text=model.content.orEmpty()

            val dateTime = DateUtils.formatDate(model.createTime)
            // Ended tasks get grey-blue status text, and the go-to-check-in button, bottom line
            // and condition line are hidden.
            if (model.isEnd) {
                statusView.text = "已结束"
                gotoView.visibility=View.GONE
                bottomLine.visibility = View.GONE
                statusView.setTextColorRes(R.color.blue_a0abd3)

                conditionView.visibility=View.GONE
                SpanUtils.colorSpans(conditionView,"创建时间：$dateTime",Color.parseColor("#4E5C8B"),dateTime)

            } else {
                statusView.text = "进行中"
                statusView.setTextColor(Color.parseColor("#64D597"))

                conditionView.text="创建时间：$dateTime"
                conditionView.visibility=View.VISIBLE

                // For a running task, isDone decides the check-in text. The go button and bottom
                // line show only when today's check-in is not done.
                if (model.isDone) {
                    bottomLine.visibility = View.GONE
                    gotoView.visibility=View.GONE
                    conditionView.text= "今日打卡情况：已打卡"
                }
                else {
                    bottomLine.visibility = View.VISIBLE
                    gotoView.visibility=View.VISIBLE
                    conditionView.text= "今日打卡情况：未打卡"
                }
            }
            // These three lines are set for every task, running or ended.
            durationView.text = "创建时间：" + DateUtils.formatDate(model.createTime)
            personTotalView.text = "参与人数：" + model.userCount + "人"
            taskDurationView.text = "任务时长：" + model.target + "天"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.item_clock_layout, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val t = getData(position)
        holder.bind(t, position)
    }
}
