/*
 * Shows the online-course tab and a grade picker that filters it. loadData sets up the delegate's
 * views. Tapping the grade label opens a dropdown only while the first page is current. Picking a
 * grade updates the label and reruns the search only when the grade differs from the one stored in
 * grade.
 */
package com.zero.xbzx.module.home.presenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.module.home.view.StudentCourseTabView;

/**
 * 网课刷题页面
 */
public class StudentVideoCourseFragment extends AppBaseFragment<StudentCourseTabView, BaseDataBinder> {

    /**
     * Null until the first pick, so the first selection of any grade always updates the label and
     * the search.
     */
    public GradeValue grade;

    @Override
    protected Class<StudentCourseTabView> getViewDelegateClass() {
        return StudentCourseTabView.class;
    }

    @Override
    protected void bindEventListener() {
        // Only the grade label is wired to a click handler.
        mViewDelegate.setOnClickListeners(this::onGradeClick, R.id.grade_text);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reports event 74 each time the tab becomes visible.
            StatEventReporter.reportEvent(74);
        }
    }

    @Override
    protected void loadData() {
        mViewDelegate.setupViews();
    }

    private void onGradeClick(View view) {
        int id = view.getId();
        if (id == R.id.grade_text) {
            // The dropdown opens only when the delegate reports position 0; on other pages the tap
            // does nothing.
            int currentPos = mViewDelegate.getCurrentPosition();
            if (currentPos == 0) {
                showGradePopup();
            }
        }
    }

    private void showGradePopup() {
        View view = View.inflate(getContext(), R.layout.pop_course_grade, null);
        // The popup is focusable. Its transparent background and outside-touchable setting let a
        // tap outside close it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View primaryBtn = view.findViewById(R.id.primary_btn);
        primaryBtn.setOnClickListener(v -> selectPrimary(popupWindow, v));
        View midBtn = view.findViewById(R.id.mid_btn);
        midBtn.setOnClickListener(v -> selectMiddle(popupWindow, v));
        View highBtn = view.findViewById(R.id.high_btn);
        highBtn.setOnClickListener(v -> selectHigh(popupWindow, v));

        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        View showView = mViewDelegate.findView(R.id.grade_text);
        // Anchored directly below the grade label with no offset.
        popupWindow.showAsDropDown(showView, 0, 0);


    }

    /**
     * Picking the grade already stored leaves the label and search alone. Example: choosing 小学
     * twice runs applySearch only the first time. The popup is dismissed either way.
     */
    private void selectPrimary(PopupWindow popupWindow, View view) {
        GradeValue newGrade = GradeValue.小学;
        if (newGrade != grade) {
            mViewDelegate.setGradeText(newGrade.getName());
            mViewDelegate.applySearch(newGrade.getValue());
        }
        grade = newGrade;
        popupWindow.dismiss();
    }

    /**
     * Same as the primary pick, but for 初中; the order of dismissing and storing does not change
     * the result.
     */
    private void selectMiddle(PopupWindow popupWindow, View view) {
        GradeValue newGrade = GradeValue.初中;
        if (newGrade != grade) {
            mViewDelegate.setGradeText(newGrade.getName());
            mViewDelegate.applySearch(newGrade.getValue());
        }
        popupWindow.dismiss();
        grade = newGrade;
    }

    /**
     * Same pattern for 高中.
     */
    private void selectHigh(PopupWindow popupWindow, View view) {
        GradeValue newGrade = GradeValue.高中;
        if (newGrade != grade) {
            mViewDelegate.setGradeText(newGrade.getName());
            mViewDelegate.applySearch(newGrade.getValue());
        }
        grade = newGrade;
        popupWindow.dismiss();
    }

    /**
     * Switches the delegate back to page 1 if it exists. The stored grade is not changed.
     */
    public void refreshGrade() {
        if (this.mViewDelegate != null) {
            mViewDelegate.setCurrentPage(1);
        }
    }
}
