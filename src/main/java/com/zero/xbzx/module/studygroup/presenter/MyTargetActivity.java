/*
 * Lets the user pick target tags for the profile carried in the intent's user_info extra. onCreate
 * hands that UserInfo to the TargetLabelFragment and asks MyTargetPresenter to load label options
 * for the stored education level. Tapping complete joins the fragment's selected tags into one
 * comma-separated string, writes it onto the same UserInfo and passes it to editUserInfo; back
 * simply finishes.
 */
package com.zero.xbzx.module.studygroup.presenter;

import android.os.Bundle;
import android.view.View;

import com.qiniu.util.StringUtils;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.studygroup.presenter2.MyTargetPresenter;
import com.zero.xbzx.module.studygroup.view.TargetLabelFragment;

public class MyTargetActivity extends AppBaseActivity<TargetLabelFragment, MyTargetPresenter> {
    private UserInfo userInfo;

    @Override
    public MyTargetPresenter getDataBinder() {
        return new MyTargetPresenter();
    }

    @Override
    protected void bindEventListener() {
        // Only the complete and back views are wired to onViewClicked; any other id reaching it
        // falls to the default branch.
        mViewDelegate.setOnClickListeners(this::onViewClicked, R.id.tv_complete, R.id.back_btn);
    }

    @Override
    protected Class<TargetLabelFragment> getViewDelegateClass() {
        return TargetLabelFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same instance is changed in place and handed to editUserInfo when the user taps
        // complete.
        userInfo = ((UserInfo) getIntent().getSerializableExtra("user_info"));
        mViewDelegate.initData(this, userInfo);
        mBinder.loadLabelConfig(UserPrefs.getEducation());
    }

    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_complete:
                // With no tag selected, editUserInfo is never called and the user only sees a
                // prompt toast.
                if (mViewDelegate.selectedTags.size() > 0) {
                    // Tags are joined in the iteration order of selectedTags, so selecting a then
                    // b gives the target "a,b".
                    String tags = StringUtils.join(mViewDelegate.selectedTags.toArray(), ",");
                    userInfo.setTarget(tags);
                    mBinder.editUserInfo(userInfo, MyTargetActivity.this);
                } else {
                    ToastUtils.showPlainToast("选择你的目标吧~");
                }
                break;
            default:
                break;
        }
    }
}
