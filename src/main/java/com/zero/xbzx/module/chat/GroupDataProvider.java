/*
 * Keeps AoGroup rows in the greenDAO table and tells registered GroupDataCallback listeners about
 * additions, updates, batch pushes and removals, delivering every notification on the main thread.
 * Writes run on the caller's thread, except remove, whose query and delete run on the RxJava io
 * scheduler. saveGroup will not overwrite a stored group whose status is ahead of the incoming
 * one. When no listener is registered, saveGroup retries delivery and then falls back to an
 * EventBus event.
 */
package com.zero.xbzx.module.chat;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.utils.SpCache;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.groupdb.GroupQueries;
import com.zero.xbzx.module.login.model.MethodInfo;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.chatview.keyboard.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

class GroupDataProvider implements GroupDataSource {

    /**
     * Captured from the DatabaseManager session in the constructor and replaced only by
     * refreshDao; every query and write in this class goes through it.
     */
    private AoGroupDao groupDao;
    /**
     * Reset to false at the start of each saveGroup call and read only there, to decide whether
     * that call writes and notifies.
     */
    private boolean skipSave;
    /**
     * Listeners in registration order with no duplicates; an empty list changes how every save
     * path behaves.
     */
    private List<GroupDataCallback<AoGroup>> callbacks;

    private static final GroupDataProvider INSTANCE = new GroupDataProvider();

    private GroupDataProvider() {
        this.callbacks = new ArrayList<>();
        groupDao = DatabaseManager.getInstance().getDaoSession()
                .getAoGroupDao();
    }

    public static GroupDataProvider getInstance() {
        return INSTANCE;
    }

    /**
     * 刷新AoGroupDao
     */
    @Override
    public void refreshDao() {
        // Needed after DatabaseManager's DaoSession changes, since groupDao otherwise keeps
        // pointing at the DAO taken from the earlier session.
        groupDao = DatabaseManager.getInstance().getDaoSession()
                .getAoGroupDao();
    }


    @Override
    public void clearNewMessageFlag(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("UPDATE ");
        builder.append(groupDao.getTablename());
        builder.append(" SET ");
        builder.append(AoGroupDao.Properties.IsNewMessage.columnName);
        builder.append(" =  0 WHERE ");
        builder.append(AoGroupDao.Properties.GroupId.columnName);
        // Builds UPDATE <table> SET <IsNewMessage column> = 0 WHERE <GroupId column> = ?, binding
        // the group id as the single argument instead of concatenating it.
        String update = builder.toString() + "  =  ?";

        try {
            groupDao.getDatabase().execSQL(update, new Object[]{groupId});
        } catch (Exception ex) {
            Logger.printObjects("nemo", "====update exception====", ex.getMessage());
        }
    }

    @Override
    public void addCallback(GroupDataCallback<AoGroup> dataCallback) {
        if (!callbacks.contains(dataCallback)) {
            callbacks.add(dataCallback);
        }
    }

    @Override
    public void saveGroups(List<AoGroup> groups, boolean notify) {
        Logger.debug("GroupDataProvider", "push数据====");
        // All rows are written in one transaction, each replacing any row with the same primary
        // key; unlike saveGroup there is no status comparison.
        groupDao.insertOrReplaceInTx(groups);
        // Without listeners the batch is stored silently: there is no retry, and no group_changed
        // events are posted, since those come only from pushGroups.
        if (!callbacks.isEmpty()) {
            Logger.debug("GroupDataProvider", "不为空push数据====");
            AppContext.getInstance().getMainHandler().post(() -> pushGroups(groups, notify));
        }

    }

    /**
     * 根据id获取分组信息
     */
    @Override
    public AoGroup getGroupById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // Several rows may share a GroupId, so ordering by UpdateTime descending and taking one
        // returns the most recently updated; null when nothing matches.
        List<AoGroup> dbDataList = groupDao.queryBuilder().
                where(AoGroupDao.Properties.GroupId.eq(id))
                .orderDesc(AoGroupDao.Properties.UpdateTime)
                .limit(1).list();

