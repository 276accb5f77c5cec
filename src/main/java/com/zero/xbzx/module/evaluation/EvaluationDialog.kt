/*
 * Shows a bottom-anchored dialog where a student rates a group's teacher with stars, praise tags,
 * free text and an anonymity flag, or shows an already finished evaluation read-only when the
 * group's scomment is 1. The constructor inflates and wires the views, and onCreate then picks the
 * editable or the read-only path. In the editable path, tag lists come from prefs cached the same
 * day or from loadCommentTags. bindLabels builds a selectable adapter whose rendering joins the
 * picked tags into features and enables submit, while star changes swap between the good and bad
 * tag lists. onClick turns this shared state into CommentRequestParams for submitEvaluation, which
 * marks the group commented in the database and posts an event.
 */
package com.zero.xbzx.module.evaluation

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zero.xbzx.AppContext
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.evaluation.CommentRequestParams
import com.zero.xbzx.api.evaluation.EvaluationApi
import com.zero.xbzx.api.evaluation.PraiseInfo
import com.zero.xbzx.common.check.CipherHelper
import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultUtils
import com.zero.xbzx.common.stats.TimestampLogger
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.greendao.gen.AoGroupDao
import com.zero.xbzx.module.account2.StudentPrefs
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.chat.ChatRepository
import com.zero.xbzx.module.groupdb.GroupQueries
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.UIToast
import com.zero.xbzx.ui.flowlayout.FlowLayout
import com.zero.xbzx.ui.flowlayout.TagAdapter
import com.zero.xbzx.ui.flowlayout.TagFlowLayout
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.setOnClickListeners
import com.zero.xbzx.widget.CommIndexEditText
import com.zero.xbzx.widget.RelayoutDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * goodEvaluation decides the opening state: true opens at 5 stars with the good tag list, false at
 * 3 stars with the bad list.
 */
class EvaluationDialog(context: Context, group: AoGroup, private var goodEvaluation: Boolean) : RelayoutDialog(context, R.style.AlphaDialog), View.OnClickListener {

    /**
     * Comma-joined names of the selected tags, rebuilt while the last tag view renders; reset to
     * "" whenever the stars or the satisfied/dissatisfied choice change, and sent as the request's
     * features.
     */
    private var features: String? = null

    /**
     * Set before the teacher evaluation fetch starts; while true, loadTeacherEvaluate returns at
     * once.
     */
    private var requesting: Boolean = false

    /**
     * Each disposable is non-null only while its request runs; both success and error handlers set
     * it back to null.
     */
    private var evaluateSubscription: Disposable? = null
    private var tagsSubscription: Disposable? = null
    private var submitSubscription: Disposable? = null
    private val mGroup: AoGroup = group
    private var aoGroupDao: AoGroupDao = DatabaseManager.getInstance().daoSession.aoGroupDao

    private val tagLayout: TagFlowLayout
    /**
     * Holds whichever adapter bindLabels or bindFeatureLabels last set on tagLayout; it must be
     * assigned before notifyDataChanged is called on it.
     */
    private lateinit var evaluationLabelAdapter: TagAdapter<*>
    /**
     * Keys are positions in the currently bound tag list and values are the praise texts, so the
     * selection is cleared whenever the list or the stars change.
     */
    private var selectedLabels: SparseArray<String> = SparseArray()

    private val goodPraises = ArrayList<PraiseInfo>()
    private val badPraises = ArrayList<PraiseInfo>()

    private val dissatisfiedTv: TextView
    private val satisfiedTv: TextView
    private val satisfiedIcon: ImageView
    private val dissatisfiedIcon: ImageView
    private val starBar: RatingBar
    private val impressionTv: TextView
    private val indexEdit: CommIndexEditText
    private val anonymousCheckBox: CheckBox
    private val submitTv: TextView
    private val titleTv: TextView
    private val closeIv: ImageView

    /**
     * Becomes isPraise on submit: true sends 1, false sends 2.
     */
    private var praised: Boolean = true

    /**
     * Star count sent on submit, kept between 1 and 5; the rating listener turns 0 into 1.
     */
    private var starLevel: Int = 5

    /**
     * Comment text that matches this helper is refused with a toast before any request is built.
     */
    private var textFilter: CipherHelper? = null


