/*
 * Drives a student group guide screen: it sends like and dislike requests, loads an official group
 * and a list of recommended students, and ends onboarding by opening the main activity. Each call
 * goes through subscribe with one success lambda and one error lambda. Results reach the bound
 * StudentGroupGuideView only while view is non-null, and errors appear as plain toasts. enterChat
 * goes straight to the main screen, or first calls registClient and moves on only after it
 * succeeds.
 */
package com.zero.xbzx.module.account;

import android.content.Intent;

import com.zero.xbzx.api.activity.mode.StudentJoinGroupBean;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.presenter.StudentServiceChatGuideActivity;
import com.zero.xbzx.module.login.view.StudentGroupGuideView;

import java.util.List;

import org.json.JSONException;

public class StudentGroupPresenter extends BaseDataBinder<StudentGroupGuideView, UserChatApi> {

    /**
     * The success lambda is empty, so a successful like gives the caller no signal; only a failure
     * is shown, as a toast of errorMessage.
     */
    public void likeStudent(int userId, String flag) {
        subscribe(api.likeSome(userId, flag),
                response -> {

                },
                (errorMessage, error) -> ToastUtils.showPlainToast(errorMessage));
    }

    /**
     * Mirrors likeStudent with dislikeSome: success is ignored and only a failure produces a
     * toast.
     */
    public void dislikeStudent(int userId, String flag) {
        subscribe(api.dislikeSome(userId, flag),
                response -> {

                },
                (errorMessage, error) -> ToastUtils.showPlainToast(errorMessage));
    }

    public void loadOfficialGroup(String key) {
        subscribe(api.officialGroup(key),
                response -> onOfficialGroupResponse(response),
                (errorMessage, error) -> onOfficialGroupFail(errorMessage, error));
    }

    /**
     * The result is cast to StudentJoinGroupBean; a null result or a detached view binds nothing.
     */
    private void onOfficialGroupResponse(ResultResponse response) throws JSONException {
        if (view != null && response.getResult() != null) {
            view.bindGroupInfo((StudentJoinGroupBean) response.getResult());
        }
    }

    private void onOfficialGroupFail(String errorMessage, ResultCode error) {
        if (view != null) {
            ToastUtils.showPlainToast(errorMessage);
        }
    }


    public void loadRecommendStudents(String key) {
        subscribe(api.recommendStudent(key),
                response -> onRecommendResponse(response),
                (errorMessage, error) -> onRecommendFail(errorMessage, error));
    }

    /**
     * The result is passed on as a raw List, so the element type is whatever the api call
     * produced.
     */
    private void onRecommendResponse(ResultResponse response) throws JSONException {
        if (view != null && response.getResult() != null) {
            view.showRecommendList((List) response.getResult());
        }
    }

    private void onRecommendFail(String errorMessage, ResultCode error) {
        if (view != null) {
            ToastUtils.showPlainToast(errorMessage);
        }

    }

    @Override
    protected UserChatApi createApi() {
        return RetrofitHelper.create(UserChatApi.class);
    }


    public void enterChat(final StudentServiceChatGuideActivity activity) {
        // A positive new flag skips registClient. In both branches the activity is removed from
        // ActivityStack before finishAll, so finishAll closes the other tracked activities while
        // this one stays alive to start the main activity and then finish itself.
        if (UserPrefs.getNewFlag() > 0) {
            ActivityStack.getInstance().remove(activity);
            ActivityStack.getInstance().finishAll();
            activity.startActivity(new Intent(activity, ConfigFacade.getMainActivity()));
            activity.finish();
        } else {
            subscribe(api.registClient(),
                    response -> {
                        ActivityStack.getInstance().remove(activity);
                        ActivityStack.getInstance().finishAll();
                        activity.startActivity(new Intent(activity, ConfigFacade.getMainActivity()));
                        activity.finish();
                    },
                    (errorMessage, error) -> onRegisterFail(errorMessage, error));
        }
    }

    /**
     * On a failed registClient the guide screen stays open, and the toast is skipped when no view
     * is attached.
     */
    private void onRegisterFail(String errorMessage, ResultCode error) {
        if (view != null) {
            ToastUtils.showPlainToast(errorMessage);
        }
    }
}
