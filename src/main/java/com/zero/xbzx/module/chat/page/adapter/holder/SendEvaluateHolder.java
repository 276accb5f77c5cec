/*
 * Renders the evaluation card that a chat list shows for one question session: the rating the
 * student gave the teacher, the teacher's tags for the student, the "meet again" like, service
 * confirmation, and the solved-count and solve-time lines. bindData drives it. It resolves the
 * AoGroup, either from setGroup or from the local greenDAO table by the message's group id. It
 * then shows evaluations already cached on the group, or fetches them with Retrofit and RxJava,
 * stores the result back into the group and the database, and redraws. setGroup and
 * setPendingEvalPrompt only affect the next bindData, which reads both. The group field and the
 * two subscriptions are shared between binds, click handlers and asynchronous callbacks.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zero.xbzx.common.log.LogUtils;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.page.presenter.StudentChatActivity;
import com.zero.xbzx.module.evaluation.page.dialog.CommentDialog;
import com.zero.xbzx.module.evaluation.page.dialog.ConfirmServiceDialog;
import com.zero.xbzx.module.evaluation.page.dialog.QuestionDialog;
import com.zero.xbzx.module.groupdb.GroupQueries;
import com.zero.xbzx.text.TextStyleUtils;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for every clickable child and branches on the view id in
 * onClick.
 */
public class SendEvaluateHolder extends BaseHolder implements View.OnClickListener {

    private View rootView;
    private RatingBar ratingBar;
    private TagFlowLayout teacherTagLayout, studentTagLayout;
    private TextView ratingTipText;
    private TextView anonymousText;
    private LinearLayout hasEvalLayout, likeContainer, noEvalLayout;
    private RelativeLayout studentEvalLayout, goodLayout, badLayout;
    private TextView goSuccessText;
    /**
     * Public so code outside the holder can read or set its checked state directly.
     */
    public CheckBox likeAgainCheckBox;
    private TextView goCommentText;

    private TextView questionCountText, questionTimeText;
    private View questionShapeView;
    private TextView commentFinishText;
    private TextView commentArrowText;
    private TextView commentRightArrow;
    private TextView evaluateTitleText;
    private CommentDialog evaluateDialog;
    /**
     * When true, bindData does not show the no-evaluation layout at once; a runnable shows it 1000
     * ms later and then clears this flag.
     */
    private boolean pendingEvalPrompt;  //准备显示评价框的动画
    private AoGroup group;
    private TagAdapter tagAdapter;
    /**
     * Holds either the teacher-evaluation fetch or the like request, never both. addLikeTeacher
     * disposes whichever is in flight, and loadTeacherEvaluate refuses to start while it is
     * non-null.
     */
    private Disposable likeSubscription;
    private Disposable studentEvalSubscription;
    private AoGroupDao groupDao;
    /**
     * Pixel height of the star drawable, used as the rating bar height; stays 0 if decoding fails.
     */
    private int starHeight;
    private Animation shakeAnimation;
    private ViewFinishListener finishListener;
    /**
     * Adapter position from the last bindData; sent with the refresh event after confirmation and
     * handed to the comment dialog.
     */
    private int position;
    private String groupId;
    /**
     * Copied from the group on each bind; decides whether tapping the checkbox sends a like
     * request or only shows the already-sent toast.
     */
    private boolean meetAgainSent;
    /**
     * Cleared only when the request fails, so after one successful fetch this holder does not
     * fetch student evaluations again.
     */
    private boolean loadingStudentEval = false;
    private boolean loadingTeacherEval = false;

    private ConfirmServiceDialog confirmDialog;     //确认老师服务对话框
    private QuestionDialog questionDialog;

