/*
 * Stores IM chat messages for one group at a time in a greenDAO table and reports changes to a
 * single registered callback. Loading starts in startSync, which reads local rows on an io thread.
 * If the group is not yet marked as synced and the local result is empty, or
 * needReplaceSyncFinishTime is set, it errors with a marker message, and onLocalLoadError then
 * starts server paging through updateGroupStatus. Each saved page advances the shared page counter
 * and requests the next page. An empty page or a failure marks the group synced and calls
 * startSync again. Save and delete calls write at once and post their callback notices to the main
 * handler.
 */
package com.zero.xbzx.module.chat;

import android.text.TextUtils;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.module.account2.UserPrefs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 用于加载和保存IM里面的信息
 */
public class MessageDataProvider implements MessageDataSource {
    private static final String LOG_TAG = "MessageDataProvider";

    private static final MessageDataProvider INSTANCE = new MessageDataProvider();

    /**
     * Notice texts that should appear at most once per group; isDefaultPrompt and
     * removeDuplicateNotices both match against this array.
     */
    private String[] defaultMessages = new String[]{"快挑一位老师来解答吧"};

    private MessageDataProvider() {
        // The DAO is fetched once here; reset() replaces it with a fresh lookup from
        // DatabaseManager.
        messageDao = DatabaseManager.getInstance().getDaoSession().getAoMessageDao();
    }

    public static MessageDataProvider getInstance() {
        return INSTANCE;
    }

    private AoMessageDao messageDao;
    /**
     * Only one callback is kept; addCallback overwrites any earlier one.
     */
    private GroupDataCallback<AoMessage> callback;

    /**
     * Non-null while a local load runs; startSync returns early in that case, and the success and
     * error handlers clear it.
     */
    private Disposable syncDisposable;//同步全部数据
    /**
     * Disposed and replaced before each page request, so only one server page fetch is in flight.
     */
    private Disposable loadDisposable;//加载单页数据

    /**
     * One-based server page index, reset to 1 in startSync, incremented in onPageSynced and read
     * by updateGroupStatus.
     */
    private int page = 1;

    //预置提示消息在本地已存在时返回true
    private boolean isDefaultPrompt(AoMessage message) {
        if (message != null && message.getType() == ImContentType.Notice) {
            for (String defaultMessage : defaultMessages) {
                if (defaultMessage.equals(message.getMessage())) {
                    QueryBuilder<AoMessage> builder = messageDao.queryBuilder();
                    builder.where(builder.and(AoMessageDao.Properties.GroupId.eq(message.getGroupId()),
                            AoMessageDao.Properties.Type.eq(message.getType().code()),
                            AoMessageDao.Properties.Message.eq(message.getMessage())));
                    return builder.buildCount().count() > 0;
                }
            }
        }
        return false;
    }

    /**
     * count is the number of matching rows found before the write, so a non-zero value reports an
     * update and zero reports a new item.
     */
    private void notifyMessageInserted(long count, AoMessage message) {
        if (callback != null) {
            if (count != 0) {
                callback.onItemUpdated(message);
            } else {
                callback.onItemAdded(message);
            }
        }
    }

    private void notifyMessageDeleted(AoMessage message) {
        callback.onItemRemoved(message);
    }

    private void notifyListAdded(List list) {
        callback.onListRefreshed(list);
    }

    /**
     * If the query returns more than one matching notice, all of them are deleted and the last one
     * in the returned list is written back, so three copies become one; a single copy is left
     * untouched.
     */
    private void removeDuplicateNotices(String groupId, String message) {
        QueryBuilder<AoMessage> builder = messageDao.queryBuilder();
        builder.where(builder.and(AoMessageDao.Properties.GroupId.eq(groupId),
                AoMessageDao.Properties.Type.eq(ImContentType.Notice.code()),
                AoMessageDao.Properties.Message.eq(message)));
        List<AoMessage> list = builder.build().list();
        if (list != null && list.size() > 1) {
            AoMessage latestMsg = list.get(list.size() - 1);
            builder.buildDelete().executeDeleteWithoutDetachingEntities();
            updateMessage(latestMsg);
        }
    }

