/*
 * Loads the logged-in user's profile and spreads it across the app. queryUserInfo sends the
 * request; on success loadUserInfo parses the sysUser object and stores it and its fields in
 * UserPrefs. It also derives grade values, binds the profile into the UserCenterAiHeader and posts
 * a user_new_info event. The parsed profile is kept in userInfo for getUserInfo.
 */
package com.zero.xbzx.module.usercenter.payment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.share.UserCenterAiHeader;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPresenter extends BaseDataBinder<UserCenterAiHeader, UserInfoApi> {

    private UserInfo userInfo;

    private void loadUserInfo(UserCenterAiHeader view, ResultResponse result) throws JSONException {
        JsonObject userObj   = (JsonObject) result.getResult();
        Logger.debug("userInfo", "userObj received");
        // The Gson object is re-serialized and read with org.json to pick out sysUser;
        // getJSONObject throws JSONException when that key is absent, ending the method before the
        // event is posted.
        JSONObject sysUser = new JSONObject(userObj.toString()).getJSONObject("sysUser");
        if (sysUser != null) {
            userInfo   = new Gson().fromJson(sysUser.toString(), UserInfo.class);
            UserPrefs.saveUserInfo(userInfo);
            // 保存用户信息
            UserPrefs.setAvatar(userInfo.getAvatar());
            UserPrefs.setUsername(userInfo.getUsername());
            UserPrefs.setNickname(userInfo.getNickname());
            UserPrefs.setPhone(userInfo.getPhone());
            UserPrefs.setPassword(userInfo.getPassword());
            UserPrefs.setCreateTime(userInfo.getCreateTime());

            String gradeName = Grade.getGradeName(userInfo.getEducation());
            // 保存年级信息
            UserPrefs.setEducation(userInfo.getEducation());
            // Only the first three characters of education feed the rose lookup; a null value or
            // one shorter than three characters leaves rose unchanged.
            if (userInfo.getEducation() != null && userInfo.getEducation().length() >= 3) {
                UserPrefs.setRose(GradeValue.getGradeName(userInfo.getEducation().substring(0,3)));
            }
            UserPrefs.setGrade(gradeName);

            userInfo.setGrade(gradeName);
            view.bindUserInfo(userInfo);
        }
        EventBus.getDefault().post(new Event("user_new_info", userInfo));
    }

    /**
     * Returns null until a load succeeds.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void queryUserInfo(UserCenterAiHeader view) {
        if (UserPrefs.isLoggedIn()) {
            // Nothing is sent when logged out, and the empty error handler drops failures, so
            // userInfo keeps its previous value.
            subscribe(api.queryUserInfoDetails(), result->{loadUserInfo(view, result);}, (msg,code)->{});
        }
    }

    @Override
    protected UserInfoApi createApi() {
        return RetrofitHelper.create(UserInfoApi.class);
    }
}
