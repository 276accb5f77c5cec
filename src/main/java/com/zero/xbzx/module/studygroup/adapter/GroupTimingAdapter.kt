/*
 * Binds study-room cards, each showing a background picked from ten images, the room's content
 * text, the user's avatar and nickname, and a blinking dot. bind starts the dot's animation from
 * an attach-state listener that it registers on the row and stores in the row's tag, so the next
 * bind of a recycled row can find that listener and remove it. Clicks pass the room and its
 * position to itemClickListener.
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
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.loadCachedImage

class GroupTimingAdapter(context: Context) : BaseAdapter<TimingRoom, GroupTimingAdapter.ViewHolder>(
    context
) {
    /**
     * Receives the clicked TimingRoom and its adapter position; while it is null, clicks do
     * nothing.
     */
    private var itemClickListener: ((TimingRoom, Int) -> Unit)? = null

    init {
        context.dipToPx(6f)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.group_timing_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mTimingRoom = getData(position)
        holder.bind(mTimingRoom, position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemBgIv: ImageView
        private val dotView: View
        private val studyTargetTv: TextView
        private val headIv: ImageView
        private val nameTv: TextView
        private val blinkAnimation: Animation

        init {
            itemBgIv = itemView.findViewById(R.id.itemBgIv)
            dotView = itemView.findViewById(R.id.dotView)
            studyTargetTv = itemView.findViewById(R.id.studyTargetTv)
            headIv = itemView.findViewById(R.id.headIv)
            nameTv = itemView.findViewById(R.id.nameTv)
            // Fades the dot from opaque to transparent over 800 ms and back again, forever, so one
            // full blink takes 1600 ms; each holder owns one instance.
            blinkAnimation = AlphaAnimation(1.0f, 0.0f)
            blinkAnimation.apply {
                duration = 800
                interpolator = LinearInterpolator()
                repeatCount = Animation.INFINITE
                repeatMode = Animation.REVERSE
            }

            itemView.setOnClickListener {
                val position = adapterPosition
                // adapterPosition is -1 while the row has no position, for example during removal,
                // so the bounds check keeps getData from being called with an invalid index.
                if (position > -1 && position < itemCount) itemClickListener?.invoke(getData(position), position)
            }

        }

        fun bind(mTimingRoom: TimingRoom, position: Int) {
            // The remainder cycles through ten backgrounds: bgIndex 23 gives 3 and so
            // icon_time_study_item_bg4. A negative bgIndex gives a negative remainder in Kotlin,
            // matches no branch, and keeps the background already on the recycled view.
            when (mTimingRoom.bgIndex % 10) {
                0 -> itemBgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg1)
                1 -> itemBgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg2)
                2 -> itemBgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg3)
                3 -> itemBgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg4)
                4 -> itemBgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg5)
                5 -> itemBgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg6)
                6 -> itemBgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg7)
                7 -> itemBgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg8)
                8 -> itemBgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg9)
                9 -> itemBgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg10)
            }
            studyTargetTv.setText(mTimingRoom.content)
            // A null avatar becomes an empty string, and user_main_top_logo is passed as the
            // fallback image.
            headIv.loadCachedImage(
                mTimingRoom.avatar ?: "",
                R.mipmap.user_main_top_logo
            )
            nameTv.text = mTimingRoom.nickName ?: ""
            // Stops any blink left from the row's previous binding; the new listener below starts
            // the blink again when the row is attached to the window.
            dotView.clearAnimation()
            // drop the listener registered by a previous bind of this recycled view
            if (itemView.getTag() != null) {
                itemView.removeOnAttachStateChangeListener(itemView.getTag() as View.OnAttachStateChangeListener?)
            }
            val attachStateChangeListener: View.OnAttachStateChangeListener =
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        dotView.startAnimation(this@ViewHolder.blinkAnimation)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                    }
                }
            itemView.addOnAttachStateChangeListener(attachStateChangeListener)
            // The tag is the only reference to this listener, so a later bind reads it back to
            // remove it; without that, each rebind would add one more listener.
            itemView.setTag(attachStateChangeListener)
        }


    }

    fun getItemClickListener(): ((TimingRoom, Int) -> Unit)? {
        return itemClickListener
    }

    fun setItemClickListener(itemClickListener: ((TimingRoom, Int) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }
}
