package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.chat.model.message.UnReadMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UN_READ_MESSAGE".
 */
public class UnReadMessageDao extends AbstractDao<UnReadMessage, Long> {

    public static final String TABLENAME = "UN_READ_MESSAGE";

    /**
     * Properties of entity UnReadMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StudyId = new Property(1, String.class, "studyId", false, "STUDY_ID");
        public final static Property Count = new Property(2, int.class, "count", false, "COUNT");
        public final static Property LastMessage = new Property(3, String.class, "lastMessage", false, "LAST_MESSAGE");
    }

    private final StudyGroupChatMessage lastMessageConverter = new StudyGroupChatMessage();

    public UnReadMessageDao(DaoConfig config) {
        super(config);
    }

    public UnReadMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"UN_READ_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STUDY_ID\" TEXT," + // 1: studyId
                "\"COUNT\" INTEGER NOT NULL ," + // 2: count
                "\"LAST_MESSAGE\" TEXT);"); // 3: lastMessage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UN_READ_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UnReadMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String studyId = entity.getStudyId();
        if (studyId != null) {
            stmt.bindString(2, studyId);
        }
        stmt.bindLong(3, entity.getCount());

        StudyGroupChatMessage lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(4, lastMessageConverter.convertToDatabaseValue(lastMessage));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UnReadMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String studyId = entity.getStudyId();
        if (studyId != null) {
            stmt.bindString(2, studyId);
        }
        stmt.bindLong(3, entity.getCount());

        StudyGroupChatMessage lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(4, lastMessageConverter.convertToDatabaseValue(lastMessage));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UnReadMessage readEntity(Cursor cursor, int offset) {
        UnReadMessage entity = new UnReadMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // studyId
            cursor.getInt(offset + 2), // count
            cursor.isNull(offset + 3) ? null : lastMessageConverter.convertToEntityProperty(cursor.getString(offset + 3)) // lastMessage
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UnReadMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStudyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.getInt(offset + 2));
        entity.setLastMessage(cursor.isNull(offset + 3) ? null : lastMessageConverter.convertToEntityProperty(cursor.getString(offset + 3)));
    }

    @Override
    protected final Long updateKeyAfterInsert(UnReadMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UnReadMessage entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UnReadMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
