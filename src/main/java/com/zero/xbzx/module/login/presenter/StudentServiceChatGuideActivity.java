/*
 * Shows one of several student guide screens, chosen by the integer extra "guide_serve_view_type",
 * and sends each tap to the next onboarding step. onCreate reads that type and hands it, with the
 * presenter, to the view delegate. For types 2 and 3 it also asks the presenter to load
 * recommended students or the official group for the stored education level. The catch-up and
 * recommend-class buttons relaunch this same activity as type 2 or 3, so the guide is a stack of
 * instances of one class. Exits either enter chat through the presenter, or clear the activity
 * stack and open the main, group-info or new-student main screen.
 */
package com.zero.xbzx.module.login.presenter;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.stats.EventTracker;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.format.StatusBarUtils;
import com.zero.xbzx.module.account.StudentGroupPresenter;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.login.view.StudentGroupGuideView;
import com.zero.xbzx.module.prefs.StudentPrefs;

// 学生服务会话引导页面
public class StudentServiceChatGuideActivity extends AppBaseActivity<StudentGroupGuideView, StudentGroupPresenter> {
    /**
     * Screen variant from the launching intent, 0 when the extra is absent. Variants 0 and 1 pick
     * which stats event the contentLay tap reports, and variants 2 and 3 pick what onCreate loads.
     */
    private int viewType = 0;

    @Override
    public StudentGroupPresenter getDataBinder() {
        return new StudentGroupPresenter();
    }

    @Override
    protected void bindEventListener() {
        // One lambda serves every id listed here, and onViewClicked dispatches on the view id, so
        // an id added here needs a matching case there or its taps do nothing.
        mViewDelegate.setOnClickListeners(
                v -> onViewClicked(v),
                R.id.btnCatchUp,
                R.id.btnRecommendClass,
                R.id.btnBack,
                R.id.btnChat,
                R.id.btnEnter,
                R.id.btnJoin,
                R.id.contentLay
        );
    }

    @Override
    protected Class<StudentGroupGuideView> getViewDelegateClass() {
        return StudentGroupGuideView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(2131100104));
        StatusBarUtils.setDarkModeForRom(this, true);
        viewType = getIntent().getIntExtra("guide_serve_view_type", 0);
        // The delegate gets the variant and the presenter before either load request below starts.
        mViewDelegate.bindMode(viewType, mBinder);
        // Only variants 2 and 3 load data here; 0, 1 and any other value show the bound view
        // without a request.
        if (viewType == 2) {
            mBinder.loadRecommendStudents(UserPrefs.getEducation());
        } else if (viewType == 3) {
            mBinder.loadOfficialGroup(UserPrefs.getEducation());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnCatchUp:
                // Pushes a new instance of this activity as variant 2 on top of the current one,
                // which stays on the back stack; btnRecommendClass does the same with variant 3.
                Intent intent = new Intent(this, StudentServiceChatGuideActivity.class);
                intent.putExtra("guide_serve_view_type", 2);
                startActivity(intent);
                break;
            case R.id.btnRecommendClass:
                Intent intent2 = new Intent(this, StudentServiceChatGuideActivity.class);
                intent2.putExtra("guide_serve_view_type", 3);
                startActivity(intent2);
                break;
            case R.id.btnChat:
                // When the remote config shows the "together" tab, chat is redirected to the
                // variant 3 screen; otherwise this tap behaves exactly like btnEnter.
                if (ConfigStore.getConfig().tab.together.show) {
                    Intent intent3 = new Intent(this, StudentServiceChatGuideActivity.class);
                    intent3.putExtra("guide_serve_view_type", 3);
                    startActivity(intent3);
                } else {
                    EventTracker.logEvent("loginGuideOpenTour");
                    // If the home first-question flag is not set, the presenter enters chat.
                    // Otherwise this activity is first removed from ActivityStack so that
                    // finishAll closes the other tracked screens. It then starts the configured
                    // main activity and finishes itself last.
                    if (!StudentPrefs.isStudentHomeFirstQuestion()) {
                        mBinder.enterChat(this);
                    } else {
                        ActivityStack.getInstance().remove(this);
                        ActivityStack.getInstance().finishAll();
                        startActivity(new Intent(this, ConfigFacade.getMainActivity()));
                        finish();
                    }
                }
                break;
            case R.id.btnEnter:
                EventTracker.logEvent("loginGuideOpenTour");
                if (!StudentPrefs.isStudentHomeFirstQuestion()) {
                    mBinder.enterChat(this);
                } else {
                    ActivityStack.getInstance().remove(this);
                    ActivityStack.getInstance().finishAll();
                    startActivity(new Intent(this, ConfigFacade.getMainActivity()));
                    finish();
                }
                break;
            case R.id.btnJoin:
                // With no group selected in the delegate (null), the tap does nothing.
                StudyGroup studyGroup = mViewDelegate.getStudyGroup();
                if (studyGroup != null) {
                    ActivityStack.getInstance().remove(this);
                    ActivityStack.getInstance().finishAll();
                    // The group-info screen is addressed by explicit package and class name
                    // strings through a ComponentName. The extras carry the group id, its current
                    // join state and a flag marking entry from the guide.
                    ComponentName componentName = new ComponentName("com.zero.xbzx.student", "com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity");
                    Intent intent4 = new Intent();
                    intent4.putExtra("studyId", studyGroup.getStudyId());
                    intent4.putExtra("joinOrQuit", studyGroup.isJoin());
                    intent4.putExtra("is_student_guide", true);
                    intent4.setComponent(componentName);
                    intent4.setAction(Intent.ACTION_VIEW);
                    startActivity(intent4);
                    finish();
                }
                break;
            case R.id.contentLay:
                // Variants 0 and 1 report different stats ids and tracker events; any other
                // variant opens the new-student main screen without reporting.
                if (viewType == 0) {
                    StatEventReporter.reportEvent(104);
                    EventTracker.logEvent("loginGuideRecommendIntoApp");
                } else if (viewType == 1) {
                    StatEventReporter.reportEvent(105);
                    EventTracker.logEvent("loginGuideMoreIntoApp");
                }
                Intent intent5 = new Intent(this, NewStudentMainActivity.class);
                startActivity(intent5);
                finish();
                break;
        }
    }
}
