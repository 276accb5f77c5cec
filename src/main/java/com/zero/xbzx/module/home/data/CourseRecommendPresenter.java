/*
 * Requests pages of recommended courses from the course API and passes them to the student course
 * view, in an anonymous variant and a signed-in variant. Both variants take the same path: the
 * request goes through subscribe with a success callback and an error callback. Each callback
 * dismisses the loading indicator first, then either shows the course list or shows a toast and an
 * error state. The page number is captured into both callbacks, and the view receives it as a flag
 * that is true only for page 1.
 */
package com.zero.xbzx.module.home.data;

import android.text.TextUtils;

import com.zero.xbzx.api.CourseApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.home.view.StudentCourseView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CourseRecommendPresenter extends BaseDataBinder<StudentCourseView, CourseApi> {

    public void loadAnonymousCourses(String grade, int page, String version) {
        // The callbacks receive only the response or the error, so the page is captured in the
        // lambdas; for example, page 3 leads to showCourses(list, false).
        subscribe(api.getAnonymousRecommendCourses(grade, page, version), response -> onAnonymousCoursesLoaded(page, response), (message, code) -> onAnonymousCoursesError(page, message, code));
    }

    private void onAnonymousCoursesLoaded(int page, ResultResponse response) throws JSONException {
        view.dismissLoading();
        if (response != null) {
            view.showCourses((List) response.getResult(), page == 1 ? true : false);
        } else {
            // A null response is still shown, as an empty list with the same first-page flag.
            view.showCourses(new ArrayList<>(), page == 1 ? true : false);
        }
    }

    private void onAnonymousCoursesError(int page, String message, ResultCode code) {
        view.dismissLoading();
        if (!TextUtils.isEmpty(message)) {
            view.showToast(message);
        }
        // The toast is skipped for a null or empty message, but the error state is always shown
        // with the first-page flag and the result code.
        view.showError(page == 1 ? true : false, code);
    }

    /**
     * 拉取学生推荐课程列表
     */
    public void loadRecommendCourses(String grade, int page, String version) {
        // Differs from loadAnonymousCourses only in the endpoint called; the callbacks below
        // handle results the same way.
        subscribe(api.getRecommendCourses(grade, page, version), response -> onRecommendCoursesLoaded(page, response), (message, code) -> onRecommendCoursesError(page, message, code));
    }

    private void onRecommendCoursesLoaded(int page, ResultResponse response) throws JSONException {
        view.dismissLoading();
        if (response != null) {
            view.showCourses((List) response.getResult(), page == 1 ? true : false);
        } else {
            view.showCourses(new ArrayList<>(), page == 1 ? true : false);
        }
    }

    private void onRecommendCoursesError(int page, String message, ResultCode code) {
        view.dismissLoading();
        if (!TextUtils.isEmpty(message)) {
            view.showToast(message);
        }
        view.showError(page == 1 ? true : false, code);
    }


    @Override
    protected CourseApi createApi() {
        // Each presenter builds its own CourseApi instance through RetrofitHelper.
        return RetrofitHelper.create(CourseApi.class);
    }
}
