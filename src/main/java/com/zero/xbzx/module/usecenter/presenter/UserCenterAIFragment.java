/*
 * Fills the AI user-center header with the user's info. loadData binds the header, then binds user
 * info from UserPrefs or has the binder query it. It registers the login and user-info listeners
 * only when the user is logged in. Both listeners rebind user info in the same way, and
 * onDestroyView unregisters them. Tapping the user name, once logged in and with a network, opens
 * the user-info screen with the binder's UserInfo.
 */
package com.zero.xbzx.module.usecenter.presenter;

import android.content.Intent;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.share.UserCenterAiHeader;
import com.zero.xbzx.module.usercenter.payment.UserInfoPresenter;
import com.zero.xbzx.module.usercenter.presenter.StudentUserInfoActivity;

public class UserCenterAIFragment extends AppBaseFragment<UserCenterAiHeader, UserInfoPresenter>{

    /**
     * A single instance, so the object passed to register in loadData is the one passed to
     * unregister in onDestroyView.
     */
    private AiUserInfoChangeListener userInfoChangeListener = new AiUserInfoChangeListener();

    /**
     * On login, rebinds the header, then binds the cached user info or, if none is cached, has the
     * binder query it into the presenter.
     */
    private EventHandler loginSucceedListener = new EventHandler() {
        @Override
        public String getTag() {
            return "code_login_succeed";
        }

        @Override
        public void onEvent(Event event) {
            if (event != null) {
                presenter.bindHeader();
                UserInfo userInfo = UserPrefs.getUserInfo();
                if (userInfo != null) {
                    presenter.bindUserInfo(userInfo);
                } else {
                    binder.queryUserInfo(presenter);
                }
            }
        }
    };

    /**
     * Sends the binder's current UserInfo to the info screen under "intent_key_user_info".
     */
    private void openUserInfo() {
        Intent intent = new Intent(getContext(), StudentUserInfoActivity.class);
        intent.putExtra("intent_key_user_info",binder.getUserInfo());
        startActivity(intent);
    }

    /**
     * The login gate runs before the view id is read. The user name is the only id wired in
     * onViewReady, and it opens the info screen only when a network is available.
     */
    private void onClickView(View v) {
        if (!UserPrefs.checkLoginOrRedirect()) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.tv_user_name) {
            NetworkUtils.runIfNetworkAvailable(this::openUserInfo);
        }
    }

    @Override
    protected void onViewReady() {
        presenter.setOnClickListeners(view -> onClickView(view),
                R.id.tv_user_name);
    }

    @Override
    protected Class<UserCenterAiHeader> getPresenterClass() {
        return UserCenterAiHeader.class;
    }

    @Override
    protected void loadData() {
        // The header is bound only when both binder and presenter exist.
        if(binder != null && presenter != null) {
            presenter.bindHeader();
        }
        // A logged-out user gets no user info and no listeners, so a later login event does not
        // reach this fragment through loginSucceedListener.
        if (UserPrefs.isLoggedIn()) {
            UserInfo userInfo = UserPrefs.getUserInfo();
            if (userInfo == null) {
                binder.queryUserInfo(presenter);
            } else {
                presenter.bindUserInfo(userInfo);
            }
            EventBus.getDefault().register(userInfoChangeListener);
            EventBus.getDefault().register(loginSucceedListener);
        }
    }

    @Override
    public void onDestroyView() {
        // Both listeners are unregistered even when loadData did not register them because the
        // user was logged out.
        EventBus.getDefault().unregister(userInfoChangeListener);
        EventBus.getDefault().unregister(loginSucceedListener);
        super.onDestroyView();
    }

    @Override
    public UserInfoPresenter createBinder() {
        return new UserInfoPresenter();
    }

    /**
     * Needs exactly one param, which is cast to boolean. True binds cached info or queries it;
     * false does nothing here.
     */
    class AiUserInfoChangeListener extends EventHandler {

        @Override
        public void onEvent(Event event) {
            if (event == null || event.getParams().length != 1) {
                return;
            }
            Object object = event.getParams()[0];
            if ((boolean) object) {
                UserInfo userInfo = UserPrefs.getUserInfo();
                if (userInfo != null) {
                    presenter.bindUserInfo(userInfo);
                } else {
                    binder.queryUserInfo(presenter);
                }
            }
        }


        @Override
        public String getTag() {
            return "user_info_has_changed";
        }
    }
}
