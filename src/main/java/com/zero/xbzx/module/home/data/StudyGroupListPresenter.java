/*
 * Pages through study groups for the group list view and joins a group on request. Logged-in users
 * get groupList and others get recommendGroupList, both with the stored education value, the page
 * size and pageIndex. pageIndex advances only after a non-empty page. joinGroup stores the joined
 * group locally with the join flag and the current time, posts two update events, and opens the
 * group chat screen in a new task.
 */
package com.zero.xbzx.module.home.data;

import android.content.Intent;
import android.text.TextUtils;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.adapter.StudentStudyHomeAdapter;
import com.zero.xbzx.module.home.view.StudyListView;
import com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class StudyGroupListPresenter extends BaseDataBinder<StudyListView, StudentActivityApi> {
    /**
     * Next page to request; handlers read it as the page that was just requested, because it
     * changes only after a non-empty result.
     */
    private int pageIndex = 1;
    private StudyGroupDao studyGroupDao = DatabaseManager.getInstance()
            .getDaoSession()
            .getStudyGroupDao();

    @Override
    protected StudentActivityApi createApi() {
        return RetrofitHelper.create(StudentActivityApi.class);
    }

    public void loadGroups(boolean isFirstPage, int pageSize) {
        // A first-page load restarts from page 1; other loads reuse the current index.
        if (isFirstPage) {
            pageIndex = 1;
        }

        Observable<ResultResponse<ArrayList<StudyGroup>>> observable;
        if (UserPrefs.isLoggedIn()) {
            observable = api.groupList(UserPrefs.getEducation(), pageSize, pageIndex);
        } else {
            observable = api.recommendGroupList(UserPrefs.getEducation(), pageSize, pageIndex);
        }

        subscribe(observable,
                (resultResponse) -> {
                    handleGroupList(resultResponse);
                }, (s, code) -> {
                    handleListError(s, code);
                });
    }

    private void handleGroupList(ResultResponse resultResponse) throws JSONException {
        List myGroups = (ArrayList) resultResponse.getResult();
        boolean isEmpty = myGroups.isEmpty();
        // Example: the first page has groups, so the list is replaced and pageIndex becomes 2; an
        // empty page 2 only ends load-more, and the index stays at 2.
        if (pageIndex == 1) {
            if (isEmpty) {
                view.showEmpty();
            } else {
                view.setStudyGroups(myGroups);
                pageIndex += 1;
            }
        } else {
            if (isEmpty) {
                view.finishLoadMore();
            } else {
                view.addStudyGroups(myGroups);
                pageIndex += 1;
            }
        }
    }

    private void handleListError(String s, ResultCode code) {
        if (pageIndex == 1) {
            // A failed first page shows the error state only when offline; online it shows the
            // empty state. A failed later page ends load-more and toasts the message.
            if (!NetworkUtils.isNetworkConnected()) {
                view.showError(code);
            } else {
                view.showEmpty();
            }
        } else {
            view.finishLoadMore();
            ToastUtils.showPlainToast(s);
        }
    }

    public void joinGroup(String myStudyId, StudentStudyHomeAdapter adapter,
                          int position) {
        subscribe(api.studentJoinGroupNew(myStudyId),
                (resultResponse) -> {
                    handleJoinGroup(resultResponse);
                }, (s, code) -> {
                    handleJoinError(s, code);
                });
    }

    private void handleJoinGroup(ResultResponse resultResponse) throws JSONException {
        StudyGroup stu = (StudyGroup) resultResponse.getResult();
        // A null result does nothing, so the view's toast stays up and no screen opens.
        if (stu != null) {
            stu.setJoin(true);
            // The current time becomes the update time, and the join flag is set before the local
            // write.
            stu.setUpdateTime(System.currentTimeMillis());
            studyGroupDao.insertOrReplace(stu);
            // Both events are posted after the database write, the second one carrying the joined
            // group.
            EventBus.getDefault().post(new Event("inform_group_update"));
            EventBus.getDefault().post(new Event("student_study_group_item", stu));
            if (view != null) {
                view.dismissToast();
            }
            Intent intent = new Intent(AppContext.getInstance().getContext(), StudentGroupChatActivity.class);
            // The activity is started from the application context rather than an activity, which
            // Android allows only with FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(StudentGroupChatActivity.myWorkGroupsKey, stu);
            intent.putExtra("is_join_group", true);
            AppContext.getInstance().getContext().startActivity(intent);
        }
    }

    private void handleJoinError(String s, ResultCode code) {
        // The server message is toasted only when present; the view's toast is dismissed in either
        // case.
        if (!TextUtils.isEmpty(s)) {
            ToastUtils.showPlainToast(s);
        }
        if (view != null) {
            view.dismissToast();
        }
    }
}
