/*
 * Shows purchasable gift cards in a RecyclerView. Each row gives the price, the bean value and a
 * card design picked from the item's style. Rows are created by onCreateViewHolder and filled by
 * ViewHolder.bind, and taps go to the optional itemClickListener with the item and its position.
 */
package com.zero.xbzx.module.money.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.pay.model.GiftGoods
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.format.MoneyFormat
import com.zero.xbzx.student.R

class GiftCardListAdapter(context: Context) : BaseAdapter<GiftGoods, GiftCardListAdapter.ViewHolder>(context) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved.
        val view = layoutInflater.inflate(2131558718, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val priceTv = itemView.findViewById<TextView>(R.id.coin_money)
        private val valueTv = itemView.findViewById<TextView>(R.id.coin_value)
        private val bgIv = itemView.findViewById<ImageView>(R.id.ll_card_bg_convert)
        private val typeIv = itemView.findViewById<ImageView>(R.id.typeIv)

        /**
         * The listener is set once per holder and reads adapterPosition at tap time, so it reports
         * the item bound at that moment rather than the one bound when the holder was created.
         */
        init {
            itemView.setOnClickListener {
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(giftGoods: GiftGoods, position: Int) {
            priceTv.text = "¥" + MoneyFormat.formatCentGrouped(giftGoods.price)
            valueTv.text = MoneyFormat.formatCentGrouped(giftGoods.value) + "学豆"

            // style % 8 maps to four designs, with two remainders each: 0/5, 1/6, 2/7 and 3/4. For
            // example, style 13 gives 5 and the first design. Kotlin's % keeps the sign, so a
            // negative style matches no branch and a recycled row keeps its previous images.
            when (giftGoods.style % 8) {
                0, 5 -> {
                    bgIv.setBackgroundResource(2131231201)
                    typeIv.setImageResource(2131231202)
                }
                1, 6 -> {
                    bgIv.setBackgroundResource(2131231203)
                    typeIv.setImageResource(2131231204)
                }
                2, 7 -> {
                    bgIv.setBackgroundResource(2131231199)
                    typeIv.setImageResource(2131231200)
                }
                3, 4 -> {
                    bgIv.setBackgroundResource(2131231197)
                    typeIv.setImageResource(2131231198)
                }
            }
        }
    }

    /**
     * While this is null, taps do nothing because the invoke is skipped.
     */
    var itemClickListener: ((GiftGoods, Int) -> Unit)? = null
}
