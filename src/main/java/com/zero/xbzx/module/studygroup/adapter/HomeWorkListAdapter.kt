/*
 * Binds homework review entries, each showing a date, a grade and subject label, a description, up
 * to three thumbnail images and a status word. Each bind also reads the previous item's create
 * time and hands both times, together with the date view, to DateUtils, so a row's date display
 * depends on the row above it. Clicks report the item and its adapter position to
 * itemClickListener.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.api.user.model.enums.Subject
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.ui.RoundImageView
import java.text.SimpleDateFormat
import java.util.Locale

class HomeWorkListAdapter(context: Context) : BaseAdapter<RemarksGroup, HomeWorkListAdapter.ViewHolder>(context) {
    private var itemClickListener: ((RemarksGroup, Int) -> Unit)? = null
    /**
     * Shared by every row; "MM-dd " gives, for example, "03-07 " for 7 March, and bind adds a
     * leading space to make " 03-07 ".
     */
    val dateFormat: SimpleDateFormat = SimpleDateFormat("MM-dd ", Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.item_home_work_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = getData(position)
        holder.bind(model, position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val gradeTv: TextView = itemView.findViewById(R.id.tvGrade)
        private val timeTv: TextView = itemView.findViewById(R.id.timeTv)
        private val stateTv: TextView = itemView.findViewById(R.id.stateTv)
        private val workImgLayout: LinearLayout = itemView.findViewById(R.id.workImgLayout)
        private val work1Iv: RoundImageView = itemView.findViewById(R.id.work1Iv_home)
        private val work2Iv: RoundImageView = itemView.findViewById(R.id.work2Iv_home)
        private val work3Iv: RoundImageView = itemView.findViewById(R.id.work3Iv_home)
        private val createTimeTv: TextView = itemView.findViewById(R.id.createTimeTv)

        @SuppressLint("SetTextI18n")
        fun bind(model: RemarksGroup, position: Int) {
            timeTv.text = " ${dateFormat.format(model.updateTime)}"
            val sub = model.subjectvalue
            // Takes the characters at indexes 3 to 5 of subjectvalue as the subject code; a string
            // shorter than six characters makes substring throw StringIndexOutOfBoundsException.
            val subjectCode = sub.substring(3, 6)
            val subjectName = Subject.getSubjectName(subjectCode)
            val gradeCode = model.education
            val gradeName = Grade.getGrade(gradeCode)
            // Produces "gradeName — subjectName", joined by an em dash with a space on each side.
            val grade = String.format("%s — %s", gradeName, subjectName)
            gradeTv.text = grade
            createTimeTv.text = model.getDescription()
            // The first row has no predecessor, so 0 is passed as the previous create time; every
            // other row is compared against the row just above it.
            val lastCreateTime: Long = if (position <= 0) 0 else {
                getData(position - 1).getCreateTime()
            }
            DateUtils.setVisibilityByDate(model.getCreateTime(), lastCreateTime, timeTv)
            val imageUrls = model.getImageUrls()
            // A null or empty list hides the whole thumbnail strip, and none of the three image
            // views is touched.
            if (imageUrls == null || imageUrls.size == 0) {
                workImgLayout.visibility = View.GONE
            } else {
                workImgLayout.visibility = View.VISIBLE
                // Up to three thumbnails are shown. With more than three URLs the first three
                // are shown.
                when (imageUrls.size) {
                    1 -> {
                        GlideLoader.loadUrlIntoView(imageUrls[0], work1Iv)
                        work2Iv.visibility = View.GONE
                        work3Iv.visibility = View.GONE
                    }

                    2 -> {
                        work3Iv.visibility = View.GONE
                        work2Iv.visibility = View.VISIBLE
                        GlideLoader.loadUrlIntoView(imageUrls[0], work1Iv)
                        GlideLoader.loadUrlIntoView(imageUrls[1], work2Iv)
                    }

                    else -> {
                        work2Iv.visibility = View.VISIBLE
                        work3Iv.visibility = View.VISIBLE
                        GlideLoader.loadUrlIntoView(imageUrls[0], work1Iv)
                        GlideLoader.loadUrlIntoView(imageUrls[1], work2Iv)
                        GlideLoader.loadUrlIntoView(imageUrls[2], work3Iv)
                    }
                }
            }
            val status = model.status.toInt()
            val nFinish = RemarksStatus.完成.status.toInt()
            val cFinish = RemarksStatus.超时完成.status.toInt()
            // Normal and overdue completion share one label, 已提交批阅 and 提交修正 both show "已批阅", and
            // 申请退款 shows "退款中". A status that matches none of the branches leaves stateTv with the
            // text from the row's previous binding.
            if (status == nFinish || status == cFinish) {
                stateTv.text = "已完成"

            } else if (status == RemarksStatus.已提交批阅.status.toInt()) {
                stateTv.text = "已批阅"

            } else if (status == RemarksStatus.提交修正.status.toInt()) {
                stateTv.text = "已批阅"

            } else if (status == RemarksStatus.待批阅.status.toInt()) {
                stateTv.text = "待批阅"

            } else if (status == RemarksStatus.批阅中.status.toInt()) {
                stateTv.text = "批阅中"

            } else if (status == RemarksStatus.已退款.status.toInt()) {
                stateTv.text = "已退款"

            } else if (status == RemarksStatus.申请退款.status.toInt()) {
                stateTv.text = "退款中"

            } else if (status == RemarksStatus.驳回退款.status.toInt()) {
                stateTv.text = "驳回退款"
            }
        }

        init {
            // adapterPosition is read when the click happens, not at bind time, so the reported
            // item follows any later inserts and removals.
            itemView.setOnClickListener { v: View? ->
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
        }
    }

    fun getItemClickListener(): ((RemarksGroup, Int) -> Unit)? {
        return itemClickListener
    }

    fun setItemClickListener(itemClickListener: ((RemarksGroup, Int) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }
}
