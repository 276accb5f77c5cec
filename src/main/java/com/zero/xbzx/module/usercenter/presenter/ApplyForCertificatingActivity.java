/*
 * Explains the teacher-certification requirements and hands the user on to subject selection. The
 * identity type arrives as an intent extra and picks between two sets of title, condition and step
 * texts. The apply button carries that same value to the subject page. It then closes this page
 * and any open JoinTeacherActivity.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.certification.page.presenter.JoinTeacherActivity;
import com.zero.xbzx.module.login.presenter.teacher.TeacherSubjectActivity;

/**
 * 申请教师资格页面
 *
 */
public class ApplyForCertificatingActivity extends BaseActivity {

    /**
     * 用户身份类型是专职老师还是大学生
     */
    private String teacherIdentityType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set; the value may be null when the caller sent no extra.
        teacherIdentityType = getIntent().getStringExtra("teacher_identity_type");
        setContentView(R.layout.activity_apply_for_certificating);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("申请教师资格");
        TextView tvApplySubtitle1 = (TextView) findViewById(R.id.tv_apply_subtitle_1);
        TextView tvApplyConditionDesc = (TextView) findViewById(R.id.tv_apply_condition_desc);
        TextView tvApplyStepDesc = (TextView) findViewById(R.id.tv_apply_step_desc);
        // Only the exact string "大学生" selects the student texts; null or any other value falls
        // through to the teacher texts.
        if ("大学生".equals(teacherIdentityType)) {
            tvApplySubtitle1.setText(R.string.text_apply_cert_title_student);
            tvApplyConditionDesc.setText(R.string.text_apply_cert_condition_student);
            tvApplyStepDesc.setText(R.string.text_apply_cert_step_student);
        } else {
            tvApplySubtitle1.setText(R.string.text_apply_cert_title_teacher);
            tvApplyConditionDesc.setText(R.string.text_apply_cert_condition_teacher);
            tvApplyStepDesc.setText(R.string.text_apply_cert_step_teacher);
        }
        // Starts the subject page, then finishes both this page and any JoinTeacherActivity still
        // on the stack, so neither stays behind it.
        findViewById(R.id.btn_apply_for_certificating).setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.setClass(this, TeacherSubjectActivity.class);
                // Passed on under the key the subject page reads; it may be null.
                intent.putExtra("teacher_identity_type", teacherIdentityType);
                startActivity(intent);
                finish();
            ActivityStack.getInstance().finishActivityOfClass(JoinTeacherActivity.class);
        });
        findViewById(R.id.iv_navigate_icon).setOnClickListener(view -> finish());
    }
}
