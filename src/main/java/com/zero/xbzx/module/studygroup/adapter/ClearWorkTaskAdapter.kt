/*
 * Lists submitted work entries, each with a date header, send time, description and a row of
 * images. Whether the date header shows depends on DateUtils.setVisibilityByDate, which gets this
 * entry's createTime and the previous entry's. Tapping an entry opens WorkDetailActivity with its
 * id and nickname.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.studygroup.bean.SignGroup
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.module.grouptaskcenter.presenter.WorkDetailActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.RoundImageView
import com.zero.xbzx.util.loadImage

class ClearWorkTaskAdapter(context: Context) : BaseAdapter<SignGroup, ClearWorkTaskAdapter.ViewHolder>(context) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val timeView = itemView.findViewById<TextView>(R.id.timeTv)
        private val sendTimeView = itemView.findViewById<TextView>(R.id.sendTimeTv)
        private val descView = itemView.findViewById<TextView>(R.id.workDescTv)
        private val workLayout = itemView.findViewById<LinearLayout>(R.id.workLayout)

        /**
         * Holders are recycled, so old image views are removed first. Without this, images from an
         * earlier entry would pile up. A null imageUrls leaves the row empty.
         */
        private fun showImages(group: SignGroup) {
            workLayout.removeAllViews()
            group.imageUrls?.let {
                for (image in it) {
                    val layout = View.inflate(workLayout.context, R.layout.item_sign_img_dialog, null)
                    val imgView = layout.findViewById<RoundImageView>(R.id.image)
                    imgView.loadImage(image)
                    workLayout.addView(layout)
                }
            }
        }

        fun bind(model: SignGroup, position: Int) {
            timeView.text = DateUtils.formatMonthDay(model.createTime ?: 0L)
            // The first row has no predecessor and passes 0L. A missing createTime is also treated
            // as 0L everywhere in bind.
            val dic = if (position > 0) {
                val before = getData(position - 1)
                before.createTime ?: 0L
            } else 0L
            DateUtils.setVisibilityByDate(model.createTime ?: 0L, dic, timeView)
            sendTimeView.text = sendTimeView.context.getString(R.string.signCardSendTime, DateUtils.formatMonthDayMinute(model.createTime ?: 0L))
            descView.text = model.description ?: ""

            showImages(model)

            // The listener is set again on every bind so it captures the current model. The
            // activity is started from the application context rather than an Activity, which is
            // why FLAG_ACTIVITY_NEW_TASK is set.
            itemView.setOnClickListener {
                val intent = Intent(AppContext.getInstance().context, WorkDetailActivity::class.java)
                intent.putExtra("id", model.id)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("userName", model.nickname)
                AppContext.getInstance().context.startActivity(intent)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.item_clear_work_task, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val t = getData(position)
        holder.bind(t, position)
    }
}
