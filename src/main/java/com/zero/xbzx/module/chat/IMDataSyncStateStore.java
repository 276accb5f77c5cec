/*
 * A single shared instance reads and writes one sync flag per group id through the greenDAO
 * session. Its two public methods are synchronized, so the find-then-write in markSyncFinished
 * cannot interleave with another call on this instance.
 */
package com.zero.xbzx.module.chat;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.IMDataSyncState;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.greendao.gen.IMDataSyncStateDao;

import java.util.List;

/**
 * Remembers, per group id, whether the group's chat history has been fully synced from the
 * server. The flag is kept in the IMDataSyncState table, so it outlives the process.
 */
public class IMDataSyncStateStore {

    private static final IMDataSyncStateStore INSTANCE = new IMDataSyncStateStore();

    private IMDataSyncStateStore() {
    }

    public static IMDataSyncStateStore getInstance() {
        return INSTANCE;
    }

    /**
     * The DAO is taken from the current session on every call rather than cached.
     */
    private IMDataSyncStateDao dao() {
        return DatabaseManager.getInstance().getDaoSession().getIMDataSyncStateDao();
    }

    private IMDataSyncState find(String itemId) {
        List<IMDataSyncState> list = dao().queryBuilder()
                .where(IMDataSyncStateDao.Properties.ItemId.eq(itemId))
                .limit(1)
                .list();
        // A null or empty query result means the group has no row yet.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public synchronized boolean isSyncFinished(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            // An empty id is never treated as synced.
            return false;
        }
        IMDataSyncState state = find(groupId);
        // A group without a row counts as not finished.
        return state != null && state.getIsSyncFinish();
    }

    public synchronized void markSyncFinished(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // A found row is updated in place, so insertOrReplace overwrites it instead of adding a
        // second row for the group.
        IMDataSyncState state = find(groupId);
        if (state == null) {
            state = new IMDataSyncState(null, groupId, true);
        } else {
            state.setIsSyncFinish(true);
        }
        dao().insertOrReplace(state);
    }
}
