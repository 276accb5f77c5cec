package com.zero.xbzx.module.profile.binder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.module.login.view.delegate.SubjectViewDelegate;
import com.zero.xbzx.module.login.view.delegate.TutorTypeViewDelegate;
import com.zero.xbzx.module.login.view.delegate.TutorshipInfoViewDelegate;

/**
 * Labels of the tutor setup pages: fills each page from the server and stores what the tutor
 * chose. Storing finishes the setup: the profile counts as filled and the host screen closes.
 */
public class GradeBinder extends BaseDataBinder<BaseLayoutPresenter, UserInfoApi> {

    @Override
    protected UserInfoApi createApi() {
        return RetrofitHelper.create(UserInfoApi.class);
    }

    public void bindView(TutorTypeViewDelegate delegate) {
        setView(delegate);
        subscribe(api.getTutorTypes(), response -> delegate.showTutorTypes(response.getResult()), this::onError);
    }

    public void bindView(TutorshipInfoViewDelegate delegate) {
        setView(delegate);
        subscribe(api.getUserLabel(), response -> delegate.showLabels(response.getResult()), this::onError);
    }

    public void bindView(SubjectViewDelegate delegate) {
        setView(delegate);
        subscribe(api.getUserLabel(), response -> delegate.showSubjects(response.getResult()), this::onError);
    }

    public void saveLabel(UserLabel label) {
        LoadingDialogUtils.showLoading();
        subscribe(api.submitUserLabel(LabelRequests.body(label)), response -> {
            LoadingDialogUtils.dismissLoading();
            UserPrefs.setHasFilledUserInfo(true);
            EventBus.getDefault().post(new Event("certification_finish"));
            Context context = view == null ? null : view.getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }, this::onError);
    }

    private void onError(String message, ResultCode code) {
        LoadingDialogUtils.dismissLoading();
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }
}
