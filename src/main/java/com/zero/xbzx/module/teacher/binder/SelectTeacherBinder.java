/*
 * Pages through the teachers offered for a subject. A refresh asks for the followed teachers and,
 * when that first page is empty or null, falls back to the recommended list, showing the result
 * with heading 1 or 2. The choice is kept in favourites and decides which list later pages come
 * from.
 */
package com.zero.xbzx.module.teacher.binder;

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.question.model.ReportTeacherEntity;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.question.view.SelectTeacherView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the teachers offered for a subject: the teachers the student follows (heading 1), or the
 * recommended ones when the student follows none for it. Later pages come from the same list.
 */
public class SelectTeacherBinder extends BaseDataBinder<SelectTeacherView, StudentActivityApi> {

    /**
     * Last page shown; it advances only when a later page brings at least one teacher.
     */
    private int page = 1;
    /**
     * Set by each refresh; before the first refresh it is false, so later pages come from the
     * recommended list.
     */
    private boolean favourites;

    @Override
    protected StudentActivityApi createApi() {
        return RetrofitHelper.create(StudentActivityApi.class);
    }

    /**
     * refresh loads the first page again; otherwise the next page is appended.
     */
    public void loadTeacherList(boolean refresh, String subject) {
        if (refresh) {
            page = 1;
            subscribe(api.favourListApi(page, subject, ""), result -> {
                List<ReportTeacherEntity> mine = result.getResult();
                favourites = mine != null && !mine.isEmpty();
                if (favourites) {
                    view.showTeacherList(mine, 1);
                } else {
                    // Nested request for page 1 of the recommended list; its failure shows the
                    // same result state as a failed first request.
                    subscribe(api.recommendListApi(page, subject, ""),
                            recommended -> view.showTeacherList(listOf(recommended), 2),
                            (msg, code) -> view.showResultState(code));
                }
            }, (msg, code) -> view.showResultState(code));
        } else {
            // Asks for page + 1; if that page is empty or the request fails (shown as an empty
            // append), page stays, so the next call asks for the same number again.
            subscribe(teachers(page + 1, subject), result -> {
                List<ReportTeacherEntity> more = listOf(result);
                if (!more.isEmpty()) {
                    page++;
                }
                view.appendTeachers(more);
            }, (msg, code) -> view.appendTeachers(new ArrayList<>()));
        }
    }

    private Observable<ResultResponse<ArrayList<ReportTeacherEntity>>> teachers(int page, String subject) {
        return favourites ? api.favourListApi(page, subject, "") : api.recommendListApi(page, subject, "");
    }

    private static List<ReportTeacherEntity> listOf(ResultResponse<ArrayList<ReportTeacherEntity>> result) {
        // A null result becomes an empty list, so the view never receives null.
        return result.getResult() != null ? result.getResult() : new ArrayList<>();
    }
}
