/*
 * Drives the group search screen: it loads hot search tags, searches groups for the user's
 * education level, looks up a group by code and joins a group. Looking up a group opens either its
 * chat or its info screen. Every operation goes through subscribe with a success and an error
 * callback, and results for the view are passed on only while a view is attached. Joining writes
 * the group to the local study group data source, posts two update events and then opens the group
 * chat from the application context.
 */
package com.zero.xbzx.module.home.data;

import android.content.Intent;
import android.text.TextUtils;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.activity.mode.StudentJoinGroupBean;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.HotSearchTag;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.home.presenter.SearchGroupActivity;
import com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity;
import com.zero.xbzx.module.home.view.SearchGroupView;
import com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity;

import java.util.ArrayList;

import org.json.JSONException;

public class StudentGroupPresenter extends BaseDataBinder<SearchGroupView, StudentActivityApi> {
    public void loadHotSearch() {
        // Errors are shown as a plain toast without checking for an attached view.
        subscribe(api.getHotSearchList(), response -> onHotSearchLoaded(response), (message, code) -> ToastUtils.showPlainToast(message));
    }

    private void onHotSearchLoaded(ResultResponse response) throws JSONException {
        // Tags are shown only when the result is non-null and a view is attached.
        if (response.getResult() != null && view != null) {
            view.showHotTags((ArrayList<HotSearchTag>) response.getResult());
        }
    }

    public void searchGroup(String value, int page) {
        String edu = UserPrefs.getEducation();
        // The search is scoped by the first three characters of the stored education string, which
        // must therefore hold at least three characters.
        edu = edu.substring(0, 3);
        subscribe(api.searchGroupApi(edu, value, page), response -> onSearchGroupLoaded(response), (message, code) -> showSearchGroupError(message, code));
    }

    private void onSearchGroupLoaded(ResultResponse response) throws JSONException {
        ArrayList<StudyGroup> studyGroups = (ArrayList<StudyGroup>) response.getResult();
        if (view != null) {
            // The list is passed to the view as returned, including when it is null.
            view.showGroups(studyGroups);
        }
    }

    private void showSearchGroupError(String message, ResultCode code) {
        // Only a non-empty message is toasted, and only while a view is attached; the result code
        // is not used.
        if (view != null && !TextUtils.isEmpty(message)) {
            ToastUtils.showSystemToast(message);
        }
    }


    /**
     * If the user already belongs to the group found for groupCode, the chat opens; otherwise the
     * group info screen opens. A null result opens nothing.
     */
    public void checkGroupAndOpen(String groupCode, SearchGroupActivity activity) {
        subscribe(api.searchGroupByCodeApi(groupCode), response -> {
            StudentJoinGroupBean joinGroupBean = response.getResult();
            if (joinGroupBean != null) {
                if (joinGroupBean.isJoin()) {
                    Intent intent = new Intent(activity, StudentGroupChatActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(StudentGroupChatActivity.myWorkGroupsKey, joinGroupBean.getStudyGroup());
                    // This branch runs only after isJoin() returned true, so the extra is false
                    // here, unlike the true value set after a fresh join.
                    intent.putExtra("is_join_group", !joinGroupBean.isJoin());
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, StudentGroupInfoActivity.class);
                    // The info screen is located by the group's study id, with joinOrQuit set to
                    // true and is_student_guide set to false.
                    intent.putExtra("studyId", joinGroupBean.getStudyGroup().getStudyId());
                    intent.putExtra("joinOrQuit", true);
                    intent.putExtra("is_student_guide", false);
                    activity.startActivity(intent);
                }
            }
        }, (message, code) -> showSearchError(message, code));
    }

    private void showSearchError(String message, ResultCode code) {
        if (!TextUtils.isEmpty(message)) {
            if (view != null) {
                ToastUtils.showPlainToast(message);
            }
        }
    }

    @Override
    protected StudentActivityApi createApi() {
        return RetrofitHelper.create(StudentActivityApi.class);
    }

    public void joinGroup(String theStudyId) {
        // The study id is sent to the join endpoint; on success the returned group drives the
        // local update and the navigation.
        subscribe(api.studentJoinGroupNew(theStudyId), response -> onJoinGroupSuccess(response), (message, code) -> showJoinError(message, code));
    }

    private void onJoinGroupSuccess(ResultResponse response) throws JSONException {
        StudyGroup group = (StudyGroup) response.getResult();
        if (group != null) {
            // The returned group is marked as joined and stamped with the current time before it
            // is handed to the local data source.
            group.setJoin(true);
            group.setUpdateTime(System.currentTimeMillis());
            ChatRepository.getInstance().getStudyGroupDataSource().onGroupChanged(group, false);
            if (view != null) {
                view.updateGroup(group);
            }
            // Two events are posted so that listeners of these keys can refresh group lists.
            EventBus.getDefault().post(new Event("student_study_group_list"));
            EventBus.getDefault().post(new Event("inform_group_update"));

            // The application context is used instead of an activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
            Intent intent = new Intent(AppContext.getInstance().getContext(), StudentGroupChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(StudentGroupChatActivity.myWorkGroupsKey, group);
            intent.putExtra("is_join_group", true);
            AppContext.getInstance().getContext().startActivity(intent);
        }
    }

    private void showJoinError(String message, ResultCode code) {
        // Join errors are toasted only when the message is non-empty and a view is attached.
        if (!TextUtils.isEmpty(message)) {
            if (view != null) {
                ToastUtils.showPlainToast(message);
            }
        }
    }
}
