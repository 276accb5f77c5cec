/*
 * Binds one chat-list row that shows a question's details and, depending on
 * ConfigFacade.isDebugMode(), either a question card with price, answer type, deadline and a
 * teacher-card notice, or the answering teacher's avatar, payment label, rating and tags. bind
 * resolves the AoGroup once and reuses it for later binds. On the non-debug path it then renders
 * question info and, for groups whose status passes its checks, teacher statistics taken from the
 * group or from a network request. That request first renders any statistics held in
 * TeacherStatisticInfoCache, then on success stores the result on the group, refreshes the cache
 * and redraws the tags. A static timestamp throttles these requests across all instances.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.evaluation.EvaluationApi;
import com.zero.xbzx.api.evaluation.model.TeacherAnswerStaticInfo;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.api.user.model.enums.Subject;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.SpCache;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.module.avatar.AvatarProvider;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.TeacherStatisticInfoCache;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.login.model.MethodInfo;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 回答老师信息holder
 */
class AnswerTeacherInfoHolder extends BaseHolder {
    private RoundImageView teacherAvatar;
    private TextView questionTime, questionSubject, questionUseTime, questionDeadline, questionDetail, questionGrade, questionType, questionPrice, questionRule;
    private TextView teacherNickname, answerType, teacherStatic, money, evaluateScore, answerCount, estimateTime;
    private RatingBar teacherRating;
    private final LinearLayout teacherTagLayout, teacherBestLayout, studentQuestionInfoLayout, questionInfoLayout, teacherCardLayout, liveLayout;
    private final TagFlowLayout studentTeacherTagFlow, teacherBestFlow;
    private LinearLayout teacherInfoLayout;
    //选师卡
    private ImageView studentHead;
    private TextView teacherCardTv, meetNumTv;
    private ConstraintLayout meetLayout;
    private View teacherCardLine;

    /**
     * Replaced by the cached list from SpCache on each bindQuestionInfo call; the initial empty
     * list is never read before that.
     */
    private List<MethodInfo.MethodInfosBean> methodInfos = new ArrayList<>();

    /**
     * Resolved from ChatRepository on the first bind while still null, or set through setGroup;
     * later binds reuse this instance instead of looking it up again.
     */
    private AoGroup group;
    /**
     * Static, so shared by every instance of this holder: it holds the start time of the last
     * teacher-info request from any row and is what the 450 ms throttle in bind compares against.
     */
    private static long lastRequestTime;
    /**
     * Filled lazily in the debug branch of bind and kept, so the avatar provider is asked only
     * while a value is still empty.
     */
    private String studentAvatarUrl, studentName;
    /**
     * solvedCount comes only from setSolvedCount; answerMinutes is written by bindQuestionInfo and
     * keeps its previous value, starting at 0, when no configured entry matches.
     */
    private int solvedCount, answerMinutes;
    /**
     * Kept in fields so each adapter's onSelected can call notifyDataChanged on itself.
     */
    private TagAdapter subjectAdapter, labelAdapter;

