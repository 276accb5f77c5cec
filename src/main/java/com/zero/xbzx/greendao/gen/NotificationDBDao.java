/*
 * Records NotificationDB entries in the NOTIFICATION_DB table. Each entry holds an int
 * notificationId and optional tag and messageId strings, under an AUTOINCREMENT row id. bindValues
 * writes the four fields to statement parameters 1 to 4. Both readEntity methods read them back
 * from cursor columns starting at an offset. After an insert, updateKeyAfterInsert puts the
 * assigned id on the entity, so getKey can later address that row for updates and deletes.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.ui.notification.NotificationDB;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOTIFICATION_DB".
 */
public class NotificationDBDao extends AbstractDao<NotificationDB, Long> {

    public static final String TABLENAME = "NOTIFICATION_DB";

    /**
     * Properties of entity NotificationDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * NotificationId is a primitive int, so its column is NOT NULL. Tag and MessageId may be
         * NULL.
         */
        public final static Property NotificationId = new Property(1, int.class, "notificationId", false, "NOTIFICATION_ID");
        public final static Property Tag = new Property(2, String.class, "tag", false, "TAG");
        public final static Property MessageId = new Property(3, String.class, "messageId", false, "MESSAGE_ID");
    }

    public NotificationDBDao(DaoConfig config) {
        super(config);
    }

    public NotificationDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOTIFICATION_ID\" INTEGER NOT NULL ," + // 1: notificationId
                "\"TAG\" TEXT," + // 2: tag
                "\"MESSAGE_ID\" TEXT);"); // 3: messageId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationDB entity) {
        // Clears earlier bindings of the reused statement, so a parameter skipped for a null field
        // stays NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, and SQLite assigns the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // notificationId is always bound; for example, 0 is stored as 0, not NULL.
        stmt.bindLong(2, entity.getNotificationId());

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(3, tag);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(4, messageId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationDB entity) {
        // Mirrors the DatabaseStatement overload; keep the two in step when a column changes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNotificationId());

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(3, tag);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(4, messageId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NotificationDB readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order and the NotificationDB constructor's parameter order.
        // NULL id, tag or messageId become null.
        NotificationDB entity = new NotificationDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // notificationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tag
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // messageId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NotificationDB entity, int offset) {
        // Refreshes an existing entity from the row with the same positions and null handling as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNotificationId(cursor.getInt(offset + 1));
        entity.setTag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessageId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(NotificationDB entity, long rowId) {
        // rowId equals the new _id, since _id is the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NotificationDB entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NotificationDB entity) {
        // A null entity throws here, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
