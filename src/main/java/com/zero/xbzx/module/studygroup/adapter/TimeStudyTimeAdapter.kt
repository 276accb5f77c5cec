/*
 * Lists study durations given in seconds as minute labels and keeps one selected in selectedTime.
 * Taps change that value, and bind reads it to mark the selected view.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.common.adapter.BaseAdapter

class TimeStudyTimeAdapter(context: Context) :
    BaseAdapter<Int, TimeStudyTimeAdapter.ViewHolder>(context) {


    /**
     * 当前选中时长
     */
    var selectedTime: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.time_study_time_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.bindTime(data, position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val timeTv: TextView = itemView.findViewById<TextView>(R.id.timeTv)

        init {
            timeTv.setOnClickListener {
                val data = getData(adapterPosition)
                // Tapping the selected entry again changes nothing, so there is no deselect. A new
                // pick redraws every row, so the old one loses its mark.
                if (data != selectedTime) {
                    selectedTime = data
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * 绑定数据
         */
        fun bindTime(seconds: Int, p: Int) {
            // Integer division drops leftover seconds: 1800 shows "30分钟" and 90 shows "1分钟".
            timeTv.text = "${seconds / 60}分钟"
            timeTv.isSelected = selectedTime != null && seconds == selectedTime
        }
    }
}
