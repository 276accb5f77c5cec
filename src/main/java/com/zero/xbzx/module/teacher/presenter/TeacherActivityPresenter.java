/*
 * Data binder paired with InteractInformPresenter, whose API is a TeacherActivityApi built through
 * RetrofitHelper. The constructor only fetches the StudyGroup DAO from the shared DAO session and
 * does not keep it.
 */
package com.zero.xbzx.module.teacher.presenter;

import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.module.message.view.InteractInformPresenter;

public class TeacherActivityPresenter extends BaseDataBinder<InteractInformPresenter, TeacherActivityApi> {


    public TeacherActivityPresenter() {
        DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();
    }

    @Override
    protected TeacherActivityApi createApi() {
        return RetrofitHelper.create(TeacherActivityApi.class);
    }
}
