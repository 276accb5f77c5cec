/*
 * Lists homework submissions in a RecyclerView. Each RemarksGroup from the BaseAdapter data
 * becomes a card showing date, upload time, subject, correction status, description, up to three
 * images, comment count and favour count. onBindViewHolder fetches the item by position and hands
 * it to the inner ViewHolder, which looks up its views once at construction and assigns them on
 * each bind. Tapping a card starts WorkCorrectionDetailActivity with the item's id and nickname,
 * plus a flag telling whether the current user owns the work.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.AppContext
import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus
import com.zero.xbzx.api.workcard.model.enums.Subjects
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.studygroup.presenter.WorkCorrectionDetailActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.chatview.Constants
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.loadRoundedImage
import com.zero.xbzx.util.setTextColorRes
import com.zero.xbzx.widget.CornerShape

class WorkTaskAdapter(context: Context) : BaseAdapter<RemarksGroup, WorkTaskAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Raw layout id. The parent is passed only for layout params and the view is not attached,
        // since RecyclerView attaches it itself.
        val view = layoutInflater.inflate(2131558850, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getData comes from BaseAdapter and is indexed by the adapter position that RecyclerView
        // passes in.
        val model = getData(position)
        holder.bind(model, position)
    }

    /**
     * Declared inner so that bind can reach the adapter's getData.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are found once per holder, so each bind only assigns values to them.
         */
        private val timeText = itemView.findViewById<TextView>(R.id.timeTv)
        private val createTimeText = itemView.findViewById<TextView>(R.id.createTimeTv)
        private val studyTimeText = itemView.findViewById<TextView>(R.id.timeStudyTimeTv)
        private val stateText = itemView.findViewById<TextView>(R.id.stateTv)
        private val workDescText = itemView.findViewById<TextView>(R.id.workDescTv)
        private val workImgLayout = itemView.findViewById<LinearLayout>(R.id.workImgLayout)
        private val work1Image = itemView.findViewById<ImageView>(R.id.work1Iv)
        private val work2Image = itemView.findViewById<ImageView>(R.id.work2Iv)
        private val work3Image = itemView.findViewById<ImageView>(R.id.work3Iv)
        private val commentIcon = itemView.findViewById<ImageView>(R.id.iv_comment_show)
        private val commentCountText = itemView.findViewById<TextView>(R.id.commentCountTv)
        private val favourIcon = itemView.findViewById<ImageView>(R.id.group_work_total)
        private val favourText = itemView.findViewById<TextView>(R.id.tv_favour)

        fun bind(model: RemarksGroup, position: Int) {
            // createTime is formatted twice: as month-day for this header, and with minutes for
            // the upload line below.
            timeText.text = DateUtils.formatMonthDay(model.createTime)
            if (position > 0) {
                val frontCreateTime = getData(position - 1).createTime
            }

            createTimeText.text = "上传时间：" + DateUtils.formatMonthDayMinute(model.createTime)

            // The subject code is read from the fourth character onward, so getSubjectvalue must
            // return at least three characters or substring throws. The remainder is looked up
            // through Subjects.getSubject and that subject's name is shown.
            studyTimeText.text = Subjects.getSubject(model.getSubjectvalue().substring(3)).name

            bindStatus(model)

            // work
            workDescText.text = model.description ?: ""

            // The listener is set on every bind so it captures the current model rather than the
            // one the recycled view last showed.
            itemView.setOnClickListener {
                openDetail(model, it)
            }

            // isNullOrEmpty covers both a null list and an empty one, and either case hides the
            // whole image row.
            if (!model.imageUrls.isNullOrEmpty()) {
                workImgLayout.visibility = View.VISIBLE

                work1Image.loadRoundedImage(
                    model.imageUrls[0], work1Image.context.dipToPx(3f),
                    CornerShape.CornerType.ALL
                )

                // A size of 1 shows only the first image and 2 shows two. Any larger count, such
                // as 5, falls into else and shows the first three, leaving the rest out.
                when (model.imageUrls.size) {
                    1 -> {
                        // Hidden explicitly because a recycled card may have shown them for an
                        // earlier item.
                        work2Image.visibility = View.GONE
                        work3Image.visibility = View.GONE
                    }
                    2 -> {
                        work3Image.visibility = View.GONE
                        work2Image.visibility = View.VISIBLE
                        work2Image.loadRoundedImage(
                            model.imageUrls[1],
                            work1Image.context.dipToPx(3f),
                            CornerShape.CornerType.ALL
                        )
                    }
                    else -> {
                        work2Image.visibility = View.VISIBLE
                        work2Image.loadRoundedImage(
                            model.imageUrls[1],
                            work1Image.context.dipToPx(3f),
                            CornerShape.CornerType.ALL
                        )
                        work3Image.visibility = View.VISIBLE
                        work3Image.loadRoundedImage(
                            model.imageUrls[2],
                            work1Image.context.dipToPx(3f),
                            CornerShape.CornerType.ALL
                        )
                    }
                }

            } else {
                workImgLayout.visibility = View.GONE
            }

            // The count is the size of comments, so a list of 4 shows "4". A null or empty list
            // hides both the icon and the count.
            if (model.comments.isNullOrEmpty()) {
                commentIcon.visibility = View.GONE
                commentCountText.visibility = View.GONE
            } else {
                commentIcon.visibility = View.VISIBLE
                commentCountText.visibility = View.VISIBLE
                commentCountText.text = model.comments.size.toString()
            }

            favourText.text = model.favour.toString()

            // The icon's selected state and the count's colour both follow isFavour: colorPrimary
            // when favoured, text_hint otherwise.
            if (model.isFavour) {
                favourIcon.isSelected = true
                favourText.setTextColorRes( R.color.colorPrimary)
            } else {
                favourIcon.isSelected = false
                favourText.setTextColorRes( R.color.text_hint)
            }
        }

        /**
         * Each case compares model.status with the enum's status converted by toInt. Several
         * states share a label: the question and pending states both read 待批改, the two submitted
         * states read 已批改, and the finished and overtime states read 已完成. When no case matches,
         * the text and colour are left as they were.
         */
        private fun bindStatus(model: RemarksGroup) {
            when {
                model.status == RemarksStatus.批阅中.status.toInt() -> {
                    stateText.text = "批改中"
                    stateText.setTextColor(Color.parseColor("#2382FF"))
                }
                model.status == RemarksStatus.作业疑问.status.toInt()||model.status == RemarksStatus.待批阅.status.toInt() -> {
                    // 待批阅（作业疑问）
                    stateText.text = "待批改"
                    stateText.setTextColor(Color.parseColor("#2382FF"))
                }
                model.status == RemarksStatus.申请退款.status.toInt() -> {
                    stateText.text = "退款申请中"
                    stateText.setTextColor(Color.parseColor("#FF9E1D"))
                }
                model.status == RemarksStatus.已退款.status.toInt() -> {
                    stateText.text = "已退款"
                    stateText.setTextColor(Color.parseColor("#000000"))
                }
                model.status == RemarksStatus.驳回退款.status.toInt() -> {
                    stateText.text = "驳回退款"
                    stateText.setTextColor(Color.parseColor("#000000"))
                }
                model.status == RemarksStatus.提交修正.status.toInt() || model.status == RemarksStatus.已提交批阅.status.toInt() -> {
                    // 已提交修正|已提交批阅
                    stateText.text = "已批改"
                    stateText.setTextColor(Color.parseColor("#67CC49"))
                }
                model.status == RemarksStatus.完成.status.toInt() || model.status == RemarksStatus.超时完成.status.toInt() -> {
                    // 完成|超时
                    stateText.text = "已完成"
                    stateText.setTextColor(Color.parseColor("#C4C4C4"))
                }
            }
        }

        /**
         * The activity is started from the application context, not from an Activity. That is why
         * FLAG_ACTIVITY_NEW_TASK is set below; without it, startActivity from a non-Activity
         * context throws.
         */
        private fun openDetail(model: RemarksGroup, it: View) {
            val intent = Intent(AppContext.getInstance().context, WorkCorrectionDetailActivity::class.java)
            intent.putExtra("targetId", model.id)
            intent.putExtra("userName", model.nickname) //作业人昵称
            // The ownership flag is true only when the item's username equals the logged-in name
            // from UserPrefs.
            if (model.username == UserPrefs.getUserName()){
                intent.putExtra(Constants.WORK_USER_NAME_RESULT, true)
            }else{
                intent.putExtra(Constants.WORK_USER_NAME_RESULT, false)
            }

            intent.run {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            AppContext.getInstance().context.startActivity(intent)
        }
    }
}
