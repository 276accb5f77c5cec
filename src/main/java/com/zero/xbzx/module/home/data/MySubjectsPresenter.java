/*
 * Fetches the user's subject list through CourseApi and passes it to the tab view, or prints the
 * server message and shows an error state on failure. The view's toast is dismissed on both paths.
 */
package com.zero.xbzx.module.home.data;

import android.text.TextUtils;

import com.zero.xbzx.api.CourseApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.home.view.CourseTabView;

import java.util.List;

import org.json.JSONException;

public class MySubjectsPresenter extends BaseDataBinder<CourseTabView, CourseApi> {
    @Override
    protected CourseApi createApi() {
        return RetrofitHelper.create(CourseApi.class);
    }

    public void loadSubjects() {
            subscribe(api.getMySubjects(),
                    (response) -> {
                        handleSubjects(response);
                    }, (s, code) -> {
                        handleSubjectsError(s, code);
                    });
    }

    private void handleSubjects(ResultResponse response) throws JSONException {
        // The result is cast to List and handed to the view as it is.
        List list = (List) response.getResult();
            view.showSubjects(list);
        view.dismissToast();
    }

    private void handleSubjectsError(String s, ResultCode code) {
        // An empty message is not printed, but showError still runs with the result code.
        if (!TextUtils.isEmpty(s)) {
            view.printMessage(s);
        }
        view.dismissToast();
        view.showError(code);
    }
}
