/*
 * Fills a smaller user center header with the avatar, nickname and grade. bindHeader must run
 * first: it sizes the status bar spacer, looks up the views and shows the cached avatar and
 * nickname. bindUserInfo then overwrites them with server data.
 */
package com.zero.xbzx.module.share;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.usecenter.presenter.UserCenterAIFragment;

public class UserCenterAiHeader extends FragmentPresenter<UserCenterAIFragment> {
    public ImageView avatarView;
    private TextView nicknameView;
    private TextView gradeView;

    @Override
    protected int getLayoutId() {
        return 2131558680;
    }

    /**
     * Sizes the spacer only when its layout params are ConstraintLayout params, then fills views
     * from stored preferences.
     */
    public void bindHeader() {
        int statusHeight = ScreenUtils.getStatusBarHeight(AppContext.getInstance().getContext());
        View view = findView(2131364177);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if(layoutParams instanceof ConstraintLayout.LayoutParams){
            layoutParams.height = statusHeight;
            view.setLayoutParams(layoutParams);
        }

        avatarView = (ImageView) findView(2131364752);
        ImageView vipIcon = (ImageView) findView(2131362950);
        nicknameView = (TextView) findView(2131364672);
        gradeView = (TextView) findView(2131364676);

        GlideLoader.loadCroppedUrlWithPlaceholder(UserPrefs.getAvatar(), avatarView, 2131690191);
        // An empty stored nickname leaves the layout's default text in place.
        if(!TextUtils.isEmpty(UserPrefs.getNickname())){
            nicknameView.setText(UserPrefs.getNickname());
        }
    }

    /**
     * Works as bindUserInfo in StudentUserCenterHeader does, including writing a derived grade
     * back into the passed userInfo.
     */
    public void bindUserInfo(UserInfo userInfo) {
        // An empty avatar URL keeps the avatar loaded by bindHeader.
        if (!PhoneUtils.isEmpty(userInfo.getAvatar())) {
            GlideLoader.loadCroppedUrlWithPlaceholder(userInfo.getAvatar(), avatarView, 2131690191);
        }

        String nickname = !TextUtils.isEmpty(userInfo.getNickname())
                ? userInfo.getNickname()
                : userInfo.getUsername();
        nicknameView.setText(nickname);
        // A missing grade is derived from education and stored on the object; if it is still
        // empty, the grade view is hidden.
        if (TextUtils.isEmpty(userInfo.getGrade())) {
            String gradeName = Grade.getGradeName(userInfo.getEducation());
            userInfo.setGrade(gradeName);
        }

        if (!PhoneUtils.isEmpty(userInfo.getGrade())) {
            gradeView.setVisibility(View.VISIBLE);
            gradeView.setText(userInfo.getGrade());
        } else {
            gradeView.setVisibility(View.GONE);
        }
    }
}
