/*
 * Shows a row of avatar images from URL strings, capped at maxShowCount cells. When the row is
 * full, its last cell shows a see-more icon instead of an avatar.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.util.loadCachedImage
import com.zero.xbzx.util.loadImage

class TimeStudyLikeAdapter(context: Context) :
    BaseAdapter<String, TimeStudyLikeAdapter.ViewHolder>(context) {

    /**
     * 显示的个数
     */
    val maxShowCount: Int = 7

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.time_study_like_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.bindAvatar(data, position)
    }

    override fun getItemCount(): Int {
        // dataList comes from BaseAdapter. Past seven entries the extras get no cell at all.
        return if (dataList.size > maxShowCount) {
            maxShowCount//多于显示个数时，只显示最大个数
        } else {
            super.getItemCount()
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarIv: ImageView = itemView.findViewById<ImageView>(R.id.headIv)

        fun bindAvatar(url: String, position: Int) {
            // Positions 0 to 5 load their avatar, while position 6 ignores its URL and shows
            // ic_see_more. With 10 URLs there are 7 cells: six avatars, then the icon. With 5 URLs
            // all five are avatars. With exactly 7, the seventh URL is never shown.
            if (position < maxShowCount - 1) {
                avatarIv.loadCachedImage(url, R.mipmap.user_main_top_logo)
            } else {
                avatarIv.loadImage("", R.mipmap.ic_see_more)
            }
        }
    }
}
