/*
 * Fetches invitation info for one of four invite kinds and hands the count and share link to an
 * InviteTeacherPresenter view. loadInviteInfo picks the endpoint, the inherited subscribe runs it,
 * and handleInviteResult parses the JSON result on success. Failures only show the server message
 * when one is present.
 */
package com.zero.xbzx.module.user.account;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account3.InviteTeacherPresenter;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitePresenter extends BaseDataBinder<InviteTeacherPresenter, UserInfoApi> {

    @Override
    protected UserInfoApi createApi() {
        return RetrofitHelper.create(UserInfoApi.class);
    }


    public void loadInviteInfo(int type){
        // invite_teacher_info is the default, so any type other than 0 to 3 behaves like type 1.
        Observable<ResultResponse<JsonObject>> orservable=api.invite_teacher_info();
        if (type ==0){
            orservable=api.invite_student_info();
        }else if(type ==1){
            orservable=api.invite_teacher_info();
        }else if(type ==2){
            orservable=api.student_invite_teacher_info();
        }else if(type ==3){
            orservable=api.student_invite_student_info();
        }

        subscribe(orservable, result -> handleInviteResult(result), (msg,code)->{
            if (!TextUtils.isEmpty(msg))
                ToastUtils.showToast(msg);
        });
    }

    private void handleInviteResult(ResultResponse result) throws JSONException {
        // Nothing is parsed when the view field is null or the response carries no result.
        if (view == null)
            return;

        if (result.getResult() == null)
            return;

        // The Gson JsonObject is reserialized and parsed into an org.json JSONObject. getInt and
        // getString throw JSONException when info or link is missing or not convertible, and the
        // view is then not updated.
        JsonElement json=  (JsonObject) result.getResult();

        JSONObject jsonObject = new JSONObject(json.toString());

        int number =jsonObject.getInt("info");
        String link = jsonObject.getString("link");
        view.showNumber(number,link);
    }


}