    /**
     * Runs inside Observable.create on the io thread and reports either a list through onNext or
     * the marker error through onError.
     */
    private void queryLocalMessages(AoGroup group, boolean needReplaceSyncFinishTime, ObservableEmitter<List> emitter) throws Exception {
        //当前用户名
        String receiver = UserPrefs.getUserName();
        for (String defaultMessage : defaultMessages) {
            removeDuplicateNotices(group.getGroupId(), defaultMessage);
        }
        QueryBuilder<AoMessage> builder = messageDao.queryBuilder();
        QueryBuilder<AoMessage> builder1 = messageDao.queryBuilder();
        //这里过滤除了自己发的和发给我的消息以外的其他消息
        builder.where(AoMessageDao.Properties.GroupId.eq(group.getGroupId()),
                builder1.or(AoMessageDao.Properties.Sender.eq(receiver),
                        AoMessageDao.Properties.Recevier.eq(receiver),
                        AoMessageDao.Properties.Recevier.isNull()));
        List<AoMessage> messages = builder.orderAsc(AoMessageDao.Properties.CreateTime).list();
        // Only a group not yet synced sends the error that makes onLocalLoadError fetch from the
        // server: when needReplaceSyncFinishTime is set, or when the local list is null or empty.
        if (!IMDataSyncStateStore.getInstance().isSyncFinished(group.getGroupId())
                && (needReplaceSyncFinishTime || messages == null || messages.isEmpty())) {
            // The error is only sent while the subscriber is still attached; RxJava would
            // otherwise pass an error from a disposed emitter to its global error handler.
            if (!emitter.isDisposed()) {
                emitter.onError(new Throwable("本地库中没有数据，需要同步最新聊天信息"));
            }
        } else {
            emitter.onNext(messages == null ? new ArrayList<>() : messages);
        }
    }

    /**
     * Clearing syncDisposable first lets a later startSync run again.
     */
    private void onLocalLoaded(List messages) throws Exception {
        syncDisposable = null;
        if (callback != null) {
            callback.onListLoaded(messages);
            Logger.debug(LOG_TAG, "加载数据库数据完成");
        }
    }

    /**
     * The message text is compared with the exact string queryLocalMessages raises, so both must
     * change together; any other failure, such as a database exception, just resets the callback.
     */
    private void onLocalLoadError(AoGroup group, int chatType, Throwable throwable) throws Exception {
        syncDisposable = null;
        if ("本地库中没有数据，需要同步最新聊天信息".equals(throwable.getMessage())) {
            Logger.debug(LOG_TAG, "本地数据库中没有分组信息，开始同步聊天列表");
            updateGroupStatus(group, chatType);
        } else {
            if (callback != null) {
                callback.onReset();
            }
        }
    }

    /**
     * 遍历加分页加载，不要随意更改其逻辑
     */
    private Boolean saveRecordPage(ResultResponse<List<AoMessage>> response) throws Exception {
        List<AoMessage> messages = response.getResult();
        boolean isEmptyList = messages == null || messages.isEmpty();
        if (!isEmptyList) {
            messageDao.insertOrReplaceInTx(messages);
        }
        return isEmptyList;
    }

