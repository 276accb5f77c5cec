/*
 * Backs a small image picker that holds up to three image URLs plus a trailing add tile. Real
 * images show a close icon that reports the URL and position through onItemClick. The add tile is
 * bound with a blank URL, and tapping it fires onAddClick.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.loadImageWithPlaceholder
import com.zero.xbzx.util.loadRoundedImage
import com.zero.xbzx.widget.CornerShape

class ClockImgDialogAdapter(context: Context) : BaseAdapter<String, ClockImgDialogAdapter.ViewHolder>(context) {

    /**
     * Called with the removed image's URL and its adapter position.
     */
    var onItemClick: ((String, Int) -> Unit)? = null
    var onAddClick:(() -> Unit)? = null

    // One extra slot for the add button while fewer than three images are picked
    override fun getItemCount(): Int {
        // With 0 images there is 1 slot, only the add tile. With 2 images there are 3 slots. With
        // 3 images there are still 3 slots and no add tile.
        return if (dataList.size < 3) dataList.size + 1 else 3
    }

    inner class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {

        private val workImg = itemview.findViewById<ImageView>(R.id.workIv)
        private val closeImg=itemview.findViewById<ImageView>(R.id.closeIv)
        private val imageRadius= workImg.context.dipToPx(6f)
        init {
            closeImg.setOnClickListener{
                val listener = onItemClick
                if (listener != null) {
                    // The close icon is visible only on real images, so adapterPosition is
                    // expected to index into dataList here.
                    val data = getData(adapterPosition)
                    listener.invoke(data, adapterPosition)
                }
            }

            itemview.setOnClickListener{
                // Taps on real image slots do nothing. Only positions at or past the data size,
                // meaning the add tile, call onAddClick.
                if(adapterPosition>=dataList.size) onAddClick?.invoke()
            }
        }

        /**
         * A blank URL marks the add tile: the close icon is hidden and the add-picture placeholder
         * is shown.
         */
        fun bindUrl(url: String) {
            if (!url.isBlank()) {
                closeImg.visibility = View.VISIBLE
                workImg.loadRoundedImage(url,imageRadius,CornerShape.CornerType.ALL)
            } else {
                closeImg.visibility = View.GONE
                workImg.loadImageWithPlaceholder(url,R.drawable.icon_addpic_focused)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.item_clock_img_dialog, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(position<dataList.size){
            val t = getData(position)
            holder.bindUrl(t)
        } else {
            holder.bindUrl("")
        }
    }
}
