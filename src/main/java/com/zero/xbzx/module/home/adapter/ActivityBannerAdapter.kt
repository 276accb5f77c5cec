/*
 * Fills a home banner list with two kinds of rows: an image card for an action item and a card
 * with two grouped numbers for a report item. getItemViewType picks the kind by whether reportInfo
 * is set. RecyclerView passes that value to onCreateViewHolder, which inflates the matching
 * holder, and onBindViewHolder hands the item to that holder's bind. Every clickable area calls
 * the one shared clickCallback after dropping clicks that ClickUtils.isFastClick flags.
 */
package com.zero.xbzx.module.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lihang.ShadowLayout
import com.zero.xbzx.AppContext
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.config.ConfigStore
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.chatview.IdHelper
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.widget.CornerShape
import java.text.DecimalFormat

class ActivityBannerAdapter(context: Context) : BaseAdapter<ActionOrReport, ActivityBannerAdapter.ViewHolder>(context) {
    /**
     * View-type values returned by getItemViewType and compared in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private val actionType = 1
    private val reportType = 2

    /**
     * Takes no arguments, so the listener cannot tell which row or area was tapped; while it is
     * null, taps do nothing.
     */
    var clickCallback: (() -> Unit)? = null

    inner class ActionViewHolder(itemView: View) : ViewHolder(itemView) {
        private val activityImage: ImageView = itemView.findViewById(R.id.activityIv)
        private val playIcon: ImageView = itemView.findViewById(R.id.playIv)

        init {
            activityImage.setOnClickListener {
                if (ClickUtils.isFastClick()) return@setOnClickListener
                clickCallback?.invoke()
            }
        }

        override fun bind(bannerInfo: ActionOrReport, position: Int) {
            // Only items with a null reportInfo reach this holder, so action must then be set or
            // the !! throws.
            val bannerItem = bannerInfo.action!!
            GlideLoader.loadRoundedUrlWithPlaceholder(
                bannerItem.url,
                activityImage,
                ScreenUtils.dpToPxAppContext(10F).toFloat(),
                CornerShape.CornerType.ALL,
                IdHelper.getDrawable(AppContext.instance.context, ConfigStore.config.sundry.textNor)
            )
            // Set in both branches so a reused holder does not keep the icon from an earlier item;
            // it shows only when type equals 2.
            playIcon.visibility = if (bannerItem.type == 2) View.VISIBLE else View.GONE
        }
    }

    inner class ReportViewHolder(itemView: View) : ViewHolder(itemView) {
        private val rankingText: TextView = itemView.findViewById(R.id.reportRankingTv)
        private val timeText: TextView = itemView.findViewById(R.id.reportTimeTv)

        init {
            itemView.findViewById<ShadowLayout>(R.id.studyRankingLayout)
                .setOnClickListener {
                    if (ClickUtils.isFastClick()) return@setOnClickListener
                    clickCallback?.invoke()
                }
            itemView.findViewById<ShadowLayout>(R.id.onlineTimeLayout)
                .setOnClickListener {
                    if (ClickUtils.isFastClick()) return@setOnClickListener
                    clickCallback?.invoke()
                }
            itemView.setOnClickListener {
                if (ClickUtils.isFastClick()) return@setOnClickListener
                clickCallback?.invoke()
            }
        }

        override fun bind(bannerInfo: ActionOrReport, position: Int) {
            // Groups thousands with the locale's separator and prints no fraction digits, e.g.
            // 1234567 becomes 1,234,567 and 12 stays 12.
            val formatter = DecimalFormat("###,###")
            rankingText.text = formatter.format(bannerInfo.reportInfo!!.ranking)
            timeText.text = formatter.format(bannerInfo.reportInfo!!.duration)
        }
    }

    abstract inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind(bannerInfo: ActionOrReport, position: Int)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bannerInfo = getData(position)
        holder.bind(bannerInfo, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        // The value compared is the view type from getItemViewType, not a position; anything other
        // than reportType gets the action layout.
        val holder = if (position == reportType) {
            val contentView = layoutInflater.inflate(2131559000, parent, false)
            ReportViewHolder(contentView)
        } else {
            val contentView = layoutInflater.inflate(2131558971, parent, false)
            ActionViewHolder(contentView)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        val bannerInfo = getData(position)
        // An item with reportInfo set counts as a report even if action is also set.
        return if (bannerInfo.reportInfo.isNotNull()) reportType else actionType
    }
}