    /**
     * Resolves all child views once so bind only has to update them.
     */
    AnswerTeacherInfoHolder(View itemView) {
        super(itemView);
        teacherAvatar = itemView.findViewById(R.id.iv_teacher_avatar);
        teacherNickname = itemView.findViewById(R.id.teacher_nickname);
        questionTime = itemView.findViewById(R.id.question_time);
        questionSubject = itemView.findViewById(R.id.tv_question_subject);
        answerType = itemView.findViewById(R.id.tv_answer_type);
        estimateTime = itemView.findViewById(R.id.estimate_time_tv);
        questionUseTime = itemView.findViewById(R.id.tv_question_use_time);
        teacherRating = itemView.findViewById(R.id.rb_level_teacher);
        teacherStatic = itemView.findViewById(R.id.tv_teacher_static);
        money = itemView.findViewById(R.id.tv_money);
        teacherTagLayout = itemView.findViewById(R.id.iv_teacher_tag);
        teacherBestLayout = itemView.findViewById(R.id.iv_teacher_best);
        studentTeacherTagFlow = itemView.findViewById(R.id.student_teacher_tag_full);
        teacherBestFlow = itemView.findViewById(R.id.tg_teacher_best_item);
        evaluateScore = itemView.findViewById(R.id.teacher_evaluate_score);
        teacherInfoLayout = itemView.findViewById(R.id.ly_teacher_information);
        studentQuestionInfoLayout = itemView.findViewById(R.id.li_student_qurstion_info);
        questionRule = itemView.findViewById(R.id.tv_question_rule);
        questionInfoLayout = itemView.findViewById(R.id.li_question_info);
        questionType = itemView.findViewById(R.id.tv_question_type);
        questionGrade = itemView.findViewById(R.id.tv_question_grade);
        questionPrice = itemView.findViewById(R.id.tv_question_price);
        questionDeadline = itemView.findViewById(R.id.tv_question_time);
        questionDetail = itemView.findViewById(R.id.tv_question_detail);
        answerCount = itemView.findViewById(R.id.tv_answer_count);
        teacherCardLayout = itemView.findViewById(R.id.teacherCardLayout);
        studentHead = itemView.findViewById(R.id.studentHeadIv);
        teacherCardTv = itemView.findViewById(R.id.teacherCardTv);
        meetNumTv = itemView.findViewById(R.id.meetNumTv);
        meetLayout = itemView.findViewById(R.id.meetLayout);
        teacherCardLine = itemView.findViewById(R.id.teacherCardLine);
        liveLayout = itemView.findViewById(R.id.liveLayout);
    }

    //教师标签，科目标签的分割符
    private String[] splitCommas(String str) {
        // Null gives an empty array, so callers can loop without a null check; an empty string
        // still yields one empty element, which bindTags shows as an unstyled label tag while
        // bindTeacherInfo skips it as a subject.
        String[] splitStr = new String[]{};
        if (str != null) {
            splitStr = str.split(",");
        }
        return splitStr;
    }

