package com.zero.xbzx.module.profile.binder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;
import com.zero.xbzx.module.login.view.delegate.SubjectViewDelegate;
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity;

/**
 * Subjects of the teacher subject screen. A new teacher picks from the label tree and submits
 * (then takes the subject tests in subject management); an edit starts from the teacher's own
 * subjects and saves back, answering RESULT_OK to the caller.
 */
public class SubjectDataBinder extends BaseDataBinder<SubjectViewDelegate, UserInfoApi> {

    @Override
    protected UserInfoApi createApi() {
        return RetrofitHelper.create(UserInfoApi.class);
    }

    public void loadData(SubjectViewDelegate view) {
        setView(view);
        subscribe(api.getUserLabel(), response -> showTree(response), this::onError);
    }

    public void loadEditData(SubjectViewDelegate view) {
        setView(view);
        subscribe(api.getMySubjects(), response -> showTree(response), this::onError);
    }

    private void showTree(ResultResponse<UserLabelTreeNode> response) {
        if (view != null) {
            view.showSubjects(response.getResult());
        }
    }

    /**
     * Edit: the subjects replace the saved ones.
     */
    public void saveLabel(UserLabel label) {
        LoadingDialogUtils.showLoading();
        subscribe(api.editUserLabel(LabelRequests.body(label)), response -> {
            LoadingDialogUtils.dismissLoading();
            EventBus.getDefault().post(new Event("user_info_has_changed", true));
            Activity activity = activity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }, this::onError);
    }

    /**
     * First setup: the subjects are stored, then subject management opens for the tests.
     */
    public void submitLabel(UserLabel label) {
        LoadingDialogUtils.showLoading();
        subscribe(api.submitUserLabel(LabelRequests.body(label)), response -> {
            LoadingDialogUtils.dismissLoading();
            UserPrefs.setHasFilledUserInfo(true);
            Activity activity = activity();
            if (activity != null) {
                Intent intent = new Intent(activity, TeacherSubjectManagerActivity.class);
                intent.putExtra("is_register", true);
                intent.putExtra("teacher_identity", "221".equals(label.getAcademic()) ? "大学生" : "专职老师");
                activity.startActivity(intent);
                activity.finish();
            }
        }, this::onError);
    }

    private Activity activity() {
        Context context = view == null ? null : view.getContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    private void onError(String message, com.zero.xbzx.common.okhttp.result.ResultCode code) {
        LoadingDialogUtils.dismissLoading();
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }
}
