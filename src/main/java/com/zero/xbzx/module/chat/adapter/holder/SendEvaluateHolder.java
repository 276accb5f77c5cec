/*
 * Renders one chat list item that summarises an answered question's evaluation: the student's
 * rating of the teacher, the teacher's tags for the student, service confirmation, a "meet again"
 * like, the issue count and the solve time. bind resolves the AoGroup for the message's group id,
 * from setGroup or the AoGroupDao. It then shows stored evaluations or fetches missing ones
 * through EvaluationApi on an io thread, with results delivered on the main thread. Fetched
 * results are written back to the group row and drawn. Two loading flags and two Disposable
 * handles guard against duplicate requests, and teacherRequest is shared by the teacher-evaluation
 * fetch and the like request. Clicks are routed through onClick to three dialogs built on the top
 * activity of ActivityStack.
 */
package com.zero.xbzx.module.chat.adapter.holder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.evaluation.CommentRequestParams;
import com.zero.xbzx.api.evaluation.EvaluationApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.module.chat.page.adapter.holder.BaseHolder;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.presenter.StudentChatActivity;
import com.zero.xbzx.module.evaluation2.SolveResultDialog;
import com.zero.xbzx.module.evaluation2.TeacherEvaluationDialog;
import com.zero.xbzx.module.groupdb.GroupQueries;
import com.zero.xbzx.module.dialog.ServiceConfirmDialog;
import com.zero.xbzx.module.dialog.ShareQuestionDialog;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;

/**
 * Registers itself as the click listener for seven views, so every tap in the item arrives in
 * onClick and is dispatched by view id.
 */
public class SendEvaluateHolder extends BaseHolder implements View.OnClickListener{

    /**未点服务条时，显示特效美化*/
    private Animation hintAnimation;
    /**
     * Copied from group.getMeetagain() on each bind. When true, a tap on the meet-again box
     * re-checks it and shows a toast instead of sending another like.
     */
    private boolean showServicePanel;
    /**
     * Set before a student-evaluation fetch and cleared only by onStudentEvalError. After a
     * successful load it stays true, so this holder never fetches that evaluation again.
     */
    private boolean loadingStudent = false;
    private boolean loadingTeacher = false;
    /**评分条高度*/
    private int ratingHeight;
    private TextView issuesText;
    private TextView solveTimeText;
    private AoGroupDao groupDao;
    private View itemView;
    private RatingBar ratingBar;
    private TagFlowLayout featureLayout;
    private TextView commentText;
    private TextView anonymousText;
    private LinearLayout teacherEvalLayout;
    private LinearLayout studentPanel;
    private RelativeLayout studentEvalLayout;
    private TagFlowLayout studentFeatureLayout;
    private TagAdapter tagAdapter;
    private TextView successText;
    public CheckBox meetAgainBox;
    private TextView confirmText;
    private RelativeLayout teacherTrigger;
    private View teacherCommentButton;
    private TextView serviceText;
    private TextView serviceHint;
    private TextView teacherHint;
    private RelativeLayout studentTrigger;
    private TextView gradingText;
    private RelativeLayout gradingLayout;
    /**
     * Each dialog field is kept while its dialog is open. evaluateDialog and confirmDialog are
     * nulled on dismiss so the next tap builds a fresh one. serviceDialog is never nulled, so
     * later taps reuse the instance built with the group and isSerTag values of the first tap.
     */
    private TeacherEvaluationDialog evaluateDialog;
    private ServiceConfirmDialog serviceDialog;
    private ShareQuestionDialog confirmDialog;
    /**
     * Once set, either by setGroup or by the first bind, bind does not query the database again,
     * even if a later message carries another group id.
     */
    private AoGroup group;
    /**
     * Last adapter position passed to bind. It is given to the evaluation dialog and posted with
     * the service-confirmed event.
     */
    private int position;
    private String groupId;

    public void setGroup(AoGroup group) {
        this.group = group;
    }

    /**
     * When true and the group has scomment 0, bind schedules showServicePanel one second later,
     * and showServicePanel resets it to false. When false, bind shows the student panel
     * immediately instead.
     */
    private boolean showBottomPanel;

    public void setShowBottomPanel(boolean showBottomPanel) {
        this.showBottomPanel = showBottomPanel;
    }

