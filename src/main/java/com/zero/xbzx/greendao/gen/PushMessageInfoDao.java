/*
 * Maps PushMessageInfo objects to the PUSH_MESSAGE_INFO table for greenDAO's AbstractDao, which
 * calls the bind methods on insert and update and the read methods when loading rows. Each row
 * holds an auto-incremented id, four nullable text fields, a NOT NULL flag stored as INTEGER 0 or
 * 1, and a NOT NULL long createTime. Only "_id" is constrained to be unique; MESSAGE_ID has no
 * index, so equal message ids may appear in several rows. Properties ordinals, column order, bind
 * indexes and cursor offsets all follow the same seven-position sequence.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.common.push.data.entity.PushMessageInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PUSH_MESSAGE_INFO".
 */
public class PushMessageInfoDao extends AbstractDao<PushMessageInfo, Long> {

    public static final String TABLENAME = "PUSH_MESSAGE_INFO";

    /**
     * Properties of entity PushMessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column "_id"; the other six ordinals give the positions readEntity
         * reads at offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property Action = new Property(2, String.class, "action", false, "ACTION");
        public final static Property Topic = new Property(3, String.class, "topic", false, "TOPIC");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * A boolean property stored in an INTEGER NOT NULL column as 0 or 1.
         */
        public final static Property IsNewMessage = new Property(5, boolean.class, "isNewMessage", false, "IS_NEW_MESSAGE");
        public final static Property CreateTime = new Property(6, long.class, "createTime", false, "CREATE_TIME");
    }

    public PushMessageInfoDao(DaoConfig config) {
        super(config);
    }

    public PushMessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, calling createTable on a database that already has the table
        // throws instead of doing nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_MESSAGE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE_ID\" TEXT," + // 1: messageId
                "\"ACTION\" TEXT," + // 2: action
                "\"TOPIC\" TEXT," + // 3: topic
                "\"CONTENT\" TEXT," + // 4: content
                "\"IS_NEW_MESSAGE\" INTEGER NOT NULL ," + // 5: isNewMessage
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 6: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops the table with all stored push messages; with ifExists false a missing table
        // throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_MESSAGE_INFO\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings comes first because null text fields are skipped, and each skipped column must
     * bind as NULL rather than as the previous entity's value. Bind index is ordinal plus one, so
     * content, ordinal 4, binds at 5.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PushMessageInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(3, action);
        }

        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(4, topic);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        // isNewMessage and createTime are primitives and always bound; true becomes 1 and false 0.
        stmt.bindLong(6, entity.getIsNewMessage() ? 1L : 0L);
        stmt.bindLong(7, entity.getCreateTime());
    }

    /**
     * Same binding for Android's SQLiteStatement; the two overloads must list the same columns at
     * the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PushMessageInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(3, action);
        }

        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(4, topic);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getIsNewMessage() ? 1L : 0L);
        stmt.bindLong(7, entity.getCreateTime());
    }

    /**
     * Reads the key from the first column of this entity's block in the cursor; a NULL there
     * returns null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from cursor columns offset through offset + 6. The flag is decoded as
     * getShort != 0, so a stored 1 gives true and 0 gives false, and createTime is read without a
     * null check since its column is NOT NULL.
     */
    @Override
    public PushMessageInfo readEntity(Cursor cursor, int offset) {
        PushMessageInfo entity = new PushMessageInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // action
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // topic
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.getShort(offset + 5) != 0, // isNewMessage
            cursor.getLong(offset + 6) // createTime
        );
        return entity;
    }

    /**
     * Refreshes an existing instance in place, overwriting all seven fields with the same rules as
     * the constructing readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, PushMessageInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAction(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTopic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsNewMessage(cursor.getShort(offset + 5) != 0);
        entity.setCreateTime(cursor.getLong(offset + 6));
    }

    /**
     * Copies the SQLite-assigned row id into the entity so it carries the key of the row just
     * inserted.
     */
    @Override
    protected final Long updateKeyAfterInsert(PushMessageInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PushMessageInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Calls entity.getId() directly, so a null entity throws, unlike getKey.
     */
    @Override
    public boolean hasKey(PushMessageInfo entity) {
        return entity.getId() != null;
    }

    /**
     * True marks instances as writable in place, which the base class relies on to store the new
     * row id after insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
