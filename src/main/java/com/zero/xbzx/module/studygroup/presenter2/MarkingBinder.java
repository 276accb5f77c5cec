/*
 * Pages through the correction list for one task and tracks that task's marking quota, feeding
 * both into a WorkCorrectionFragment. loadPage requests the current page number, and
 * handleListResponse advances page only when a page comes back non-empty, so the next
 * loadPage(false) asks for the following page; a refresh resets it to 1. handleError shares that
 * counter to choose between a full error state and ending load-more. loadTaskInfo stores the
 * Marking that isUsedUp reads.
 */
package com.zero.xbzx.module.studygroup.presenter2;

import android.text.TextUtils;

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.chat.model.entities.Marking;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.studygroup.view.WorkCorrectionFragment;

import java.util.ArrayList;

import org.json.JSONException;

public class MarkingBinder extends BaseDataBinder<WorkCorrectionFragment, StudentActivityApi> {

    /**
     * Null until a task-info response arrives while a view is attached, so isUsedUp reports false
     * before then.
     */
    private Marking marking;

    /**
     * Next page to request, starting at 1; after pages 1 and 2 both return rows it is 3.
     */
    private int page = 1;

    /**
     * True once the used count reaches the limit, e.g. 5 used of a limit of 5.
     */
    public boolean isUsedUp() {
        return marking != null && marking.getUsedCount() >= marking.getLimit();
    }

    public void loadPage(boolean refresh, String taskId) {
        if (refresh) {
            page = 1;
        }
        subscribe(api.byTaskIdApi(page, taskId)
                , this::handleListResponse
                , this::handleError);
    }

    private void handleListResponse(ResultResponse resultResponse) throws JSONException {
        ArrayList labels = (ArrayList) resultResponse.getResult();
        // A null result and an empty list are handled the same way.
        boolean isEmpty = (labels == null) || labels.isEmpty();
        WorkCorrectionFragment fragment = view;
        if (fragment != null) {
            // the first page replaces the list, later pages are appended
            if (page == 1) {
                // An empty first page shows the empty state and leaves page at 1.
                if (isEmpty) {
                    fragment.showEmptyState();
                } else {
                    fragment.showGroups(labels);
                    page++;
                }
            } else {
                if (isEmpty) {
                    // An empty later page ends load-more without advancing page, so the next load
                    // asks for the same page again.
                    fragment.finishLoadMore();
                } else {
                    fragment.appendData(labels);
                    page++;
                }
            }
        }
    }

    private void handleError(String message, ResultCode code) {
        WorkCorrectionFragment fragment = view;
        if (fragment != null) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showToast(message);
            }
            // page is still 1 when no page has loaded since the last refresh, so the whole screen
            // shows the error; otherwise only load-more is stopped.
            if (page == 1) {
                fragment.showError(code);
            } else {
                fragment.finishLoadMore();
            }
        }
    }

    @Override
    protected StudentActivityApi createApi() {
        return RetrofitHelper.create(StudentActivityApi.class);
    }

    public void loadTaskInfo(String taskId) {
        subscribe(api.taskInfoApi(taskId)
                , this::handleTaskInfo
                , (message, code) -> {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(message);
                    }
                });
    }

    private void handleTaskInfo(ResultResponse resultResponse) throws JSONException {
        // The Marking is stored only while a view is attached, so a response with no view leaves
        // isUsedUp giving its previous answer.
        if (resultResponse.getResult() != null && view != null) {
            view.showQuota((Marking) resultResponse.getResult());
            marking = ((Marking) resultResponse.getResult());
            boolean finished = ((Marking) resultResponse.getResult()).isEnd();

            WorkCorrectionFragment fragment = view;
            if (fragment != null) {
                fragment.setFinished(finished);
            }
        }
    }
}