    /**
     * Null when no request of that kind is pending. Each success or error callback nulls its own
     * handle, which re-opens the request guard.
     */
    private Disposable studentRequest;
    private Disposable teacherRequest;

    /**
     * Called after showServicePanel has made the delayed panel visible.
     */
    public interface OnViewFinishListener{
        void onViewFinish();
    }

    private OnViewFinishListener viewFinishListener;

    public void setOnViewFinishListener(OnViewFinishListener viewFinishListener) {
        this.viewFinishListener = viewFinishListener;
    }

    /**
     * Expects a layout that contains every looked-up id, and a rating bar whose parent is a
     * LinearLayout, because initRatingBar casts its layout params.
     */
    public SendEvaluateHolder(View  itemView) {

        super(itemView);
        this.itemView=itemView;
        ratingBar = itemView.findViewById(R.id.star_score);
        featureLayout = itemView.findViewById(R.id.flow_layout);
        commentText = itemView.findViewById(R.id.txt_comment);
        anonymousText = itemView.findViewById(R.id.tv_anonymous);
        teacherEvalLayout = itemView.findViewById(R.id.teacher_eval_layout);
        LinearLayout evaluateContent = itemView.findViewById(2131363083);
        studentPanel = itemView.findViewById(R.id.student_panel);
        studentEvalLayout = itemView.findViewById(R.id.student_eval_layout);
        studentFeatureLayout = itemView.findViewById(R.id.flow_layout_student);
        successText = itemView.findViewById(R.id.txt_success);
        meetAgainBox = itemView.findViewById(R.id.cb_next);
        confirmText = itemView.findViewById(R.id.tv_vconfirm);
        teacherTrigger = itemView.findViewById(R.id.layout_evaluate_teacher);
        studentTrigger = itemView.findViewById(R.id.layout_evaluate);
        issuesText = itemView.findViewById(R.id.tv_issues);
        solveTimeText = itemView.findViewById(R.id.tv_solve_time);
        teacherCommentButton = itemView.findViewById(R.id.tv_qcomment);
        serviceText = itemView.findViewById(R.id.tv_confirm);
        serviceHint = itemView.findViewById(R.id.tv_confirm_service_hint);
        teacherHint = itemView.findViewById(R.id.tv_evaluate_hint);
        gradingText = itemView.findViewById(R.id.tv_grading_hint);
        gradingLayout = itemView.findViewById(R.id.grading_layout);
        meetAgainBox.setOnClickListener(this);
        successText.setOnClickListener(this);
        itemView.findViewById(R.id.confirm_layout).setOnClickListener(this);
        itemView.findViewById(R.id.tv_confirm_service).setOnClickListener(this);
        teacherTrigger.setOnClickListener(this);
        studentTrigger.setOnClickListener(this);
        teacherCommentButton.setOnClickListener(this);
        // One DAO is kept for the holder's lifetime and is used for both the group lookup and
        // every write-back.
        groupDao = DatabaseManager.getInstance().getDaoSession().getAoGroupDao();
        // Must run after ratingBar has been found, since it resizes that view.
        initRatingBar();
        hintAnimation = AnimationUtils.loadAnimation(AppContext.getInstance().getContext(), R.anim
                .hint_blink_anim);
        // Infinite reverse repetition makes a hint blink until clearAnimation is called on it.
        hintAnimation.setRepeatCount(Animation.INFINITE);
        hintAnimation.setRepeatMode(Animation.REVERSE);
    }

    /**
     * Runs on the main handler from the delayed post in bind. Clearing showBottomPanel stops later
     * binds from scheduling it again.
     */
    private void showServicePanel() {
        studentPanel.setVisibility(View.VISIBLE);
        // Any blink from an earlier bind is stopped first, so the hint keeps blinking only while
        // the service is still unconfirmed.
        serviceHint.clearAnimation();
        if (!group.getIsSerTag()) {
            serviceHint.startAnimation(hintAnimation);
        }

        showBottomPanel = false;
        if (viewFinishListener != null) {
            viewFinishListener.onViewFinish();
        }
    }

