/*
 * Supplies the day cells for a com.necer calendar. Each cell is inflated from item_calendar and
 * filled by the bind callbacks, which set the day number, a marker dot and the colours.
 * Current-month days, days of adjacent months and today all run the same steps. The shared
 * checkedDateMap decides whether the dot shows, and the library's list of checked dates decides
 * between the selected and unselected look. Adjacent-month and today cells differ only in their
 * unselected text colour, so checkedDateMap must be filled before the calendar redraws for dots to
 * appear.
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
import com.zero.xbzx.R
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.setTextColorRes
import org.joda.time.LocalDate

class CalendarItemAdapter : CalendarAdapter() {

    /**
     * Keys are dates formatted as yyyyMMdd, so day 5 of month 3 gives a key ending in 0305. A
     * cell's dot depends only on the lookup passing isNotNull, not on the Boolean stored, so an
     * entry holding false is handled the same as one holding true.
     */
    var checkedDateMap: MutableMap<String, Boolean> = mutableMapOf()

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

    /**
     * Runs the shared binding first and then overrides only the text colour, so unselected days
     * outside the shown month use color_c2 instead of black. The order matters because bindDayItem
     * sets black and would otherwise win.
     */
    override fun onBindLastOrNextMonthView(calendarItemView: View, localDate: LocalDate, totalCheckedDateList: MutableList<LocalDate>) {
        bindDayItem(calendarItemView, localDate, totalCheckedDateList)
        val tvItem = calendarItemView.findViewById<TextView>(R.id.tv_item)
        if (totalCheckedDateList.contains(localDate)) {
            tvItem.setTextColor(Color.WHITE)
        } else {
            tvItem.setTextColor(ContextCompat.getColor(tvItem.context, R.color.color_c2))
        }
    }

    /**
     * Same steps as bindDayItem, except that an unselected today keeps color_blue_2382 text
     * instead of black, so it stays distinct from other unselected days.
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

        if (totalCheckedDateList.contains(localDate)) {
            tvItem.setTextColor(Color.WHITE)
            container.setBackgroundResource(R.drawable.blue_90_round)
            dotView.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        } else {
            tvItem.setTextColorRes( R.color.color_blue_2382)
            container.setBackgroundResource(R.drawable.bg_unchecked)
            dotView.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(dotView.context, R.color.color_blue_2382))
        }
    }

    /**
     * Shared binding: the text is the day of month, the dot follows checkedDateMap, and membership
     * in totalCheckedDateList picks the look. A selected day gets white text, the blue_90_round
     * background and a white dot; an unselected one gets black text, bg_unchecked and a dot tinted
     * color_blue_2382. The dot is still only visible if the date has a map entry.
     */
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

        // LocalDate.contains uses value equality, so only the same calendar day matches, whatever
        // list instance the library passes.
        if (totalCheckedDateList.contains(localDate)) {
            tvItem.setTextColor(Color.WHITE)
            container.setBackgroundResource(R.drawable.blue_90_round)
            dotView.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        } else {
            tvItem.setTextColor(Color.BLACK)
            container.setBackgroundResource(R.drawable.bg_unchecked)
            dotView.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(dotView.context, R.color.color_blue_2382))
        }
    }

}