    init {
        // The layout is inflated with no root, so the layout params are passed explicitly to
        // setContentView.
        val contentView = layoutInflater.inflate(R.layout.dialog_evaluation, null)
        setContentView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val window = window
        // Bottom gravity plus full width makes the dialog span the bottom edge of the screen.
        if (window.isNotNull()) {
            window!!.setGravity(Gravity.BOTTOM)
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }
        dissatisfiedTv = contentView.findViewById(R.id.dissatisfiedTv)
        satisfiedTv = contentView.findViewById(R.id.satisfiedTv)
        satisfiedIcon = contentView.findViewById(R.id.satisfiedIv)
        dissatisfiedIcon = contentView.findViewById(R.id.dissatisfiedIv)
        starBar = contentView.findViewById(R.id.levelStarBar)
        impressionTv = contentView.findViewById(R.id.impressionTv)
        tagLayout = contentView.findViewById(R.id.evaluateTagLayout)
        indexEdit = contentView.findViewById(R.id.indexEdit)
        anonymousCheckBox = contentView.findViewById(R.id.anonymousCheckBox)
        submitTv = contentView.findViewById(R.id.submitTv)
        titleTv = contentView.findViewById(R.id.titleTv)
        closeIv = contentView.findViewById(R.id.closeIv)

        // These six views route to onClick; tag clicks are handled by the tag adapter instead.
        setOnClickListeners(this, submitTv, satisfiedIcon, dissatisfiedTv, dissatisfiedIcon, satisfiedTv, closeIv)

        textFilter = CipherHelper()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // submitEvaluation sets scomment to 1 on success, so this branch shows a finished
        // evaluation: every input is disabled and the satisfied/dissatisfied choices are hidden.
        if (mGroup.scomment == 1) {
            submitTv.isEnabled = false
            indexEdit.editText.isEnabled = false
            starBar.setIsIndicator(true)
            anonymousCheckBox.isEnabled = false
            dissatisfiedTv.visibility = View.GONE
            satisfiedIcon.visibility = View.GONE
            satisfiedTv.visibility = View.GONE
            dissatisfiedIcon.visibility = View.GONE
            titleTv.text = "评价完成"

            // A stored teacherEval is shown directly; otherwise loadTeacherEvaluate fetches it,
            // saves it into mGroup and the database, then fills the views.
            if (mGroup.teacherEval.isNotNull()) {
                fillEvaluation(mGroup.teacherEval)
            } else {
                //老师评价
                val groupId = mGroup.groupId
                loadTeacherEvaluate(groupId)
            }
        } else {
            //评价标签
            val commentTagLoadTime = StudentPrefs.getCommentTagLoadTime()
            // Cached tags count only if loaded after the last login and on the same calendar day;
            // for example, tags loaded yesterday at 23:00 are fetched again at 08:00 today.
            var commentTagValid = commentTagLoadTime >= UserPrefs.getLoginTime()
            commentTagValid = commentTagValid && DateUtils.isSameDay(commentTagLoadTime, System.currentTimeMillis())
            if (commentTagValid) {
                val commentTags = StudentPrefs.getCommentTags(mGroup)
                if (commentTags != null) {
                    commentTags.goodPraise = null
                    if (commentTags.goodPraise == null) {
                        loadCommentTags()
                        return
                    } else if (commentTags.goodPraise.isEmpty()) {
                        loadCommentTags()
                        return
                    } else {
                        goodPraises.addAll(commentTags.goodPraise)
                        if (commentTags.badPraise == null) {
                            loadCommentTags()
                            return
                        } else if (commentTags.badPraise.isEmpty()) {
                            loadCommentTags()
                            return
                        } else {
                            badPraises.addAll(commentTags.badPraise)
                            selectedLabels = SparseArray(goodPraises.size)

                            //初始化标签适配器
                            if (goodEvaluation) {
                                bindLabels(goodPraises)
                            } else {
                                bindLabels(badPraises)
                            }
                            praised = true
                        }
                    }
                } else {
                    // No cached tags for this group, so they are fetched from the server.
                    loadCommentTags()
                }
            } else {
                loadCommentTags()
            }

            //评价等级变化
            starBar.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
                starLevel = rating.toInt()
                // The selection refers to positions in the previous list, so it is cleared along
                // with features, and submit stays disabled until a tag is picked again.
                selectedLabels.clear()
                features = ""
                submitTv.isEnabled = false
                when (starLevel) {
                    0 -> {
                        // Zero stars is not allowed; setting the rating to 1 changes the value, so
                        // the listener runs again with rating 1.
                        starLevel = 1

                        starBar.rating = 1f
                        dissatisfiedTv.isSelected = true
                        satisfiedTv.isSelected = false
                        impressionTv.text = "非常不满意，各方面都差劲"
                    }
                    1 -> {
                        impressionTv.text = "非常不满意，各方面都差劲"

                        dissatisfiedTv.isSelected = true
                        satisfiedTv.isSelected = false
                    }
                    2 -> {
                        impressionTv.text = "不满意，比较差劲"

                        dissatisfiedTv.isSelected = true
                        satisfiedTv.isSelected = false
                    }
                    3 -> {
                        impressionTv.text = "一般，还需进步"

                        dissatisfiedTv.isSelected = true
                        satisfiedTv.isSelected = false
                    }
                    4 -> {
                        impressionTv.text = "比较满意，稍有不足"

                        satisfiedTv.isSelected = true
                        dissatisfiedTv.isSelected = false
                    }
                    5 -> {
                        impressionTv.text = "非常满意，无可挑剔"

                        dissatisfiedTv.isSelected = false
                        satisfiedTv.isSelected = true
                    }
                }
                // Below 4 stars the bad-praise tags are shown and the evaluation counts as not
                // praised; for example, rating 3.0 binds badPraises and sets praised to false,
                // while 4 or 5 binds goodPraises.
                if (rating < 4) {
                    bindLabels(badPraises)
                    praised = false
                    evaluationLabelAdapter.notifyDataChanged()
                } else {
                    bindLabels(goodPraises)
                    praised = true
                    evaluationLabelAdapter.notifyDataChanged()
                }
            }

            // A bad evaluation opens at 3 stars with the dissatisfied side selected; a good one
            // keeps starLevel at its default of 5.
            if (!goodEvaluation) {
                starLevel = 3
                starBar.rating = 3f
                praised = false
                dissatisfiedTv.isSelected = true
                satisfiedTv.isSelected = false
                impressionTv.text = "一般，还需进步"
            } else {
                dissatisfiedTv.isSelected = false
                satisfiedTv.isSelected = true
                impressionTv.text = "非常满意，无可挑剔"
            }
        }