    /**我对老师的评价窗口*/
    private void showEvaluateDialog(boolean evaluateTeacher) {

        // The evaluateTeacher flag matters only when a dialog is created. If one is still open,
        // the existing dialog is shown again whatever the flag of the new tap.
        if (evaluateDialog == null) {
            if (evaluateTeacher) {
                evaluateDialog = new TeacherEvaluationDialog(ActivityStack.getInstance()
                        .getTopActivity(), group, true);
            } else {
                evaluateDialog = new TeacherEvaluationDialog(ActivityStack.getInstance()
                        .getTopActivity(), group, false);
            }
        }
        evaluateDialog.setPosition(position);

        evaluateDialog.show();
        // The dismiss listener is attached after show on every call. Nulling the field on dismiss
        // lets the next tap pick the mode again.
        evaluateDialog.setOnDismissListener(dialog -> onEvaluateDialogDismiss(dialog));
    }

    private void onEvaluateDialogDismiss(DialogInterface dialog) {

        evaluateDialog = null;
    }

    /**服务确认窗口*/
    private void showServiceDialog() {
        // The callback forwards the dialog's confirm result to onServiceConfirmed.
        ServiceConfirmDialog.ServiceConfirmCallback serviceConfirmCallback =
                isConfirm -> onServiceConfirmed(isConfirm);
        if (serviceDialog == null) {
            Activity context = ActivityStack.getInstance().getTopActivity();
            if (context == null) {
                return;
            }

            // A finishing or destroyed activity cannot host a dialog, so it is dropped from the
            // stack and the next top activity is tried. If none is left, no dialog is shown.
            if (context.isFinishing() || context.isDestroyed()) {
                ActivityStack.getInstance().remove(context);
                context = ActivityStack.getInstance().getTopActivity();
            }
            if (context == null) {
                return;
            }
            serviceDialog = new ServiceConfirmDialog(context, group, serviceConfirmCallback,
                    group.getIsSerTag());
        }
        serviceDialog.show();
        serviceDialog.setOnDismissListener(dialog -> { });
    }

    /**
     * 确认老师服务
     */
    private void onServiceConfirmed(boolean isConfirm) {
        // A false result changes nothing. On true, the label, the group flag and the stored row
        // are updated, and the event carries position so the matching item can be refreshed.
        if (isConfirm) {
            //改为已确认老师服务
            confirmText.setText("已确认老师服务");
            group.setIsSerTag(true);
            DatabaseManager.getInstance().getDaoSession().getAoGroupDao().insertOrReplace(group);
            EventBus.getDefault().post(new Event("notify_adpter_positon", position));
        }
    }

    private void showConfirmDialog() {

        if (confirmDialog == null) {
            Activity context = ActivityStack.getInstance().getTopActivity();
            if (context == null) {
                return;
            }
            //宽高比较大时重新适配密度
            double scaleRate = (1.0 * (double) ScreenUtils.getScreenWidth()) / (double) ScreenUtils.getScreenHeight();
            if (scaleRate >= 0.56) {
                // The conversion uses the first top activity, before the finishing check below may
                // swap it for another.
                AutoSize.autoConvertDensity(context, 667.0f, false);
            }

            if (context.isFinishing() || context.isDestroyed()) {
                ActivityStack.getInstance().remove(context);
                context = ActivityStack.getInstance().getTopActivity();
            }
            if (context == null) {
                return;
            }
            // The dialog is built from the group held at the time of the first tap, and a new one
            // is built only after a dismiss.
            confirmDialog = new SolveResultDialog(context, group);
        }
        confirmDialog.show();
        confirmDialog.setOnDismissListener(dialog -> onConfirmDialogDismiss(dialog));
    }

    private void onConfirmDialogDismiss(DialogInterface dialog) {

        confirmDialog = null;
    }

    private void requestStudentEvaluate(String groupId) {

        // A second call while a fetch runs returns at once. The branch below also re-asserts the
        // flag when a handle exists but the flag was cleared.
        if (loadingStudent) {
            return;
        }
        if (studentRequest != null) {
            loadingStudent = true;
            return;
        }
        loadingStudent = true;
        // Network work runs on the io scheduler. ResultUtils.processorResult converts the raw
        // response before it is delivered on the main thread, where the callbacks update views.
        studentRequest = RetrofitHelper.create(EvaluationApi.class)
                .getStudentEvaluateResult(groupId).subscribeOn(Schedulers.io()
                ).flatMap(ResultUtils::processorResult).observeOn(AndroidSchedulers.mainThread()
                ).subscribe(resultResponse -> onStudentEvalLoaded(resultResponse), error ->
                        onStudentEvalError(error));
    }

