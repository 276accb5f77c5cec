/*
 * Shows the label choices, loads guide data for the user's stored education, and on "next" passes
 * the selected LabelConfig and this activity to the binder. Without a selection it only shows a
 * prompt.
 */
package com.zero.xbzx.module.login.presenter.student;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.LabelConfig;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.login.presenter.student.binder.LabelGuideBinder;
import com.zero.xbzx.module.login.presenter.student.delegate.LabelGuideViewDelegate;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.format.StatusBarUtils;
import com.zero.xbzx.statusbar.WindowUtils;

public class StudentLabelGuideActivity
        extends AppBaseActivity<LabelGuideViewDelegate, LabelGuideBinder>
        implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_next) {
            LabelConfig config = mViewDelegate.getSelectedConfig();
            // A null config means nothing is selected yet.
            if (config != null) {
                mBinder.submit(config, this);
            } else{
                ToastUtils.show("告诉霸小二你想解决的问题吧～");
            }
        }
    }

    @Override
    protected Class<LabelGuideViewDelegate> getViewDelegateClass() {
        return LabelGuideViewDelegate.class;
    }

    @Override
    public LabelGuideBinder getDataBinder() {
        return new LabelGuideBinder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only tv_next is wired to this activity, so onClick handles that id alone.
        findViewById(R.id.tv_next).setOnClickListener(this);
        // A transparent status bar with light-mode icons, so the page's own background shows
        // behind it.
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        WindowUtils.setLightStatusBar(this, true);
        mViewDelegate.loadLabels();
        mBinder.loadGuide(UserPrefs.getEducation());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
