/*
 * Loads a topic's detail, single records and a paged list of topics for a task, and lets the
 * student join the topic's study group. It inherits the view and api fields and the subscribe
 * helper, which takes a request, a success handler and a (message, code) error handler.
 * loadTopicDetail caches the result's StudyGroup and its id for getStudyGroup and getStudyId.
 * loadTopicList pages through either the hot list or the newest list, depending on hotMode, with
 * pageIndex as the next page to fetch. joinGroup saves the joined group locally, posts an update
 * event and opens that group's chat.
 */
package com.zero.xbzx.module.group.presenter;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.task.TopicRecord;
import com.zero.xbzx.api.task.TopicResult;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity;
import com.zero.xbzx.module.grouptaskcenter.view.TopicDetailView;

import java.util.ArrayList;

import org.json.JSONException;

public class TaskTopicPresenter extends BaseDataBinder<TopicDetailView, StudentActivityApi> {
    /**
     * Next page to request, starting at 1. It advances only when a page comes back non-empty, so
     * an empty or failed page is requested again on the next load.
     */
    private int pageIndex = 1;
    /**
     * Set only by onTopicDetailLoaded, and only when the result carries a group. It stays null
     * until then.
     */
    private StudyGroup studyGroup;
    private String studyId;

    private void onJoinGroupError(String msg, ResultCode code) {
        if (!TextUtils.isEmpty(msg)) {
            view.printMessage(msg);
        }
    }

    private void onRecordLoaded(ResultResponse data) throws JSONException {
        if (data.getResult() != null) {
            view.showTopicDetail((TopicRecord) data.getResult());
        }
    }

    /**
     * If a detail result has no group, the earlier cached group and id are kept. Both cached
     * values come from the same StudyGroup object.
     */
    private void onTopicDetailLoaded(ResultResponse data) throws JSONException {
        if (data.getResult() != null) {
            if (((TopicResult) data.getResult()).getStudyGroup() != null) {
                studyId = ((TopicResult) data.getResult()).getStudyGroup().getStudyId();
                studyGroup = ((TopicResult) data.getResult()).getStudyGroup();
            }
            ((TopicResult) data.getResult()).isJoin();
            view.showTopicResult((TopicResult) data.getResult());
        }
    }

    /**
     * Page 1 goes to refreshTopicList or to the empty state. Later pages go to showTopics, and an
     * empty later page only ends loading. Example: with pageIndex 1 and ten items,
     * refreshTopicList runs and pageIndex becomes 2. If page 2 then returns empty, finishLoading
     * runs and pageIndex stays at 2.
     */
    private void onTopicListLoaded(ResultResponse data) throws JSONException {
        ArrayList list = (ArrayList) data.getResult();
        final boolean empty = list == null || list.isEmpty();
        if (pageIndex == 1) {
            if (empty) {
                view.showEmpty();
            } else {
                ((TopicDetailView) view).refreshTopicList(list);
                pageIndex++;
            }
        } else {
            if (empty) {
                view.finishLoading();
            } else {
                ((TopicDetailView) view).showTopics(list);
                pageIndex++;
            }
        }
    }

    /**
     * A failure on the first page shows the error state with its code. On later pages, the topics
     * already shown stay and loading just stops.
     */
    private void onTopicListError(String msg, ResultCode code) {
        if (!TextUtils.isEmpty(msg)) {
            view.printMessage(msg);
        }
        if (pageIndex == 1) {
            view.showError(code);
        } else {
            view.finishLoading();
        }
    }

    /**
     * Errors here only show a toast with a non-empty message. A null result leaves the view
     * unchanged.
     */
    public void loadRecord(String recordId) {
        subscribe(api.recordById(recordId),
                result -> onRecordLoaded(result),
                (msg, code) -> {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showPlainToast(msg);
                    }
                });
    }

    public StudyGroup getStudyGroup() {
        return studyGroup;
    }

    public String getStudyId() {
        return studyId;
    }

    public void loadTopicDetail(String publishId) {
        subscribe(api.topicDetail(publishId),
                result -> onTopicDetailLoaded(result),
                (msg, code) -> {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showPlainToast(msg);
                    }
                });
    }

    /**
     * When true the hot list is used; when false the newest list. Changing it does not reset
     * pageIndex, so a refresh is needed to start the other list from page 1.
     */
    public boolean hotMode = true;

    /**
     * refresh resets paging before the request is built. The view's tab state is updated before
     * the request is sent.
     */
    public void loadTopicList(boolean refresh, String taskId) {
        if (refresh) {
            pageIndex = 1;
        }
        view.setHotTabSelected(hotMode);
        subscribe(hotMode ? api.taskTopicListHotApi(pageIndex, taskId)
                        : api.taskTopicListNewApi(pageIndex, taskId),
                result -> onTopicListLoaded(result),
                (msg, code) -> onTopicListError(msg, code));
    }

    @Override
    protected StudentActivityApi createApi() {
        return RetrofitHelper.create(StudentActivityApi.class);
    }

    /**
     * A null group does nothing, and errors only print a non-empty message. On success, the group
     * gets the current time as its update time, replaces any stored copy, and inform_group_update
     * is posted before the chat opens.
     */
    public void joinGroup(String studyId, TaskTopicTalkDetailActivity activity) {
        subscribe(api.studentJoinGroupNew(studyId), result -> {
            StudyGroup studyGroup = result.getResult();
            if (studyGroup != null) {
                studyGroup.setUpdateTime(System.currentTimeMillis());
                DatabaseManager.getInstance().getDaoSession().getStudyGroupDao().insertOrReplace(studyGroup);
                EventBus.getDefault().post(new Event("inform_group_update"));
                // open the group chat of the joined group
                ComponentName componentName = new ComponentName("com.zero.xbzx.student", "com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity");
                Intent intent = new Intent();
                intent.putExtra("my_work_groups", studyGroup);
                intent.putExtra("is_join_group", true);
                intent.putExtra("is_student_guide", false);
                // The chat starts in a new task, and the topic screen is then finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_VIEW);
                activity.startActivity(intent);
                activity.finish();
            }
        }, (msg, code) -> onJoinGroupError(msg, code));
    }
}
