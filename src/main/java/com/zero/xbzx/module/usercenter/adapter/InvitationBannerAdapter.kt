/*
 * RecyclerView adapter for invitation banners built from Action items, picking a poster layout or
 * a standard layout from each item's type. Each holder sets up a pulsing scale animation on its
 * pulse image that runs only while that view is attached to a window. Banner taps pass a
 * fast-click filter and then go to the one adapter-wide clickListener.
 */
package com.zero.xbzx.module.usercenter.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zero.xbzx.R
import com.zero.xbzx.api.app.mode.Action
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.ClickUtils

class InvitationBannerAdapter(context: Context) : BaseAdapter<Action, InvitationBannerAdapter.ViewHolder>(context) {

    var clickListener: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is the raw Action.type returned by getItemViewType, so only type 7 gets the
        // poster layout and every other value gets the standard one.
        val viewHolder = if (viewType == 7) {
            ViewHolder(layoutInflater.inflate(R.layout.invitation_poster_banner_item, parent, false))
        } else {
            ViewHolder(layoutInflater.inflate(R.layout.invitation_banner_item, parent, false));
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.bind(data, position)
    }

    override fun getItemViewType(position: Int): Int {
        val data = getData(position)
        return data.type
    }

    @SuppressLint("Recycle")
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both layouts must contain both ids, because a missing view makes these non-null
         * properties fail when the holder is constructed.
         */
        private val bannerImage: ImageView = itemView.findViewById(R.id.iver_app_banner)
        private val pulseImage: ImageView = itemView.findViewById(R.id.iver_app_banner_pulse)
        var animatorSet: AnimatorSet? = AnimatorSet()
            private set

        /**
         * Each axis scales 1.0 → 1.08 → 1.0 over 1000 ms and repeats without end, so a started set
         * keeps running until it is cancelled.
         */
        init {
            //缩放动画
            val animator1 = ObjectAnimator.ofFloat(pulseImage, "scaleY", 1.0f, 1.08f, 1.0f);
            animator1.repeatCount = ObjectAnimator.INFINITE
            val animator2 = ObjectAnimator.ofFloat(pulseImage, "scaleX", 1.0f, 1.08f, 1.0f);
            animator2.repeatCount = ObjectAnimator.INFINITE;
            //动画1，2一起执行
            animatorSet!!.play(animator1).with(animator2)
            animatorSet!!.duration = 1000//1秒
            // clickListener is read when the tap happens, so assigning it after holders exist
            // still takes effect.
            bannerImage.setOnClickListener {
                if (ClickUtils.isFastClick()) return@setOnClickListener
                clickListener?.invoke()
            }
        }

        fun bind(action: Action, position: Int) {
            // The tag holds the listener added by the previous bind; removing it first keeps
            // recycled holders from piling up extra start/cancel listeners. Anything else written
            // to this tag would break the cast.
            val listener = pulseImage.tag
            if (listener != null) {
                pulseImage.removeOnAttachStateChangeListener(listener as View.OnAttachStateChangeListener)
            }

            val newListener = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    animatorSet?.start()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    animatorSet?.cancel()
                }
            }

            pulseImage.addOnAttachStateChangeListener(newListener)
            pulseImage.tag = newListener

        }
    }
}
