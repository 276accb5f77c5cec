/*
 * Shows topic history entries as rows with a per-day date header, a creation time, the topic text
 * and a views count, and opens a detail screen when a row is tapped. onBindViewHolder passes each
 * item and its position to ViewHolder.bind. bind reads the previous item so that
 * DateUtils.setVisibilityByDate can decide whether the header and divider show. A tap starts
 * TaskTopicTalkDetailActivity from the application context, with the topic content and id as
 * extras.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.chat.model.TopicHistoryListBean as TopicGroup
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity
import com.zero.xbzx.student.R

class TopicTaskAdapter(context: Context) : BaseAdapter<TopicGroup, TopicTaskAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(2131558855, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val timeTv = itemView.findViewById<TextView>(R.id.timeTv)
        private val sendTimeTv = itemView.findViewById<TextView>(R.id.sendTimeTv)
        private val topicContentTv = itemView.findViewById<TextView>(R.id.topicContentTv)
        private val browseTv = itemView.findViewById<TextView>(R.id.tv_topic_browse)
        private val timeLayout = itemView.findViewById<LinearLayout>(R.id.timeLayout)
        private val line = itemView.findViewById<View>(R.id.line)

        /**
         * Builds the intent from the global application context rather than from the row's own
         * context, and passes the content under chat_message and the id under task_id.
         */
        private fun openTopicDetail(model: TopicGroup, view: View) {
            val intent = Intent(AppContext.getInstance().context, TaskTopicTalkDetailActivity::class.java)
            intent.putExtra("chat_message", model.content)
            intent.putExtra("task_id", model.id)
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            AppContext.getInstance().context.startActivity(intent)
        }


        fun bind(model: TopicGroup, position: Int) {
            timeTv.text = DateUtils.formatMonthDay(model.createTime)
            // The first row compares against 0 as its previous time, the same as in the timing
            // list.
            val lastTime = if (position > 0) {
                getData(position - 1).createTime
            } else {
                0L
            }
            DateUtils.setVisibilityByDate(model.createTime, lastTime, timeLayout, line)

            sendTimeTv.text = sendTimeTv.context.getString(2131886648,
                    DateUtils.formatMonthDayMinute(model.createTime))
            topicContentTv.text = topicContentTv.context.getString(2131886757, model.content)
            browseTv.text = browseTv.context.getString(2131886749, model.viewsCount)
            // The click listener is replaced on every bind, so a recycled row opens the topic it
            // currently shows.
            itemView.setOnClickListener {
                openTopicDetail(model, it)
            }
        }

    }
}
