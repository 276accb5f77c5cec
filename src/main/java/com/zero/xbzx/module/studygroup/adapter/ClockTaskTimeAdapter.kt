/*
 * Shows a row of dated check-in days, styling each cell by its status and highlighting at most one
 * selected cell. Row clicks and setSelectedPosition both update selectedPosition and report the
 * chosen ClockTaskTime through itemClickListener. Every bind then reads getSelectedPosition to
 * decide whether the selection styling overrides the status styling, and a value of -1 means no
 * cell is selected.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.ClockTaskTime
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.util.setTextColorRes
import java.util.Calendar

class ClockTaskTimeAdapter(context: Context) : BaseAdapter<ClockTaskTime, ClockTaskTimeAdapter.ViewHolder>(
    context
) {
    /**
     * Adapter position of the highlighted cell, or -1 for none; it is read during every bind, so a
     * change only shows once the affected rows are bound again.
     */
    private var selectedPosition = -1
    /**
     * Receives the ClockTaskTime of a newly chosen cell, whether it came from a click or from
     * setSelectedPosition; it is not called when the already selected cell is clicked again.
     */
    private var itemClickListener: ((ClockTaskTime) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.selft_clock_time_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.bind(data, position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val timeLayout: LinearLayout
        private val monthTv: TextView
        private val dayTv: TextView
        private val clockStateIv: ImageView
        private val clockStateTv: TextView

        init {
            timeLayout = itemView.findViewById(R.id.timeLayout)
            monthTv = itemView.findViewById(R.id.monthTv)
            dayTv = itemView.findViewById(R.id.dayTv)
            clockStateIv = itemView.findViewById(R.id.clockStateIv)
            clockStateTv = itemView.findViewById(R.id.clockStateTv)
            itemView.setOnClickListener {
                val clockTaskTime = getData(adapterPosition)
                // days that have not started yet can't be selected
                if (clockTaskTime.status == 3) {
                    return@setOnClickListener
                }
                val currSelectedPosition = getSelectedPosition() //还是变化前的位置
                // Only a change of selection does anything: the listener fires first, then both
                // the new and the old rows are rebound so one gains the highlight and the other
                // loses it.
                if (adapterPosition != currSelectedPosition) {
                    getItemClickListener()?.invoke(getData(adapterPosition))
                    selectedPosition = adapterPosition
                    notifyItemChanged(getSelectedPosition(), "")
                    notifyItemChanged(currSelectedPosition, "")
                }
            }
        }

        fun bind(mClockTaskTime: ClockTaskTime, position: Int) {
            // Calendar.MONTH counts from 0, so January (MONTH 0) is shown as "1月".
            monthTv.text = (mClockTaskTime.calendar.get(Calendar.MONTH) + 1).toString() + "月"
            dayTv.text = mClockTaskTime.calendar.get(Calendar.DAY_OF_MONTH).toString()
            // Statuses 3 and 4 both show "待打卡", but 3 is greyed out and cannot be clicked, while 4
            // uses the green styling; a status outside 1 to 4 leaves the views as a previous bind
            // set them.
            when (mClockTaskTime.status) {
                1 -> {
                    timeLayout.setBackgroundResource(R.drawable.self_time_clock_item_bg)
                    clockStateTv.text = "已打卡"
                    monthTv.setTextColorRes(R.color.clock_time_green_color)
                    dayTv.setTextColorRes(R.color.clock_time_green_color)
                    clockStateIv.visibility = View.VISIBLE
                    clockStateIv.setImageResource(R.mipmap.icon_self_clock_time)
                }

                2 -> {
                    timeLayout.setBackgroundResource(R.drawable.self_time_no_clock_item_bg)
                    clockStateTv.text = "缺卡"
                    monthTv.setTextColorRes(R.color.color_b2)
                    dayTv.setTextColorRes(R.color.color_b2)
                    clockStateIv.visibility = View.VISIBLE
                    clockStateIv.setImageResource(R.mipmap.icon_self_no_clock_time)
                }

                3 -> {
                    timeLayout.setBackgroundResource(R.drawable.self_time_clock_no_start_item_bg)
                    clockStateTv.text = "待打卡"
                    monthTv.setTextColorRes(R.color.color_d2)
                    dayTv.setTextColorRes(R.color.color_d2)
                    clockStateIv.visibility = View.GONE
                }

                4 -> {
                    timeLayout.setBackgroundResource(R.drawable.self_time_clock_item_bg)
                    clockStateTv.text = "待打卡"
                    monthTv.setTextColorRes(R.color.clock_time_green_color)
                    dayTv.setTextColorRes(R.color.clock_time_green_color)
                    clockStateIv.visibility = View.GONE
                }

                else -> {}
            }
            // Runs after the status styling so it wins: a selected status-2 cell, for example,
            // gets green text and the status-1 background instead of its grey look.
            if (position == getSelectedPosition()) { //已经选中
                monthTv.setTextColorRes(R.color.clock_time_green_color)
                dayTv.setTextColorRes(R.color.clock_time_green_color)
                clockStateTv.setTextColorRes(R.color.common_blue)
                timeLayout.setBackgroundResource(R.drawable.self_time_clock_item_bg)
            } else {
                clockStateTv.setTextColorRes(R.color.color_88)
            }
        }
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun getItemClickListener(): ((ClockTaskTime) -> Unit)? {
        return itemClickListener
    }

    /**
     * Preselects a cell without rebinding any row, so rows already on screen keep their old look
     * until they are bound again. The listener fires only when the position differs from the
     * current one, is 0 or more, and the data list is non-empty. The position is stored in every
     * case, so passing -1 clears the selection without calling the listener.
     */
    fun setSelectedPosition(position: Int) {
        if (position != selectedPosition && position > -1) {
            if (!dataList.isNullOrEmpty()) {
                getItemClickListener()?.invoke(getData(position))
            }
        }
        selectedPosition = position
    }

    fun setItemClickListener(itemClickListener: ((ClockTaskTime) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }
}
