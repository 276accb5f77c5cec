/*
 * Shows cards for ongoing activities described by RecommendInfo items, choosing the background,
 * hint text, avatars, count and content by the item's type. Each holder routes taps on its
 * itemView to the adapter's onItemClickListener with the item and its current adapter position.
 * bind first resets the shared views to defaults, and then the matching type branch overrides
 * them. Finally bind re-registers an attach listener that starts a blinking dot whenever the row
 * is attached while the dot is visible. That listener is kept in the itemView tag so the previous
 * one can be removed before a new one is added.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.student.R
import com.zero.xbzx.widget.FoldMemberLayout

class UnderWayTaskAdapter(context: Context)
    : BaseAdapter<RecommendInfo, UnderWayTaskAdapter.ViewHolder>(context) {
    /**
     * Receives the item and its adapter position. When it is null, taps do nothing.
     */
    var onItemClickListener: ((recommend: RecommendInfo, position: Int) -> Unit)? = null
    /**
     * bind reads this value to pick the time-study background: 200 selects one image and any other
     * value selects the other, while the hint text stays the same. Only the adapter itself can
     * change it.
     */
    var threshold = 200
        private set
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(2131559067, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val bgImage = itemView.findViewById<ImageView>(R.id.taskBgIv)
        private val hintTv = itemView.findViewById<TextView>(R.id.taskHintTv)
        private val foldMemberLayout = itemView.findViewById<FoldMemberLayout>(R.id.foldMemberView)
        private val memberCountTv = itemView.findViewById<TextView>(R.id.memberCountTv)
        private val contentTv = itemView.findViewById<TextView>(R.id.topicContentTv)
        private val dotView = itemView.findViewById<View>(R.id.dotView)
        /**
         * Fades the dot from opaque to invisible over 800 ms and back again, repeating forever.
         * REVERSE together with INFINITE makes it play back and forth. Each holder owns one
         * instance of the animation.
         */
        private val blinkAnimation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 800
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        }

        /**
         * The click listener is registered once per holder. The position is resolved at click time
         * rather than captured at bind.
         */
        init {
            itemView.setOnClickListener {
                onItemClick(this, this@UnderWayTaskAdapter, it)
            }
        }

        private fun onItemClick(holder: ViewHolder, adapter: UnderWayTaskAdapter, view: View) {
            // adapterPosition is -1 while the holder is being removed or the data has changed
            // without a new layout. The bounds check keeps getData inside the list, and the elvis
            // return exits when no listener is set.
            if (holder.adapterPosition > -1
                    && holder.adapterPosition < adapter.dataList.size) {
                (adapter.onItemClickListener
                        ?: return)(adapter.getData(holder.adapterPosition), holder.adapterPosition)
            }
        }

        fun bind(model: RecommendInfo, position: Int) {
            // Avatars are pushed only when the list is non-empty. For an empty list, the type
            // branches below hide the avatar layout instead of clearing it.
            model.avatars?.let {
                if (it.size > 0) {
                    foldMemberLayout.setMemberUrls(it)
                }
            }

            hintTv.isSelected = true
            // These defaults are reset on each bind because holders are recycled. A type that
            // matches no branch keeps these defaults, along with the background and hint text left
            // by the previous bind.
            contentTv.visibility = View.GONE
            memberCountTv.visibility = View.VISIBLE
            memberCountTv.text = "${model.userCount}人"
            dotView.visibility = View.VISIBLE
            // Any running blink is cleared before the type decides whether the dot shows. Only the
            // talk-message type hides the dot.
            dotView.clearAnimation()
            if (model.type == ImContentType.TaskSign.code()) {
                bgImage.setBackgroundResource(2131690186)
                hintTv.text = "正在进行每日作业清零"
                foldMemberLayout.visibility = View.VISIBLE
                // For a sign task without avatars, the avatar strip and count are hidden and the
                // content line takes their place. The content line is shown only when content has
                // non-blank text.
                if (model.avatars.isNullOrEmpty()) {
                    foldMemberLayout.visibility = View.GONE
                    memberCountTv.visibility = View.GONE
                    if (model.content.isNullOrBlank()) {
                        contentTv.visibility = View.GONE
                    } else {
                        contentTv.visibility = View.VISIBLE
                        contentTv.text = model.content
                    }
                }
            } else if (model.type == ImContentType.TimeStudy.code()) {
                foldMemberLayout.visibility = if (model.avatars.isNullOrEmpty()) View.GONE else View.VISIBLE
                if (threshold == 200) {
                    bgImage.setBackgroundResource(2131690187)
                    hintTv.text = "正在学习"
                } else {
                    bgImage.setBackgroundResource(2131690189)
                    hintTv.text = "正在学习"
                }
            } else if (model.type == ImContentType.TaskQuery.code()) {
                bgImage.setBackgroundResource(2131690185)
                hintTv.text = "批改作业"
                // For the query type, the count reads as remaining places instead of people.
                memberCountTv.text = "剩余${model.userCount}个名额"
                foldMemberLayout.visibility = View.GONE
            } else if (model.type == ImContentType.TalkMessage.code()) {
                dotView.visibility = View.GONE
                bgImage.setBackgroundResource(2131690190)
                hintTv.text = "大家正在讨论"
                foldMemberLayout.visibility = View.GONE
                contentTv.visibility = View.VISIBLE
                contentTv.text = model.content
                memberCountTv.visibility = View.GONE
            } else if (model.type == ImContentType.SignIn.code()) {
                bgImage.setBackgroundResource(2131690188)
                hintTv.text = "打卡"
                contentTv.visibility = View.VISIBLE
                contentTv.text = model.content
                memberCountTv.visibility = View.GONE
                foldMemberLayout.visibility = View.GONE
            }
            // The tag is written only by this method, with the listener created below, so the cast
            // matches what was stored.
            if (itemView.tag != null) {//防止多次add造成多次闪烁
                itemView.removeOnAttachStateChangeListener(itemView.tag as View.OnAttachStateChangeListener)
            }
            // The animation starts only on attach, so a row bound while already attached starts
            // blinking on its next attach. isShown also requires every ancestor to be visible.
            val listener = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    if (dotView.isShown) {
                        dotView.startAnimation(blinkAnimation)
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {

                }
            }//防止多次add造成多次闪烁
            itemView.addOnAttachStateChangeListener(listener)
            itemView.setTag(listener)

        }

    }
}
