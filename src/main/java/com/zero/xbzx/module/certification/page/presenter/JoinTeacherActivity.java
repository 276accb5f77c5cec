/*
 * Lets the user choose between two identity cards, then opens the subject manager screen. Tapping
 * a card stores the choice in selectedIdentity and swaps both card backgrounds and both check
 * icons. The join button reads that value, stores in UserPrefs whether the user is a full-time
 * teacher and passes the matching label as an extra. It then closes this chooser.
 */
package com.zero.xbzx.module.certification.page.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity;

/**
 * 选择老师身份（大学生或专职老师）后进入科目管理
 */
public class JoinTeacherActivity extends BaseActivity {

    private ImageView bottomXbIcon;
    private ImageView bottomTeacherIcon;
    /**
     * 1 means the student card, 2 the teacher card; starting at 1 makes joining without any tap
     * count as student.
     */
    private int selectedIdentity = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_join_layout);

        TextView titleView = findViewById(R.id.tv_title);
        ImageView backIcon = findViewById(R.id.iv_navigate_icon);

        RelativeLayout teacherJoinLayout = findViewById(R.id.rl_teacher_join);
        bottomTeacherIcon = findViewById(R.id.iv_bottom_teacher);

        bottomXbIcon = findViewById(R.id.iv_bottom_xb);
        RelativeLayout studentJoinLayout = findViewById(R.id.rl_student_join);
        TextView toJoinView = findViewById(R.id.tv_to_join);

        titleView.setVisibility(View.GONE);
        // The back icon behaves like the system back action.
        backIcon.setOnClickListener((v) -> {
            onBackPressed();
        });

        studentJoinLayout.setOnClickListener((v -> {
            selectedIdentity = 1;
            // Each handler sets both cards and both icons, so the display always follows the last
            // tap.
            studentJoinLayout.setBackgroundResource(R.drawable.shape_blue_stoke10_bg);
            teacherJoinLayout.setBackgroundResource(R.drawable.shape_light_blue_stoke10_bg);
            bottomXbIcon.setImageResource(R.mipmap.icon_teacher_choose_identity_sel);
            bottomTeacherIcon.setImageResource(R.mipmap.icon_teacher_choose_identity_nor);
        }));

        teacherJoinLayout.setOnClickListener((v -> {
            selectedIdentity = 2;
            studentJoinLayout.setBackgroundResource(R.drawable.shape_light_blue_stoke10_bg);
            teacherJoinLayout.setBackgroundResource(R.drawable.shape_blue_stoke10_bg);
            bottomTeacherIcon.setImageResource(R.mipmap.icon_teacher_choose_identity_sel);
            bottomXbIcon.setImageResource(R.mipmap.icon_teacher_choose_identity_nor);
        }));

        toJoinView.setOnClickListener((v) -> {
            Intent intent = new Intent(getApplicationContext(), TeacherSubjectManagerActivity.class);
            // Any value other than 1 is treated as full-time teacher.
            if (selectedIdentity == 1) {
                intent.putExtra("teacher_identity", "大学生");
                UserPrefs.setRealTeacher(false);
            } else {
                intent.putExtra("teacher_identity", "专职老师");
                UserPrefs.setRealTeacher(true);
            }
            // Also passes the boolean extra is_viveble as true to the next screen.
            intent.putExtra("is_viveble", true);
            startActivity(intent);
            // Finishing after starting removes the chooser from the back stack.
            finish();
        });

    }
}
