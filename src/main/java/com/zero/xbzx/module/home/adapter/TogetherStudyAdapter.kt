/*
 * Displays a mixed list of Topic, RecommendInfo and StudyGroup items in a RecyclerView, with one
 * row layout and holder class per item kind. getItemViewType picks a type constant from each
 * item's runtime class, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * hands the item to that holder's bind. Every holder reads the item under its current adapter
 * position at click time and forwards it to itemClickListener, and group rows also forward taps on
 * their join button to joinClickListener. Holders are recycled, so each bind resets any view state
 * that another item could have changed before setting its own.
 */
package com.zero.xbzx.module.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.task.Topic
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.format.NumberFormatter
import com.zero.xbzx.student.R

class TogetherStudyAdapter(context: Context) : BaseAdapter<Any, TogetherStudyAdapter.ViewHolder>(context) {

    /**
     * Called with the clicked item and its current adapter position for a tap anywhere on a row;
     * null means taps are ignored.
     */
    var itemClickListener: ((data: Any, position: Int) -> Unit)? = null

    /**
     * Called only from the join button on study group rows, with the same item and position
     * arguments as itemClickListener.
     */
    var joinClickListener: ((data: Any, position: Int) -> Unit)? = null

    /**
     * View type ids returned by getItemViewType and checked again in onCreateViewHolder, so both
     * methods must use the same constants.
     */
    private val TYPE_TOPIC = 1
    private val TYPE_STUDY_GROUP = 2
    private val TYPE_TIMING = 3

    override fun onBindViewHolder(holder: TogetherStudyAdapter.ViewHolder, position: Int) {
        // Replaces the row's layout params with a MarginLayoutParams copy of them on each bind; no
        // margin value is changed here.
        val layoutParams = ViewGroup.MarginLayoutParams(holder.itemView.layoutParams)
        holder.itemView.layoutParams = layoutParams
        val data = getData(position)
        holder.bind(data, position)
    }

    /**
     * Any view type other than TYPE_TOPIC or TYPE_TIMING gets the group layout, which also covers
     * the fallback type that getItemViewType gives to unknown items.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TogetherStudyAdapter.ViewHolder {
        //根据不同的类型创建不同的holder
        return if (viewType == TYPE_TOPIC) {
            val itemView = layoutInflater.inflate(R.layout.together_study_topic_item, parent, false)
            TopicViewHolder(itemView)
        } else if (viewType == TYPE_TIMING) {
            val itemView = layoutInflater.inflate(R.layout.together_study_timing_item, parent, false)
            TimingViewHolder(itemView)
        } else {
            val itemView = layoutInflater.inflate(R.layout.together_study_group_item, parent, false)
            StudyGroupViewHolder(itemView)
        }
    }

    /**
     * The type follows the item's class, not its position; an object that is none of the three
     * classes is treated as a study group, and that holder's bind only fills rows whose item is a
     * StudyGroup.
     */
    override fun getItemViewType(position: Int): Int {
        val data = getData(position)
        return when (data) {
            is Topic -> TYPE_TOPIC
            is RecommendInfo -> TYPE_TIMING
            is StudyGroup -> TYPE_STUDY_GROUP
            else -> TYPE_STUDY_GROUP
        }
    }

