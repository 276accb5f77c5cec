/*
 * Screen where a student picks labels before entering the app, wired through the MVP base with
 * StudentLabelView as the view and StudentLabelPresenter as the binder. onCreate styles the status
 * bar, sets up the views and asks the presenter to load labels for the stored education. A tap on
 * start reports stats and opens NewStudentMainActivity, while a tap on submit sends the collected
 * labels through the presenter.
 */
package com.zero.xbzx.module.login.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.LabelConfig;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.stats.EventTracker;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.format.StatusBarUtils;
import com.zero.xbzx.module.account.StudentLabelPresenter;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.login.view.StudentLabelView;

public class StudentLabelGuideActivity extends AppBaseActivity<StudentLabelView, StudentLabelPresenter> {

	private void onViewClicked(View v) {
		int vId = v.getId();

		if (vId == R.id.tv_start_app) {
			// Skipping the labels still reports the event before leaving, and finish removes this
			// screen so back does not return to it.
			StatEventReporter.reportEvent(103);
			EventTracker.logEvent("loginGuideUserTagIntoApp");
			startActivity(new Intent(this, NewStudentMainActivity.class));
			finish();
		} else if (vId == R.id.tv_submit) {
			LabelConfig label = mViewDelegate.collectLabelConfig();

			// When the view's collect step returns null, a prompt toast is shown instead of
			// submitting.
			if (label != null) mBinder.submitLabels(label, this);
			else ToastUtils.showPlainToast("告诉" + ConfigStore.getConfig().sundry.waiter + "你想解决的问题吧～");
		}
	}

	@Override
	public StudentLabelPresenter getDataBinder() {
		return new StudentLabelPresenter();
	}


	@Override
	protected void bindEventListener() {
		// One listener covers both ids, and onViewClicked dispatches by id.
		mViewDelegate.setOnClickListener(this::onViewClicked, R.id.tv_submit, R.id.tv_start_app);
	}

	@Override
	protected Class<StudentLabelView> getViewDelegateClass() {
		return StudentLabelView.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.common_light_yellow));
		StatusBarUtils.setDarkModeForRom(this, true);

		mViewDelegate.initViews();

		mBinder.loadLabelConfig(UserPrefs.getEducation());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
