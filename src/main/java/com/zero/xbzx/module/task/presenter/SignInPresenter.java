/*
 * Loads and performs the daily sign-in, loads the points exchange list and claims per-task awards
 * for SignInView. Loading the sign-in info and signing in both feed the same SignInfo into
 * showSignInfo and updateState. Signing in also shows a success dialog, stores a sign-in time in
 * StudentPrefs and can post a VIP refresh event. Failures only log, close a loading dialog or show
 * a toast.
 */
package com.zero.xbzx.module.task.presenter;

import android.text.TextUtils;

import com.zero.xbzx.api.question.StudentAnswerApi;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.SignInfo;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;
import com.zero.xbzx.module.activitycenter.view.SignInView;

import java.util.List;

import org.json.JSONException;

public class SignInPresenter extends BaseDataBinder<SignInView, StudentAnswerApi> {
    public void loadSignInfo() {
        // Only the failure path closes the shared loading dialog; a success with a null result
        // changes nothing.
        subscribe(api.signinfo(), signInfo -> {
            onSignInfoLoaded(signInfo);
        }, (message, rc) -> {
            ViewUtils.dismissLoadingDialog();
            Logger.debugObjects("VerifyResult", "获取签到信息失败==", message);
        });
    }

    private void onSignInfoLoaded(ResultResponse signInfo) throws JSONException {
        if (signInfo.getResult() != null) {
            view.showSignInfo((SignInfo) signInfo.getResult());
            // The signed flag comes from the nested sign info, not from the top-level result.
            view.updateState(((SignInfo) signInfo.getResult()).getSignInfo().isSigned());
            Logger.debug("VerifyResult", "获取签到信息成功==" + ((SignInfo) signInfo.getResult()).getSignInfo());
        }
    }

    public void signIn() {
        // The user's education value is sent with the sign-in request; a failure is only logged.
        subscribe(api.signinfoGo(UserPrefs.getEducation()), signInfo -> {
            onSignedIn(signInfo);
        }, (message, rc) -> {
            Logger.debugObjects("VerifyResult", "签到失败==", message);
        });
    }

    private void onSignedIn(ResultResponse signInfo) throws JSONException {
        if (signInfo.getResult() != null) {
            // A goods value of 2 posts event_refresh_vip_info before the view is updated.
            if (((SignInfo) signInfo.getResult()).getGoods() == 2) {
                EventBus.getDefault().post(new Event("event_refresh_vip_info"));
            }
            view.showSignInfo((SignInfo) signInfo.getResult());
            view.updateState(((SignInfo) signInfo.getResult()).getSignInfo().isSigned());
            view.showSignSuccessDialog((SignInfo) signInfo.getResult());
            Logger.debug("VerifyResult", "签到成功==" + ((SignInfo) signInfo.getResult()).getSignInfo());
            // The server timestamp is used when it is positive; when it is zero or negative, the
            // elapsed time from AlarmHelper is stored instead.
            if(signInfo.getTimestamp() > 0){
                StudentPrefs.setSignInTime(signInfo.getTimestamp());
            }else{
                StudentPrefs.setSignInTime(AlarmHelper.instance.getElapsedTime());
            }
        }
    }

    public void loadConvertList() {
        subscribe(api.converListInfo(), convertList -> {
            onConvertListLoaded(convertList);
        }, (message, rc) -> {
            // As with loadSignInfo, a failure closes the loading dialog and is only logged.
            ViewUtils.dismissLoadingDialog();
            Logger.debugObjects("VerifyResult", "获取兑换列表失败==", message);
        });
    }

    private void onConvertListLoaded(ResultResponse convertList) throws JSONException {
        if (convertList.getResult() != null) {
            view.setIntegralList((List) convertList.getResult());
            Logger.debug("VerifyResult", "获取兑换列表成功==" + convertList.getResult());
        }
    }

    /**
     * The list position is passed through unchanged so the view can mark that row once the award
     * is claimed.
     */
    public void claimAward(String signId, int position) {
        subscribe(api.getAward(signId), convertList -> {
            onAwardClaimed(position, convertList);
        }, (message, rc) -> {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showToast(message);
            }
        });
    }

    private void onAwardClaimed(int position, ResultResponse convertList) throws JSONException {
        // A claim counts only when the result is non-null and the code is 200; otherwise the
        // server message is shown when there is one.
        if (convertList.getResult() != null && convertList.getCode().code() == 200) {
            ToastUtils.showToast("领取成功");
            view.markTaskClaimed((SignInfo.SignInfoBean) convertList.getResult(), position);
        } else {
            if (!TextUtils.isEmpty(convertList.getMessage())) {
                ToastUtils.showToast(convertList.getMessage());
            }
        }
    }

    @Override
    protected StudentAnswerApi createApi() {
        // Provides the api behind every request in this presenter.
        return RetrofitHelper.create(StudentAnswerApi.class);
    }
}