    /**
     * Package-private constructor: finds every child view once, registers this holder on the seven
     * clickable views, and loads a shake animation reused by both arrow views.
     */
    SendEvaluateHolder(View viewHolder) {
        super(viewHolder);

        rootView = viewHolder;
        ratingBar = (RatingBar) viewHolder.findViewById(R.id.rb_result_level);
        teacherTagLayout = (TagFlowLayout) viewHolder.findViewById(R.id.eveluation_teacher_result);
        ratingTipText = (TextView) viewHolder.findViewById(R.id.tv_rb_text_tips);
        anonymousText = (TextView) viewHolder.findViewById(R.id.student_anonymity);
        hasEvalLayout = viewHolder.findViewById(R.id.ll_has_evaluation);
        likeContainer = viewHolder.findViewById(R.id.likeLayout);
        noEvalLayout = viewHolder.findViewById(R.id.ll_no_evaluation);
        studentEvalLayout = viewHolder.findViewById(R.id.evalua_student_RelativeLayout);
        studentTagLayout = viewHolder.findViewById(R.id.eveluation_teacher_result_student);
        goSuccessText = viewHolder.findViewById(R.id.tv_go_mySuccess);
        likeAgainCheckBox = viewHolder.findViewById(R.id.tv_like_teacher_again);
        goCommentText = viewHolder.findViewById(R.id.tv_go_comment);

        goodLayout = viewHolder.findViewById(R.id.fy_layout_good);
        badLayout = viewHolder.findViewById(R.id.fl_layout_bad);
        questionCountText = viewHolder.findViewById(R.id.tv_question_count);
        questionTimeText = viewHolder.findViewById(R.id.tv_question_time);
        questionShapeView = viewHolder.findViewById(R.id.tv_shape_question);
        commentFinishText = viewHolder.findViewById(R.id.tv_go_comment_finsh);    //已经确认老师服务
        commentArrowText = viewHolder.findViewById(R.id.tv_go_comment_arr);
        commentRightArrow = viewHolder.findViewById(R.id.go_comment_right_arr);

        evaluateTitleText = viewHolder.findViewById(R.id.tv_evaluate_title);

        likeAgainCheckBox.setOnClickListener(this);
        goSuccessText.setOnClickListener(this);
        viewHolder.findViewById(R.id.go_comment_ll).setOnClickListener(this);
        viewHolder.findViewById(R.id.go_comment_finish_ll).setOnClickListener(this);
        goodLayout.setOnClickListener(this);
        badLayout.setOnClickListener(this);
        questionShapeView.setOnClickListener(this);

        // Used both for the lookup in bindData and for writing fetched data back.
        groupDao = DatabaseManager.getInstance().getDaoSession().getAoGroupDao();
        adjustRatingBarSize();

        shakeAnimation = AnimationUtils.loadAnimation(AppContext.getInstance().getContext(), R.anim.shake_left_right);
        // Infinite repeat in reverse mode makes the arrow wobble back and forth until
        // clearAnimation is called.
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
    }

    /**
     * Switches the card to the evaluated layout. Callers reach it only once the teacher evaluation
     * is set on the group, because the anonymity check below dereferences it directly.
     */
    private void showEvaluatedState() {
        noEvalLayout.setVisibility(View.GONE);
        hasEvalLayout.setVisibility(View.VISIBLE);
        // Clearing first means that when the service is already confirmed, an animation left from
        // an earlier bind stops and is not restarted.
        commentRightArrow.clearAnimation();
        if (!group.getIsSerTag()) {
            commentRightArrow.startAnimation(shakeAnimation);
        }
        showEvaluation(group.getTeacherEval(), true);
        //老师的评价显示是否匿名
        if (group.getTeacherEval().isAnonymous()) {
            anonymousText.setVisibility(View.VISIBLE);
        } else {
            anonymousText.setVisibility(View.GONE);
        }
    }


    /**
     * Runs when the confirm dialog reports a choice; only a positive answer changes anything. The
     * group is flagged, written back with insertOrReplace, and the adapter is told which position
     * to redraw.
     */
    private ConfirmServiceDialog.ConfirmListener confirmListener = confirm -> {
        if (confirm) {
            goCommentText.setText("已确认老师服务");
            group.setIsSerTag(true);
            DatabaseManager.getInstance().getDaoSession().getAoGroupDao().insertOrReplace(group);
            //通知刷新列表
            EventBus.getDefault().post(new Event("notify_adpter_positon", Integer.valueOf(position)));
        }
    };


