/*
 * Draws day cells for a com.necer calendar, but splits selected days into those up to a stored
 * "today" and those after it. setToday stores the current day as a yyyyMMdd number. bindDayItem
 * compares each cell's key against it, so a selected future day shows a tinted background without
 * its dot. Each bind first clears the container's background tint, because cells are reused and a
 * tint left from an earlier future-day bind would otherwise remain. Disabled and adjacent-month
 * days reuse bindDayItem and then replace the text colour with a raw colour resource id.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.necer.painter.CalendarAdapter
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.setTextColorRes
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.LocalDate

class TodayCalendarAdapter : CalendarAdapter() {

    /**
     * Keys are yyyyMMdd strings. Any key whose lookup passes isNotNull shows the dot, whatever
     * Boolean it holds.
     */
    var checkedDateMap: MutableMap<String, Boolean> = mutableMapOf()

    /**
     * Stays 0 until setToday runs. Every yyyyMMdd number is larger than 0, so until then each
     * selected day takes the after-today branch in bindDayItem.
     */
    var today = 0// 今天的日期，格式 yyyyMMdd

    override fun getCalendarItemView(context: Context?): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null)
        return itemView
    }

    /**
     * 获取选中的所有日期并绑定到item上
     */
    override fun onBindCurrentMonthOrWeekView(calendarItemView: View, localDate: LocalDate, totalCheckedDateList: MutableList<LocalDate>) {
        bindDayItem(calendarItemView, localDate, totalCheckedDateList)
    }

    override fun onBindDisableDateView(calendarItemView: View, localDate: LocalDate) {
        // Passing an empty list sends every disabled day through the unselected branch, whatever
        // the library has checked.
        bindDayItem(calendarItemView, localDate, mutableListOf())
        val tvItem = calendarItemView.findViewById<TextView>(R.id.tv_item)
        // Set after bindDayItem so that this colour replaces the black text it applied.
        tvItem.setTextColor(ContextCompat.getColor(tvItem.context, 2131099754))
    }

    /**
     * Selected adjacent-month days keep white text; unselected ones get the raw colour id instead
     * of black.
     */
    override fun onBindLastOrNextMonthView(calendarItemView: View, localDate: LocalDate, totalCheckedDateList: MutableList<LocalDate>) {
        bindDayItem(calendarItemView, localDate, totalCheckedDateList)
        val tvItem = calendarItemView.findViewById<TextView>(R.id.tv_item)
        if (totalCheckedDateList.contains(localDate)) {
            tvItem.setTextColor(Color.WHITE)
        } else {
            tvItem.setTextColor(ContextCompat.getColor(tvItem.context, 2131099754))
        }
    }

    /**
     * Mirrors bindDayItem without the comparison against today, so a selected today always gets
     * the white dot and untinted round background. An unselected today uses color_blue_2382 text.
     */
    override fun onBindToadyView(calendarItemView: View, localDate: LocalDate, totalCheckedDateList: MutableList<LocalDate>) {
        val container = calendarItemView.findViewById<View>(R.id.ll_content)
        val dotView = calendarItemView.findViewById<View>(R.id.dotView)
        val tvItem = calendarItemView.findViewById<TextView>(R.id.tv_item)
        tvItem.text = localDate.dayOfMonth.toString()

        val localDateStr = localDate.toString("yyyyMMdd")
        if (checkedDateMap[localDateStr].isNotNull()) {
            dotView.visibility = View.VISIBLE
        } else {
            dotView.visibility = View.GONE
        }

        container.backgroundTintList = null
        if (totalCheckedDateList.contains(localDate)) {
            tvItem.setTextColor(Color.WHITE)
            container.setBackgroundResource(R.drawable.blue_90_round)
            dotView.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        } else {
            tvItem.setTextColorRes(R.color.color_blue_2382)
            container.setBackgroundResource(2131100104)
            dotView.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(dotView.context, R.color.color_blue_2382))
        }
    }

    private fun bindDayItem(calendarItemView: View, localDate: LocalDate, totalCheckedDateList: MutableList<LocalDate>) {
        val container = calendarItemView.findViewById<View>(R.id.ll_content)
        val dotView = calendarItemView.findViewById<View>(R.id.dotView)
        val tvItem = calendarItemView.findViewById<TextView>(R.id.tv_item)
        tvItem.text = localDate.dayOfMonth.toString()

        val localDateStr = localDate.toString("yyyyMMdd")
        if (checkedDateMap[localDateStr].isNotNull()) {
            dotView.visibility = View.VISIBLE
        } else {
            dotView.visibility = View.GONE
        }

        container.backgroundTintList = null
        if (totalCheckedDateList.contains(localDate)) {
            // Both sides are yyyyMMdd numbers, so numeric order matches day order: yyyy0105 is
            // below yyyy0110, and a later year's prefix outweighs any month and day. Equality
            // means the cell is today itself, which counts as not yet past.
            if (localDateStr.toInt() <= today) {
                tvItem.setTextColor(Color.WHITE)
                container.setBackgroundResource(R.drawable.blue_90_round)
                dotView.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
            } else {
                // Selected future day: the dot is hidden even when checkedDateMap has an entry,
                // and the round background is tinted from the raw colour id instead of keeping its
                // own colour.
                tvItem.setTextColor(Color.WHITE)
                dotView.visibility = View.GONE
                container.setBackgroundResource(R.drawable.blue_90_round)
                container.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(container.context, 2131099754))
            }

        } else {
            tvItem.setTextColor(Color.BLACK)
            container.setBackgroundResource(2131100104)
            dotView.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(dotView.context, R.color.color_blue_2382))
        }
    }

    /**
     * time is epoch milliseconds. SimpleDateFormat uses the device's default time zone, so the
     * stored day follows the device's zone.
     */
    fun setToday(time: Long) {
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        today = sdf.format(time).toInt()
    }

}
