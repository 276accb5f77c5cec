/*
 * Loads the grade label tree, and submits or edits the user's label, through UserInfoApi. It then
 * updates the stored preferences, posts bus events and closes SettingGradeActivity. A single
 * Disposable guards all three requests. Each public method does nothing while another request is
 * in flight, and every success and error callback clears it, so a repeated tap during a request is
 * ignored, not queued. Submit and edit send the label as a Gson JSON body and, unlike the tree
 * fetch, do not pass the response through ResultUtils.processorResult.
 */
package com.zero.xbzx.module.publicservice;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.chat.presenter.SettingGradeActivity;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;
import com.zero.xbzx.module.login.view.GradeSelectView;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.List;

public class UserLabelPresenter implements DataBinder {
    /**
     * The one in-flight request for any of the three calls; null means a new call may start.
     */
    private Disposable request;

    private void onLabelTreeLoaded(GradeSelectView view, ResultResponse response) throws Exception {
        // The root's children are saved as grade data and the root is handed to the view. If the
        // children are null, nothing is saved or shown, but the slot is still cleared.
        List<UserLabelTreeNode> childNodes = ((UserLabelTreeNode)response.getResult()).getChildren();
        if (childNodes != null) {
            StudentPrefs.saveGradeData(childNodes);
            view.refreshGrades((UserLabelTreeNode)response.getResult());
        }

        request = null;
    }

    private void onLabelTreeError(Throwable throwable) throws Exception {
        Logger.debug("Register", "getUserLabelTree fail.");
        request = null;
    }

    /**
     * The slot is cleared first. The prefs are marked filled and the academic value is stored
     * before certification_finish is posted.
     */
    private void onLabelSubmitted(UserLabel label, ResultResponse response) throws Exception {
        request = null;
        UserPrefs.setHasFilledUserInfo(true);
        UserPrefs.setEducationFilled(true);
        // 设置学科信息
        UserPrefs.setRose(label.getAcademic());

        EventBus.getDefault().post(new Event("certification_finish"));

        // The top activity is read before SettingGradeActivity is finished and serves as the
        // context that launches the main activity.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        activity.startActivity(new Intent(activity, ConfigFacade.getMainActivity()));
        ActivityStack.getInstance().finishActivityOfClass(SettingGradeActivity.class);
    }

    private void onSubmitError(Throwable throwable) throws Exception {
        // Failure only clears the slot and shows nothing, so the same call can simply be made
        // again.
        request = null;
    }

    private void onLabelEdited(UserLabel label, ResultResponse response) throws Exception {
        request = null;
        // user_info_has_changed is posted before the prefs change, while student_study_group_list
        // is posted after setRose has stored the new academic value.
        EventBus.getDefault().post(new Event("user_info_has_changed", true));
        ActivityStack.getInstance().finishActivityOfClass(SettingGradeActivity.class);
        UserPrefs.setEducationFilled(true);
        UserPrefs.setRose(label.getAcademic());
        EventBus.getDefault().post(new Event("student_study_group_list"));
    }

    private void onEditError(Throwable throwable) throws Exception {
        request = null;
    }

    public void fetchUserLabelTree(GradeSelectView view) {
        // Skipped entirely while any request, including a submit or edit, is still running.
        if (request == null) {
            request = RetrofitHelper.create(UserInfoApi.class).getUserLabel().subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onLabelTreeLoaded(view, response), throwable -> onLabelTreeError(throwable));
        }

    }

    public void submitUserLabel(UserLabel label) {
        if (request == null) {
            // The label is serialized to JSON and sent with a UTF-8 JSON media type.
            String json = (new Gson()).toJson(label);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            request = RetrofitHelper.create(UserInfoApi.class).submitUserLabel(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> onLabelSubmitted(label, response), throwable -> onSubmitError(throwable));
        }

    }

    public void editUserLabel(UserLabel label) {
        if (request == null) {
            String json = (new Gson()).toJson(label);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            request = RetrofitHelper.create(UserInfoApi.class).editUserLabel(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> onLabelEdited(label, response), throwable -> onEditError(throwable));
        }

    }
}