        // Runs for both the editable and the read-only path.
        adjustRatingBarHeight()
    }

    /**
     * Disposes only the tag and submit requests; evaluateSubscription is left running.
     */
    private fun cancelRequests() {
        if (tagsSubscription.isNotNull()) {
            tagsSubscription!!.dispose()
            tagsSubscription = null
        }
        if (submitSubscription.isNotNull()) {
            submitSubscription!!.dispose()
            submitSubscription = null
        }
    }

    private fun submitEvaluation(params: CommentRequestParams) {
        // cancelRequests disposes and nulls any pending submit, so the null check below passes and
        // a new submit replaces one still in flight.
        cancelRequests()
        if (submitSubscription == null) {
            LoadingDialogUtils.showLoadingWithMessage("")
            submitSubscription = RetrofitHelper.create(EvaluationApi::class.java)
                    .commentTeacher(params)
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        // Each response passes through ResultUtils.processorResult; a failure
                        // emitted there reaches the second subscribe callback.
                        ResultUtils.processorResult(it)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        ToastUtils.showToast("评价成功")

                        //fire评价事件
                        val aoGroup = ChatRepository.getInstance().groupRepository.getGroupById(mGroup.groupId)
                        aoGroup.scomment = 1;
                        DatabaseManager.getInstance().daoSession.aoGroupDao.insertOrReplace(aoGroup)
                        EventBus.getDefault().post(Event("evalua_result_event", aoGroup))

                        submitSubscription = null
                        dismiss()

                        LoadingDialogUtils.dismissLoading()
                    }, {
                        // On failure the dialog stays open, both tag lists and the selection are
                        // cleared, and the adapter is told to redraw.
                        submitSubscription = null
                        goodPraises.clear()
                        badPraises.clear()
                        selectedLabels.clear()
                        evaluationLabelAdapter.notifyDataChanged()

                        UIToast.show("评价失败！")

                        LoadingDialogUtils.dismissLoading()
                    })

        }
    }

    /**
     * Fetches the saved teacher evaluation for the read-only view.
     */
    private fun loadTeacherEvaluate(groupId: String) {
        if (requesting) {
            return
        }
        if (evaluateSubscription != null) {
            requesting = true
            return
        }

        requesting = true
        evaluateSubscription = RetrofitHelper.create(EvaluationApi::class.java)
                .getTeacherEvaluateResult(groupId)
                .subscribeOn(Schedulers.io())
                .flatMap {
                    ResultUtils.processorResult(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.result != null) {
                        // mGroup is synced through GroupQueries before teacherEval is set, and the
                        // row is then written with insertOrReplace.
                        GroupQueries.syncGroupByGroupId(aoGroupDao, mGroup)

                        mGroup.teacherEval = it.result
                        aoGroupDao.insertOrReplace(mGroup)

                        fillEvaluation(mGroup.teacherEval)
                    }

                    evaluateSubscription = null
                }, {
                    evaluateSubscription = null
                })
    }

    private fun loadCommentTags() {
        // cancelRequests nulls tagsSubscription, so the null check below always passes and a tag
        // load replaces any pending tag or submit request.
        cancelRequests()
        goodPraises.clear()
        badPraises.clear()
        // The type is "4" only when the group's method is "4", otherwise null, and the same type
        // is passed to saveCommentTags.
        val type = if ("4" == mGroup.method) "4" else null
        if (tagsSubscription == null) {
            tagsSubscription = RetrofitHelper.create(EvaluationApi::class.java)
                    .getCommentTags(type)
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        ResultUtils.processorResult(it)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it.result != null) {
                            // Stamping the load time makes the cache valid for the rest of the day
                            // under the check in onCreate.
                            StudentPrefs.setCommentTagLoadTime(System.currentTimeMillis())
                            StudentPrefs.saveCommentTags(it.result, type)

                            goodPraises.addAll(it.result!!.goodPraise)
                            badPraises.addAll(it.result!!.badPraise)
                            // The size is only a capacity hint; the new array starts empty.
                            selectedLabels = SparseArray(goodPraises.size)

                            //初始化标签适配器
                            if (goodEvaluation) {
                                bindLabels(goodPraises)
                            } else {
                                bindLabels(badPraises)
                            }
                            // praised follows the stars at the moment the tags arrive, which
                            // covers star changes made while loading.
                            praised = starLevel >= 4
                        }

                        tagsSubscription = null
                    }, {
                        //加载失败时提示
                        tagsSubscription = null
                        ToastUtils.showToast("评价标签加载失败")
                    })
        }
    }

    /**
     * Wraps the given list in a selectable adapter; its rendering also recomputes features and
     * whether submit is enabled.
     */
    private fun bindLabels(list: List<PraiseInfo>) {
        val labelAdapterTmp: TagAdapter<*> = object : TagAdapter<PraiseInfo>(list) {
            override fun getView(parent: FlowLayout, position: Int, labelNode: PraiseInfo): View {
                val inflater = LayoutInflater.from(AppContext.getInstance().context)
                val label = inflater.inflate(R.layout.tag_evaluate_praise, tagLayout, false) as TextView
                label.text = labelNode.praise

                //重置评价子项
                features = ""
                // A position with a selected entry gets the fixed orange look; the others get the
                // selector background and colors.
                if (!TextUtils.isEmpty(selectedLabels.get(position))) {
                    label.setBackgroundResource(R.drawable.bg_evaluate_tag_normal)
                    label.setTextColor(context.resources.getColor(R.color.orange))
                } else {
                    label.setBackgroundResource(R.drawable.bg_evaluate_tag_selector)
                    label.setTextColor(context.resources.getColor(R.color.tag_selector))
                }
                //重新拼装评价子项内容
                if (position == list.size - 1 && selectedLabels.size() > 0) {
                    val sb = StringBuilder()
                    for (i in 0 until selectedLabels.size()) {
                        sb.append(",")
                        sb.append(selectedLabels.get(selectedLabels.keyAt(i)))
                    }
                    features = sb.substring(1)
                }

                // Submit is enabled only while at least one tag is selected.
                submitTv.isEnabled = selectedLabels.size() > 0
                return label
            }

            override fun onSelected(position: Int, view: View) {
                super.onSelected(position, view)
                val praise = list[position].praise
                // Tapping a tag toggles it: a present entry is removed, a missing one is added
                // with its praise text.
                if (!TextUtils.isEmpty(selectedLabels.get(position))) {
                    selectedLabels.remove(position)
                } else {
                    selectedLabels.put(position, praise)
                }
                // The redraw calls getView again, which rebuilds features and the submit state.
                evaluationLabelAdapter.notifyDataChanged()
            }
        }
        evaluationLabelAdapter = labelAdapterTmp
        tagLayout.adapter = labelAdapterTmp
    }

    private fun fillEvaluation(params: CommentRequestParams?) {
        // A null evaluation leaves the read-only views as they are.
        if (params == null) {
            return
        }
        starBar.rating = params.star.toFloat()
        when (params.star) {
            1 -> impressionTv.text = "非常不满意，各方面都差劲"
            2 -> impressionTv.text = "不满意，比较差劲"
            3 -> impressionTv.text = "一般，还需进步"
            4 -> impressionTv.text = "比较满意，稍有不足"
            5 -> impressionTv.text = "非常满意，无可挑剔"
        }
        anonymousCheckBox.isChecked = params.isAnonymous

        // Evaluation text wins, remark is the fallback, and when both are blank the text box is
        // hidden.
        val content = if (!params.evaluation.isNullOrBlank()) params.evaluation else if (!params.remark.isNullOrBlank()) params.remark else null
        if (content.isNullOrBlank()) {
            indexEdit.visibility = View.GONE
        } else {
            indexEdit.editText.setText(content)
            indexEdit.visibility = View.VISIBLE
        }

        //子项
        if (!TextUtils.isEmpty(params.features)) {
            // The stored features string is split on commas into read-only tags; an empty string
            // hides the tag area.
            val tagNames = params.features.split(",").toTypedArray()
            tagLayout.visibility = View.VISIBLE
            bindFeatureLabels(tagNames)
        } else {
            tagLayout.visibility = View.GONE
        }
    }

    private fun adjustRatingBarHeight() {
        // The bar takes the pixel height of the selected-star drawable; if decoding throws, or
        // returns null so that reading height throws, the catch leaves the height at 0.
        var bitmapHeight = 0
        try {
            bitmapHeight = BitmapFactory.decodeResource(AppContext
                    .getInstance().context.resources,
                    R.drawable.dynamic_star_selected_icon).height
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val layoutParams = starBar.layoutParams
        // The cast requires the star bar to sit directly in a ConstraintLayout, otherwise it
        // throws ClassCastException.
        val constraintLayoutParams = layoutParams as ConstraintLayout.LayoutParams
        constraintLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        constraintLayoutParams.height = bitmapHeight
        starBar.layoutParams = constraintLayoutParams
    }

    /**
     * Shows saved tag names as non-interactive tags, all drawn in the selected style.
     */
    private fun bindFeatureLabels(tagNames: Array<String>) {
        val labelAdapterTmp: TagAdapter<*> = object : TagAdapter<String>(tagNames) {
            override fun getView(parent: FlowLayout, position: Int, tagName: String?): View {
                val inflater = LayoutInflater.from(AppContext.getInstance().context)
                val label = inflater.inflate(R.layout.tag_evaluate_praise, tagLayout, false) as TextView
                label.text = tagName
                // The layout itself is made non-clickable, so saved tags cannot be toggled.
                tagLayout.isClickable = false
                tagLayout.isFocusable = false
                tagLayout.isEnabled = false

                label.setBackgroundResource(R.drawable.bg_evaluate_tag_normal)
                label.setTextColor(AppContext.getInstance().context.resources.getColor(R.color.orange))
                return label
            }
        }
        evaluationLabelAdapter = labelAdapterTmp
        tagLayout.adapter = labelAdapterTmp
    }

    override fun onClick(v: View) {
        when {
            v == satisfiedIcon || v == satisfiedTv -> {
                praised = true

                // Setting the rating runs the rating listener when the value changes, which
                // updates starLevel, swaps the tag list and clears the selection.
                starBar.rating = 5f
                dissatisfiedTv.isSelected = false
                satisfiedTv.isSelected = true

                features = ""
                submitTv.isEnabled = false
            }
            v == dissatisfiedIcon || v == dissatisfiedTv -> {
                praised = false

                starBar.rating = 3f
                dissatisfiedTv.isSelected = true
                satisfiedTv.isSelected = false

                features = ""
                submitTv.isEnabled = false
            }
            v == submitTv -> {
                val commentText = indexEdit.text.toString()
                // A match shows a warning toast and nothing is sent.
                if (textFilter!!.isMatch(commentText)) {
                    ToastUtils.showToast(AppContext.getInstance().context.resources.getString(R.string.comment_text_match))
                } else {
                    val params = CommentRequestParams()
                    params.setFeatures(features)
                    params.fromUser = UserPrefs.getUserName()
                    params.toUser = mGroup.recevier
                    params.groupId = mGroup.groupId
                    // Maps praised to the server's values: 1 for praised, 2 otherwise.
                    params.isPraise = if (!praised) 2 else 1
                    params.evaluation = indexEdit.text.toString()
                    params.isAnonymous = anonymousCheckBox.isChecked
                    params.nickname = UserPrefs.getNickname()
                    params.star = starLevel

                    submitEvaluation(params)
                    TimestampLogger.logWithTimestamp("evaluateevent")
                }
            }
            v == closeIv -> {
                // Closing posts an "evaluation_no" event with the group, then dismisses and
                // cancels any pending tag or submit request.
                EventBus.getDefault().post(Event("evaluation_no", mGroup))

                dismiss()

                cancelRequests()
            }
        }
    }
}