    /**
     * Each non-empty page requests the next one. If pages 1 and 2 hold rows and page 3 is empty,
     * three requests are made, and only then is the group marked synced. The finish time is stored
     * only when the status is at least 已经解决 and is neither 抢答超时 nor 撤销问题.
     */
    private void onPageSynced(AoGroup group, int chatType, Boolean isEmptyList) throws Exception {
        loadDisposable = null;
        if (!isEmptyList) {
            page++;
            Logger.debugObjects(LOG_TAG, "同步下一页聊天数据==page==", page);
            updateGroupStatus(group, chatType);
        } else {
            IMDataSyncStateStore.getInstance().markSyncFinished(group.getGroupId());
            if (group.getStatus() >= StudentStatus.已经解决.getStatus() && group.getStatus() != StudentStatus.抢答超时.getStatus() && group.getStatus() != StudentStatus.撤销问题.getStatus()) {
                group.setFinishSyncTime(System.currentTimeMillis());
                DatabaseManager.getInstance().getDaoSession().getAoGroupDao().insertOrReplace(group);
            }
            reloadAfterSync(group, chatType);
            Logger.debug(LOG_TAG, "同步所有聊天信息完成");
        }
    }

    /**
     * A failed request ends paging like an empty page but does not set a finish time; pages saved
     * before the failure stay in the table.
     */
    private void onSyncError(AoGroup group, int chatType, Throwable throwable) throws Exception {
        loadDisposable = null;
        Logger.debug(LOG_TAG, "同步分组信息失败==page==" + page);
        reloadAfterSync(group, chatType);
    }

    /**
     * The sync mark is written before startSync is called with false.
     */
    private void reloadAfterSync(AoGroup group, int chatType) {
        IMDataSyncStateStore.getInstance().markSyncFinished(group.getGroupId());
        GroupEvaluationHelper.getInstance().handleGroupEvaluate(group);
        Logger.debug(LOG_TAG, "重新加载同步数据");
        startSync(group, chatType, false);
    }

    @Override
    public void addCallback(GroupDataCallback<AoMessage> callback) {
        this.callback = callback;
    }

    @Override
    public void reset() {
        messageDao = DatabaseManager.getInstance().getDaoSession().getAoMessageDao();
    }

