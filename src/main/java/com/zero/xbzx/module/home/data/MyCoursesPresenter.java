/*
 * Fetches one page of the user's courses for a subject through the CourseApi that createApi
 * builds, and reports the result or the failure to the course list view. The requested page number
 * is passed through to both handlers, and only page 1 is treated as the first page when the view
 * shows a list or an error.
 */
package com.zero.xbzx.module.home.data;

import android.text.TextUtils;

import com.zero.xbzx.api.CourseApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.home.view.CourseListView;

import java.util.List;

import org.json.JSONException;

public class MyCoursesPresenter extends BaseDataBinder<CourseListView, CourseApi> {

    @Override
    protected CourseApi createApi() {
        return RetrofitHelper.create(CourseApi.class);
    }

    public void loadCourses(String subject, int page) {
            subscribe(api.getMyCourses(subject, page),
                    (response) -> {
                        handleCourses(page, response);
                    }, (s, code) -> {
                        handleCoursesError(page, s, code);
                    });
    }

    private void handleCourses(int page, ResultResponse response) throws JSONException {
        view.dismissToast();
        // The second argument is true only for page 1, which tells the view whether this is the
        // first page of the list.
        view.showCourseList((List) response.getResult(), page == 1);
    }

    private void handleCoursesError(int page, String s, ResultCode code) {
        view.dismissToast();
        // A server message is printed only when present; the load error is reported in every case,
        // with the error code.
        if (!TextUtils.isEmpty(s)) {
            view.printMessage(s);
        }
        view.showLoadError(page == 1, code);
    }
}
