/*
 * Lists a teacher's tutoring subjects. Each row shows the education level and subject, plus a
 * status label whose tap action depends on the test status. The adapter inflates one item layout
 * per row and hands each TutorSubject to its holder. bind compares the status with TestResult
 * values and sets both the label text and a new click listener. Untested rows open the evaluation
 * start screen, rows under review or passed open the evaluation screen with a built test group,
 * and failed or in-progress rows restart the evaluation through the EvaluationManager singleton.
 */
package com.zero.xbzx.module.usercenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AskQuestion;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.module.chatroom.page.manager.EvaluationManager;
import com.zero.xbzx.module.chat.page.presenter.AbilityEvaluationActivity;
import com.zero.xbzx.module.chat.page.presenter.StartAbilityEvaluationActivity;
import com.zero.xbzx.module.usercenter.model.TestResult;
import com.zero.xbzx.module.usercenter.model.TutorSubject;

/**
 * 科目管理页面的RecyclerView的Adapter
 */

public class TeacherSubjectManagerAdapter extends
        BaseAdapter<TutorSubject, TeacherSubjectManagerAdapter.SubjectViewHolder> {

    public TeacherSubjectManagerAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the row take the parent's layout params
        // while RecyclerView adds the view itself.
        return new SubjectViewHolder(getLayoutInflater().inflate(
                R.layout.layout_teacher_subject_manager_item_label, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SubjectViewHolder holder, int position) {
        // getData supplies the row's TutorSubject, and the position is passed along too.
        holder.bind(getData(position), position);
    }

    static class SubjectViewHolder extends RecyclerView.ViewHolder {

        TextView subjectText;
        TextView submitButton;
        View submitLayout;
        /**
         * Empty callback given to EvaluationManager, so when an evaluation started from a row
         * finishes, the holder does nothing.
         */
        EvaluationManager.EvaluationCallback submitCallback = () -> {
        };

        SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
            subjectText = itemView.findViewById(R.id.tv_subject);
            submitButton = itemView.findViewById(R.id.tv_submit);
            submitLayout = itemView.findViewById(R.id.submit_layout);
        }

        void bind(TutorSubject subject, int position) {
            // Education and subject are joined by a hyphen, so education A with subject B shows
            // "A-B".
            subjectText.setText(subject.getEducation() + "-" + subject.getSubject());
            // Each matching branch sets the label and replaces the click listener, so a recycled
            // holder gets the listener for its new row's status.
            int status_result = subject.getStatus();
            if (status_result == TestResult.未测试.getResult()) {
                submitButton.setText("开始测试");

                submitLayout.setOnClickListener(v -> {
                    // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
                    // needed to start an activity from it.
                    final Intent intent = new Intent(AppContext.getInstance().getContext(), StartAbilityEvaluationActivity.class);
                    // The subject id, education and subject name go into the "id", "first" and
                    // "subject" extras.
                    intent.putExtra("id", subject.getId());
                    intent.putExtra("first", subject.getEducation());
                    intent.putExtra("subject", subject.getSubject());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().getContext().startActivity(intent);
                });

            } else if (status_result == TestResult.审核中.getResult()) {
                submitButton.setText("审核中");

                submitLayout.setOnClickListener(v -> {
                    final Intent intent = new Intent(AppContext.getInstance().getContext(), AbilityEvaluationActivity.class);
                    // No question content is filled in. Only a test group with the subject's group
                    // id, status 6 and the current status as result is sent, together with
                    // isFromTestRecord.
                    AskQuestion askQuestion = new AskQuestion();
                    AoGroup aoGroup = new AoGroup();
                    aoGroup.setGroupId(subject.getGroupId());
                    aoGroup.setStatus(6);
                    aoGroup.setResult(status_result);
                    askQuestion.setTestGroup(aoGroup);
                    intent.putExtra("ask_question", askQuestion);
                    intent.putExtra("isFromTestRecord", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().getContext().startActivity(intent);
                });
            } else if (status_result == TestResult.测试通过.getResult()) {
                submitButton.setText("已通过");

                submitLayout.setOnClickListener(v -> {
                    // Same intent as the review branch; only the result value differs, since it
                    // carries this branch's status.
                    final Intent intent = new Intent(AppContext.getInstance().getContext(), AbilityEvaluationActivity.class);
                    AskQuestion askQuestion = new AskQuestion();
                    AoGroup aoGroup = new AoGroup();
                    aoGroup.setGroupId(subject.getGroupId());
                    aoGroup.setResult(status_result);
                    aoGroup.setStatus(6);
                    askQuestion.setTestGroup(aoGroup);
                    intent.putExtra("ask_question", askQuestion);
                    intent.putExtra("isFromTestRecord", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().getContext().startActivity(intent);
                });

            } else if (status_result == TestResult.测试不通过.getResult()) {
                submitButton.setText("未通过");

                submitLayout.setOnClickListener(v -> {
                    // The manager is a singleton, so its first-time flag is cleared before
                    // startEvaluation, and that call already sees false.
                    EvaluationManager manager = EvaluationManager.getInstance();
                    manager.setFirstTime(false);
                    manager.startEvaluation(
                            subject.getId(),
                            submitCallback,
                            null);
                });

            } else if (status_result == TestResult.测试中.getResult()) {
                submitButton.setText("测试中");

                submitLayout.setOnClickListener(v -> {
                    // Handled exactly like a failed test: the evaluation restarts for this subject
                    // id with the first-time flag cleared.
                    EvaluationManager manager = EvaluationManager.getInstance();
                    manager.setFirstTime(false);
                    manager.startEvaluation(
                            subject.getId(),
                            submitCallback,
                            null);
                });

            }
        }
    }
}
