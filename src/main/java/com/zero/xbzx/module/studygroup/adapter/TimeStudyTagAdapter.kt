/*
 * Lists tag strings as clickable text items and hands the tapped tag's string to a listener set
 * from outside.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.common.adapter.BaseAdapter

class TimeStudyTagAdapter(context: Context) :
    BaseAdapter<String, TimeStudyTagAdapter.ViewHolder>(context) {

    /**
     * 点击事件
     */
    private var  tagClickListener:((String)->Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.time_study_tag_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.bindTag(data, position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val timeTv: TextView = itemView.findViewById<TextView>(R.id.tagTv)

        init {
            // Only the tag text view is clickable, not the whole row. The string is looked up at
            // tap time by adapterPosition, so it matches the item now at that place.
            timeTv.setOnClickListener {
                val listener = getTagClickListener()
                if (listener != null) {
                    val data = getData(adapterPosition)
                    listener.invoke(data)
                }
            }
        }

        /**
         * 绑定数据
         */
        fun bindTag(tag: String, p: Int) {
            timeTv.text = tag
        }
    }

    fun getTagClickListener(): ((String) -> Unit)? {
        return tagClickListener
    }

    /**
     * Can be swapped or cleared at any time, because each tap reads the current value through
     * getTagClickListener.
     */
    fun setTagClickListener(tagClickListener: ((String) -> Unit)?) {
        this.tagClickListener = tagClickListener
    }
}
