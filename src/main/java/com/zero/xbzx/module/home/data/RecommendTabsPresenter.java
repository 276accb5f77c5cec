/*
 * Loads the recommended tab data and passes it to the tabs view, together with a grade value and a
 * config switch. loadRecommendTabs starts the request only while a view is attached. On success,
 * the grade comes from the first three characters of the stored education string. On failure, a
 * toast and an error state are shown.
 */
package com.zero.xbzx.module.home.data;

import android.text.TextUtils;

import com.zero.xbzx.api.CourseApi;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.format.ConfigStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.view.CourseTabsView;

import java.util.Map;

import org.json.JSONException;

/**
 * @Description: Tabs逻辑层
 */
public class RecommendTabsPresenter extends BaseDataBinder<CourseTabsView, CourseApi> {


    public void loadRecommendTabs() {
        // The callbacks use view without a null check, so the request is made only when a view
        // existed at call time.
        if (view != null) {
            view.showLoading();
            subscribe(api.getRecommendTabs(), response -> onRecommendTabsLoaded(response), (message, code) -> onRecommendTabsError(message, code));
        }
    }


    private void onRecommendTabsLoaded(ResultResponse response) throws JSONException {
        view.dismissLoading();
        if (response != null) {
            String string = UserPrefs.getEducation();
            // Tabs reach the view only if the education string is longer than three characters; a
            // null, short or exactly three-character value leaves the view without data once
            // loading is dismissed.
            if (string != null && string.length() > 3) {
                GradeValue gradeValue = GradeValue.getGrade(string.substring(0, 3));
                if (gradeValue != null) {
                    // true is passed as the fallback for the is_show_recommend setting.
                    view.setSubjectData((Map) response.getResult(), gradeValue.getValue(), ConfigStore.INSTANCE.getBooleanConfig("is_show_recommend", true), 0);
                } else
                    view.setSubjectData((Map) response.getResult(), GradeValue.小学.getValue(), ConfigStore.INSTANCE.getBooleanConfig("is_show_recommend", true), 0);
            }
        }
    }

    private void onRecommendTabsError(String message, ResultCode code) {
        view.dismissLoading();
        if (!TextUtils.isEmpty(message)) {
            view.showToast(message);
        }
        // Unlike the course presenter, the error state here carries only the result code.
        view.showError(code);
    }

    @Override
    protected CourseApi createApi() {
        return RetrofitHelper.create(CourseApi.class);
    }
}
