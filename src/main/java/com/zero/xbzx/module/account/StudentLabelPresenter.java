/*
 * Loads the label choices for the student label guide and submits the chosen labels.
 * loadLabelConfig fetches a LabelConfig by key and hands it to StudentLabelView. submitLabels
 * posts the config; on success it copies the flags into the stored UserInfo and then opens
 * StudentServiceChatGuideActivity. A failure of either call shows errorMessage as a toast.
 */
package com.zero.xbzx.module.account;

import android.content.Intent;

import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.user.model.LabelConfig;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.presenter.StudentLabelGuideActivity;
import com.zero.xbzx.module.login.presenter.StudentServiceChatGuideActivity;
import com.zero.xbzx.module.login.view.StudentLabelView;

import org.json.JSONException;

public class StudentLabelPresenter extends BaseDataBinder<StudentLabelView, UserChatApi> {

    public void loadLabelConfig(String key) {
        subscribe(api.getLabelConfig(key),
                response -> onLabelConfigResponse(response),
                (errorMessage, error) -> onLabelConfigFail(errorMessage, error));
    }

    /**
     * The result is cast to LabelConfig and shown only when both the view and the result are
     * present.
     */
    private void onLabelConfigResponse(ResultResponse response) throws JSONException {
        if (view != null && response.getResult() != null) {
            view.showLabelConfig((LabelConfig) response.getResult());
        }
    }

    private void onLabelConfigFail(String errorMessage, ResultCode error) {
        if (view != null) {
            ToastUtils.showPlainToast(errorMessage);
        }
    }

    @Override
    protected UserChatApi createApi() {
        return RetrofitHelper.create(UserChatApi.class);
    }

    /**
     * The null and empty checks guard only the local save. After any successful submit the chat
     * guide opens, even when no flags were chosen.
     */
    public void submitLabels(LabelConfig config, final StudentLabelGuideActivity activity) {
        subscribe(api.submitPersonasApi(config),
                response -> {
                    if (config != null && config.getFlags() != null && !config.getFlags().isEmpty()) {
                        UserInfo userInfo = UserPrefs.getUserInfo();
                        if (userInfo != null) {
                            // The flags' toString has its brackets stripped to form the stored
                            // target. For a standard list, [math, english] becomes "math,
                            // english"; any brackets inside the elements are removed as well.
                            userInfo.setTarget(config.getFlags().toString()
                                    .replace("[", "")
                                    .replace("]", ""));
                            // The UserInfo is saved back so that later reads of UserPrefs see the
                            // new target. It is skipped when no user info is stored.
                            UserPrefs.saveUserInfo(userInfo);
                        }
                    }
                    activity.startActivity(new Intent(activity, StudentServiceChatGuideActivity.class));
                },
                (errorMessage, error) -> {
                    // On failure the error is logged and shown as a toast, and the label screen
                    // stays open.
                    Logger.debugObjects("StudentChatDataBinder", "获取竞价失败==", errorMessage);
                    ToastUtils.showPlainToast(errorMessage);
                });
    }
}
