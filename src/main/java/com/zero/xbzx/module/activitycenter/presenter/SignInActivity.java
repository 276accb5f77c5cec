/*
 * Shows the daily sign-in screen. SignInView renders the button, tasks and points, and
 * SignInPresenter (mBinder) loads data, signs in and claims task awards. onCreate opens a loading
 * dialog and starts the loads. setSignedState stores whether today is signed and closes that
 * dialog. Two bus handlers reload sign-in info after an "integral_exchange_suc" or a true
 * "user_info_has_changed" event, and both are removed in onDestroy.
 */
package com.zero.xbzx.module.activitycenter.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.format.StatusBarUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.presenter.InvatationGiftActivity;
import com.zero.xbzx.module.home.presenter.IntegralListActivity;
import com.zero.xbzx.module.login.presenter.BindPhoneActivity;
import com.zero.xbzx.module.task.presenter.SignInPresenter;
import com.zero.xbzx.module.activitycenter.view.SignInView;
import com.zero.xbzx.module.usecenter.presenter.StudentFriendsActivity;
import com.zero.xbzx.module.usecenter.presenter.StudentSuccessActivity;
import com.zero.xbzx.module.usercenter.presenter.StudentUserInfoActivity;

public class SignInActivity extends AppBaseActivity<SignInView, SignInPresenter> {

    /**
     * Static, so the value outlives this activity and is shared by every instance for the life of
     * the process. It starts false and is changed only by setSignedState.
     */
    private static boolean isSignedToday = false;
    private UserInfoReceiver userInfoReceiver = new UserInfoReceiver();
    /**
     * Reloads sign-in info after an "integral_exchange_suc" event.
     */
    private EventHandler integralReceiver = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            mBinder.loadSignInfo();
        }

        @Override
        public String getTag() {
            return "integral_exchange_suc";
        }
    };

    private void handleClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_integral_center) {
            Intent integralIntent = new Intent(this, StudentSuccessActivity.class);
            startActivity(integralIntent);
        } else if (id == R.id.integral_list) {
            Intent getIntegralIntent = new Intent(this, IntegralListActivity.class);
            startActivity(getIntegralIntent);
        } else if (id == R.id.btn_sign_in) {
            // A repeat sign-in is rejected locally, without any request. Otherwise the login check
            // from UserPrefs must pass before signIn is sent.
            if (isSignedToday) {
                ToastUtils.showSystemToast("今天已经签过了哦~");
                return;
            }
            if (UserPrefs.checkLoginOrRedirect()) {
                mBinder.signIn();
            }
        } else if (id == R.id.tv_friends) {
            Intent friendIntent = new Intent(this, StudentFriendsActivity.class);
            startActivity(friendIntent);
        } else if (id == R.id.btn_invate_friend) {
            Intent inviteIntent = new Intent(this, InvatationGiftActivity.class);
            startActivity(inviteIntent);
        } else if (id == R.id.btn_jump_lotto) {
            Intent jumpLottoIntent = new Intent(this, LottoActivity.class);
            startActivity(jumpLottoIntent);
        } else if (id == R.id.task_17) {
            // With no task id, the user is sent to bind a phone with request code 1 instead of
            // claiming. With an id, the award is claimed under task number 17.
            if (TextUtils.isEmpty(mViewDelegate.task17Id)) {
                Intent bindIntent = new Intent(this, BindPhoneActivity.class);
                bindIntent.putExtra("is_bind_phone", true);
                startActivityForResult(bindIntent, 1);
            } else {
                mBinder.claimAward(mViewDelegate.task17Id, 17);
            }
        } else if (id == R.id.task_18) {
            // Same pattern for task 18: with no id, the user-info screen opens; with one, the
            // award is claimed.
            if (TextUtils.isEmpty(mViewDelegate.task18Id)) {
                Intent bindIntent = new Intent(this, StudentUserInfoActivity.class);
                startActivity(bindIntent);
            } else {
                mBinder.claimAward(mViewDelegate.task18Id, 18);
            }
        }

    }

    @Override
    public SignInPresenter getDataBinder() {
        return new SignInPresenter();
    }

    /**
     * Only the signed case touches the view. Passing false clears the flag but leaves the label
     * text and its enabled state as they were. The loading dialog opened in onCreate is dismissed
     * either way.
     */
    public void setSignedState(boolean signed) {
        isSignedToday = signed;

        if (signed) {
            mViewDelegate.signStatusText.setText("今日已签到");
            mViewDelegate.signStatusText.setEnabled(false);
        }
        ViewUtils.dismissLoadingDialog();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(v -> {
            handleClick(v);
        }, R.id.btn_back, R.id.btn_integral_center, R.id.integral_list, R.id.btn_sign_in, R.id.tv_friends, R.id.btn_invate_friend, R.id.btn_jump_lotto, R.id.task_17, R.id.task_18);
    }

    @Override
    protected Class<SignInView> getViewDelegateClass() {
        return SignInView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setDarkModeForRom(this, true);
        // This dialog stays up until setSignedState dismisses it.
        ViewUtils.showLoadingDialog(this);
        mViewDelegate.initViews(this);
        mBinder.loadConvertList();
        mBinder.loadSignInfo();
        EventBus.getDefault().register(userInfoReceiver);
        EventBus.getDefault().register(integralReceiver);
    }

    @Override
    protected void onDestroy() {
        // Mirrors the two registrations made in onCreate.
        EventBus.getDefault().unregister(userInfoReceiver);
        EventBus.getDefault().unregister(integralReceiver);
        super.onDestroy();
    }

    class UserInfoReceiver extends EventHandler {

        @Override
        public void onEvent(Event event) {
            // Reloads only for an event with exactly one parameter whose boolean value is true.
            // Params {false} or {true, x} are ignored. That single parameter is cast to boolean,
            // so it must be a Boolean.
            if (event != null && event.getParams().length == 1 && (boolean) event.getParams()[0]) {
                if (mViewDelegate != null) {
                    mBinder.loadSignInfo();
                }
            }
        }

        @Override
        public String getTag() {
            return "user_info_has_changed";
        }
    }

}
