/*
 * Shows a paged list of card and star consumption records. The fragment reads its tab type and
 * hands it to the presenter. The presenter calls the records endpoint with page and type and
 * passes the list to the view, where this adapter labels each order by the mode in `type`. The
 * activity builds one or two such fragments, depending on a star flag.
 */
package com.zero.xbzx.module.vipuser.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.chat.model.entities.PayOrder
import com.zero.xbzx.api.chat.model.enums.OrderType
import com.zero.xbzx.api.chat.model.enums.PayWay
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.DateFormatUtils
import com.zero.xbzx.student.R

class OnceCardUseRecordAdapter(context: Context) : BaseAdapter<PayOrder, OnceCardUseRecordAdapter.ViewHolder>(context) {
    /**
     * Selects the labelling rules in bind: 1 labels card orders by pay way, 2 labels star thanks
     * by star colour. Any other value skips both branches, so only the order number and time are
     * written.
     */
    var type = 1


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.once_card_use_record_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val typeTv: TextView = itemView.findViewById(R.id.typeTv)
        private val numberTv: TextView = itemView.findViewById(R.id.numberTv)
        private val timeTv: TextView = itemView.findViewById(R.id.timeTv)
        private val moneyTv: TextView = itemView.findViewById(R.id.moneyTv)
        fun bind(item: PayOrder, index: Int) {
            when (type) {
                1 -> {
                    // Card pay ways are checked before the generic order-type name, and the old
                    // and trial-card ways all get the same label as the current card way.
                    if (item.way == PayWay.星星月卡.type) {
                        typeTv.text = "星星月卡"
                    } else if (item.way == PayWay.提问次卡.type || item.way == PayWay.提问次卡老.type || item.way == PayWay.体验卡支付.type || item.way == PayWay.体验卡支付老.type) {
                        typeTv.text = "提问次卡"
                    } else {
                        // An order type with no match yields an empty label instead of null.
                        typeTv.text = OrderType.getOrderType(item.getType())?.name ?: ""
                    }
                    // The sign comes from the order type, not the pay way: a payment shows -1, a
                    // refund shows +1, and any other type leaves the amount blank.
                    if (item.getType() == OrderType.支付.value) {
                        moneyTv.text = "-1"
                    } else if (item.getType() == OrderType.退款.value) {
                        moneyTv.text = "+1"
                    } else {
                        moneyTv.text = ""
                    }
                }
                // In this mode every row shows -1, and `item.way` is compared against `OrderType`
                // values rather than `PayWay` ones.
                2 -> {
                    moneyTv.text = "-1"
                    if (item.way == OrderType.红星.value) {
                        typeTv.text = "答谢老师（红星）"
                    } else if (item.way == OrderType.蓝星.value) {
                        typeTv.text = "答谢老师（蓝星）"
                    } else {
                        typeTv.text = "答谢老师"
                    }
                }
            }
            numberTv.text = "交易单号：" + item.orderId
            timeTv.text = DateFormatUtils.format(DateFormatUtils.DateFormat.MM_dd_HH_mm, item.createTime)
        }

    }
}
