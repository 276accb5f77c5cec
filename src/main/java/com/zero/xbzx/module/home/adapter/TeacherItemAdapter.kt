/*
 * Renders teacher entries in a RecyclerView using one of two row layouts, picked by the
 * adapter-wide viewType field rather than per item. onBindViewHolder fills the avatar, name, like
 * state, subject text, up to two labels from a comma-separated string, a count line and a
 * busy/idle badge. Each holder sends row, select and like clicks to optional listener lambdas,
 * passing the entity and its current position. The holder reads mode once when it is created, so
 * existing holders keep the button setup from that moment.
 */
package com.zero.xbzx.module.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.question.model.ReportTeacherEntity
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.student.R

class TeacherItemAdapter(context: Context) :
    BaseAdapter<ReportTeacherEntity, TeacherItemAdapter.TeacherItemHolder>(context) {

    /**
     * Read in the holder's init block and when refreshing the like state in onBindViewHolder; a
     * value other than 1 or 2 leaves the select and like views as the layout defines them.
     */
    internal var mode = 1 //列表模式：1 显示喜欢按钮，2 显示选择按钮

    var selectListener: ((ReportTeacherEntity, Int) -> Unit)? = null
    var itemClickListener: ((ReportTeacherEntity, Int) -> Unit)? = null

    /**
     * A value of 2 selects teacher_item and the meetCount text; any other value selects
     * teacher_fav_item and favorCount; 3 additionally hides the status badge.
     */
    internal var viewType = 2

    var likeListener: ((ReportTeacherEntity, Int) -> Unit)? = null

    /**
     * Every position returns the same type, so the whole list shares one layout and changing
     * viewType switches all rows.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeacherItemHolder {
        return if (viewType == 2) {
            TeacherItemHolder(layoutInflater.inflate(R.layout.teacher_item, parent, false))
        } else {
            TeacherItemHolder(layoutInflater.inflate(R.layout.teacher_fav_item, parent, false))
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: TeacherItemHolder, position: Int) {
        // If getData returns null, binding stops early and the recycled views keep whatever the
        // previous bind set.
        val entity = getData(position) ?: return

        GlideLoader.loadCroppedUrlWithPlaceholder(entity.avatar, holder.avatarView, R.drawable.logoplaceholder)

        holder.nameView.text = entity.nickname

        // Only mode 1 refreshes the heart's selected state, because mode 2 hides likeView in the
        // holder's init block.
        if (mode == 1) {
            holder.likeView.isSelected = entity.isFavor
        }

        if (!entity.subjectsTxt.isNullOrBlank()) {
            holder.subjectView.visibility = View.VISIBLE
            holder.subjectView.text = "擅长：${entity.subjectsTxt}"
        } else {
            holder.subjectView.visibility = View.GONE
        }

        if (!entity.labels.isNullOrBlank()) {
            // Only the first two labels are shown; for example, "math,physics,chem" shows math and
            // physics. Empty pieces are kept, so "math,,chem" shows math and an empty second
            // label.
            val labels = entity.labels!!.splitLabels()
            if (labels.size > 1) {
                holder.bestSub2View.visibility = View.VISIBLE
                holder.bestSub1View.visibility = View.VISIBLE
                holder.bestSub1View.text = labels[0]
                holder.bestSub2View.text = labels[1]
            } else if (labels.isNotEmpty()) {
                holder.bestSub1View.visibility = View.VISIBLE
                holder.bestSub2View.visibility = View.GONE
                holder.bestSub1View.text = labels[0]
            } else {
                holder.bestSub1View.visibility = View.GONE
                holder.bestSub2View.visibility = View.GONE
            }
        } else {
            holder.bestSub2View.visibility = View.GONE
            holder.bestSub1View.visibility = View.GONE
        }


        // For example, meetCount 3 gives "为你解答过3次" and meetCount 0 hides the line; the favourite
        // layout shows "12 人喜欢" for favorCount 12.
        if (viewType == 2) {
            if (entity.meetCount > 0) {
                holder.meetCountView.visibility = View.VISIBLE
                holder.meetCountView.text = "为你解答过${entity.meetCount}次"
            } else {
                holder.meetCountView.visibility = View.GONE
            }
        } else {
            if (entity.favorCount > 0) {
                holder.meetCountView.visibility = View.VISIBLE
                holder.meetCountView.text = "${entity.favorCount} 人喜欢"
            } else {
                holder.meetCountView.visibility = View.GONE
            }
        }

        when {
            // The branch order matters: viewType 3 is checked first, so it hides the badge
            // whatever the status is. Statuses 0 and 2 both count as busy, and any unlisted status
            // hides the badge.
            viewType == 3 -> {
                holder.stateView.visibility = View.GONE
            }
            entity.status == 0 || entity.status == 2 -> {
                //忙碌
                holder.stateView.visibility = View.VISIBLE
                holder.stateView.setBackgroundResource(R.drawable.bg_busy_teacher_red)
                // Both badges share one drawable, and the tint plus the text colour tell busy
                // apart from idle.
                holder.stateView.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFF3F2"))
                holder.stateView.setTextColor(Color.parseColor("#FB4829"))
                holder.stateView.text = "忙碌"
            }
            entity.status == 1 -> {
                //空闲
                holder.stateView.visibility = View.VISIBLE
                holder.stateView.setBackgroundResource(R.drawable.bg_busy_teacher_red)
                holder.stateView.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#D6FFE7"))
                holder.stateView.setTextColor(Color.parseColor("#41D826"))
                holder.stateView.text = "空闲"
            }
            else -> {
                holder.stateView.visibility = View.GONE
            }
        }

        // With five items, the dividers on positions 0–3 are visible and the one on position 4 is
        // hidden. lineView is nullable, so a layout without the line view is tolerated.
        if (viewType == 2) {
            if (position < itemCount - 1) {
                holder.lineView?.visibility = View.VISIBLE
            } else {
                holder.lineView?.visibility = View.GONE
            }
        }

    }

    inner class TeacherItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val avatarView: ImageView = itemView.findViewById(R.id.headIv)
        val nameView: TextView = itemView.findViewById(R.id.nameTv)
        val stateView: TextView = itemView.findViewById(R.id.stateTv)
        val subjectView: TextView = itemView.findViewById(R.id.goodSubjectTv)
        val selectView: TextView = itemView.findViewById(R.id.selectTv)
        val bestSub2View: TextView = itemView.findViewById(R.id.bestSub2Tv)
        val bestSub1View: TextView = itemView.findViewById(R.id.bestSub1Tv)
        val lineView: View? = itemView.findViewById(R.id.line)
        val meetCountView: TextView = itemView.findViewById(R.id.meetCountTv)
        val likeView: ImageView = itemView.findViewById(R.id.likeIv)

        /**
         * The listeners are attached once per holder, and the position is looked up at click time
         * so each click reports the row's current item.
         */
        init {
            itemView.setOnClickListener { v ->
                handleItemClick(this@TeacherItemHolder, this@TeacherItemAdapter, v)
            }
            selectView.setOnClickListener { v ->
                handleSelectClick(this@TeacherItemHolder, this@TeacherItemAdapter, v)
            }

            likeView.setOnClickListener { v ->
                handleLikeClick(this@TeacherItemHolder, this@TeacherItemAdapter, v)
            }
            // This is the only place mode controls which button the row shows.
            if (mode == 1) {
                selectView.text = "向Ta提问"
                selectView.visibility = View.GONE
                likeView.visibility = View.VISIBLE
            } else if (mode == 2) {
                selectView.text = "选择"
                selectView.visibility = View.VISIBLE
                likeView.visibility = View.GONE
            }
        }

        private fun handleItemClick(itemHolder: TeacherItemHolder, adapter: TeacherItemAdapter, view: View) {
            // adapterPosition is -1 while the holder has no valid position, for example during
            // removal; the range check drops those clicks.
            val position = itemHolder.adapterPosition
            if (position >= 0 && position < adapter.itemCount) {
                adapter.itemClickListener?.invoke(adapter.getData(position), position)
            }
        }


        private fun handleSelectClick(itemHolder: TeacherItemHolder, adapter: TeacherItemAdapter, view: View) {
            val position = itemHolder.adapterPosition
            if (position >= 0 && position < adapter.itemCount) {
                adapter.selectListener?.invoke(adapter.getData(position), position)
            }
        }


        private fun handleLikeClick(itemHolder: TeacherItemHolder, adapter: TeacherItemAdapter, view: View) {
            val position = itemHolder.adapterPosition
            if (position >= 0 && position < adapter.itemCount) {
                adapter.likeListener?.invoke(adapter.getData(position), position)
            }
        }

    }


    /**
     * The string is split on commas only, with no trimming, so spaces around labels are kept.
     */
    private fun String.splitLabels(): Array<String> {
        return this.split(",").toTypedArray()
    }

    /**
     * 获取所有没有收藏的老师
     */
    val nonFavorItems: List<ReportTeacherEntity>
        get() {
            // The result is a new list, so callers can change it without touching the adapter's
            // dataList.
            val resultData = arrayListOf<ReportTeacherEntity>()
            resultData.addAll(dataList.filter { !it.isFavor })
            return resultData
        }

}
