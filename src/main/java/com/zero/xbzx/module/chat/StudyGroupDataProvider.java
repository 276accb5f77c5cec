/*
 * Keeps the local StudyGroup table in step with group pushes and study-group chat messages, and
 * reports changes to a single callback on the main thread. A message for a study id that is
 * already stored updates that group's time. An unknown study id triggers a server fetch, and the
 * fetched group is stored and reported as added.
 */
package com.zero.xbzx.module.chat;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.greendao.gen.StudyGroupDao;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

class StudyGroupDataProvider implements StudyGroupDataSource {
    private static final StudyGroupDataProvider INSTANCE = new StudyGroupDataProvider();
    private StudyGroupDao groupDao;
    /**
     * Holds at most one callback; addCallback replaces any earlier one, and a null callback
     * silences all notifications.
     */
    private GroupDataCallback<StudyGroup> listener;

    public static StudyGroupDataProvider getInstance() {
        return INSTANCE;
    }

    private StudyGroupDataProvider() {
        groupDao = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();
    }

    @Override
    public void addCallback(GroupDataCallback<StudyGroup> listener) {
        this.listener = listener;

    }

    @Override
    public void reset() {
        groupDao = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();
    }

    @Override
    public void onGroupChanged(StudyGroup group, boolean notifyDatabase) {
        if (group == null) return;
        group.setUpdateTime(System.currentTimeMillis());
        groupDao.insertOrReplace(group);
        if (listener != null) {
            AppContext.getInstance().getMainHandler().post(() -> notifyGroupPushed(group));
        }
    }

    private void notifyGroupUpdated(StudyGroup group) {
        if (listener != null) {
            listener.onItemUpdated(group);
        }
    }

    /**
     * Does not check listener itself; onGroupChanged checks it before posting this call.
     */
    private void notifyGroupPushed(StudyGroup group) {
        listener.onItemUpdated(group);
        Logger.debugObjects("StudyGroupDataProvider", "收到分组推送非空==\n", "groupInfo2====", group.getGroupName());
    }

    @Override
    public void onGroupMessage(StudyGroupChatMessage message, boolean isForce) {
        if (message == null || TextUtils.isEmpty(message.getStudyId())) {
            return;
        }
        List<StudyGroup> studyGroups = groupDao.queryBuilder()
                .where(StudyGroupDao.Properties.StudyId.eq(message.getStudyId()))
                .limit(1)
                .list();
        // A createTime of 0 falls back to the current clock, so the group's time is never set to
        // 0.
        long updateTime = message.getCreateTime() == 0 ? System.currentTimeMillis() : message.getCreateTime();

        if (studyGroups != null && !studyGroups.isEmpty()) {
            StudyGroup group = studyGroups.get(0);
            Logger.debug("StudyGroupDataProvider", "更新分组的最新一条消息数据===");
            group.setUpdateTime(updateTime);
            groupDao.insertOrReplace(group);
            if (listener != null) {
                AppContext.getInstance().getMainHandler().post(() -> notifyGroupUpdated(group));
            }
        } else {
            // No stored group for this study id, so its details are fetched and the computed
            // updateTime is carried along.
            fetchGroupInfo(message.getStudyId(), updateTime);
        }
    }

    /**
     * A failed request is dropped: nothing is stored and the callback is not told.
     */
    @SuppressLint("CheckResult")
    private void fetchGroupInfo(String studyId, final long updateTime) {
        RetrofitHelper.create(TeacherActivityApi.class)
                .myGroupInfoIdStudent(studyId)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupResultResponse -> onGroupFetched(updateTime, groupResultResponse),
                        throwable -> {
                        });
    }

    /**
     * Runs on the main thread. A null result is ignored. Otherwise the message's time is set
     * before the insert, and the callback receives onItemAdded rather than onItemUpdated.
     */
    private void onGroupFetched(long updateTime, ResultResponse<StudyGroup> groupResultResponse) throws Exception {
        if (groupResultResponse.getResult() != null) {
            groupResultResponse.getResult().setUpdateTime(updateTime);
            groupDao.insertOrReplace(groupResultResponse.getResult());
            if (listener != null) {
                listener.onItemAdded(groupResultResponse.getResult());
            }
        }
    }
}
