package com.zero.xbzx.module.home.presenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.view.SearchGroupView;
import com.zero.xbzx.module.home.data.StudentGroupPresenter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索小组
 */
@SuppressLint("Registered")
public class SearchGroupActivity
        extends AppBaseActivity<SearchGroupView, StudentGroupPresenter> {
    /**
     * Only a StudyGroup first parameter updates the list; other values are ignored.
     */
    private EventHandler studyGroupListener = new EventHandler() {
        @Override
        public void onEvent(Event data) {
            if (data != null && data.getParams().length > 0) {
                Object object = data.getParams()[0];
                if (object instanceof StudyGroup) {
                    mViewDelegate.updateGroup((StudyGroup) object);
                }
            }
        }

        @Override
        public String getTag() {
            return "student_study_group_item";
        }
    };

    /**
     * Searching requires login; a logged-out user is sent to login and nothing is searched.
     */
    private void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            if (!UserPrefs.isLoggedIn()) {
                UserPrefs.checkLoginOrRedirect();
                return;
            }
            if (!TextUtils.isEmpty(mViewDelegate.getKeyword())) {
                // an invite code is all digits, anything else is searched as a group name
                if (isNumericCode(mViewDelegate.getKeyword())) {
                    mBinder.checkGroupAndOpen(mViewDelegate.getKeyword(), this);
                } else {
                    // A name search starts again from the first page.
                    mViewDelegate.pageIndex = 1;
                    mBinder.searchGroup(mViewDelegate.getKeyword(), mViewDelegate.pageIndex);
                }
            } else {
                // An empty keyword makes no request and only shows a hint.
                ToastUtils.showSystemToast("输入邀请码或小组名称");
            }
        } else if (v.getId() == R.id.tv_delete) {
            mViewDelegate.clearSearch();
        } else if (v.getId() == R.id.fl_back) {
            finish();
        }
    }

    @Override
    public StudentGroupPresenter getDataBinder() {
        return new StudentGroupPresenter();
    }

    /**
     * True only for at least 8 characters after trimming, all digits. For example "12345678" is
     * true, "1234567" false and "1234abcd" false. The pattern is run on the untrimmed text.
     */
    public boolean isNumericCode(String text) {
        int length = text.trim().length();
        if (length >= 8) {
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(text);
            return isNum.matches();
        }
        return false;
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(v -> onClick(v), R.id.tv_search, R.id.tv_delete,
                R.id.fl_back);
    }

    @Override
    protected Class<SearchGroupView> getViewDelegateClass() {
        return SearchGroupView.class;
    }

    /**
     * The listener is registered before the view is set up. Hot search terms load once, at
     * creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(studyGroupListener);
        mViewDelegate.init(this, mBinder);
        mBinder.loadHotSearch();
    }

    /**
     * The listener is unregistered before the base teardown. The list is cleared after it, and
     * only when the view delegate exists.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(studyGroupListener);
        super.onDestroy();
        if (mViewDelegate != null) {
            mViewDelegate.clearRecyclerView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
