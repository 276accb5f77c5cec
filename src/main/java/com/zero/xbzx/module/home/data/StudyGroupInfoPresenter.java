/*
 * Backs a student's study group info screen. It loads group details, join state, the user's rank
 * and the member list into the header view, and it handles joining and quitting the group. Joining
 * stores the returned group in the local StudyGroupDao, posts update events, opens the group chat
 * and closes the info screen. Quitting has two steps: checkExistTodo asks the server whether
 * unfinished homework exists and has the view show a confirmation dialog with a matching message.
 * quitGroup then calls the server and, after a success response, deletes the group's local rows on
 * an IO thread and closes the screens. openGroupChat sends the user to the main activity by one of
 * two paths.
 */
package com.zero.xbzx.module.home.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.StudentStudyGroupApi;
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.StudentJoinGroupBean;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.StudyGroupMore;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.SelfRankVo;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.greendao.gen.StudyGroupChatMessageDao;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.UnReadActionMessageDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity;
import com.zero.xbzx.module.home.view.GroupInfoHeaderView;
import com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;

public class StudyGroupInfoPresenter extends BaseDataBinder<GroupInfoHeaderView, StudentActivityApi> {

    /**
     * DAO for locally stored groups, fetched once in the constructor; it is used for
     * insertOrReplace on join and for the delete on quit.
     */
    private StudyGroupDao studyGroupDao;

    public StudyGroupInfoPresenter() {
        // The database session must already be available when the presenter is constructed.
        studyGroupDao = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();
    }

    public void loadMyGroupMore(final String theStudyId) {
        // Errors are ignored, so the header keeps its previous content.
        subscribe(api.myGroupMoreById(theStudyId), response -> onMyGroupMoreLoaded(response), (message, code) -> {
        });
    }

    private void onMyGroupMoreLoaded(ResultResponse response) throws JSONException {
        if (view != null) {
            StudyGroupMore groupMore = ((StudyGroupMore) response.getResult());
            if (groupMore != null) {
                groupMore.getStudyGroup();
                view.updateGroupInfo(groupMore.getStudyGroup(), true);
                // The group and master info are written only when a view is attached and the
                // result is non-null.
                view.updateMasterInfo(groupMore);
            }
        }
    }

    public void checkExistTodo(final String groupCode, final StudentGroupInfoActivity activity, String studyId) {
        subscribe(api.existTodoCount(groupCode), response -> onExistTodoChecked(activity, studyId, response), (message, code) -> ToastUtils.showToast(message));
    }

    private void onExistTodoChecked(StudentGroupInfoActivity activity, final String studyId, ResultResponse response) throws JSONException {
        // The response and its result must both be non-null, because the result is cast to boolean
        // and unboxed.
        if (view != null && response != null && response.getResult() != null) {
            boolean havetodo = (boolean) response.getResult();
            String message = "确定要退出此小组吗？";
            // A true result swaps the plain confirmation text for one that warns about unfinished
            // homework.
            if (havetodo) {
                message = "当前有未完结的作业，确定要退出小组吗？";
            }
            // The dialog receives this presenter and the study id, along with the title and the
            // chosen message.
            view.showQuitDialog(activity, this, studyId, "退出小组", message);
        }
    }

    public void quitGroup(final String groupCode, final StudentGroupInfoActivity activity) {
        // groupCode is later passed to exitGroupLocally as the study id, so local rows are matched
        // where StudyId equals this value.
        subscribe(api.quitGroupApi(groupCode), response -> onQuitConfirmed(groupCode, activity, response), (message, code) -> {
            ToastUtils.showToast(message);
            // On failure, any loading dialog still showing is dismissed as well as the toast being
            // shown.
            LoadingDialogUtils.dismissLoading();
        });
    }

    private void onQuitConfirmed(final String groupCode, StudentGroupInfoActivity activity, ResultResponse response) throws JSONException {
        // The response body is not inspected; any success callback triggers the local cleanup.
        exitGroupLocally(groupCode, activity);
    }

