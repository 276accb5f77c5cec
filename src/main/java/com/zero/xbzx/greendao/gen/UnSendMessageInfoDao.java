/*
 * Maps UnSendMessageInfo objects to rows of the UN_SEND_MESSAGE_INFO SQLite table for greenDAO's
 * AbstractDao base class. createTable fixes the order of the six columns, and the Properties
 * ordinals name the same positions. bindValues writes an entity into statement parameters at
 * ordinal plus one, and readEntity reads cursor columns back at offset plus ordinal. After an
 * insert, updateKeyAfterInsert copies the new row id into the entity, so hasKey is true from then
 * on. All of these must keep the same column order, or values land in the wrong columns.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.UnSendMessageInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UN_SEND_MESSAGE_INFO".
 */
public class UnSendMessageInfoDao extends AbstractDao<UnSendMessageInfo, Long> {

    public static final String TABLENAME = "UN_SEND_MESSAGE_INFO";

    /**
     * Properties of entity UnSendMessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make id the row key. A null id means the row has not
         * been stored yet, as hasKey reports.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CreateTime = new Property(1, long.class, "createTime", false, "CREATE_TIME");
        public final static Property MessageId = new Property(2, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property SocketEvent = new Property(3, String.class, "socketEvent", false, "SOCKET_EVENT");
        public final static Property Message = new Property(4, String.class, "message", false, "MESSAGE");
        public final static Property SendCount = new Property(5, int.class, "sendCount", false, "SEND_COUNT");
    }

    public UnSendMessageInfoDao(DaoConfig config) {
        super(config);
    }

    public UnSendMessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement does nothing if the table already exists. When it
        // is false, SQLite raises an error in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The NOT NULL columns hold the primitive fields createTime and sendCount. Only the key
        // and the three text columns can be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"UN_SEND_MESSAGE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 1: createTime
                "\"MESSAGE_ID\" TEXT," + // 2: messageId
                "\"SOCKET_EVENT\" TEXT," + // 3: socketEvent
                "\"MESSAGE\" TEXT," + // 4: message
                "\"SEND_COUNT\" INTEGER NOT NULL );"); // 5: sendCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UN_SEND_MESSAGE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UnSendMessageInfo entity) {
        // The statement is reused, and a null field skips its bind. Without this clear, that
        // parameter would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are ordinal plus one, so id at ordinal 0 binds to 1. Left unbound
            // it is NULL, and SQLite then gives the AUTOINCREMENT key column a new row id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCreateTime());

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(3, messageId);
        }

        String socketEvent = entity.getSocketEvent();
        if (socketEvent != null) {
            stmt.bindString(4, socketEvent);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
        stmt.bindLong(6, entity.getSendCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UnSendMessageInfo entity) {
        // These are the same bindings as the DatabaseStatement overload above, for the plain
        // Android statement type. Both must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCreateTime());

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(3, messageId);
        }

        String socketEvent = entity.getSocketEvent();
        if (socketEvent != null) {
            stmt.bindString(4, socketEvent);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
        stmt.bindLong(6, entity.getSendCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start. With offset 0 the key is
        // column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UnSendMessageInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. With offset 3, for example, createTime is read from
        // column 4 and sendCount from column 8.
        UnSendMessageInfo entity = new UnSendMessageInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // createTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // messageId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // socketEvent
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // message
            cursor.getInt(offset + 5) // sendCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UnSendMessageInfo entity, int offset) {
        // Fills an existing object instead of building a new one, using the same offsets as the
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateTime(cursor.getLong(offset + 1));
        entity.setMessageId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSocketEvent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSendCount(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(UnSendMessageInfo entity, long rowId) {
        // Stores the row id SQLite assigned. For example, an insert that returns row 42 leaves
        // getId() at 42, so the entity now counts as having a key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UnSendMessageInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UnSendMessageInfo entity) {
        // Unlike getKey, this calls a method on the entity, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