    @Override
    public long getUnreadCount(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return 0;
        }
        messageDao.detachAll();
        QueryBuilder<AoMessage> builder = messageDao.queryBuilder();
        builder.where(builder.and(AoMessageDao.Properties.GroupId.eq(groupId), AoMessageDao.Properties.IsNewMessage.eq(true)));
        return builder.buildCount().count();
    }

    @Override
    public void clearUnread(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // A bulk SQL update clears the new-message flag for every row in the group without loading
        // entities; the group id is bound as a parameter, and failures are only logged.
        String sql = "UPDATE " + messageDao.getTablename() + " SET " + AoMessageDao.Properties.IsNewMessage.columnName + " =  0 WHERE " + AoMessageDao.Properties.GroupId.columnName + "  =  ?";
        try {
            messageDao.getDatabase().execSQL(sql, new Object[]{groupId});
        } catch (Exception e) {
            Logger.printObjects("devlog", "====update exception====", e.getMessage());
        }
    }

    @Override
    public void updateGroupStatus(AoGroup group, int chatType) {
        if (group == null) {
            if (callback != null) {
                callback.onReset();
            }
            return;
        }
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        Observable<ResultResponse<List<AoMessage>>> flowable = null;
        switch (chatType) {
            case 1001:
                flowable = RetrofitHelper.create(UserChatApi.class).getChatMessageRecordList(group.getGroupId(), page);
                break;
            case 1002:
                flowable = RetrofitHelper.create(UserChatApi.class).getTestChatMessageRecordList(group.getGroupId(), page);
                break;
        }
        if (flowable == null) {
            return;
        }
        // saveRecordPage runs before observeOn, so the database writes stay on the io thread and
        // only onPageSynced and onSyncError run on the main thread.
        loadDisposable = flowable.subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .map(this::saveRecordPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isEmptyList -> onPageSynced(group, chatType, isEmptyList),
                        throwable -> onSyncError(group, chatType, throwable));
    }

    @Override
    public void saveMessage(AoMessage message) {
        if (message == null || TextUtils.isEmpty(message.getId())) {
            return;
        }
        if (isDefaultPrompt(message)) {
            return;
        }
        long count;
        if (message.getMessageId() == null) {
            count = messageDao.queryBuilder().where(AoMessageDao.Properties.Id.eq(message.getId())).buildCount().count();
        } else {
            QueryBuilder<AoMessage> builder = messageDao.queryBuilder();
            builder.where(builder.or(AoMessageDao.Properties.MessageId.eq(message.getMessageId()), AoMessageDao.Properties.Id.eq(message.getId())));
            count = builder.buildCount().count();
        }
        updateMessage(message);
        // A final copy is needed because count is assigned in two branches and the lambda can only
        // capture a final value.
        long countValue = count;
        if (callback != null) {
            AppContext.getInstance().getMainHandler().post(() -> notifyMessageInserted(countValue, message));
        }
    }

    @Override
    public void deleteMessage(AoMessage message) {
        if (message != null) {
            messageDao.delete(message);
            if (callback != null) {
                AppContext.getInstance().getMainHandler().post(() -> notifyMessageDeleted(message));
            }
        }
    }

    @Override
    public void updateMessage(AoMessage message) {
        if (message != null) {
            messageDao.insertOrReplace(message);
        }
    }

    @Override
    public void updateGroupCount(AoGroup group, int chatType) {
        startSync(group, chatType, true);
    }

    @Override
    public void saveMessages(List<AoMessage> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        final List<AoMessage> finalSaveList = new ArrayList<>();
        for (AoMessage message : list) {
            if (!isDefaultPrompt(message)) {
                finalSaveList.add(message);
            }
        }
        insertOrReplaceMessages(finalSaveList);
        if (callback != null) {
            AppContext.getInstance().getMainHandler().post(() -> notifyListAdded(finalSaveList));
        }
    }

    /**
     * 批量保存聊天记录
     */
    public void insertOrReplaceMessages(List<AoMessage> list) {
        if (list != null && !list.isEmpty()) {
            messageDao.insertOrReplaceInTx(list);
        }
    }

    /**
     * Returns the first row with this id, or null when none exists.
     */
    public AoMessage findMessageById(String id) {
        List<AoMessage> messages = messageDao.queryBuilder().where(AoMessageDao.Properties.Id.eq(id)).limit(1).build().list();
        if (messages != null && !messages.isEmpty()) {
            return messages.get(0);
        }
        return null;
    }

    /**
     * @param needReplaceSyncFinishTime 为true且该分组尚未同步完成时，不使用本地数据而直接从服务器同步
     */
    public void startSync(AoGroup group, int chatType, boolean needReplaceSyncFinishTime) {
        if (group == null) {
            if (callback != null) {
                callback.onReset();
            }
            return;
        }
        //如果数据已经在同步过程中就不重复加载数据
        if (syncDisposable != null) {
            return;
        }
        page = 1;
        syncDisposable = Observable.create((ObservableEmitter<List> emitter) -> {
            queryLocalMessages(group, needReplaceSyncFinishTime, emitter);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLocalLoaded, throwable -> onLocalLoadError(group, chatType, throwable));
    }

    /**
     * Sorts by creation time in descending order and takes one row, giving the newest message or
     * null.
     */
    public AoMessage getLatestMessage(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        List<AoMessage> list = messageDao
                .queryBuilder()
                .where(AoMessageDao.Properties.GroupId.eq(groupId))
                .orderDesc(AoMessageDao.Properties.CreateTime)
                .limit(1)
                .list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns true only when a row with this id exists and its send state is 0; an empty id or a
     * missing row gives false.
     */
    public boolean isUnsent(String localMessageId) {
        boolean unsent = false;
        if (!TextUtils.isEmpty(localMessageId)) {
            List<AoMessage> messages = messageDao.queryBuilder().where(AoMessageDao.Properties.Id.eq(localMessageId)).limit(1).build().list();
            if (messages != null && !messages.isEmpty()) {
                AoMessage message = messages.get(0);
                unsent = message.getSendState() == 0;
            }
        }
        return unsent;
    }
}
