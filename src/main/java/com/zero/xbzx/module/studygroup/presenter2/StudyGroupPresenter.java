/*
 * Drives the study-group chat screen through StudyGroupChatViewDelegate. It loads group details
 * and membership checks, challenge info, the customer-service config, chat history pages, share
 * status and group recommendations, and it joins a group. Each request is wrapped by the base
 * subscribe with a success callback and an error callback. Group rows and chat messages are cached
 * with greenDAO. When stored messages are newer than a group's updateTime, the group row is bumped
 * and "inform_group_update" is posted. currentGroup holds the latest group returned by
 * loadMyGroupInfo.
 */
package com.zero.xbzx.module.studygroup.presenter2;

import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.studygroup.StudentGroupChatAPI;
import com.zero.xbzx.api.studygroup.WelcomeChallengeApi;
import com.zero.xbzx.api.studygroup.model.ChallengeVo;
import com.zero.xbzx.api.studygroup.model.CustomerServiceConfig;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity;
import com.zero.xbzx.module.studygroup.view.StudyGroupChatViewDelegate;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class StudyGroupPresenter extends BaseDataBinder<StudyGroupChatViewDelegate, TeacherActivityApi> {

    /**
     * Fetched once in the constructor and reused by the chat-saving path and the join handler.
     */
    private StudyGroupDao studyGroupDao;

    /**
     * Assigned only in onMyGroupInfoResponse, and it is null after a response with no result.
     */
    public StudyGroup currentGroup;

    public StudyGroupPresenter() {
        studyGroupDao = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();
    }

    /**
     * With force true, a success only refreshes the view, with no caching and no existence check,
     * and errors are ignored.
     */
    public void loadMyGroupInfo(StudyGroup bean, boolean force) {
        subscribe(api.myGroupInfoIdStudent(bean.getStudyId()),
                response -> onMyGroupInfoResponse(force, bean, response),
                (message, resultCode) -> onMyGroupInfoError(force, bean, message, resultCode));
    }

    /**
     * 加载我的班级详情响应
     */
    private void onMyGroupInfoResponse(boolean force, StudyGroup bean, ResultResponse response) throws JSONException {
        currentGroup = (StudyGroup) response.getResult();
        if (currentGroup != null) {
            // When not forced, the refresh time is stamped from the server timestamp and
            // updateTime keeps the larger of the local and server values. For example, local 500
            // and server 300 stores 500, so newer local activity survives the overwrite.
            if (!force) {
                currentGroup.setRefreshTime(response.getTimestamp());
                if (bean.getUpdateTime() > currentGroup.getUpdateTime()) {
                    currentGroup.setUpdateTime(bean.getUpdateTime());
                }
                DatabaseManager.getInstance().getDaoSession().getStudyGroupDao().insertOrReplace(currentGroup);
                // A second request then confirms the group still exists.
                checkGroupExists(bean.getStudyId());
            }
            view.updateStudyGroup(currentGroup);
        } else {
            // A null result is treated as the user no longer being in the group. This path passes
            // false, while the error path and the existence check pass true.
            view.showKickedDialog(bean.getStudyId(), false);
        }
    }

    /**
     * 加载我的班级详情异常
     */
    private void onMyGroupInfoError(boolean force, StudyGroup bean, String message, ResultCode resultCode) {
        // Only a Failure code on a non-forced load shows the dialog. Other codes, and every error
        // on a forced load, are ignored.
        if (ResultCode.Failure == resultCode && !force) {
            view.showKickedDialog(bean.getStudyId(), true);
        }
    }

    public void checkGroupExists(String studyId) {
        subscribe(api.existById(studyId), response -> onExistByIdResponse(studyId, response),
                (message, code) -> {

                });
    }

    /**
     * 被踢出班级响应
     */
    private void onExistByIdResponse(String studyId, ResultResponse response) throws JSONException {
        // A false result means the group is gone. Errors from existById are swallowed by the empty
        // callback.
        if (response != null && !(boolean) response.getResult()) {
            view.showKickedDialog(studyId, true);
        }
    }


    public void loadChallengeInfo() {
        view.showLoading();
        subscribe(RetrofitHelper.create(WelcomeChallengeApi.class).getChallengeInfo(),
                response -> onChallengeInfoResponse(response),
                (message, code) -> onChallengeInfoError(message, code));
    }

    private void onChallengeInfoResponse(ResultResponse response) throws JSONException {
        view.dismissToast();
        // The view receives the result even when it is null. The challenge status is saved with
        // the current time only when user info is present.
        view.onChallengeInfo((ChallengeVo) response.getResult());
        if (response.getResult() != null && ((ChallengeVo) response.getResult()).getUserInfo() != null) {
            StudentPrefs.saveChallengeInfo(((ChallengeVo) response.getResult()).getUserInfo().getStatus(), System.currentTimeMillis());
        }
    }

    private void onChallengeInfoError(String message, ResultCode code) {
        if (!TextUtils.isEmpty(message)) {
            view.printMessage(message);
        }
        view.dismissToast();
    }

    public void loadCustomerServiceConfig() {
        // The view is checked again in the response handler before it is used.
        if (view == null) {
            return;
        }
        subscribe(RetrofitHelper.create(StudentGroupChatAPI.class).getCustomerServiceConfig(),
                response -> onCustomerServiceConfigResponse(response),
                (message, code) -> {
                });
    }

    /**
     * @see StudyGroupChatViewDelegate#updateServiceConfig(CustomerServiceConfig)
     */
    private void onCustomerServiceConfigResponse(ResultResponse response) throws JSONException {
        if (response == null || response.getResult() == null || view == null) {
            return;
        }
        ((StudyGroupChatViewDelegate) view).updateServiceConfig((CustomerServiceConfig) response.getResult());
    }

    public void loadChatMessages(String studyId) {
        if (view == null) {
            return;
        }
        // Requests page 1 of the group's chat. Saving happens inside map, before the subscriber
        // callback, so the database already holds the messages when reloadMessages runs.
        subscribe(RetrofitHelper.create(UserChatApi.class)
                        .getGroupChatMessageList(studyId, 1)
                        .map(response -> saveGroupChatMessages(studyId, response)),
                integer -> onChatMessagesLoaded(integer), (message, code) -> {
                });
    }

    /**
     * Returns the number of messages received, or 0 for a null or empty result. The batch is
     * written in one transaction, and then the last element's createTime is compared with the
     * group's updateTime. For example, group 1000 and message 1500 sets the group to 1500 and
     * posts the event, while a message at 900 changes nothing.
     */
    private Integer saveGroupChatMessages(String studyId, ResultResponse response) throws Exception {
        if (response == null || response.getResult() == null) {
            return 0;
        }
        DatabaseManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().insertOrReplaceInTx((List<StudyGroupChatMessage>) response.getResult());
        if (((List<StudyGroupChatMessage>) response.getResult()).isEmpty()) {
            return 0;
        }
        StudyGroupChatMessage lastMessage = ((List<StudyGroupChatMessage>) response.getResult()).get(((List<StudyGroupChatMessage>) response.getResult()).size() - 1);
        StudyGroup studyGroup = studyGroupDao.queryBuilder().where(StudyGroupDao.Properties.StudyId.eq(studyId)).build().unique();
        if (studyGroup != null && studyGroup.getUpdateTime() < lastMessage.getCreateTime()) {
            studyGroup.setUpdateTime(lastMessage.getCreateTime());
            studyGroupDao.insertOrReplace(studyGroup);
            EventBus.getDefault().post(new Event("inform_group_update"));
        }
        return ((List<StudyGroupChatMessage>) response.getResult()).size();
    }

    /**
     * @see StudyGroupChatViewDelegate#reloadMessages()
     */
    private void onChatMessagesLoaded(Integer count) throws JSONException {
        view.reloadMessages();
    }

    /**
     * Fetches the given page by sequence and updates the group's time just as
     * saveGroupChatMessages does. Here the group update runs before the message insert. msgTime is
     * passed through unchanged to view.loadMessages.
     */
    public void loadLastPage(final String studyId, int pageNo, final long msgTime) {
        if (view == null) {
            return;
        }
        subscribe(RetrofitHelper.create(StudentGroupChatAPI.class)
                        .getLastPageBySeqId(pageNo, studyId)
                        .map(response -> {
                            if (response == null || response.getResult() == null) {
                                return 0;
                            }
                            if (!response.getResult().isEmpty()) {
                                StudyGroupChatMessage lastMessage = response.getResult().get(response.getResult().size() - 1);

                                StudyGroupDao groupDao = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();
                                StudyGroup group = groupDao.queryBuilder().where(StudyGroupDao.Properties.StudyId.eq(studyId)).build().unique();
                                if (group != null && group.getUpdateTime() < lastMessage.getCreateTime()) {
                                    group.setUpdateTime(lastMessage.getCreateTime());
                                    groupDao.insertOrReplace(group);
                                    EventBus.getDefault().post(new Event("inform_group_update"));
                                }
                                DatabaseManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().insertOrReplaceInTx(response.getResult());
                            }
                            // Returns 0 for an empty list, the same value as a null result.
                            return response.getResult().size();
                        }),
                integer -> onLastPageLoaded(msgTime, integer),
                (message, code) -> onLastPageError(message, code));
    }

    /**
     * @see StudyGroupChatViewDelegate#loadMessages(long)
     */
    private void onLastPageLoaded(long msgTime, Integer count) throws JSONException {
        view.loadMessages(msgTime);
    }

    /**
     * @see StudyGroupChatViewDelegate#printMessage(String)
     * @see StudyGroupChatViewDelegate#dismissLoading()
     */
    private void onLastPageError(String message, ResultCode code) {
        if (!TextUtils.isEmpty(message)) {
            view.printMessage(message);
        }
        view.dismissLoading();
    }

    public void loadUserShareStatus() {
        if (view == null) {
            return;
        }
        subscribe(RetrofitHelper.create(StudentGroupChatAPI.class).getUserIsShare(),
                response -> onUserShareResponse(response),
                (message, code) -> onUserShareError(message, code));
    }

    private void onUserShareResponse(ResultResponse response) throws JSONException {
        // A null response resets the view to not joined.
        if (response == null || response.getResult() == null) {
            view.onJoinChanged(false);
            return;
        }
        Object object = ((Map<String, Object>) response.getResult()).get("shared");
        // Only a Boolean true under "shared" reaches the view. A false, missing or non-Boolean
        // value leaves it unchanged.
        if (object instanceof Boolean && ((boolean) (Boolean) object) && view != null) {
            ((StudyGroupChatViewDelegate) view).onJoinChanged((Boolean) object);
        }
    }

    private void onUserShareError(String message, ResultCode code) {
        // On error the view is reset to not joined unless StudentPrefs.isOvertakeShare() is true.
        if (!StudentPrefs.isOvertakeShare()) {
            view.onJoinChanged(false);
        }
    }

    public void loadGroupRecommend(String classLabel, int Interval) {
        subscribe(RetrofitHelper.create(StudentGroupChatAPI.class).groupRecommend(classLabel, Interval),
                response -> onGroupRecommendResponse(response),
                (message, code) -> onGroupRecommendError(message, code));
    }

    /**
     * The raw List result is passed through without a per-element type check.
     */
    private void onGroupRecommendResponse(ResultResponse response) throws JSONException {
        ((StudyGroupChatViewDelegate) view).setUnderWayTasks((List) response.getResult());
    }

    private void onGroupRecommendError(String message, ResultCode code) {
        if (!TextUtils.isEmpty(message)) {
            view.printMessage(message);
        }
    }

    @Override
    protected TeacherActivityApi createApi() {
        return RetrofitHelper.create(TeacherActivityApi.class);
    }

    public void joinGroup(String groupId) {
        // Joining uses StudentActivityApi, not the TeacherActivityApi this binder creates by
        // default.
        subscribe(RetrofitHelper.create(StudentActivityApi.class).studentJoinGroupNew(groupId),
                response -> onStudentJoinGroupResponse(response),
                (message, code) -> {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showPlainToast(message);
                    }
                });
    }

    private void onStudentJoinGroupResponse(ResultResponse response) throws JSONException {
        // Posted before the null check, so it fires even when the join returns no group.
        EventBus.getDefault().post(new Event("student_first_guide_finsh", Boolean.TRUE));
        StudyGroup studyGroup = (StudyGroup) response.getResult();
        if (studyGroup != null) {
            studyGroup.setJoin(true);
            view.playFlakeAnim();
            view.setNotMember(false);
            view.showGroupManageTip(UserPrefs.getNickname());
            view.keyboard.setJoinGroupViewGone();
            view.toolImage.setVisibility(View.VISIBLE);
            view.labelRecycler.setVisibility(View.VISIBLE);
            view.keyboard.showChatView();
            // The joined group is stamped with the current time before being stored. The three
            // events then announce the change, and any open StudentGroupInfoActivity is closed.
            studyGroup.setUpdateTime(System.currentTimeMillis());
            studyGroupDao.insertOrReplace(studyGroup);
            EventBus.getDefault().post(new Event("inform_group_update"));
            EventBus.getDefault().post(new Event("student_study_group_list"));
            EventBus.getDefault().post(new Event("student_study_group_item", studyGroup));
            view.scrollToBottom();
            ActivityStack.getInstance().finishActivityOfClass(StudentGroupInfoActivity.class);
        }
    }
}
