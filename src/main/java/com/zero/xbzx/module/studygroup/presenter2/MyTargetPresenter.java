/*
 * Loads the label options for a study direction and submits an edited UserInfo for the
 * target-label screen. Both requests go through the base binder's subscribe, which routes each
 * reply to a success handler or an error handler. Every handler first dismisses the indicator
 * shown when its request started. A successful edit stores the user locally, posts a user-changed
 * event, and closes the calling activity with RESULT_OK. A rejected edit shows the server message,
 * and a failed request prints any non-empty error text.
 */
package com.zero.xbzx.module.studygroup.presenter2;

import android.app.Activity;
import android.text.TextUtils;

import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.api.user.model.LabelConfig;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.studygroup.presenter.MyTargetActivity;
import com.zero.xbzx.module.studygroup.view.TargetLabelFragment;

import org.json.JSONException;

public class MyTargetPresenter extends BaseDataBinder<TargetLabelFragment, UserInfoApi> {

    public void loadLabelConfig(String studyDirection) {
        view.showLoading();
        subscribe(api.getLabelConfig(studyDirection),
                response -> onLabelConfigResponse(response),
                (message, code) -> onLabelConfigError(message, code));
    }

    private void onLabelConfigResponse(ResultResponse response) throws JSONException {
        // The loading state started in loadLabelConfig is dismissed here. The error path also
        // dismisses it before printing the message.
        view.dismissToast();
        // The result is cast directly to LabelConfig and handed to the fragment for display.
        view.bindLabels((LabelConfig) response.getResult());
    }

    private void onLabelConfigError(String message, ResultCode code) {
        view.dismissToast();
        if (!TextUtils.isEmpty(message)) {
            view.printMessage(message);
        }
    }

    @Override
    protected UserInfoApi createApi() {
        return RetrofitHelper.create(UserInfoApi.class);
    }

    /**
     * The activity is passed in separately from the view so the success handler can set its result
     * and finish it.
     */
    public void editUserInfo(final UserInfo user, MyTargetActivity activity) {
        view.showToast("数据提交中...");
        subscribe(api.editUserInfo(user),
                response -> onEditUserInfoResponse(user, activity, response),
                (message, code) -> onEditUserInfoError(message, code));
    }

    private void onEditUserInfoResponse(UserInfo user, MyTargetActivity activity, ResultResponse response) throws JSONException {
        view.dismissToast();
        // The result is unboxed as a Boolean, with true meaning the edit was accepted. The user is
        // saved to UserPrefs before the event is posted, so listeners reading prefs see the new
        // values.
        if ((Boolean) response.getResult()) {
            UserPrefs.saveUserInfo(user);
            EventBus.getDefault().post(new Event("user_info_has_changed", Boolean.TRUE));
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            // On rejection the server's message is shown through a global toast, and the screen
            // stays open.
            ToastUtils.showToast(response.getMessage());
        }
    }

    private void onEditUserInfoError(String message, ResultCode code) {
        view.dismissToast();
        // An empty or null error message is dropped silently after the indicator is dismissed.
        if (!TextUtils.isEmpty(message)) {
            view.printMessage(message);
        }
    }
}
