package com.zero.xbzx.module.ai.workanswer.presenter2;

import android.text.TextUtils;

import com.zero.xbzx.api.ai.AIWorkAnswerRecordAPI;
import com.zero.xbzx.api.ai.Course;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitSZAIHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.ai.workanswer.view.WorkAnswerRecordPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the subjects of the AI answer history for the record screen, one tab per subject.
 */
public class CourseTabsPresenter extends BaseDataBinder<WorkAnswerRecordPresenter, AIWorkAnswerRecordAPI> {

    @Override
    protected AIWorkAnswerRecordAPI createApi() {
        return RetrofitSZAIHelper.create(AIWorkAnswerRecordAPI.class);
    }

    public void refresh() {
        subscribe(api.getCourseList(), this::onCoursesLoaded, this::onCoursesFailed);
    }

    private void onCoursesLoaded(ResultResponse<List<Course>> response) {
        if (view == null) {
            return;
        }
        List<Course> courses = response.getResult();
        // The view inserts an "all" tab into the list it gets, so it gets its own copy.
        view.showCourseTabs(courses == null ? null : new ArrayList<>(courses));
    }

    private void onCoursesFailed(String message, ResultCode code) {
        if (view == null) {
            return;
        }
        view.showRefreshState();
        if (!TextUtils.isEmpty(message)) {
            view.printMessage(message);
        }
    }
}
