/*
 * Shows public service entries as cards with an icon, a status badge, a bonus and a count of
 * places. bind maps the numeric status to badge text, adds the color_822FF5 tint for ended
 * entries, and shows zero when bonus or places is null. A tap on the card's content layout calls
 * the shared clickCallback, which receives no row data.
 */
package com.zero.xbzx.module.home.adapter

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lihang.ShadowLayout
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.home.PublicServiceConfig
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.config.ConfigStore
import com.zero.xbzx.format.MoneyFormat
import com.zero.xbzx.format.NumberFormatter
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.chatview.IdHelper

/**
 * Passes a null context to the base adapter. clickCallback is set by the home view, which opens
 * the campaign on show.
 */
class PublicServiceAdapter : BaseAdapter<PublicServiceConfig, PublicServiceAdapter.ViewHolder>(null) {

    /**
     * Shared by every row; clicks that ClickUtils.isFastClick flags are dropped before it runs,
     * and nothing happens while it is null.
     */
    var clickCallback: (() -> Unit)? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconImage = itemView.findViewById<ImageView>(R.id.publicIconIv)
        private val stateText = itemView.findViewById<TextView>(R.id.stateTv)
        private val bonusText = itemView.findViewById<TextView>(R.id.moneyTv)
        private val placesText = itemView.findViewById<TextView>(R.id.numTv)
        private val contentLayout = itemView.findViewById<ShadowLayout>(R.id.contentLayout)

        init {
            contentLayout.setOnClickListener { onContentClick(this@PublicServiceAdapter, it) }
        }

        @Suppress("UNUSED_PARAMETER")
        private fun onContentClick(adapter: PublicServiceAdapter, view: View) {
            if (ClickUtils.isFastClick()) return
            clickCallback?.invoke()
        }

        fun bind(config: PublicServiceConfig, position: Int) {
            GlideLoader.loadUrlWithPlaceholder(
                config.imgUrl,
                iconImage,
                IdHelper.getDrawable(AppContext.instance.context, ConfigStore.config.sundry.textNor)
            )

            // Cleared first so a holder reused from an ended entry does not carry its tint onto
            // another status.
            stateText.backgroundTintList = null

            // 0 is not started, 1 in progress and 2 completed; 3 and every other value, including
            // negatives, show ended with the tint.
            when (config.status) {
                0 -> stateText.text = "未开始"
                1 -> stateText.text = "进行中"
                2 -> stateText.text = "已完成"
                3 -> {
                    stateText.text = "已结束"
                    stateText.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(AppContext.instance.context, R.color.color_822FF5))
                }
                else -> {
                    stateText.text = "已结束"
                    stateText.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(AppContext.instance.context, R.color.color_822FF5))
                }

            }

            // Null bonus or places is formatted as zero, so the row never keeps a value from a
            // previous bind.
            bonusText.text = MoneyFormat.formatCentGrouped(config.bonus ?: 0L)
            placesText.text = NumberFormatter.formatCount(config.places ?: 0L)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        holder.bind(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // All rows share one layout, so viewType is not consulted.
        val contentView = layoutInflater.inflate(2131558991, parent, false)
        return ViewHolder(contentView)
    }

}