    //如果老师信息不存在，去请求老师信息
    @SuppressLint("CheckResult")
    private void loadTeacherInfo(final String teacherId, String subject) {
        // Without an id nothing is requested or rendered, so the teacher section keeps whatever it
        // showed before.
        if (TextUtils.isEmpty(teacherId)) {
            return;
        }

        // Runs the query on the io scheduler, unwraps the result through
        // ResultUtils.processorResult and delivers on the main thread. When the chain is
        // subscribed, doOnSubscribe first draws any cached statistics for this teacher so the row
        // is filled before the response arrives; a successful response then replaces them via
        // onTeacherInfoLoaded.
        RetrofitHelper.create(EvaluationApi.class)
                .queryTeacherAnswerInfo(teacherId, subject)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showCachedTeacherInfo(teacherId, disposable))
                .subscribe(response -> onTeacherInfoLoaded(teacherId, response), throwable -> {
                    // Failures are only logged; group.getTeacherAnswerInfo stays null, so a later
                    // bind may request again once the throttle allows it.
                    Logger.debugObjects("AnswerTeacherInfoHolder", "加载老师信息失败==", throwable.getMessage());
                });
    }



    private void bindQuestionInfo(AoGroup group) {
        questionTime.setText(DateUtils.formatYearMinute(group.getCreateTime()));

        // Assumes getSubjectvalue has at least six characters: the first three are read as a grade
        // code and the next three as a subject code; shorter values make substring throw
        // StringIndexOutOfBoundsException.
        String grade = GradeValue.getGradeName(group.getSubjectvalue().substring(0, 3));
        String subject = Subject.getSubjectName(group.getSubjectvalue().substring(3, 6));

        String gradeName = Grade.getGradeName(group.getEducation());

        // The education-level name wins when Grade resolves one; otherwise the grade decoded from
        // the subject value is shown.
        if (TextUtils.isEmpty(gradeName)) {
            questionSubject.setText(grade + "-" + subject);
        } else {
            questionSubject.setText(gradeName + "-" + subject);
        }
        // Method codes map to labels: "1", "3" and "4" have their own labels, with "4" also
        // switching the caption to the correction-time wording; any other non-null code, including
        // "2", shows the detailed-explanation label. A null method leaves both texts as they were.
        if (group != null && group.getMethod() != null) {
            estimateTime.setText("预计答题时间：");
            String answerStyle;
            if (TextUtils.equals(group.getMethod(), "1")) {
                answerStyle = "快速讲解";
            } else if (TextUtils.equals(group.getMethod(), "3")) {
                answerStyle = "视频通话";
            } else if (TextUtils.equals(group.getMethod(), "4")) {
                estimateTime.setText("预计批改时间：");
                answerStyle = "作业助批";
            } else {
                answerStyle = "精细讲解";
            }
            answerType.setText(answerStyle);
        }
        // Looks for the entry whose id equals the three-character grade prefix followed by the
        // method code, e.g. prefix ABC and method 2 give ABC2. If several entries match the last
        // one wins; with no match the field keeps its earlier value, 0 on first use.
        methodInfos = SpCache.getList(Constants.SUNDRY_LIST, MethodInfo.MethodInfosBean.class);
        if (methodInfos.size() != 0){
            for (int i = 0;i < methodInfos.size();i++){
                if (methodInfos.get(i).getId().equals(group.getSubjectvalue().substring(0, 3) + group.getMethod())) {
                    answerMinutes = methodInfos.get(i).getMinute();
                }
            }
        }
        questionUseTime.setText(answerMinutes + "分钟");

    }

    /**
     * Requires group.getTeacherAnswerInfo to be non-null; besides drawing it, it writes the
     * statistics into TeacherStatisticInfoCache so a later loadTeacherInfo for the same teacher
     * can show them at once.
     */
    private void bindTeacherInfo(String teacherId) {
        answerCount.setText("为你解答过" + group.getTeacherAnswerInfo().getMeetCount() + "道题");
        renderTeacherInfo(group.getTeacherAnswerInfo());
        TeacherStatisticInfoCache.saveTeacherStatistic(teacherId, group.getTeacherAnswerInfo());

        // 老师标签
        String[] labels = splitCommas(group.getTeacherAnswerInfo().getLabels());
        // 老师科目
        String[] subjects = splitCommas(group.getTeacherAnswerInfo().getSubject());


        List list = new ArrayList();

        // Each subject entry is read as a three-character grade code plus the rest as subject code
        // and turned into "grade-subject"; entries shorter than three characters, such as the
        // empty element produced from an empty string, are skipped.
        for (int i = 0; i < subjects.length; i++) {
            if (subjects[i].length() < 3) {
                continue;
            }
            String grade = GradeValue.getGradeName(subjects[i].substring(0, 3));
            String subject = Subject.getSubjectName(subjects[i].substring(3));
            list.add(grade + "-" + subject);
        }

        bindTags(labels, list);
    }

    /**
     * Subject strings feed teacherBestFlow and labels feed studentTeacherTagFlow; each adapter is
     * replaced only when its input has items, so an empty input leaves that flow with its previous
     * adapter.
     */
    private void bindTags(String[] labels, List list) {
        if (list != null && list.size() > 0) {
            subjectAdapter = new TagAdapter<String>(list) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // The flow view is passed only as the parent for layout parameters, with
                    // attachToRoot false, so the TextView is returned unattached.
                    TextView tv = (TextView) LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.flow_layout_chat_item_common, studentTeacherTagFlow, false);
                    // Empty strings still get an inflated view, but without text or styling.
                    if (!TextUtils.isEmpty(s)) {
                        tv.setText(s);
                        tv.setTextSize(10);
                        tv.setPadding(15, 2, 15, 2);
                        tv.setBackgroundResource(R.drawable.shape_blue04_radius4_bg);

                        //学段-科目字体颜色
                        tv.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.common_blue));
                    }
                    return tv;
                }

                @Override
                public void onSelected(int position, View view) {
                    super.onSelected(position, view);
                    // Redraws the subject tags after a selection so the flow reflects the change.
                    subjectAdapter.notifyDataChanged();
                }
            };
            teacherBestFlow.setAdapter(subjectAdapter);
        }

        if (labels != null && labels.length > 0) {
            //标签适配器
            labelAdapter = new TagAdapter<String>(labels) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.flow_layout_chat_item_common, studentTeacherTagFlow, false);

                    if (!TextUtils.isEmpty(s)) {
                        tv.setText(s);
                        //标签背景设置
                        tv.setBackgroundResource(R.drawable.dialog_gray_bg);

                        //标签字体大小，padding
                        tv.setTextSize(10);
                        tv.setPadding(15, 2, 15, 2);

                        //标签字体颜色设置
                        tv.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.tv_color_88));
                    }
                    return tv;
                }

                @Override
                public void onSelected(int position, View view) {
                    super.onSelected(position, view);
                    // Same redraw for the label tags after a selection.
                    labelAdapter.notifyDataChanged();
                }
            };
            studentTeacherTagFlow.setAdapter(labelAdapter);
        }
    }

    /**
     * Click handler bound to questionRule in bind; it opens the answer-steps dialog for the
     * current group's method.
     */
    private void onRuleClick(View view) {
        showAnswerSteps();
    }


    /**
     * Runs from doOnSubscribe before the response; a cache miss gives null, which
     * renderTeacherInfo ignores, leaving the views as they were.
     */
    private void showCachedTeacherInfo(String teacherId, Disposable disposable) throws Exception {
        TeacherAnswerStaticInfo teacherStatisticInfo = TeacherStatisticInfoCache.getTeacherStatistic(teacherId);
        renderTeacherInfo(teacherStatisticInfo);
    }

    /**
     * Only a non-null result is applied: it is broadcast on the EventBus as
     * "event_get_answer_teacher_suc", stored on the shared group so later binds skip the request,
     * and drawn through bindTeacherInfo, which also refreshes the cache.
     */
    private void onTeacherInfoLoaded(String teacherId, ResultResponse<TeacherAnswerStaticInfo> response) throws Exception {
        if (response != null && response.getResult() != null) {
            EventBus.getDefault().post(new Event("event_get_answer_teacher_suc", response.getResult()));
            group.setTeacherAnswerInfo(response.getResult());
            bindTeacherInfo(teacherId);
            Logger.debug("AnswerTeacherInfoHolder", "加载老师信息完成==");
        }
    }

    /**
     * Null input changes nothing. Otherwise the section is visible only for status 2 or above
     * other than 100; for example status 1 or 100 hides it, while status 3 shows nickname, rating,
     * score and the answer count with praise ratio.
     */
    private void renderTeacherInfo(TeacherAnswerStaticInfo teacherStatisticInfo) {
        if (teacherStatisticInfo != null) {
            if (group.getStatus() >= 2 && group.getStatus() != 100) {
                teacherInfoLayout.setVisibility(View.VISIBLE);
                // 老师信息
                teacherNickname.setText(teacherStatisticInfo.getNickname());

                // 老师星级
                teacherRating.setRating((float) teacherStatisticInfo.getAverage());

                teacherTagLayout.setVisibility(View.VISIBLE);
                teacherBestLayout.setVisibility(View.VISIBLE);

                //显示评分
                evaluateScore.setVisibility(View.VISIBLE);
                // The same average drives the stars and the text, e.g. an average of 4.5 sets the
                // rating to 4.5 and the text to "4.5分".
                evaluateScore.setText(teacherStatisticInfo.getAverage() + "分");

                // 老师回复答题统计信息
                teacherStatic.setText("共解答过" + teacherStatisticInfo.getAnswer() + "道题 " + "好评率" + teacherStatisticInfo.getPraiseRatio() + "%");
            } else {
                teacherInfoLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void bind(AoMessage message, final ChatMessageListener listener, int position) {
        //AoGroup的处理
        if (group == null) {
            // The group is looked up only while the field is null, so the first message bound
            // decides the group for later binds unless setGroup replaces it; with no group found
            // the row is left unchanged.
            group = ChatRepository.getInstance().getGroupRepository().getGroupById(message.getGroupId());
        }
        if (group == null) {
            return;
        }
        // In debug mode the student and teacher sections are hidden and the question card with the
        // teacher-card notice is shown; otherwise the card is hidden and teacher details are
        // bound.
        if (ConfigFacade.isDebugMode()) {
            studentQuestionInfoLayout.setVisibility(View.GONE);
            teacherInfoLayout.setVisibility(View.GONE);
            questionInfoLayout.setVisibility(View.VISIBLE);
            questionRule.setOnClickListener(this::onRuleClick);

            //选师卡
            if (ConfigFacade.isDebugMode()) {
                teacherCardLayout.setVisibility(View.VISIBLE);
                teacherCardLine.setVisibility(View.VISIBLE);
                // Looked up from the message sender only while still empty, so later binds reuse
                // the first values.
                if (TextUtils.isEmpty(studentAvatarUrl)) {
                    studentAvatarUrl = AvatarProvider.getInstance().getAvatar(message.getSender(), 1);
                }
                if (TextUtils.isEmpty(studentName)) {
                    studentName = AvatarProvider.getInstance().getNickname(message.getSender(), 1);
                }
                GlideLoader.loadUrlWithPlaceholder(studentAvatarUrl, studentHead, R.mipmap.user_main_top_logo);
                // A non-empty favor id shows a sentence whose three-character word 选师卡 is a link;
                // start is its index and start + 3 its end, so any change to the text must keep
                // that word intact.
                if (!TextUtils.isEmpty(group.getFavorId())) {
                    String content = "学生使用了" + "选师卡" + "向您提问";
                    int start = content.indexOf("选师卡");
                    SpannableString spannable = new SpannableString(content);
                    // "选师卡"可点击，弹出说明
                    spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            showChooseCardHint();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint paint) {
                            paint.setColor(AppContext.getInstance().getContext().getResources().getColor(R.color.supervip_text_yellow));
                            paint.setUnderlineText(true);
                        }
                    }, start, start + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    teacherCardTv.setText(spannable);
                    // LinkMovementMethod is what lets the TextView deliver taps to the
                    // ClickableSpan; without it onClick never fires.
                    teacherCardTv.setMovementMethod(LinkMovementMethod.getInstance());
                    meetLayout.setVisibility(View.VISIBLE);
                    liveLayout.setVisibility(View.VISIBLE);
                } else {
                    teacherCardTv.setText("学生：" + studentName);
                    liveLayout.setVisibility(View.GONE);
                }
                // The count is shown only when setSolvedCount gave a positive value, with the
                // number itself colored black by SpanUtils.colorSpans.
                if (solvedCount > 0) {
                    meetLayout.setVisibility(View.VISIBLE);
                    SpanUtils.colorSpans(meetNumTv, "您为Ta解决过" + solvedCount + "个问题", Color.BLACK, "" + solvedCount);
                }
            } else {
                teacherCardLine.setVisibility(View.GONE);
            }

            //问题价格情况
            String showPrice = MoneyFormat.formatCent(group.getMoney());
            //去除价格小数点后面0的情况
            String teacherPrice = trimZeros(showPrice);
            String priceSymbol = AppContext.getInstance().getContext().getString(R.string.teacher_question_money, teacherPrice);
            questionPrice.setText(priceSymbol);

            //问题提问方式
            if ("1".equals(group.getMethod())) {
                questionType.setText("快讲");
                questionDetail.setText("需要提供【解题步骤】和【语音讲解】");
                questionType.setBackgroundResource(R.drawable.recharge_hint_blue_frame_bg);
            } else {
                questionType.setText("精讲");
                questionDetail.setText("需要提供【解题步骤】和【视频讲解】");
                questionType.setBackgroundResource(R.drawable.recharge_hint_frame_bg);
            }
            // Here the subject code is everything after the first three characters, unlike the
            // fixed three characters read in bindQuestionInfo.
            String subject = Subject.getSubjectName(group.getSubjectvalue().substring(3));
            //学段名称
            String grade = Grade.getGradeName(group.getEducation());
            // The grade prefix of the subject value is used only when the education field is
            // empty.
            if (TextUtils.isEmpty(group.getEducation())) {
                String newGrade = GradeValue.getGradeName(group.getSubjectvalue().substring(0, 3));
                questionGrade.setText(newGrade + "-" + subject + "题");
            } else {
                questionGrade.setText(grade + "-" + subject + "题");
            }

            //根据提问内容，学段，科目规定提问时间
            List<MethodInfo.MethodInfosBean> methodList = SpCache.getList(Constants.SUNDRY_LIST, MethodInfo.MethodInfosBean.class);

            if (group.getSubjectvalue().length() < 3) {
                return;
            }

            // Same id rule as bindQuestionInfo, e.g. prefix ABC with method 1 looks for ABC1; this
            // local default of 5 minutes applies when nothing matches, and the last matching entry
            // wins.
            String subjectvalueMethod = group.getSubjectvalue().substring(0, 3) + group.getMethod();
            int answerMinutes = 5;

            if (methodList.size() != 0) {
                for (int i = 0; i < methodList.size(); i++) {
                    if (methodList.get(i).getId().equals(subjectvalueMethod)) {
                        answerMinutes = methodList.get(i).getMinute();
                    }
                }
            }
            questionDeadline.setText("提交答案时间：" + answerMinutes + "分钟");
        } else {
            teacherCardLayout.setVisibility(View.GONE);
            questionInfoLayout.setVisibility(View.GONE);

            String otherAccount;
            if (group == null) {
                otherAccount = message.getRecevier();
            } else {
                otherAccount = group.getRecevier();
            }

            //检查是否星星月卡
            if (group.getPayWay() == PayWay.星星月卡.getType()) {
                money.setText("星星月卡");
            } else if (group.getPayWay() == PayWay.提问次卡老.getType() || group.getPayWay() == PayWay.提问次卡.getType()
                    || group.getPayWay() == PayWay.体验卡支付老.getType() || group.getPayWay() == PayWay.体验卡支付.getType()) {
                money.setText("提问次卡");
            } else if (group.getPayWay() == PayWay.免费提问.getType()) {
                money.setText("首次免费");
            } else {
                String priceSymbol = AppContext.getInstance().getContext().getString(R.string.teacher_question_money, MoneyFormat.formatCent(group.getMoney()));
                money.setText(priceSymbol);
            }

            // 老师头像
            if (TextUtils.isEmpty(otherAccount)) {
                teacherAvatar.setImageResource(R.drawable.main_logo);
            } else {
                GlideRequest<Drawable> request = GlideHelper.withContext(AppContext.getInstance().getContext()).load(AvatarProvider.getInstance().getAvatar(otherAccount, 2));
                request.placeholder(R.drawable.common_teacher_header);
                request.into(teacherAvatar);
            }

            bindQuestionInfo(group);

            // Statuses below 2, 100 and the revoked-question status hide the teacher section and
            // end bind early, so the avatar click listener at the end is not set in that case.
            if (group.getStatus() < 2 || group.getStatus() == 100 || group.getStatus() == StudentStatus.撤销问题.getStatus()) {
                teacherInfoLayout.setVisibility(View.GONE);
                return;
            }
            // 查询老师详情
            if (group.getTeacherAnswerInfo() == null) {
                // 频率控制
                long currentTime = System.currentTimeMillis();
                // Uses the statistics already on the group when present; otherwise it requests
                // them unless any holder started a request within 450 ms, e.g. a request at t=1000
                // blocks calls up to t=1450 and one at t=1451 goes through.
                if (currentTime - lastRequestTime > 450) {
                    lastRequestTime = currentTime;
                    loadTeacherInfo(otherAccount, group.getSubjectvalue());
                }
            } else {
                bindTeacherInfo(otherAccount);
            }
        }
        // The listener is replaced on every bind so it reports the message of the latest bind; a
        // null listener makes the click do nothing.
        teacherAvatar.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarClick(message);
            }
        });
    }

    /**
     * Lets the caller supply the group up front; bind then skips the repository lookup.
     */
    public void setGroup(AoGroup group) {
        this.group = group;
    }

    /**
     * Picks the dialog text from the group's method: "2" and "1" give five-step guides differing
     * in the third step (video versus voice or text), any other code a one-line greeting reminder.
     * The dialog is built on the top activity from ActivityStack.
     */
    private void showAnswerSteps() {
        String description;
        if (TextUtils.equals(group.getMethod(), "2")) {
            description = "建议按以下步骤帮学生进行答疑：\n" +
                    "第一步：向学生打招呼，确认问题\n" +
                    "第二步：快速解题，发解题步骤图片\n" +
                    "第三步：题目讲解，录制视频讲解\n" +
                    "第四步：互动答疑，对学生不明白的继续答疑\n" +
                    "第五步：提交答案，确认服务内容\n";
        } else if (TextUtils.equals(group.getMethod(), "1")) {
            description = "建议按以下步骤帮学生进行答疑：\n" +
                    "第一步：向学生打招呼，确认问题\n" +
                    "第二步：快速解题，发解题步骤图片\n" +
                    "第三步：题目讲解，进行语音/文字讲解\n" +
                    "第四步：互动答疑，对学生不明白的继续答疑\n" +
                    "第五步：提交答案，确认服务内容\n";
        } else {
            description = "10秒内先向学生打个招呼吧！";
        }
        CommDialog dialog = new CommDialog(ActivityStack.getInstance().getTopActivity());
        // Left gravity keeps the multi-line step list aligned.
        dialog.getBottomMessageTv().setGravity(Gravity.LEFT);
        dialog.setContentTitle("答题步骤")
                .setBottomMessage(description)
                .setPositiveButton("我知道了", view -> dialog.dismiss())
                .show();
    }

    /**
     * Shown from the clickable 选师卡 span; a single explanatory sentence in the same dialog style as
     * the answer steps.
     */
    private void showChooseCardHint() {
        CommDialog dialog = new CommDialog(ActivityStack.getInstance().getTopActivity());
        String content = "选师卡是学生专门用于向自己喜爱老师提问的特权卡。";
        dialog.setContentTitle("什么是选师卡？")
                .setBottomMessage(content)
                .setPositiveButton("我知道了", view -> dialog.dismiss())
                .show();
    }

    /**
     * Only strings with a dot after the first character are touched. The first pattern strips the
     * trailing run of zeros, since the end anchor forces the reluctant match to reach the end, and
     * the second removes a dot left at the end; e.g. "8.00" becomes "8." then "8", "10.50" becomes
     * "10.5", and "100" is returned unchanged.
     */
    private String trimZeros(String value) {
        if (value.indexOf(".") > 0) {
            value = value.replaceAll("0+?$", "");//去掉多余的0
            value = value.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return value;
    }

    /**
     * Must be set before bind for the meet line to show; the value stays for later binds of this
     * holder.
     */
    public void setSolvedCount(int solvedCount) {
        this.solvedCount = solvedCount;
    }
}
