/*
 * Loads the grade-label tree and submits the student's profile for the fill-user-info screen.
 * loadUserLabels gives the view three tag groups from the root's first three children and stores
 * those children in StudentPrefs. submitUserInfo posts the UserInfo, and on success stores flags,
 * grade data and the returned user in UserPrefs, posts certification_finish, opens the next screen
 * and finishes FillUserInfoActivity.
 */
package com.zero.xbzx.module.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;
import com.zero.xbzx.module.login.presenter.FillUserInfoActivity;
import com.zero.xbzx.module.login.presenter.StudentLabelGuideActivity;
import com.zero.xbzx.module.login.view.FillUserInfoView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPresenter extends BaseDataBinder<FillUserInfoView, UserInfoApi> {

    @Override
    protected UserInfoApi createApi() {
        return RetrofitHelper.create(UserInfoApi.class);
    }

    public void loadUserLabels() {
        subscribe(api.getUserLabel(),
                result -> onUserLabels(result),
                (errorMessage, resultCode) -> onUserLabelsError(errorMessage, resultCode));
    }

    private void onUserLabels(ResultResponse result) throws JSONException {
        // The result is cast to the root label node; its children are read by position.
        UserLabelTreeNode userLabel = (UserLabelTreeNode) result.getResult();
        if (userLabel != null) {
            List<UserLabelTreeNode> labels = userLabel.getChildren();
            if (labels != null && labels.size() != 0) {
                // Index 0 fills the primary tags, 1 the junior tags and 2 the senior tags.
                view.setupPrimaryTags(labels.get(0));
                view.setupJuniorTags(labels.get(1));
                view.setupSeniorTags(labels.get(2));
            }
            StudentPrefs.saveGradeData(labels);
        }
    }

    private void onUserLabelsError(String msg, ResultCode code) {
        if (view != null)
            ToastUtils.showPlainToast(msg);
    }

    public void submitUserInfo(UserInfo info) {
        subscribe(api.addUserInfo(info),
                result -> onUserInfoSubmitted(info, result),
                (errorMessage, resultCode) -> onUserInfoSubmitError(errorMessage, resultCode));
    }

    private void onUserInfoSubmitted(UserInfo studentInfo, ResultResponse result) throws JSONException {
        // The whole success path, including closing the loading dialog, runs only while a view is
        // bound.
        if (view != null) {
            JsonObject data = (JsonObject) result.getResult();
            Logger.debug("userInfo", "userObj:"+data.toString());
            JSONObject obj =new JSONObject(data.toString());
            // The returned user is read from the sysUser object of the result.
            JSONObject userObj = obj.getJSONObject("sysUser");

            UserInfo info = null;
            if(userObj!=null)
                info = new Gson().fromJson(userObj.toString(), UserInfo.class);
            else return;
            ViewUtils.dismissLoadingDialog();
            UserPrefs.setHasFilledUserInfo(true);
            UserPrefs.setEducationFilled(true);

            // The grade name comes from the education the client submitted, not from the server's
            // copy, and is written back onto that submitted object.
            String grade = Grade.getGradeName(studentInfo.getEducation());
            studentInfo.setGrade(grade);
            if (!TextUtils.isEmpty(grade)) {
                //取玫瑰年级中文字段
                if(info.getEducation().length()>3){
                    String gradeName = GradeValue.getGradeName(info.getEducation().substring(0,3));
                    UserPrefs.setRose(gradeName);
                }
                UserPrefs.setGrade(grade);
            }
            // The server's UserInfo, not the submitted one, is what gets stored.
            UserPrefs.saveUserInfo(info);
            EventBus.getDefault().post(new Event("certification_finish"));

            Activity topActivity = ActivityStack.getInstance().getTopActivity();
            Intent intent = null;
            // AppContext.initialized chooses the destination: the main screen when set, otherwise
            // the label guide.
            if (AppContext.initialized) {
                intent = new Intent(topActivity, NewStudentMainActivity.class);
            } else {
                intent = new Intent(topActivity, StudentLabelGuideActivity.class);
            }
            topActivity.startActivity(intent);
            // The form activity is finished after the next screen starts, so that screen is left
            // on top.
            ActivityStack.getInstance().finishActivityOfClass(FillUserInfoActivity.class);
        }
    }

    private void onUserInfoSubmitError(String msg, ResultCode code) {
        // The loading dialog always closes; the toast needs a bound view.
        ViewUtils.dismissLoadingDialog();
        if (view != null) {
            ToastUtils.showPlainToast(msg);
        }
    }
}
