/*
 * Fills the student user-center screen through BaseDataBinder's subscribe helper. It loads comment
 * statistics, account balance, the question-card list that decides which VIP screen to open, and
 * the user's details. All view calls check for a detached view. loadUserInfo also copies the
 * details into UserPrefs, keeps the parsed UserInfo for getUserInfo and posts a "user_new_info"
 * event.
 */
package com.zero.xbzx.module.usercenter.payment;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.api.user.model.StudentCommentStatis;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.share.StudentUserCenterHeader;
import com.zero.xbzx.module.usecenter.presenter.StudentUserCenterFragment;
import com.zero.xbzx.module.vipuser.presenter.StudentVipActivity;
import com.zero.xbzx.module.vipuser.presenter.StudentVipPaySuccessActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterModel extends BaseDataBinder<StudentUserCenterHeader, UserInfoApi> {

    private UserInfo userInfo;

    @Override
    protected UserInfoApi createApi() {
        return RetrofitHelper.create(UserInfoApi.class);
    }

    /**
     * The error handler is empty, so a failed request leaves the statistics unchanged.
     */
    public void requestMySuccess() {
        subscribe(api.mySuccess(), response -> onCommentStatisLoaded(response), (msg, exception) -> {
        });
    }

    public void requestAccount() {
        // Uses a separate PayApi instance, because the inherited api field is a UserInfoApi.
        // Failures are ignored here as well.
        PayApi api = RetrofitHelper.create(PayApi.class);
        subscribe(api.queryAccount(), response -> onAccountLoaded(response), (msg, exception) -> {
        });
    }

    /**
     * Shows a loading indicator that both the success and the error path hide.
     */
    public void loadQuestionCard(StudentUserCenterFragment studentPayAllCardPresenter) {
        if (view != null) {
            view.showLoading("");
        }
        subscribe(RetrofitHelper.create(PayApi.class)
                .mYCardList(), response -> {
            onVipStatusLoaded(studentPayAllCardPresenter, response);
        }, (msg, exception) -> {
            onQuestionCardError(msg, exception);
        });
    }

    /**
     * A null or empty card list opens StudentVipActivity. Otherwise the list is passed to
     * StudentVipPaySuccessActivity under learnCardKey. For example, two cards open the success
     * screen carrying both.
     */
    private void onVipStatusLoaded(StudentUserCenterFragment studentPayAllCardPresenter, ResultResponse listResultResponse) throws JSONException {
        if (view != null) {
            view.hideLoading();
        }
        ArrayList cardVOList = (ArrayList) listResultResponse.getResult();
        if (cardVOList == null || cardVOList.size() == 0) {
            Intent intent = new Intent(studentPayAllCardPresenter.getContext(), StudentVipActivity.class);
            studentPayAllCardPresenter.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(studentPayAllCardPresenter.getContext(), StudentVipPaySuccessActivity.class);
            intent.putExtra(StudentVipPaySuccessActivity.learnCardKey, cardVOList);
            studentPayAllCardPresenter.getContext().startActivity(intent);
        }
    }

    /**
     * Shows the server's message when it has one, and a fixed fallback text otherwise. A detached
     * view gets nothing.
     */
    private void onQuestionCardError(String msg, ResultCode exception) {
        if (view == null) {
            return;
        }
        view.hideLoading();
        if (!TextUtils.isEmpty(msg)) {
            view.showMessage(msg);
        } else {
            view.showMessage("获取提问次卡信息失败");
        }
    }

    /**
     * A null account is ignored, so the shown balance stays as it was.
     */
    private void onAccountLoaded(ResultResponse<AccountInfo> response) throws JSONException {
        AccountInfo accountInfo = response.getResult();
        if (accountInfo == null) {
            return;
        }
        if (view != null) {
            view.updateBalance(accountInfo);
        }
    }

    /**
     * The result goes to the view even when it is null.
     */
    private void onCommentStatisLoaded(ResultResponse<StudentCommentStatis> response) throws JSONException {
        StudentCommentStatis studentCommentStatis = response.getResult();
        if (view != null) {
            view.updateCommentStats(studentCommentStatis);
        }
    }

    /**
     * Null until onUserInfoLoaded parses a sysUser object.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 查询学生的详细信息
     */
    public void loadUserInfo(StudentUserCenterHeader header) {
        // The request is sent only for a logged-in user, and failures are ignored.
        if (UserPrefs.isLoggedIn())
            subscribe(api.queryUserInfoDetails(), response -> onUserInfoLoaded(header, response), (msg, exception) -> {
            });
    }

    /**
     * Converts the Gson JsonObject to org.json through its string form and reads the "sysUser"
     * object from it. If that key is missing or is not an object, getJSONObject throws the
     * JSONException that this method declares.
     */
    private void onUserInfoLoaded(StudentUserCenterHeader header, ResultResponse<JsonObject> response) throws JSONException {
        JsonObject jsonObject = response.getResult();
        // the body carries the password, so it is not written to the log
        Logger.debug("userInfo", "userObj received");
        JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
        JSONObject sysUser = jsonObject1.getJSONObject("sysUser");

        if (sysUser != null) {
            // Each field of interest is copied into UserPrefs, so other screens can read it
            // without another request.
            userInfo = new Gson().fromJson(sysUser.toString(), UserInfo.class);
            UserPrefs.saveUserInfo(userInfo);
            UserPrefs.setAvatar(userInfo.getAvatar());
            UserPrefs.setUsername(userInfo.getUsername());
            UserPrefs.setNickname(userInfo.getNickname());
            UserPrefs.setPhone(userInfo.getPhone());
            UserPrefs.setPassword(userInfo.getPassword());
            UserPrefs.setCreateTime(userInfo.getCreateTime());
            // The grade name comes from the full education string. The value passed to setRose
            // uses only the first three characters, and is set only when there are at least three,
            // so a shorter value leaves the stored one unchanged.
            String education = userInfo.getEducation();
            String grade = Grade.getGradeName(education);
            UserPrefs.setEducation(userInfo.getEducation());
            if (education != null && education.length() >= 3) {
                UserPrefs.setRose(GradeValue.getGradeName(education.substring(0, 3)));
            }
            UserPrefs.setGrade(grade);
            userInfo.setGrade(grade);

            header.bindUserInfo(userInfo);
        }
        // Posted after the header is bound, carrying the same UserInfo object that getUserInfo now
        // returns.
        EventBus.getDefault().post(new Event("user_new_info", userInfo));
    }
}