    public void loadGroupInfo(final String theStudyId) {
        // Lookup errors are only logged, and the view is left unchanged.
        subscribe(api.searchGroupByCodeApi(theStudyId), response -> onGroupInfoLoaded(response), (message, code) -> Log.i("TAG", "seeacherGroupInfo:查询组信息错误 " + message));
    }

    private void onGroupInfoLoaded(ResultResponse response) throws JSONException {
        if (view != null && response != null && response.getResult() != null) {
            StudentJoinGroupBean groupInfoBean = (StudentJoinGroupBean) response.getResult();
            // The join state is applied before the group info, and both come from the same
            // StudentJoinGroupBean.
            view.updateJoinState(groupInfoBean);
            view.updateGroupInfo(groupInfoBean.getStudyGroup(), true);
        }
    }

    public void joinGroup(final String theStudyId, StudentGroupInfoActivity activity, boolean isStudentGuide) {
        subscribe(api.studentJoinGroupNew(theStudyId), response -> onJoinGroupResult(activity, isStudentGuide, response), (message, code) -> ToastUtils.showToast(message));

    }

    private void onJoinGroupResult(StudentGroupInfoActivity activity, boolean isStudentGuide, ResultResponse response) throws JSONException {
        if (response != null && response.getResult() != null) {
            StudyGroup group = (StudyGroup) response.getResult();
            if (group != null) {
                group.setJoin(true);
                group.setUpdateTime(System.currentTimeMillis());
                // insertOrReplace overwrites an existing row with the same key, so joining again
                // does not add a duplicate local group.
                studyGroupDao.insertOrReplace(group);
                EventBus.getDefault().post(new Event("inform_group_update"));
                // The second event carries the group itself, so its listeners get the joined group
                // without querying again.
                EventBus.getDefault().post(new Event("student_study_group_item", group));
                Intent intent = new Intent(activity, StudentGroupChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(StudentGroupChatActivity.myWorkGroupsKey, group);
                intent.putExtra("is_join_group", true);
                // The guide flag is passed on to the chat screen, which is opened with
                // FLAG_ACTIVITY_NEW_TASK.
                intent.putExtra("is_student_guide", isStudentGuide);
                activity.startActivity(intent);
                // The info screen is finished so that it is not left under the newly opened chat.
                activity.finish();
            }
        }
    }

    @SuppressLint("CheckResult")
    private void exitGroupLocally(String theStudyId, StudentGroupInfoActivity activity) {
        // The loading dialog is shown with an empty message, and both outcome handlers below
        // dismiss it.
        LoadingDialogUtils.showLoadingWithMessage("");
        // the local records are deleted off the main thread; the screen closes whether that succeeds or not
        Observable.create(emitter -> deleteGroupData(theStudyId, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            // Both handlers run the same steps on the main thread: dismiss the dialog, finish this
            // screen, finish any open StudentGroupChatActivity and post the two group update
            // events.
            LoadingDialogUtils.dismissLoading();
            activity.finish();
            // Closing the chat activities as well keeps the user from returning to a chat of a
            // group just left.
            ActivityStack.getInstance().finishActivityOfClass(StudentGroupChatActivity.class);
            EventBus.getDefault().post(new Event("inform_group_update"));
            EventBus.getDefault().post(new Event("student_study_group_list"));
        }, throwable -> {
            LoadingDialogUtils.dismissLoading();
            activity.finish();
            ActivityStack.getInstance().finishActivityOfClass(StudentGroupChatActivity.class);
            EventBus.getDefault().post(new Event("inform_group_update"));
            EventBus.getDefault().post(new Event("student_study_group_list"));
        });
    }

    /**
     * Deletes every local row for the study id from four tables: groups, group chat messages,
     * unread message records and unread action messages. Runs on the IO scheduler, and any
     * exception thrown here reaches the error handler, which closes the screens in the same way.
     */
    private void deleteGroupData(String theStudyId, ObservableEmitter emitter) throws Exception {
        //删除当前组记录
        studyGroupDao.queryBuilder().where(StudyGroupDao.Properties.StudyId.eq(theStudyId)).buildDelete().executeDeleteWithoutDetachingEntities();
        //删除组聊天消息
        DatabaseManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().queryBuilder().where(StudyGroupChatMessageDao.Properties.StudyId.eq(theStudyId)).buildDelete().executeDeleteWithoutDetachingEntities();

        //删除未读消息框记录
        DatabaseManager.getInstance().getDaoSession().getUnReadMessageDao().queryBuilder().where(UnReadMessageDao.Properties.StudyId.eq(theStudyId)).buildDelete().executeDeleteWithoutDetachingEntities();
        //删除未读操作消息
        DatabaseManager.getInstance().getDaoSession().getUnReadActionMessageDao().queryBuilder().where(UnReadActionMessageDao.Properties.StudyId.eq(theStudyId)).buildDelete().executeDeleteWithoutDetachingEntities();
        emitter.onNext(null);
    }

    public void openGroupChat(boolean isStudentGuide) {
        // A positive new-user flag skips client registration: the whole activity stack is cleared
        // and the main activity is started.
        if (UserPrefs.getNewFlag() > 0) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                // The top activity is removed from the stack before finishAll so that it survives
                // long enough to start the main activity, and it finishes itself afterwards.
                ActivityStack.getInstance().remove(activity);
                ActivityStack.getInstance().finishAll();
                activity.startActivity(new Intent(AppContext.getInstance().getContext(), ConfigFacade.getMainActivity()));
                activity.finish();
            } else {
                ActivityStack.getInstance().finishAll();
                // With no top activity, the application context starts the main activity, which
                // needs FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(AppContext.getInstance().getContext(), ConfigFacade.getMainActivity());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().getContext().startActivity(intent);
            }
            return;
        }
        // registClient is called next. Whether it succeeds or fails, the main activity opens
        // unless this is the student guide flow; in that flow nothing is started here.
        subscribe(RetrofitHelper.create(UserChatApi.class).registClient(), response -> {
            if (!isStudentGuide) {
                Intent intent = new Intent(AppContext.getInstance().getContext(), ConfigFacade.getMainActivity());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().getContext().startActivity(intent);
            }
        }, (message, code) -> {
            if (!isStudentGuide) {
                Intent intent = new Intent(AppContext.getInstance().getContext(), ConfigFacade.getMainActivity());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().getContext().startActivity(intent);
            }
        });
    }

    public void loadSelfRank(String theStudyId) {
        // Rank errors are ignored, so the view keeps its previous rank.
        subscribe(RetrofitHelper.create(StudentStudyGroupApi.class).selfRankListApi(theStudyId), response -> onSelfRankLoaded(response), (message, code) -> {
        });
    }

    private void onSelfRankLoaded(ResultResponse response) throws JSONException {
        if (view != null && response != null && response.getResult() != null) {
            SelfRankVo selfRankVo = (SelfRankVo) response.getResult();
            if (selfRankVo != null) {
                view.updateRank(selfRankVo);
            }
        }
    }

    public void loadStudentList(String classId) {
        // The member list is loaded through the teacher API, keyed by classId rather than by a
        // study id.
        subscribe(RetrofitHelper.create(TeacherActivityApi.class).teacherStudentList(classId), response -> onStudentListLoaded(response), (message, code) -> {
        });
    }

    private void onStudentListLoaded(ResultResponse response) throws JSONException {
        if (view != null && response != null) {
            ArrayList users = (ArrayList) response.getResult();
            // A non-empty list updates the members and hides the subtitle text. A null or empty
            // list leaves the member list as it was and makes the subtitle visible.
            if (users != null && users.size() > 0) {
                view.updateMemberList(users);
                view.featureSubtitleText.setVisibility(View.GONE);
            } else {
                view.featureSubtitleText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected StudentActivityApi createApi() {
        return RetrofitHelper.create(StudentActivityApi.class);
    }
}
