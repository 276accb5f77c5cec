/*
 * Renders course history entries as rows grouped by day, so a row shows a date header only when
 * its day differs from the entry above it. BaseAdapter holds the data and supplies getData.
 * onBindViewHolder passes each item and its position to ViewHolder.bind, which also reads the
 * preceding item to decide whether to show the header. A row click reports the item at the
 * holder's current adapter position to itemClickListener, if one is set.
 */
package com.zero.xbzx.module.ai.workanswer.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.ai.CourseHistoryInfo
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.DateFormatUtils
import com.zero.xbzx.common.utils.DateFormatUtils.DateFormat2
import com.zero.xbzx.student.R
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.loadRoundedImage
import com.zero.xbzx.widget.CornerShape

class CourseHistoryAdapter(context: Context) :
    BaseAdapter<CourseHistoryInfo.HistoryInfo, CourseHistoryAdapter.ViewHolder>(
        context
    ) {
    /**
     * Set by the owner; while it is null, row clicks do nothing. It receives the item and its
     * position.
     */
    var itemClickListener: ((CourseHistoryInfo.HistoryInfo, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(2131558549, parent, false))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val timeDropIcon: ImageView = itemView.findViewById(R.id.timeDropIv)
        private val timeText: TextView = itemView.findViewById(R.id.timeTv)
        private val workIcon: ImageView = itemView.findViewById(R.id.workIv)
        private val courseLabel: TextView = itemView.findViewById(R.id.courseLabelTv)
        private val timeHMText: TextView = itemView.findViewById(R.id.timeHMTv)
        private val knowledge1Text: TextView = itemView.findViewById(R.id.knowledge1Tv)
        private val knowledge2Text: TextView = itemView.findViewById(R.id.knowledge2Tv)
        private val knowledge3Text: TextView = itemView.findViewById(R.id.knowledge3Tv)

        init {
            itemView.setOnClickListener {
                // Reads adapterPosition when the click happens rather than the position from bind,
                // so the callback matches the row's place after later inserts or removals.
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
        }

        fun bind(item: CourseHistoryInfo.HistoryInfo, position: Int) {
            // createdAt is treated as seconds and scaled to milliseconds, e.g. 1700000000 becomes
            // 1700000000000.
            val currentDataTime =
                DateFormatUtils.format(DateFormat2.yyyy_MM_dd, item.createdAt * 1000L)
            // Compares formatted day strings with the previous item. For example, two entries at
            // 09:00 and 18:00 on the same day give a header only on the first. Grouping therefore
            // depends on the list already being ordered by day.
            if (position == 0 || DateFormatUtils.format(
                    DateFormat2.yyyy_MM_dd,
                    getData(position - 1).createdAt * 1000L
                ) != currentDataTime
            ) {
                timeText.visibility = View.VISIBLE
                timeDropIcon.visibility = View.VISIBLE
                timeText.text = currentDataTime
            } else {
                // Both views are reset explicitly because recycled holders may still show a header
                // from an earlier row.
                timeText.visibility = View.GONE
                timeDropIcon.visibility = View.GONE
            }
            // 作业预览图
            loadRoundedImage(
                workIcon,
                item.problemImg,
                dipToPx(workIcon.context, 10f),
                CornerShape.CornerType.TOP
            )
            // 标签：所属名称
            courseLabel.text = item.courseName
            // 时分
            timeHMText.text = DateFormatUtils.format(DateFormat2.hh_MM, item.createdAt * 1000L)
            // 知识点，默认隐藏
            knowledge1Text.visibility = View.GONE
            knowledge2Text.visibility = View.GONE
            knowledge3Text.visibility = View.GONE
            // The three labels were hidden just above, so a recycled row never keeps labels from a
            // previous item. A null list leaves all three hidden.
            if (item.knowledgeList != null) {
                // Capped at three because there are only three label views. A list of five shows
                // its first three, and an empty list shows none.
                val count = if (item.knowledgeList!!.size <= 3) item.knowledgeList!!.size else 3
                for (i in 0 until count) {
                    if (i == 0) {
                        knowledge1Text.visibility = View.VISIBLE
                        knowledge1Text.text = item.knowledgeList!![i]
                    } else if (i == 1) {
                        knowledge2Text.visibility = View.VISIBLE
                        knowledge2Text.text = item.knowledgeList!![i]
                    } else if (i == 2) {
                        knowledge3Text.visibility = View.VISIBLE
                        knowledge3Text.text = item.knowledgeList!![i]
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        holder.bind(item, position)
    }
}
