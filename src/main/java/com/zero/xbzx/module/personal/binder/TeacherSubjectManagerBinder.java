package com.zero.xbzx.module.personal.binder;

import android.text.TextUtils;

import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.usercenter.view.TeacherSubjectManagerView;

/**
 * The teacher's subjects and their test results (rate/ability).
 */
public class TeacherSubjectManagerBinder extends BaseDataBinder<TeacherSubjectManagerView, UserInfoApi> {

    @Override
    protected UserInfoApi createApi() {
        return RetrofitHelper.create(UserInfoApi.class);
    }

    public void loadData(TeacherSubjectManagerView view) {
        setView(view);
        subscribe(api.getTutorSubject(), response -> view.showSubjects(response.getResult()), (message, code) -> {
            view.finishRefresh();
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            }
        });
    }
}
