/*
 * Runs a multi-page guide in which each page is a new instance of this same activity, picked by
 * the "guide_serve_view_type" extra. onCreate wires all six click targets whatever the page, hands
 * the page type to the delegate, and loads data by education for pages 2 and 3. The page-3 next
 * button calls the binder's join while the guide hasn't been shown. Otherwise it clears the
 * activity stack and opens the main activity. Picking a group clears the stack and opens a
 * group-info screen in the student app by an explicit component.
 */
package com.zero.xbzx.module.login.presenter.student;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.guide.setting.GuideSettings;
import com.zero.xbzx.module.login.presenter.student.binder.ServiceChatGuideBinder;
import com.zero.xbzx.module.login.presenter.student.delegate.ServiceChatGuideViewDelegate;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.format.StatusBarUtils;
import com.zero.xbzx.statusbar.WindowUtils;

public class StudentServiceChatGuideActivity
        extends AppBaseActivity<ServiceChatGuideViewDelegate, ServiceChatGuideBinder>
        implements View.OnClickListener {

    @Override
    protected Class<ServiceChatGuideViewDelegate> getViewDelegateClass() {
        return ServiceChatGuideViewDelegate.class;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.li_next_layout) {
            // Each page change starts a new copy of this activity on top, so going back returns to
            // the earlier page.
            Intent serviceSelectGuide = new Intent(this, StudentServiceChatGuideActivity.class);
            serviceSelectGuide.putExtra("guide_serve_view_type", 2);
            startActivity(serviceSelectGuide);
        } else if (id == R.id.li_back_layout) {
            // This back layout also opens page 3, the same target as the page-2 next button.
            Intent userServeIntent = new Intent(this, StudentServiceChatGuideActivity.class);
            userServeIntent.putExtra("guide_serve_view_type", 3);
            startActivity(userServeIntent);
        } else if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.li_page2_next_layout) {
            Intent pageThreeIntent = new Intent(this, StudentServiceChatGuideActivity.class);
            pageThreeIntent.putExtra("guide_serve_view_type", 3);
            startActivity(pageThreeIntent);
        } else if (id == R.id.li_page3_next_layout) {
            // Until the guide counts as shown, the binder's join decides what happens next; after
            // that the user goes straight to the main activity.
            if (!GuideSettings.isGuideShown()) {
                mBinder.join(this);
            } else {
                // This activity leaves the stack before it is cleared and then finishes itself
                // once the next screen has started.
                ActivityStack.getInstance().remove(this);
                ActivityStack.getInstance().clear();
                startActivity(new Intent(this, ConfigFacade.getMainActivity()));
                finish();
            }
        } else if (id == R.id.li_page3_group) {
            StudyGroup group = mViewDelegate.getSelectedGroup();
            // With no group selected the tap is ignored.
            if (group != null) {
                ActivityStack.getInstance().remove(this);
                ActivityStack.getInstance().clear();
                // The target is named by package and class, and studyId, the join state and an
                // is_student_guide flag go with it.
                ComponentName componentName = new ComponentName("com.zero.xbzx.student", "com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity");
                Intent intent = new Intent();
                intent.putExtra("studyId", group.getStudyId());
                intent.putExtra("joinOrQuit", group.isJoin());
                intent.putExtra("is_student_guide", true);
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.li_next_layout).setOnClickListener(this);
        findViewById(R.id.li_back_layout).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.li_page2_next_layout).setOnClickListener(this);
        findViewById(R.id.li_page3_next_layout).setOnClickListener(this);
        findViewById(R.id.li_page3_group).setOnClickListener(this);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        WindowUtils.setLightStatusBar(this, true);
        // A missing extra gives 0; only types 2 and 3 load data here, but the delegate gets every
        // type.
        int type = getIntent().getIntExtra("guide_serve_view_type", 0);
        mViewDelegate.setPage(type, mBinder);
        if (type == 2) {
            mBinder.loadPage2(UserPrefs.getEducation());
        } else if (type == 3) {
            mBinder.loadPage3(UserPrefs.getEducation());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public ServiceChatGuideBinder getDataBinder() {
        return new ServiceChatGuideBinder();
    }

}
