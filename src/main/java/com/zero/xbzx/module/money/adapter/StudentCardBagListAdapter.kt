/*
 * Lists the student's card records. Each row shows an expiry line, a shortened card number and an
 * action that can be tapped only for enabled cards. bind sets every view on each call, including
 * clearing the action's listener and the card number text, so recycled rows carry nothing over
 * from earlier records.
 */
package com.zero.xbzx.module.money.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.money.model.TeacherCardRecord
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.student.R

class StudentCardBagListAdapter(context: Context) : BaseAdapter<TeacherCardRecord, StudentCardBagListAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(2131558836, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    /**
     * Picks the row style in bind. True shows the action button with 有效期至 before the date; false
     * shows the disable icon with 到期 after the date.
     */
    val validMode = true

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleTv = itemView.findViewById<TextView>(R.id.tv_topic_content)
        private val actionTv = itemView.findViewById<TextView>(R.id.giveTv)
        private val outer = itemView.findViewById<RelativeLayout>(R.id.rl_outer)
        private val disableIv = itemView.findViewById<ImageView>(R.id.iv_disable)
        private val cardIdTv = itemView.findViewById<TextView>(R.id.tv_card_id)

        @SuppressLint("SetTextI18n")
        fun bind(record: TeacherCardRecord, position: Int) {

            val expireDate = DateUtils.formatDate(record.expireTime)

            // The listener is attached on each bind and removed for disabled records, so a
            // recycled holder never keeps a tap handler from an enabled card. It reads
            // adapterPosition when tapped.
            if (record.isEnable) {
                actionTv.text = "去使用"
                actionTv.setOnClickListener {
                    itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
                }
            } else {
                actionTv.text = "不可用"
                actionTv.setOnClickListener(null)
            }
            if (validMode) {
                disableIv.visibility = View.GONE
                actionTv.visibility = View.VISIBLE
                titleTv.text = "有效期至" + expireDate
            } else {
                disableIv.visibility = View.VISIBLE
                actionTv.visibility = View.GONE
                titleTv.text = "${expireDate}到期"
            }

            // Only the last 10 characters are shown. For example, the 12-character id ABCDEFGHIJKL
            // becomes CDEFGHIJKL, and ids of 10 or fewer characters are shown whole.
            if (!TextUtils.isEmpty(record.id)) {
                // 卡号只显示后10位
                val cardIdStr = if (record.id.length > 10) {
                    record.id.substring(record.id.length - 10)
                } else {
                    record.id
                }
                cardIdTv.text = "卡号：$cardIdStr"
                cardIdTv.isSelected = true
            } else {
                // A null or empty id clears the text, so a recycled row does not show an old
                // number.
                cardIdTv.text = ""
            }
        }
    }

    /**
     * Called only from the action button of enabled rows; while null, tapping does nothing.
     */
    var itemClickListener: ((TeacherCardRecord, Int) -> Unit)? = null
}