        return dbDataList == null || dbDataList.isEmpty() ? null : dbDataList
                .get(0);
    }

    @Override
    public void removeCallback(GroupDataCallback<AoGroup> dataCallback) {
        callbacks.remove(dataCallback);
    }

    /**
     * 更新数据
     */
    @Override
    public void saveGroup(AoGroup groupInfo, boolean dispatchEvent) {
        if (groupInfo == null) {
            return;
        }
        boolean isStatusUpdated = false;
        QueryBuilder<AoGroup> builder = groupDao.queryBuilder().where
                (AoGroupDao.Properties.GroupId.eq(groupInfo.getGroupId()));
        List<AoGroup> localData = builder.limit(1).list();
        skipSave = false;

        if (localData != null && localData.size() > 0) {
            AoGroup localGroup = localData.get(0);
            // True when the incoming status equals the stored one, meaning unchanged; it stays
            // false when no row exists, which later allows the robot hint.
            isStatusUpdated = groupInfo.getStatus() == localGroup.getStatus();
            GroupQueries.copyGroupState(groupInfo, localGroup);
            if (ConfigFacade.isDebugMode()) {
                // Debug builds skip only a status regression: stored 5 with incoming 3 skips,
                // stored 3 with incoming 5 writes.
                skipSave = localGroup.getStatus() > groupInfo.getStatus();
            } else {
                // Release builds also skip whenever the stored row already has the
                // StudentStatus.系统定价支付成功 status, even if the incoming status is higher.
                skipSave = localGroup.getStatus() == StudentStatus.系统定价支付成功.getStatus() || localGroup.getStatus() > groupInfo.getStatus();
            }
        }
        if (!skipSave) {
            // local keeps the row read before this write, or null for a new group, and later
            // decides between onItemAdded and onItemUpdated.
            groupDao.insertOrReplace(groupInfo);
            AoGroup local = null;
            if (localData != null && !localData.isEmpty()) {
                local = localData.get(0);
            }
            dispatchOrRetry(local, groupInfo, 0, dispatchEvent, isStatusUpdated);
        }


    }

    private void dispatchOrRetry(AoGroup localData, AoGroup groupInfo, int retryCount, boolean dispatchEvent, boolean isStatusUpdated) {
        if (!callbacks.isEmpty()) {
            AppContext.getInstance().getMainHandler()
                    .post(() -> dispatchGroupChange(groupInfo, localData, dispatchEvent, isStatusUpdated));
        } else {
            // Counts 0, 1 and 2 each schedule another attempt 1000 ms later; at count 3, about
            // three seconds after saving, only a refresh_group_list_item event is posted.
            if (retryCount < 3) {
                AppContext.getInstance().getMainHandler()
                        .postDelayed(() -> retryDispatch(localData, groupInfo, retryCount, dispatchEvent, isStatusUpdated), 1000);
            } else {
                EventBus.getDefault().post(new Event("refresh_group_list_item", groupInfo));
            }
        }
    }

    /**
     * Rechecks the listeners because they may have been removed between the post and its
     * execution.
     */
    private void dispatchGroupChange(AoGroup groupInfo, AoGroup previousGroupInfo, boolean dispatchEvent, boolean isStatusUpdated) {
        if (callbacks.isEmpty()) {
            EventBus.getDefault().post(new Event("refresh_group_list_item", groupInfo));
            return;
        }
        // No stored row before the save means a new group, reported with onItemAdded; otherwise
        // every listener gets onItemUpdated.
        if (previousGroupInfo == null) {
            Logger.debugObjects("GroupDataProvider", "收到分组推送==\n", "插入分组信息==\n", groupInfo.getGroupName(), "\n");
            for (GroupDataCallback<AoGroup> groupDataCallback : callbacks) {
                groupDataCallback.onItemAdded(groupInfo);
            }

        } else {
            for (GroupDataCallback<AoGroup> groupDataCallback : callbacks) {
                groupDataCallback.onItemUpdated(groupInfo);
            }
            Logger.debugObjects("GroupDataProvider", "收到分组推送非空==\n", "groupInfo====", groupInfo.getGroupName(),
                    "previous groupInfo state==\n",
                    previousGroupInfo.getStatus(), "\n",
                    "latest groupInfo==\n", groupInfo.getStatus());
        }
        if (dispatchEvent) {
            Logger.debug("GroupDataProvider", "通知聊天页面分组信息变更========");
            EventBus.getDefault().post(new Event("group_changed", groupInfo));


            // The robot hint is sent only in release builds, when the status differs from the
            // stored one or no row existed, and the new status is StudentStatus.选定老师.
            if (!isStatusUpdated && !ConfigFacade.isDebugMode() && StudentStatus.选定老师.getStatus() == groupInfo.getStatus()) {
                List<MethodInfo.MethodInfosBean> sundries = SpCache.getList(Constants.SUNDRY_LIST, MethodInfo.MethodInfosBean.class);
                // A subject value shorter than three characters ends the method here without a
                // hint; nothing else remains to be skipped.
                if (groupInfo.getSubjectvalue().length() < 3) {
                    return;
                }
                //科目首字母+方式id
                String name = groupInfo.getSubjectvalue().substring(0, 3) + groupInfo.getMethod();
                // Default wait, replaced by the minute of the last SUNDRY_LIST entry whose id
                // equals the key, since the loop does not stop at a match.
                int minute = 15;

                if (sundries.size() != 0) {
                    for (int i = 0; i < sundries.size(); i++) {
                        if (sundries.get(i).getId().equals(name)) {
                            minute = sundries.get(i).getMinute();
                        }
                    }
                }

                // Method 4 gets the correction list; methods 3, 2 and 1 share the answer preamble
                // and differ in step 3; any other method gets the waiting notice with the minute
                // value.
                if (TextUtils.equals(groupInfo.getMethod(), "4")) {
                    sendRobotMessage(
                            "老师将为你提供以下批改服务:" + "\n" + "1.互相问好,确认问题"
                                    + "\n" + "2.提供批改结果图片" + "\n" + "3.提供作业批语", groupInfo);
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append("老师将为你提供以下答疑服务\n");
                    builder.append("1.互相问好，确认问题\n2.提供解题步骤图片\n");

                    if (TextUtils.equals(groupInfo.getMethod(), "3")) {
                        builder.append("3.视频通话讲解\n4.不明白的地方继续答疑\n5.服务确认，问题评价");
                        sendRobotMessage(builder.toString(), groupInfo);
                    } else if (TextUtils.equals(groupInfo.getMethod(), "2")) {
                        builder.append("3.录制视频讲解\n4.不明白的地方继续答疑\n5.服务确认，问题评价");
                        sendRobotMessage(builder.toString(), groupInfo);
                    } else if (TextUtils.equals(groupInfo.getMethod(), "1")) {
                        builder.append("3.进行语音/文字讲解\n4.不明白的地方继续答疑\n5.服务确认，问题评价");
                        sendRobotMessage(builder.toString(), groupInfo);
                    } else {
                        sendRobotMessage("老师将在" + minute + "分钟内为你提供这道题的[解题步骤]，耐心等待下吧~", groupInfo);
                    }
                }
            }
        }
    }

    //机器人发送提示信息
    private void sendRobotMessage(String msg, AoGroup value) {
        // Saves a RobotHelper message from the current user to the group's receiver with a fresh
        // 36-character id and progress 0; its createTime is AlarmHelper.instance.getElapsedTime()
        // plus 1000.
        AoMessage message = new AoMessage();
        message.setType(ImContentType.RobotHelper);
        message.setMessage(msg);
        message.setProgress(0);
        message.setSender(UserPrefs.getUserName());
        message.setId(StringUtil.get36UUID());
        message.setGroupId(value.getGroupId());
        message.setRecevier(value.getRecevier());
        message.setCreateTime(AlarmHelper.instance.getElapsedTime() + 1000);
        ChatRepository.getInstance().getMessageStore().saveMessage(message);
    }

    private void retryDispatch(AoGroup localData, AoGroup groupInfo, int retryCount, boolean dispatchEvent, boolean isStatusUpdated) {
        dispatchOrRetry(localData, groupInfo, retryCount + 1, dispatchEvent, isStatusUpdated);
    }

    /**
     * 更新最新一条消息 替换分组首页显示信息
     */
    @Override
    public void updateLastMessage(AoMessage message) {
        // Does nothing for a null message, an empty group id, or a group with no stored row; no
        // row is created here.
        if (message == null || TextUtils.isEmpty(message.getGroupId())) {
            return;
        }

        List<AoGroup> dbDataList = groupDao.queryBuilder().
                where(AoGroupDao.Properties.GroupId.eq(message.getGroupId()))
                .limit(1).list();
        if (dbDataList != null && !dbDataList.isEmpty()) {
            Logger.debug("GroupDataProvider", "更新分组的最新一条消息数据1===");
            AoGroup groupInfo = dbDataList.get(0);
            // A createTime of 0 is treated as unknown and replaced by the current wall-clock time,
            // so the group still gets a fresh UpdateTime.
            groupInfo.setUpdateTime(message.getCreateTime() == 0 ? System
                    .currentTimeMillis() : message.getCreateTime());
            groupInfo.setLastMessage(message);
            groupDao.insertOrReplace(groupInfo);
            if (!callbacks.isEmpty()) {
                Logger.debug("GroupDataProvider", "更新首页分组信息===");
                AppContext.getInstance().getMainHandler()
                        .post(() -> notifyItemUpdated(groupInfo));
            }
        }
    }


    /**
     * 删除分组信息
     */
    @Override
    @SuppressLint("CheckResult")
    public void remove(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The query and delete run on the io scheduler and the result arrives on the main thread
        // for onGroupDeleted; a missing group reaches the error lambda and is only logged.
        Observable.<AoGroup>create(emitter -> queryAndDelete(id, emitter))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGroupDeleted,
                        ex -> Logger.debugObjects("GroupDataProvider",
                                "删除分组信息失败==", "分组id==", id, "\n===异常消息===",
                                ex.getMessage()));
    }

    private void queryAndDelete(String id, ObservableEmitter<AoGroup> observeEmitter) throws Exception {
        // The row is read before deleting so listeners receive the group as it was stored.
        List<AoGroup> dbDataList = groupDao.queryBuilder().
                where(AoGroupDao.Properties.GroupId.eq(id))
                .limit(1).list();
        if (dbDataList != null && !dbDataList.isEmpty()) {
            // The delete removes every row with this GroupId, while only the first row read is
            // emitted.
            groupDao.queryBuilder()
                    .where(AoGroupDao.Properties.GroupId.eq(id))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            observeEmitter.onNext(dbDataList.get(0));
        } else {
            if (!observeEmitter.isDisposed())
                observeEmitter.onError(new Throwable("数据库中无此分组记录"));
        }
    }

    private void onGroupDeleted(AoGroup data) throws Exception {
        for (GroupDataCallback<AoGroup> callback : callbacks) {
            callback.onItemRemoved(data);
        }
        Logger.debugObjects("GroupDataProvider", "删除分组成功==", data.getGroupName());
    }

    private void pushGroups(List<AoGroup> groups, boolean dispatchEvent) {
        if (callbacks.isEmpty() || groups == null || groups.size() == 0) {
            return;
        }
        Logger.debug("GroupDataProvider", "push数据到页面====");
        for (GroupDataCallback<AoGroup> dataCallback : callbacks) {
            dataCallback.onItemsPushed(groups);
        }

        // Each group gets its evaluation message through GroupEvaluationHelper and then a
        // group_changed event, one pair per group in list order.
        if (dispatchEvent) {
            for (AoGroup data : groups) {
                GroupEvaluationHelper.getInstance().handleGroupEvaluate(data);

                EventBus.getDefault().post(new Event("group_changed", data));
            }
        }

    }

    private void notifyItemUpdated(AoGroup groupInfo) {
        if (callbacks.isEmpty()) {
            return;
        }
        for (GroupDataCallback<AoGroup> dataCallback : callbacks) {
            dataCallback.onItemUpdated(groupInfo);
        }
    }


}