    private void requestTeacherEvaluate(String groupId) {

        // Only onTeacherEvalError and requestAddLike clear loadingTeacher. A successful load leaves it set, so later
        // binds do not fetch again.
        if (loadingTeacher) {
            return;
        }
        // A pending like request holds teacherRequest. The flag stays clear, so a later bind
        // fetches.
        if (teacherRequest != null) {
            return;
        }
        loadingTeacher = true;
        // This handle can be disposed by requestAddLike, which also clears loadingTeacher so a
        // later bind can fetch again.
        teacherRequest = RetrofitHelper.create(EvaluationApi.class)
                .getTeacherEvaluateResult(groupId).subscribeOn(Schedulers.io()
                ).flatMap(ResultUtils::processorResult).observeOn(AndroidSchedulers.mainThread()
                ).subscribe(response -> onTeacherEvalLoaded(response), error ->
                        onTeacherEvalError(error));
    }

    /**
     * The input must be non-null. split keeps inner empty entries and drops trailing ones, so
     * "a,,b," gives ["a", "", "b"].
     */
    private String[] splitFeatures(String f) {

        return f.split(",");
    }

    private void setupStudentTags(String[] tags) {
        // A null or empty array hides the tag row. Otherwise every non-empty tag is drawn with the
        // checked background and orange text.
        if (tags != null && tags.length > 0) {

            studentFeatureLayout.setVisibility(View.VISIBLE);
            // The tagAdapter field is shared with setupTeacherTags, so it holds whichever adapter
            // was built last.
            tagAdapter = new TagAdapter<String>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(AppContext.getInstance().getContext())
                            .inflate(R.layout.flow_layout_tv, studentFeatureLayout, false);
                    if (!TextUtils.isEmpty(s)) {
                        tv.setText(s);
                        tv.setBackgroundResource(R.drawable.evaluate_checked_bg);
                        tv.setTextColor(AppContext.getInstance().getContext().getResources()
                                .getColor(R.color.font_orange));
                    }
                    return tv;
                }

                @Override
                public void onSelected(int position, View view) {
                    super.onSelected(position, view);
                    tagAdapter.notifyDataChanged();
                }
            };
            studentFeatureLayout.setAdapter(tagAdapter);
        } else {
            studentFeatureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @param bindFeatures 是否绑定星级和标签
     */
    private void bindEvaluation(CommentRequestParams evalEntity, boolean bindFeatures) {

        // With bindFeatures false the method does nothing past this null check. Only the teacher
        // path passes true.
        if (evalEntity == null) {
            return;
        }
        //获取老师评价星级
        if (bindFeatures) {

            ratingBar.setRating(evalEntity.getStar());

            // Only stars 1 to 5 have a sentence. Any other value, such as 0, leaves commentText as
            // the previous bind set it.
            switch (evalEntity.getStar()) {
                case 1:
                    commentText.setText("非常不满意，各方面都差劲");
                    break;
                case 2:
                    commentText.setText("不满意，比较差劲");
                    break;
                case 3:
                    commentText.setText("一般，还需进步");
                    break;
                case 4:
                    commentText.setText("比较满意，稍有不足");
                    break;
                case 5:
                    commentText.setText("非常满意，无可挑剔");
                    break;
            }
            // Features are a comma-joined string. An empty or null string hides the tag row, and
            // anything else is split and drawn read-only.
            if (!TextUtils.isEmpty(evalEntity.getFeatures())) {
                String[] tags = evalEntity.getFeatures().split(",");
                //展示标签
                featureLayout.setVisibility(View.VISIBLE);
                setupTeacherTags(tags);
            } else {
                featureLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initRatingBar() {
        try {
            // decodeResource can return null. The resulting exception is caught and ratingHeight
            // stays 0, which gives the bar zero height.
            Bitmap bmp = BitmapFactory.decodeResource(AppContext.getInstance().getContext()
                    .getResources(), R.drawable.empty_star);
            ratingHeight = bmp.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ratingBar.getLayoutParams();
        // Wrap-content width with one star's height keeps the bar no taller than its star image.
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = ratingHeight;
        ratingBar.setLayoutParams(params);
    }

    private void showStudentEvaluate() {
        // getStudentEval() must be non-null here, because its features are read on the next line.
        bindEvaluation(group.getStudentEval(), false);
        String[] evaluate = splitFeatures(group.getStudentEval().getFeatures());
        List<String> showTags = new ArrayList<>();
        // Empty entries are dropped. "x,,y" becomes ["x", "y"], and "" becomes an empty list,
        // which setupStudentTags hides.
        for(int i = 0; i < evaluate.length; i++) {
            if(!TextUtils.isEmpty(evaluate[i])) {
                showTags.add(evaluate[i]);
            }
        }
        setupStudentTags(showTags.toArray(new String[0]));
    }

    private void setupTeacherTags(String[] tags) {
        tagAdapter = new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(AppContext.getInstance().getContext())
                        .inflate(R.layout.flow_layout_tv, featureLayout, false);
                tv.setText(s);
                // Disabling click, focus and enabled state on the layout each time a tag is drawn
                // keeps the teacher tags display-only.
                featureLayout.setClickable(false);
                featureLayout.setFocusable(false);
                featureLayout.setEnabled(false);
                tv.setBackgroundResource(R.drawable.evaluate_checked_bg);
                tv.setTextColor(AppContext.getInstance().getContext().getResources()
                        .getColor(R.color.font_orange));
                return tv;
            }
        };
        featureLayout.setAdapter(tagAdapter);
    }

    private void showTeacherEvaluate() {

        // The student panel and the teacher evaluation share space, so the panel is hidden once an
        // evaluation exists.
        studentPanel.setVisibility(View.GONE);
        teacherEvalLayout.setVisibility(View.VISIBLE);
        teacherHint.clearAnimation();
        if (!group.getIsSerTag()) {
            teacherHint.startAnimation(hintAnimation);
        }

        // getTeacherEval() must be non-null, because isAnonymous() is read right after binding.
        bindEvaluation(group.getTeacherEval(), true);
        if (group.getTeacherEval().isAnonymous()) {
            anonymousText.setVisibility(View.VISIBLE);
        } else {
            anonymousText.setVisibility(View.GONE);
        }
    }

    /**
     * 接口回调，成功
     */
    private void onAddLikeSuccess(ResultResponse resultResponse) throws Exception {
        // The box is locked only when the returned group reports meetagain. Any other result
        // unchecks it and clears the request handle.
        if (resultResponse.getResult() != null && ((AoGroup) resultResponse.getResult()).getMeetagain()) {
            // Only a returned group that reports meetagain counts as success. That group replaces
            // the stored row after being synced by group id.
            ToastUtils.showSystemToast("送爱心成功");
            GroupQueries.syncGroupByGroupId(groupDao, (AoGroup) resultResponse.getResult());
            groupDao.insertOrReplace((AoGroup) resultResponse.getResult());
            meetAgainBox.setChecked(true);
            // Disabling the box locks the like in place so it cannot be toggled off.
            meetAgainBox.setClickable(false);
            meetAgainBox.setEnabled(false);
            // The static group of the open chat screen is updated too, so it matches the stored
            // row.
            StudentChatActivity.currentGroup.setMeetagain(true);
            Logger.debug("SendEvaluateHolder", "添加再次遇见该老师成功");
        } else {
            // A tap on the CheckBox already checked it before onClick ran, so this undoes the
            // visual change.
            meetAgainBox.setChecked(false);
        }
        // Clearing the shared handle lets requestTeacherEvaluate, which returns while it is
        // non-null, run again.
        teacherRequest = null;
    }

    /**
     * 接口回调，失败
     */
    private void onAddLikeError(Throwable error) throws Exception {
        // The box is unchecked for the same reason as on a non-matching result: the tap had
        // already checked it.
        ToastUtils.showSystemToast("送爱心失败");
        meetAgainBox.setChecked(false);
        Logger.debugObjects("SendEvaluateHolder", "添加再次遇见该老师失败==", error.getMessage());
        teacherRequest = null;
    }

    /** 为 false 时 bind 只隐藏各组件 */
    private boolean canEvaluate = true;

    /**
     * 获取老师对我的评价回调
     */
    private void onStudentEvalLoaded(ResultResponse response) throws Exception {
        // A result whose features are null is neither stored nor shown. This also keeps
        // showStudentEvaluate from splitting a null string.
        if (((CommentRequestParams) response.getResult()).getFeatures() != null) {
            group.setStudentEval((CommentRequestParams) response.getResult());
            groupDao.insertOrReplace(group);
            showStudentEvaluate();
        }
        Logger.debug("SendEvaluateHolder", "获取评价及评价结果成功");
        studentRequest = null;
        // Posted on the greenrobot EventBus, not on the app's own EventBus used in
        // onServiceConfirmed, so listeners must subscribe there.
        org.greenrobot.eventbus.EventBus.getDefault().post("EVENT_BOTTOM");
    }

    private void onStudentEvalError(Throwable error) throws Exception {
        // Only the error path re-opens the student fetch guard. A later bind will try again.
        loadingStudent = false;
        Logger.debugObjects("SendEvaluateHolder", "获取评价及评价结果失败==", error.getMessage());
        studentRequest = null;
    }

    private void onTeacherEvalError(Throwable error) throws Exception {
        loadingTeacher = false;
        Logger.debugObjects("SendEvaluateHolder", "获取我对老师的评价及评价结果失败==", error.getMessage());
        teacherRequest = null;
    }

    /**
     * A null result means the student has not evaluated yet. Nothing is stored and the teacher
     * layout stays as it is.
     */
    private void onTeacherEvalLoaded(ResultResponse response) throws Exception {
        //如果评价过了才显示
        if (response.getResult() != null) {
            // The evaluation is set after the sync call, so the fetched value is what
            // insertOrReplace stores, whatever the sync did to group.
            GroupQueries.syncGroupByGroupId(groupDao, group);
            group.setTeacherEval((CommentRequestParams) response.getResult());
            groupDao.insertOrReplace(group);
            showTeacherEvaluate();
        }
        Logger.debug("SendEvaluateHolder", "获取我对老师的评价及评价结果成功");
        teacherRequest = null;
    }

    @Override
    public void bind(AoMessage msg, ChatMessageListener listener, int position) {

        dateText.setVisibility(View.GONE);
        teacherCommentButton.setVisibility(View.GONE);
        gradingLayout.setVisibility(View.GONE);
        studentEvalLayout.setVisibility(View.GONE);
        if (!canEvaluate) {
            return;
        }

        this.position = position;
        dateText.setVisibility(View.GONE);
        groupId = msg.getGroupId();
        if (group == null) {
            // Takes at most one row for the group id. If no row exists, group stays null and the
            // next line throws.
            group = groupDao.queryBuilder().where(AoGroupDao.Properties.GroupId
                    .eq(groupId)).limit(1).unique();
        }

        if ("4".equals(group.getMethod())) {
            //已批改完成
            teacherCommentButton.setVisibility(View.GONE);
            gradingText.setText("批改完成，你还没有给老师评价呢");
        }
        // 从未评价才延时显示服务面板
        if (!ConfigFacade.isDebugMode() && showBottomPanel && group.getScomment() == 0) {
            AppContext.getInstance().getMainHandler().postDelayed(() -> showServicePanel(),
                    1000L);
        }

        // scomment 1 means a teacher evaluation should exist. It is drawn from the cached copy or
        // fetched once when missing.
        if (group.getScomment() == 1) {
            //如果我对老师的评价信息未获取，则重新获取
            if (group.getTeacherEval() == null) {
                requestTeacherEvaluate(msg.getGroupId());
            } else {
                showTeacherEvaluate();
            }
        } else if (!showBottomPanel) {
            // The same panel setup as showServicePanel, but immediate, without clearing
            // showBottomPanel or notifying the listener.
            studentPanel.setVisibility(View.VISIBLE);
            serviceHint.clearAnimation();
            if (!group.getIsSerTag()) {
                serviceHint.startAnimation(hintAnimation);
            }
        }
        // tcomment 1 shows the teacher's evaluation of the student, drawn from the stored copy or
        // fetched when missing.
        if (group.getTcomment() == 1) {
            studentEvalLayout.setVisibility(View.VISIBLE);
            if (group.getStudentEval() != null) {
                showStudentEvaluate();
            } else {
                requestStudentEvaluate(groupId);
            }
        }
        // The checkbox mirrors the stored meetagain flag on every bind, overriding any state left
        // by a previous item.
        showServicePanel = group.getMeetagain();
        if (!showServicePanel) {
            meetAgainBox.setChecked(false);
        } else {
            meetAgainBox.setChecked(true);
        }
        if (group.getIsSerTag()) {
            confirmText.setText("已确认老师服务");
            serviceText.setText("已确认老师服务");
        } else {
            serviceText.setText("确认老师服务");
        }
        // The count is passed as a separate string with Color.BLACK, so SpanUtils colours that
        // number within the sentence.
        if (group.getIssues() > 0) {
            issuesText.setVisibility(View.VISIBLE);
            String issueText = "这是我成功解决的第" + group.getIssues() + "个问题";
            SpanUtils.colorSpans(issuesText, issueText, Color.BLACK, group.getIssues() + ""
            );
        } else {
            issuesText.setVisibility(View.GONE);
        }
        // solveTime is read as milliseconds, and the remainder below one second is dropped.
        // Example: 3,725,000 gives 3725 s, then 1 h, 2 min, 5 s, shown with all three parts.
        // 125,000 gives 2 min 5 s. 0 hides the line.
        long timeDelta = group.getSolveTime() / 1000;
        int hour = (int) (timeDelta / 3600);
        int minute = (int) ((timeDelta % 3600) / 60);
        int second = (int) (timeDelta % 60);
        // The largest non-zero unit picks the format, and smaller units still print when zero:
        // 3,600,000 ms shows 1 hour 0 minutes 0 seconds.
        if (hour != 0) {
            solveTimeText.setVisibility(View.VISIBLE);
            solveTimeText.setText("本次解决问题用时：" + hour + "小时" + minute + "分" + second
                    + "秒");
        } else if (minute != 0) {
            solveTimeText.setVisibility(View.VISIBLE);
            solveTimeText.setText("本次解决问题用时：" + minute + "分" + second + "秒");
        } else if (second != 0) {
            solveTimeText.setVisibility(View.VISIBLE);
            solveTimeText.setText("本次解决问题用时：" + second + "秒");
        } else {
            solveTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * 异步执行: 再次遇见老师
     */
    public void requestAddLike(String groupId) {
        // Any pending request on the shared handle, whether a teacher-evaluation fetch or an
        // earlier like, is cancelled first. Its loading flag is cleared so that fetch can run
        // again on a later bind.
        if (teacherRequest != null) {
            teacherRequest.dispose();
            teacherRequest = null;
            loadingTeacher = false;
        }

        // The callbacks run on the main thread, where they change the checkbox, and both of them
        // null teacherRequest when they finish.
        teacherRequest = RetrofitHelper.create(EvaluationApi.class)
                .getAddLikeTeacher(groupId).subscribeOn(Schedulers.io()
                ).flatMap(ResultUtils::processorResult).observeOn(AndroidSchedulers.mainThread()
                ).subscribe(resultResponse -> onAddLikeSuccess(resultResponse), error -> onAddLikeError
                        (error));
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // showServicePanel holds the stored meetagain flag. A like is sent only when it is false.
        // Otherwise the click's uncheck is reverted and a toast explains that it was already sent.
        if (id == R.id.cb_next) {
            if (!showServicePanel) {
                requestAddLike(groupId);
            } else {
                meetAgainBox.setChecked(true);
                StudentChatActivity.currentGroup.setMeetagain(true);
                ToastUtils.showSystemToast("您已经送过了，不能重复送了哦~");
            }

        } else if (id == R.id.txt_success) {
            // An explicit component intent started from the application context needs
            // FLAG_ACTIVITY_NEW_TASK, because no activity task is attached to that context.
            ComponentName componentName = new ComponentName("com.zero.xbzx.student",
                    "com.zero.xbzx.module.usecenter.presenter.StudentSuccessActivity");
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            intent.setAction("android.intent.action.VIEW");
            AppContext.getInstance().getContext().startActivity(intent);

        } else if (id == R.id.confirm_layout) {
            showServiceDialog();

        } else if (id == R.id.tv_confirm_service) {
            //确认老师服务
            showServiceDialog();

        } else if (id == R.id.layout_evaluate_teacher) {
            // The two evaluation triggers differ only in the mode flag passed to the dialog. That
            // flag takes effect only when no evaluation dialog is already open.
            showEvaluateDialog(true);

        } else if (id == R.id.layout_evaluate) {
            showEvaluateDialog(false);

        } else if (id == R.id.tv_qcomment) {
            showConfirmDialog();
        }
    }

}
