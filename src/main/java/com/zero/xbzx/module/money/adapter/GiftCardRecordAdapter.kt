/*
 * Lists the user's gift card records. Each row names the card from its style, shows the bean
 * value, and marks the record as giveable, redeemed or expired from its status. bind applies three
 * steps in order: the style branch, the status branch, then the present override. A present record
 * therefore always ends with the 学霸助力卡 title, its own icon and the redemption date. Taps go to
 * itemClickListener except on redeemed records.
 */
package com.zero.xbzx.module.money.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.pay.model.GiftCardRecord
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.format.MoneyFormat
import com.zero.xbzx.student.R
import java.text.SimpleDateFormat
import java.util.Locale

class GiftCardRecordAdapter(context: Context) : BaseAdapter<GiftCardRecord, GiftCardRecordAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(2131558558, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    /**
     * One formatter is shared by every row of this adapter. It is created along with the adapter,
     * before any bind can use it, and writes the year, month and day joined by dots.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val headIv = itemView.findViewById<ImageView>(R.id.headIv)
        private val contentTv = itemView.findViewById<TextView>(R.id.contentTv)
        private val stateTv = itemView.findViewById<TextView>(R.id.stateTv)
        private val buyTimeTv = itemView.findViewById<TextView>(R.id.buyTimeTv)
        private val giveTv = itemView.findViewById<TextView>(R.id.giveTv)
        private val alphaView = itemView.findViewById<View>(R.id.alphaView)

        // Status 1 is checked at tap time, so a redeemed record swallows the tap while every other
        // status, expired included, reaches the listener.
        init {
            itemView.setOnClickListener {
                // 已兑换的卡不可点击
                if (getData(adapterPosition).status == 1) return@setOnClickListener
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(record: GiftCardRecord, position: Int) {

            // Uses the same four style groups as the purchase list (0/5, 1/6, 2/7 and 3/4), each
            // with its own card name and icon. For example, style 9 gives 1 and the text
            // 学业有成卡-<value>学豆. A style with a negative remainder sets neither the text nor the
            // icon.
            when (record.style % 8) {
                0, 5 -> {
                    val price = "三好学生卡" + "-" + MoneyFormat.formatCentGrouped(record.value.toLong()) + "学豆"
                    contentTv.text = price
                    headIv.setImageResource(2131231094)
                }
                1, 6 -> {
                    val price = "学业有成卡" + "-" + MoneyFormat.formatCentGrouped(record.value.toLong()) + "学豆"
                    contentTv.text = price
                    headIv.setImageResource(2131231096)
                }
                2, 7 -> {
                    val price = "金榜题名卡" + "-" + MoneyFormat.formatCentGrouped(record.value.toLong()) + "学豆"
                    contentTv.text = price
                    headIv.setImageResource(2131231093)
                }
                3, 4 -> {
                    val price = "生日快乐" + "-" + MoneyFormat.formatCentGrouped(record.value.toLong()) + "学豆"
                    contentTv.text = price
                    headIv.setImageResource(2131231095)
                }
            }


            // Each status sets every view it touches because holders are recycled, and status 2
            // also shows the alphaView overlay. A status outside 0 to 2 leaves the previous row's
            // visibility and texts in place.
            when (record.status) {
                0 -> {
                    alphaView.visibility = View.GONE
                    buyTimeTv.text = "购买时间：" + dateFormat.format(record.createTime)
                    giveTv.visibility = View.VISIBLE
                    stateTv.visibility = View.GONE
                }
                1 -> {
                    alphaView.visibility = View.GONE
                    buyTimeTv.text = "购买时间：" + dateFormat.format(record.createTime)
                    giveTv.visibility = View.GONE
                    stateTv.visibility = View.VISIBLE
                    stateTv.text = "已兑换"
                }
                2 -> {
                    alphaView.visibility = View.VISIBLE
                    giveTv.visibility = View.GONE
                    stateTv.visibility = View.VISIBLE
                    stateTv.text = "已过期"
                    buyTimeTv.text = "购买时间：" + dateFormat.format(record.createTime)
                }
            }


            // Runs last, so it overwrites the title, icon and time line set above, and the time
            // shown switches from createTime to usedTime. The give button and state label keep
            // whatever the status branch set.
            if (record.present == 1) {
                contentTv.text = "学霸助力卡"
                headIv.setImageResource(2131231207)
                buyTimeTv.text = "兑换时间：${dateFormat.format(record.usedTime)}"
            }

        }
    }

    /**
     * While this is null, taps are ignored.
     */
    var itemClickListener: ((GiftCardRecord, Int) -> Unit)? = null
}
