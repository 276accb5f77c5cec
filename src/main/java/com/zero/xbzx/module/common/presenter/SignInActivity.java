/*
 * Daily sign-in and task page. onCreate shows a loading indicator, has SignInBinder load the
 * sign-in state and the user info, and registers a listener that reloads the user info when a
 * change event arrives. updateSignState records the sign-in result in a static flag, locks the
 * sign button once the user has signed in and hides the loading indicator. Most buttons launch
 * screens in the student app by explicit component name. The bind-phone and complete-info buttons
 * either open the matching screen or claim a task reward, depending on whether the delegate holds
 * a task id.
 */
package com.zero.xbzx.module.common.presenter;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.common.binder.SignInBinder;
import com.zero.xbzx.module.common.view.SignInViewDelegate;
import com.zero.xbzx.module.login.presenter.BindPhoneActivity;
import com.zero.xbzx.module.usercenter.presenter.UserInfoActivity;
import com.zero.xbzx.module.account2.UserPrefs;

public class SignInActivity extends BaseActivity<SignInViewDelegate, SignInBinder> {
    /**
     * Static, so its value outlives this activity instance and is shared by every SignInActivity;
     * updateSignState writes it, and the sign button reads it before starting a sign-in.
     */
    private static boolean signedToday = false;
    /**
     * Created with the activity; it is registered in onCreate and must be unregistered in
     * onDestroy.
     */
    private UserInfoListener userInfoListener = new UserInfoListener();

    @Override
    @SuppressLint("SetTextI18n")
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> {
            if (v.getId() == R.id.iv_navigate_icon) {
                finish();
            } else if (v.getId() == R.id.share_succeed) {
                // These launches use the application context, so each intent needs
                // FLAG_ACTIVITY_NEW_TASK and an explicit component to start outside this
                // activity's task.
                ComponentName componentName = new ComponentName("com.zero.xbzx.student",
                    "com.zero.xbzx.module.usecenter.presenter.StudentSuccessActivity");
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_VIEW);
                AppContext.getInstance().getContext().startActivity(intent);
            } else if (v.getId() == R.id.tv_go_convert) {
                //跳转到积分界面
                ComponentName componentName = new ComponentName("com.zero.xbzx.student",
                    "com.zero.xbzx.module.home.presenter.IntegralListActivity");
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_VIEW);
                AppContext.getInstance().getContext().startActivity(intent);
            } else if (v.getId() == R.id.btn_sign) {
                //签到
                if (signedToday) ToastUtils.show("今天已经签过了哦~");
                else {
                    if (UserPrefs.checkLoginOrRedirect()){
                        mBinder.signIn(mViewDelegate, this);
                    }
                }
            } else if (v.getId() == R.id.btn_invite_friend) {
                //跳转到邀请好友界面
                ComponentName componentName = new ComponentName("com.zero.xbzx.student",
                    "com.zero.xbzx.module.usecenter.presenter.StudentFriendsActivity");
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_VIEW);
                AppContext.getInstance().getContext().startActivity(intent);
            } else if (v.getId() == R.id.btn_convert) {
                //跳转到邀请有礼界面
                ComponentName componentName = new ComponentName("com.zero.xbzx.student",
                    "com.zero.xbzx.module.chat.presenter.InvatationGiftActivity");
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_VIEW);
                AppContext.getInstance().getContext().startActivity(intent);
            } else if (v.getId() == R.id.li_go_lottery) {
                //跳转到抽奖界面
                ComponentName componentName = new ComponentName("com.zero.xbzx.student",
                    "com.zero.xbzx.module.activitycenter.presenter.LottoActivity");
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_VIEW);
                AppContext.getInstance().getContext().startActivity(intent);
            } else if (v.getId() == R.id.btn_bind) {
                // With a null or empty bindPhoneTaskId, the bind-phone screen opens with
                // is_bind_phone set and request code 1; with an id, the binder claims the reward
                // for it, passing 17.
                if (TextUtils.isEmpty(mViewDelegate.bindPhoneTaskId)){
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    intent.putExtra("is_bind_phone", true);
                    startActivityForResult(intent, 1);
                }else{
                    mBinder.receiveTaskReward(mViewDelegate.bindPhoneTaskId, 17, mViewDelegate);
                }
            } else if (v.getId() == R.id.btn_complete_info) {
                // Same pattern for profile completion: without a task id the user info screen
                // opens, and with one the reward is claimed with 18.
                if (TextUtils.isEmpty(mViewDelegate.completeInfoTaskId)){
                    Intent intent = new Intent(this,  UserInfoActivity.class);
                    startActivity(intent);
                }else{
                    mBinder.receiveTaskReward(mViewDelegate.completeInfoTaskId, 18, mViewDelegate);
                }
            }
        }, R.id.iv_navigate_icon, R.id.share_succeed, R.id.tv_go_convert, R.id.btn_sign, R.id.btn_invite_friend, R.id.btn_convert, R.id.li_go_lottery,R.id.btn_bind,R.id.btn_complete_info);
    }

    @Override
    protected Class<SignInViewDelegate> getViewDelegateClass() {
        return SignInViewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The indicator shown here is hidden again in updateSignState.
        DateUtils.showLoading(this);
        mViewDelegate.initViews(this);
        mBinder.loadSignInfo(mViewDelegate, this);
        mBinder.loadUserInfo(mViewDelegate, this);
        EventBus.getDefault().register(userInfoListener);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before release keeps a late change event from calling loadUserInfo on a
        // binder that has already been released.
        EventBus.getDefault().unregister(userInfoListener);
        mBinder.release();
        super.onDestroy();
    }

    @Override
    public SignInBinder getDataBinder() {
        return new SignInBinder();
    }

    public void updateSignState(boolean isSigned) {
        signedToday = isSigned;
        // A false value only clears the flag; the button's text and enabled state stay as they
        // were.
        if (isSigned) {
            mViewDelegate.signButton.setText("今日已签到");
            mViewDelegate.signButton.setEnabled(false);
        }
        DateUtils.hideLoading();
    }

    // 更新用户信息
    class UserInfoListener extends EventHandler {
        @Override
        public void onEvent(Event event) {
            // Reloads only for an event with exactly one parameter, and that parameter must be
            // Boolean true. Because it is cast to Boolean, any other parameter type is not
            // accepted.
            if (event != null && event.getParams().length == 1 && (Boolean) event.getParams()[0] && mViewDelegate != null) {
                mBinder.loadUserInfo(mViewDelegate, SignInActivity.this);
            }
        }

        @Override
        public String getTag() {
            return "user_info_has_changed";
        }
    }
}