    /**
     * The dialog is built once and then reused, so the confirmation flag passed at creation is the
     * value from the first tap. The top activity is looked up from ActivityStack; a finishing or
     * destroyed top activity is removed from the stack and the next one is tried, and if none
     * remains the method returns without showing anything.
     */
    private void showConfirmDialog() {
        Activity currentActivity;
        if (confirmDialog == null) {
            if ((currentActivity = ActivityStack.getInstance().getTopActivity()) == null) {
                return;
            }
            if (currentActivity.isFinishing() || currentActivity.isDestroyed()) {
                ActivityStack.getInstance().removeActivity(currentActivity);
                if ((currentActivity = ActivityStack.getInstance().getTopActivity()) == null) {
                    return;
                }
            }
            confirmDialog = new ConfirmServiceDialog(currentActivity, group, confirmListener, group.getIsSerTag());
        }
        confirmDialog.show();
        confirmDialog.setOnDismissListener(dialog -> {
        });
    }


    /**
     * Same lookup and caching pattern as showConfirmDialog, for the dialog opened from the share
     * view.
     */
    private void showQuestionDialog() {
        Activity currentActivity;
        if (questionDialog == null) {
            if ((currentActivity = ActivityStack.getInstance().getTopActivity()) == null) {
                return;
            }
            if (currentActivity.isFinishing() || currentActivity.isDestroyed()) {
                ActivityStack.getInstance().removeActivity(currentActivity);
                if ((currentActivity = ActivityStack.getInstance().getTopActivity()) == null) {
                    return;
                }
            }
            questionDialog = new QuestionDialog(currentActivity, group);
        }
        questionDialog.show();
        questionDialog.setOnDismissListener(dialog -> {
        });
    }

    @Override
    public void onClick(View v) {
        // Ids are compared with if/else rather than switch, so the branch order below is the
        // dispatch order.
        int id = v.getId();
        if (id == R.id.tv_like_teacher_again) {
            //再次遇见
            if (!meetAgainSent) {
                addLikeTeacher(groupId);
            } else {
                likeAgainCheckBox.setChecked(true);
                StudentChatActivity.currentGroup.setMeetagain(true);
                ToastUtils.showToast("您已经送过了，不能重复送了哦~");
            }
        } else if (id == R.id.tv_go_mySuccess) {
            //打开学生端的成就页面
            ComponentName componentName = new ComponentName("com.zero.xbzx.student", "com.zero.xbzx.module.usecenter.presenter.StudentSuccessActivity");
            // The explicit component targets an activity in another package;
            // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application
            // context, not an activity.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            intent.setAction(Intent.ACTION_VIEW);
            AppContext.getInstance().getContext().startActivity(intent);
        } else if (id == R.id.go_comment_ll || id == R.id.go_comment_finish_ll) {    //确认老师服务
            showConfirmDialog();
        } else if (id == R.id.fy_layout_good) {                                      //评价
            showEvaluateDialog(true);
        } else if (id == R.id.fl_layout_bad) {
            showEvaluateDialog(false);
        } else if (id == R.id.tv_shape_question) {
            showQuestionDialog();
        }
    }