    //抽象父类viewholder
    abstract inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each subclass checks the item's class itself and leaves the row untouched when the item
         * is not its own kind.
         */
        abstract fun bind(any: Any, position: Int)
    }

    //动态内容的holder
    inner class TopicViewHolder(itemView: View) : ViewHolder(itemView) {

        private val headImageView: ImageView
        private val contentTextView: TextView
        private val browseCountTextView: TextView

        init {
            headImageView = itemView.findViewById(R.id.topicHeadIv)
            contentTextView = itemView.findViewById(R.id.topicContentTv)
            browseCountTextView = itemView.findViewById(R.id.topicBrowseNumTv)

            // Uses adapterPosition at click time instead of the bind position, so the callback
            // gets the item's current place in the list.
            itemView.setOnClickListener {
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }

        }

        @SuppressLint("SetTextI18n")
        override fun bind(any: Any, position: Int) {
            if (any is Topic) {
                GlideLoader.loadCroppedUrlWithPlaceholder(any.avatar, headImageView, R.mipmap.user_defult_head)
                // The topic text is shown with a leading "# ", e.g. content "math" becomes "#
                // math".
                contentTextView.text = "# ${any.content}"
                // The view count is formatted by NumberFormatter.formatCount and then given the
                // suffix 次浏览.
                browseCountTextView.text = "${NumberFormatter.formatCount(any.viewsCount.toLong())}次浏览"
            }
        }
    }
    //消息动态内容的holder
    inner class TimingViewHolder(itemView: View) : ViewHolder(itemView) {

        private val timeTextView: TextView
        private val amountTextView: TextView
        private val headImageView: ImageView
        private val lineView: View
        private val groupTypeTextView: TextView
        private val iconImageView: ImageView
        private var animation: Animation? = null

        /**
         * All views are looked up once per holder, and the same Animation object is reused on
         * every bind of this holder.
         */
        init {
            timeTextView = itemView.findViewById(R.id.tv_exchange_time)
            amountTextView = itemView.findViewById(R.id.tv_voucher_amount)
            headImageView = itemView.findViewById(R.id.timingHeadTv)
            lineView = itemView.findViewById(R.id.vv_line)
            groupTypeTextView = itemView.findViewById(R.id.timingGroupTypeTv)
            iconImageView = itemView.findViewById(R.id.iconIv)
            // 初始化闪烁动画
            animation = AlphaAnimation(1f, 0f)
            // Alpha goes from 1 to 0 in 800 ms; with REVERSE and INFINITE repeats it fades back
            // in, so one full blink takes 1600 ms.
            animation!!.duration = 800
            // 设置动画的变化速率
            animation!!.interpolator = LinearInterpolator()
            // -1表示设置动画无限循环
            animation!!.repeatCount = Animation.INFINITE
            // 动画的重复方式
            animation!!.repeatMode = Animation.REVERSE
            // 选中后文字才能跑马灯滚动
            timeTextView.isSelected = true
            itemView.setOnClickListener {
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }
        }

        /**
         * Text and icon are cleared first so a recycled row keeps nothing from its previous item;
         * each branch then sets only what its type needs.
         */
        override fun bind(any: Any, position: Int) {
            if (any is RecommendInfo) {
                amountTextView.isSelected = true
                amountTextView.text = any.groupName
                GlideLoader.loadCroppedUrlWithPlaceholder(any.groupAvatar, headImageView, R.mipmap.user_defult_head)
                groupTypeTextView.text = ""
                iconImageView.setImageDrawable(null)
                if (any.type == ImContentType.TalkMessage.code()) {
                    timeTextView.text = any.content
                    // Talk messages show only their content, with no type label, no icon and the
                    // blinking line hidden.
                    lineView.visibility = View.GONE
                } else if (any.type == ImContentType.TimeStudy.code()) {
                    iconImageView.setImageResource(R.mipmap.zzcl_icon)
                    lineView.visibility = View.VISIBLE
                    // Any running blink is stopped here; it restarts from the attach listener
                    // below once the row is attached to a window.
                    lineView.clearAnimation()
                    groupTypeTextView.text = "计时学习"
                    timeTextView.text = "${any.userCount}人正在学习"
                    // 闪烁动画
                    if (itemView.tag != null) {
                        // The row's tag holds the attach listener from an earlier bind; removing
                        // it first keeps exactly one listener on the row, and it assumes nothing
                        // else is stored in the tag.
                        val tmpListener = itemView.tag
                        itemView.removeOnAttachStateChangeListener(tmpListener as View.OnAttachStateChangeListener)
                    }
                    val listener = object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            // Starting the blink on attach means it begins each time the row
                            // enters the window, not only at bind time.
                            lineView.startAnimation(animation)
                        }

                        override fun onViewDetachedFromWindow(v: View) {
                        }
                    }
                    this.itemView.addOnAttachStateChangeListener(listener)
                    itemView.tag = listener
                } else if (any.type == ImContentType.TaskSign.code()) {
                    // A zero count falls back to the item's content, e.g. userCount 12 shows
                    // "12人已经参与", while 0 shows content.
                    if (any.userCount != 0) {
                        "${any.userCount}人已经参与"
                    } else {
                        any.content
                    }.also { timeTextView.text = it }
                    lineView.visibility = View.GONE
                    groupTypeTextView.text = "作业清零"
                } else if (any.type == ImContentType.SignIn.code()) {
                    timeTextView.text = any.content
                    lineView.visibility = View.GONE
                    groupTypeTextView.text = "自律打卡"
                    iconImageView.setImageResource(R.mipmap.qdtxdk_icon)
                } else if (any.type == ImContentType.TaskQuery.code()) {
                    // For example, userCount 3 gives "还剩3个名额".
                    timeTextView.text = "还剩" + any.userCount + "个名额"
                    lineView.visibility = View.GONE
                    groupTypeTextView.text = "作业助批"
                    iconImageView.setImageResource(R.mipmap.zyzp_icon)
                } else {
                    "未匹配到类型：${any.type}".also {
                        timeTextView.text = it
                    }
                    lineView.visibility = View.GONE
                }
                // 给底部时间加空格
                var text = timeTextView.text.toString()
                // 0..4 is inclusive, so five spaces are appended; every branch above sets the text
                // anew first, so the spaces do not pile up across binds.
                for (i in 0..4) {
                    text = "$text "
                }
                timeTextView.text = text
            }
        }
    }

    //小组的holder
    inner class StudyGroupViewHolder(itemView: View) : ViewHolder(itemView) {

        //分到的类型文字
        private val typeTextView: TextView
        //类型图片
        private val typeImageView: ImageView
        //类型标签文字
        private val typeTagTextView: TextView
        private val headImageView: ImageView
        private val nameTextView: TextView
        private val memberCountTextView: TextView
        //官方或喜欢的老师标签
        private val officialTagTextView: TextView
        private val noticeTextView: TextView
        private val joinTextView: TextView
        private val itemLayout: ConstraintLayout
        /**
         * Constant state of the layout's original background, taken once in init so it can be
         * restored after a row was tinted.
         */
        private var defaultBackground: Drawable.ConstantState? = null

        init {
            typeTextView = itemView.findViewById(R.id.groupTypeTv)
            typeImageView = itemView.findViewById(R.id.groupTypeIv)
            typeTagTextView = itemView.findViewById(R.id.groupTypeTagTv)
            headImageView = itemView.findViewById(R.id.groupHeadTv)
            nameTextView = itemView.findViewById(R.id.groupNameTv)
            memberCountTextView = itemView.findViewById(R.id.groupMemberNumTv)
            officialTagTextView = itemView.findViewById(R.id.officialTagTv)
            noticeTextView = itemView.findViewById(R.id.groupNoticeTv)
            joinTextView = itemView.findViewById(R.id.joinGroupTv)
            itemLayout = itemView.findViewById(R.id.itemLayout)
            // If the layout has no background, this stays null and untinted rows get no background
            // on bind.
            defaultBackground = itemLayout.background?.constantState

            itemView.setOnClickListener {
                itemClickListener?.invoke(getData(adapterPosition), adapterPosition)
            }

            // Taps on the join button go to joinClickListener, not to the row's itemClickListener.
            if (joinTextView != null) {
                joinTextView.setOnClickListener {
                    joinClickListener?.invoke(getData(adapterPosition), adapterPosition)
                }
            }
        }

        @SuppressLint("SetTextI18n")
        override fun bind(any: Any, position: Int) {
            if (any is StudyGroup) {
                //单独设置背景颜色的title
                if (any.itemBackgroundColor != 0) {
                    itemLayout.setBackgroundColor(any.itemBackgroundColor)
                } else {
                    // A new drawable is made from the saved state, so a color set while this
                    // holder showed a tinted item is undone.
                    itemLayout.background = defaultBackground?.newDrawable()
                }

                // Made visible first because the unknown-type branch below hides it, and a
                // recycled holder may still have it hidden.
                typeImageView.visibility = View.VISIBLE
                //区分小组类型
                if (any.type == 0) {
                    typeTextView.text = "萌新"
                    typeTextView.visibility = View.VISIBLE

                    typeTagTextView.visibility = View.VISIBLE
                    typeTagTextView.text = "一起萌新"

                    typeImageView.setImageResource(R.mipmap.men_xin)
                } else if (any.type == 200) {
                    typeTextView.text = "作业"
                    typeTextView.visibility = View.VISIBLE

                    typeTagTextView.visibility = View.VISIBLE
                    typeTagTextView.text = "一起作业"

                    typeImageView.setImageResource(R.mipmap.zuo_ye)
                } else if (any.type == 100 || any.type == 300) {
                    typeTextView.text = "自律"
                    typeTextView.visibility = View.VISIBLE

                    typeTagTextView.visibility = View.VISIBLE
                    typeTagTextView.text = "一起自律"

                    typeImageView.setImageResource(R.mipmap.zi_lv)
                } else {
                    typeTextView.visibility = View.GONE
                    typeTagTextView.visibility = View.GONE
                    typeImageView.visibility = View.GONE
                }

                GlideLoader.loadCroppedUrlWithPlaceholder(any.avatar, headImageView, R.mipmap.user_defult_head)

                nameTextView.text = if (any.groupName == null) "" else any.groupName
                noticeTextView.text = if (any.description == null) "此小组没有介绍~" else any.description
                // Type 0 takes precedence, so an official group shows "官方" even when isFavor() is
                // true.
                if (any.type == 0){
                    officialTagTextView.visibility = View.VISIBLE
                    officialTagTextView.text = "官方"
                } else if (any.isFavor()){
                    officialTagTextView.text = "喜欢的老师"
                    officialTagTextView.visibility = View.VISIBLE
                } else {
                    officialTagTextView.visibility = View.GONE
                }

                // Member totals are formatted by NumberFormatter.formatCount and suffixed with 人.
                memberCountTextView.text = "${NumberFormatter.formatCount(any.total.toLong())}人"

                // Both branches set text, color and background, so a recycled row never mixes
                // joined and not-joined styling.
                if (any.isJoin) {
                    joinTextView.text = "已加入"
                    joinTextView.setTextColor(AppContext.instance.context.resources.getColor(R.color.color_item_home_stroke))
                    joinTextView.setBackgroundResource(R.color.bg_join_group_shape)
                } else {
                    joinTextView.text = "加入"
                    joinTextView.setTextColor(AppContext.instance.context.resources.getColor(R.color.color_item_group_txt))
                    joinTextView.setBackgroundResource(R.drawable.bg_join_group)
                }
            }
        }
    }

}
