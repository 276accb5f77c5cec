/*
 * Lists recently played courses and tags two group boundaries: "一周内" on row 0 when it was played
 * within the last seven days, and "更早" on the first older row. The boundary positions are adapter
 * state that bind fills in as rows are bound and setDataList clears, so the tags follow the order
 * in which rows are bound after each new list. A tap reports the course and its current position
 * through onItemClick.
 */
package com.zero.xbzx.module.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.course.model.Course
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.DateFormatUtils
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.format.NumberFormatter
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.RoundImageView
import java.util.Calendar

class CoursePlayRecordAdapter(context: Context) : BaseAdapter<Course, CoursePlayRecordAdapter.ViewHolder>(context) {
    /**
     * Positions holding the "一周内" and "更早" tags; -1 means not yet found.
     */
    private var withinWeekPosition = -1
    private var earlierPosition = -1

    /**
     * Start padding in pixels for titles containing 【, against largePadding for all others.
     */
    private val smallPadding = ScreenUtils.dpToPxAppContext(7F)

    private val largePadding = ScreenUtils.dpToPxAppContext(15F)

    var onItemClick: ((Course, position: Int) -> Unit)? = null

    override fun setDataList(list: MutableList<Course>?) {
        // Cleared before the new list goes in so tags from the old list cannot land on rows of the
        // new one.
        withinWeekPosition = -1
        earlierPosition = -1
        super.setDataList(list)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coverImage = itemView.findViewById<RoundImageView>(R.id.coverIv)
        private val courseNameText = itemView.findViewById<TextView>(R.id.courseNameTv)
        private val commentText = itemView.findViewById<TextView>(R.id.commentTv)
        private val teacherNameText = itemView.findViewById<TextView>(R.id.teacherNameTv)
        private val likeCountText = itemView.findViewById<TextView>(R.id.likeCountTv)
        private val timeTagText = itemView.findViewById<TextView>(R.id.timeTagTv)
        private val labelText = itemView.findViewById<TextView>(R.id.labelTv)
        private val videoTimeText = itemView.findViewById<TextView>(R.id.videoTime)

        init {
            itemView.findViewById<LinearLayout>(R.id.contentLayout)
            itemView.setOnClickListener { onItemClick(this@ViewHolder, it) }
        }

        @Suppress("UNUSED_PARAMETER")
        private fun onItemClick(holder: ViewHolder, view: View) {
            // Reads the position at click time rather than the one given to bind, so the reported
            // course follows inserts and moves made after binding.
            onItemClick?.invoke(getData(holder.getAdapterPosition()), holder.getAdapterPosition())
        }

        /**
         * Counts back seven calendar days from AlarmHelper.instance.elapsedTime and needs time to
         * be strictly later; a play exactly seven days before that reference counts as earlier.
         */
        private fun isWithinWeek(time: Long): Boolean {
            val targetCalendar = Calendar.getInstance()
            targetCalendar.timeInMillis = AlarmHelper.instance.elapsedTime
            targetCalendar.add(Calendar.DATE, -7)
            val targetTime = targetCalendar.timeInMillis
            return targetTime < time
        }

        @SuppressLint("SetTextI18n")
        fun bind(course: Course, position: Int) {
            labelText.text = course.label
            courseNameText.text = course.title

            // Only the start padding changes; the other sides are read back and kept. Both
            // branches set it because holders are reused across titles.
            if (course.title.contains("【")) {
                courseNameText.setPadding(smallPadding, courseNameText.paddingTop, courseNameText.paddingRight, courseNameText.paddingBottom)
            } else {
                courseNameText.setPadding(largePadding, courseNameText.paddingTop, courseNameText.paddingRight, courseNameText.paddingBottom)
            }
            teacherNameText.text = "主讲老师：${course.nickname}"
            commentText.text = "${NumberFormatter.formatCount(course.playCount)}次播放"
            likeCountText.text = "${NumberFormatter.formatCount(course.favour)}人喜欢"
            videoTimeText.text = "最后播放时间：${DateFormatUtils.format(DateFormatUtils.DateFormat2.MM_dd_HH_mm2, course.playTime)}"

            GlideLoader.loadUrlIntoView(course.thumb, coverImage)

            // 一周内 固定在最上面的位置
            if (position == 0) {
                // Trace with play times of today and 3, 10 and 20 days ago: row 0 sets
                // withinWeekPosition and shows 一周内, row 1 shows nothing, row 2 sets
                // earlierPosition and shows 更早, and row 3 shows nothing. If row 0 is older than a
                // week, it takes 更早 and no row shows 一周内.
                if (isWithinWeek(course.playTime)) {
                    withinWeekPosition = position
                } else {
                    earlierPosition = position
                }
            } else if (earlierPosition == -1) {
                // Once set, earlierPosition stays until setDataList resets it, so later older rows
                // get no tag.
                if (!isWithinWeek(course.playTime)) earlierPosition = position
            }

            // The last branch hides the tag so a reused holder does not keep another row's tag.
            if (position == withinWeekPosition) {
                timeTagText.visibility = View.VISIBLE
                timeTagText.text = "一周内"
            } else if (position == earlierPosition) {
                timeTagText.visibility = View.VISIBLE
                timeTagText.text = "更早"
            } else {
                timeTagText.visibility = View.GONE
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course = getData(position)
        holder.bind(course, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        val contentView = layoutInflater.inflate(2131558580, parent, false)
        return ViewHolder(contentView)
    }

}