    public void setOnViewFinishListener(ViewFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Unlike the other dialogs, this one lives only while shown: dismiss resets the field to null,
     * so the next tap builds a fresh dialog with the tapped good or bad choice. A second tap while
     * it is open reuses the existing dialog whatever isGood is. The position is refreshed before
     * every show.
     */
    private void showEvaluateDialog(boolean isGood) {
        if (evaluateDialog == null) {
            if (isGood) {
                evaluateDialog = new CommentDialog(ActivityStack.getInstance().getTopActivity(), group, true);
            } else {
                evaluateDialog = new CommentDialog(ActivityStack.getInstance().getTopActivity(), group, false);
            }
        }
        evaluateDialog.setPosition(position);
        evaluateDialog.show();
        evaluateDialog.setOnDismissListener(dialog -> evaluateDialog = null);
    }

    public void setGroup(AoGroup group) {
        this.group = group;
    }

    public void setPendingEvalPrompt(boolean pendingEvalPrompt) {
        this.pendingEvalPrompt = pendingEvalPrompt;
    }

    //根据图片尺寸调整ratingbar的尺寸
    private void adjustRatingBarSize() {
        // decodeResource returns a bitmap already scaled for screen density, so its height matches
        // how the star is drawn. If decoding throws, including a null bitmap, starHeight keeps its
        // previous value.
        try {
            Bitmap starBitmap = BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(), R.drawable.checked_star);
            starHeight = starBitmap.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast requires the rating bar's parent in the layout to be a LinearLayout; any other
        // parent throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ratingBar.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = starHeight;
        ratingBar.setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(AoMessage message, ChatMessageListener listener, final int position) {
        this.position = position;
        // timeView is hidden for every evaluation card.
        timeView.setVisibility(View.GONE);
        groupId = message.getGroupId();

        // The lookup runs only while group is null, so a group set earlier by setGroup or a
        // previous bind is kept. A matching row must exist, since the code below dereferences the
        // result.
        if (group == null) {
            group = groupDao.queryBuilder().where(AoGroupDao.Properties.GroupId.eq(groupId)).limit(1).unique();
        }

        //老师批改完成状态
        if ("4".equals(group.getMethod())) {
            questionShapeView.setVisibility(View.GONE);
            evaluateTitleText.setText("批改完成，你还没有给老师评价呢");
        }

        // When evaluation is hidden by configuration and a prompt is pending, neither this branch
        // nor the one below shows the no-evaluation layout during this bind.
        if (!AppConfig.isEvaluationHidden()) {
            //延时显示未评价提示
            if (pendingEvalPrompt && group.getScomment() == 0) {
                // The runnable holds this holder, so after one second it updates whatever the
                // holder shows by then, and it notifies finishListener at most once per pending
                // prompt.
                AppContext.getInstance().getMainHandler().postDelayed(() -> {
                    noEvalLayout.setVisibility(View.VISIBLE);
                    commentArrowText.clearAnimation();
                    if (!group.getIsSerTag()) {
                        commentArrowText.startAnimation(shakeAnimation);
                    }
                    LogUtils.debug("EvaluationTeacherDialog", "initData: 延时显示未评价");
                    pendingEvalPrompt = false;
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                }, 1000);
            }
        }

        //老师评价结果
        if (group.getScomment() == 1) {
            if (group.getTeacherEval() == null) {
                loadTeacherEvaluate(message.getGroupId());
            } else {
                showEvaluatedState();
            }
        } else {
            // When a prompt is pending, the delayed runnable shows this layout instead, so showing
            // it here would defeat the one-second delay.
            if (!pendingEvalPrompt) {
                noEvalLayout.setVisibility(View.VISIBLE);
                commentArrowText.clearAnimation();
                if (!group.getIsSerTag()) {
                    commentArrowText.startAnimation(shakeAnimation);
                }
            }
        }

        //学生评价结果
        if (group.getTcomment() == 1) {
            studentEvalLayout.setVisibility(View.VISIBLE);
            if (group.getStudentEval() != null) {
                fillStudentTags();
            } else {
                loadStudentEvaluate(groupId);
            }
        }

        //是否送了爱心
        meetAgainSent = group.getMeetagain();
        if (!meetAgainSent) {
            likeAgainCheckBox.setChecked(false);
        } else {
            likeAgainCheckBox.setChecked(true);
        }

        //是否确认了老师服务
        if (group.getIsSerTag()) {
            goCommentText.setText("已确认老师服务");
            commentFinishText.setText("已确认老师服务");
        } else {
            commentFinishText.setText("确认老师服务");
        }

        if (group.getIssues() > 0) {
            questionCountText.setVisibility(View.VISIBLE);
            String questionCountStr = "这是我成功解决的第" + group.getIssues() + "个问题";
            // The count string is passed as the part to highlight in black inside the full
            // sentence.
            TextStyleUtils.highlightText(questionCountText, questionCountStr, Color.BLACK, group.getIssues() + "");
        } else {
            questionCountText.setVisibility(View.GONE);
        }

        // Solve time is in milliseconds and truncated to whole seconds. For example, 3725000 ms
        // gives 3725 s, so hour = 1, min = 125 / 60 = 2, second = 125 % 60 = 5, showing 1小时2分5秒.
        // Leading zero units are dropped, and anything under one second hides the line.
        long solveTime = group.getSolveTime() / 1000;
        int hour = (int) (solveTime / 3600);
        int min = (int) ((solveTime % 3600) / 60);
        int second = (int) ((solveTime % 3600) % 60);
        if (hour != 0) {
            questionTimeText.setVisibility(View.VISIBLE);
            questionTimeText.setText("本次解决问题用时：" + hour + "小时" + min + "分" + second + "秒");
        } else if (min != 0) {
            questionTimeText.setVisibility(View.VISIBLE);
            questionTimeText.setText("本次解决问题用时：" + min + "分" + second + "秒");
        } else if (second != 0) {
            questionTimeText.setVisibility(View.VISIBLE);
            questionTimeText.setText("本次解决问题用时：" + second + "秒");
        } else {
            questionTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Needs non-null features on the student evaluation, since the split dereferences them. Empty
     * pieces are dropped before display: "a,,b" splits to "a", "", "b" and shows only "a" and "b".
     */
    private void fillStudentTags() {
        showEvaluation(group.getStudentEval(), false);
        String[] tags = splitFeatures(group.getStudentEval().getFeatures());

        //清除空数据
        List<String> tagList = new ArrayList<>();
        for (int i = 0; i < tags.length; i++) {
            if (!TextUtils.isEmpty(tags[i])) {
                tagList.add(tags[i]);
            }
        }
        showStudentTags(tagList.toArray(new String[0]));
    }


    /**
     * 展示老师的标签
     */
    private void showTeacherTags(String[] star) {
        tagAdapter = new TagAdapter<String>(star) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView view = (TextView) LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.flow_layout_item_common, teacherTagLayout, false);
                view.setText(s);
                teacherTagLayout.setClickable(false);
                teacherTagLayout.setFocusable(false);
                teacherTagLayout.setEnabled(false);
                view.setBackgroundResource(R.drawable.shape_blue_stoke_tag_bg);
                view.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.brown_qq));
                return view;
            }
        };
        teacherTagLayout.setAdapter(tagAdapter);
    }

    /**
     * Splits on each comma. Java's split keeps empty pieces between commas and drops trailing
     * ones, so callers filter out empties.
     */
    private String[] splitFeatures(String features) {
        return features.split(",");
    }

    /**
     * The first guard blocks a second fetch while one is marked active. The second covers a
     * subscription that is still set and marks the fetch active without starting one.
     */
    private void loadStudentEvaluate(String groupId) {
        if (loadingStudentEval) {
            return;
        }
        if (studentEvalSubscription != null) {
            loadingStudentEval = true;
            return;
        }
        loadingStudentEval = true;
        studentEvalSubscription = RetrofitHelper.create(EvaluationApi.class)
                .getStudentEvaluateResult(groupId)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only a result with non-null features is cached and drawn. The "EVENT_BOTTOM"
                    // string goes through greenrobot's EventBus, not the project's own EventBus
                    // used elsewhere in this class.
                    if (result.getResult().getFeatures() != null) {
                        group.setStudentEval(result.getResult());
                        groupDao.insertOrReplace(group);
                        fillStudentTags();
                    }
                    LogUtils.info("SendEvaluateHolder", "获取评价及评价结果成功");
                    studentEvalSubscription = null;
                    org.greenrobot.eventbus.EventBus.getDefault().post("EVENT_BOTTOM");
                }, throwable -> {
                    loadingStudentEval = false;
                    LogUtils.info("SendEvaluateHolder", "获取评价及评价结果失败==", throwable.getMessage());
                    studentEvalSubscription = null;
                });
    }

    //获取老师的评价结果
    private void loadTeacherEvaluate(String groupId) {
        // The teacher fetch shares likeSubscription with the like request, so while either is in
        // flight this returns, and the flag is left false so a later bind can try again.
        if (loadingTeacherEval) {
            return;
        }
        if (likeSubscription != null) {
            loadingTeacherEval = false;
            return;
        }
        loadingTeacherEval = true;
        likeSubscription = RetrofitHelper.create(EvaluationApi.class)
                .getTeacherEvaluateResult(groupId)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A null result draws nothing and leaves the unevaluated layout as it was,
                    // though the subscription is still released.
                    if (result.getResult() != null) {
                        GroupQueries.syncGroupByGroupId(groupDao, group);
                        group.setTeacherEval(result.getResult());
                        groupDao.insertOrReplace(group);
                        showEvaluatedState();
                    }
                    LogUtils.info("SendEvaluateHolder", "获取我对老师的评价及评价结果成功");
                    likeSubscription = null;
                }, throwable -> {
                    loadingTeacherEval = false;
                    LogUtils.info("SendEvaluateHolder", "获取我对老师的评价及评价结果失败==", throwable.getMessage());
                    likeSubscription = null;
                });

    }

    /**
     * 送老师爱心
     */
    public void addLikeTeacher(String groupId) {
        if (likeSubscription != null) {
            likeSubscription.dispose();
            likeSubscription = null;
            loadingTeacherEval = false;
        }
        likeSubscription = RetrofitHelper.create(EvaluationApi.class)
                .getAddLikeTeacher(groupId)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Success counts only when the returned group reports meetagain; any other
                    // response unchecks the box that the click had just toggled on.
                    if (result.getResult() != null && result.getResult().getMeetagain()) {
                        ToastUtils.showToast("送爱心成功");
                        GroupQueries.syncGroupByGroupId(groupDao, result.getResult());
                        // The group returned by the server is what gets stored; this holder's
                        // group field is not updated, so meetAgainSent changes only on a later
                        // bind.
                        groupDao.insertOrReplace(result.getResult());
                        likeAgainCheckBox.setChecked(true);
                        // Disabling the checkbox after success stops further taps from sending
                        // another like before the row is rebound.
                        likeAgainCheckBox.setClickable(false);
                        likeAgainCheckBox.setEnabled(false);
                        StudentChatActivity.currentGroup.setMeetagain(true);
                        LogUtils.info("SendEvaluateHolder", "添加再次遇见该老师成功");
                    } else {
                        likeAgainCheckBox.setChecked(false);
                    }
                    likeSubscription = null;
                }, throwable -> {
                    ToastUtils.showToast("送爱心失败");
                    likeAgainCheckBox.setChecked(false);
                    LogUtils.info("SendEvaluateHolder", "添加再次遇见该老师失败==", throwable.getMessage());
                    likeSubscription = null;
                });
    }

    /**
     * 展示学生标签
     */
    private void showStudentTags(String[] star) {

        if (star != null && star.length > 0) {
            studentTagLayout.setVisibility(View.VISIBLE);
            tagAdapter = new TagAdapter<String>(star) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView view = (TextView) LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.flow_layout_item_common, studentTagLayout, false);
                    if (!TextUtils.isEmpty(s)) {
                        view.setText(s);
                        view.setBackgroundResource(R.drawable.shape_blue_stoke_tag_bg);
                        view.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.brown_qq));
                    }
                    return view;
                }

                @Override
                public void onSelected(int position, View view) {
                    // Every selection triggers a full redraw through whichever adapter the
                    // tagAdapter field holds at that moment.
                    super.onSelected(position, view);
                    tagAdapter.notifyDataChanged();
                }
            };

            studentTagLayout.setAdapter(tagAdapter);
        } else {
            studentTagLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Acts only for a non-null teacher evaluation; for isTeacher false it changes nothing. Stars 1
     * to 5 map to fixed captions, and any other value leaves the previous caption in place. Empty
     * features hide the teacher tag layout.
     */
    private void showEvaluation(CommentRequestParams comment, boolean isTeacher) {
        if (comment != null) {
            if (isTeacher) {
                ratingBar.setRating(comment.getStar());
                switch (comment.getStar()) {
                    case 5:
                        ratingTipText.setText("非常满意，无可挑剔");
                        break;
                    case 4:
                        ratingTipText.setText("比较满意，稍有不足");
                        break;
                    case 3:
                        ratingTipText.setText("一般，还需进步");
                        break;
                    case 2:
                        ratingTipText.setText("不满意，比较差劲");
                        break;
                    case 1:
                        ratingTipText.setText("非常不满意，各方面都差劲");
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(comment.getFeatures())) {
                    String[] features = comment.getFeatures().split(",");
                    teacherTagLayout.setVisibility(View.VISIBLE);
                    showTeacherTags(features);
                } else {
                    teacherTagLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Notified once the delayed no-evaluation prompt has been shown.
     */
    public interface ViewFinishListener {
        void onFinish();
    }

}
