package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.message.UnReadActionMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UN_READ_ACTION_MESSAGE".
 */
public class UnReadActionMessageDao extends AbstractDao<UnReadActionMessage, Long> {

    public static final String TABLENAME = "UN_READ_ACTION_MESSAGE";

    /**
     * Properties of entity UnReadActionMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StudyId = new Property(1, String.class, "studyId", false, "STUDY_ID");
        public final static Property HasAction = new Property(2, boolean.class, "hasAction", false, "HAS_ACTION");
        public final static Property TopicFlag = new Property(3, boolean.class, "topicFlag", false, "TOPIC_FLAG");
        public final static Property ClockFlag = new Property(4, boolean.class, "clockFlag", false, "CLOCK_FLAG");
        public final static Property TimingFlag = new Property(5, boolean.class, "timingFlag", false, "TIMING_FLAG");
        public final static Property WorkFlag = new Property(6, boolean.class, "workFlag", false, "WORK_FLAG");
        public final static Property TaskFlag = new Property(7, boolean.class, "taskFlag", false, "TASK_FLAG");
        public final static Property TaskType = new Property(8, Integer.class, "taskType", false, "TASK_TYPE");
    }

    public UnReadActionMessageDao(DaoConfig config) {
        super(config);
    }

    public UnReadActionMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"UN_READ_ACTION_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STUDY_ID\" TEXT," + // 1: studyId
                "\"HAS_ACTION\" INTEGER NOT NULL ," + // 2: hasAction
                "\"TOPIC_FLAG\" INTEGER NOT NULL ," + // 3: topicFlag
                "\"CLOCK_FLAG\" INTEGER NOT NULL ," + // 4: clockFlag
                "\"TIMING_FLAG\" INTEGER NOT NULL ," + // 5: timingFlag
                "\"WORK_FLAG\" INTEGER NOT NULL ," + // 6: workFlag
                "\"TASK_FLAG\" INTEGER NOT NULL ," + // 7: taskFlag
                "\"TASK_TYPE\" INTEGER);"); // 8: taskType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UN_READ_ACTION_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UnReadActionMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String studyId = entity.getStudyId();
        if (studyId != null) {
            stmt.bindString(2, studyId);
        }
        stmt.bindLong(3, entity.getHasAction() ? 1L : 0L);
        stmt.bindLong(4, entity.getTopicFlag() ? 1L : 0L);
        stmt.bindLong(5, entity.getClockFlag() ? 1L : 0L);
        stmt.bindLong(6, entity.getTimingFlag() ? 1L : 0L);
        stmt.bindLong(7, entity.getWorkFlag() ? 1L : 0L);
        stmt.bindLong(8, entity.getTaskFlag() ? 1L : 0L);

        Integer taskType = entity.getTaskType();
        if (taskType != null) {
            stmt.bindLong(9, taskType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UnReadActionMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String studyId = entity.getStudyId();
        if (studyId != null) {
            stmt.bindString(2, studyId);
        }
        stmt.bindLong(3, entity.getHasAction() ? 1L : 0L);
        stmt.bindLong(4, entity.getTopicFlag() ? 1L : 0L);
        stmt.bindLong(5, entity.getClockFlag() ? 1L : 0L);
        stmt.bindLong(6, entity.getTimingFlag() ? 1L : 0L);
        stmt.bindLong(7, entity.getWorkFlag() ? 1L : 0L);
        stmt.bindLong(8, entity.getTaskFlag() ? 1L : 0L);

        Integer taskType = entity.getTaskType();
        if (taskType != null) {
            stmt.bindLong(9, taskType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UnReadActionMessage readEntity(Cursor cursor, int offset) {
        UnReadActionMessage entity = new UnReadActionMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // studyId
            cursor.getShort(offset + 2) != 0, // hasAction
            cursor.getShort(offset + 3) != 0, // topicFlag
            cursor.getShort(offset + 4) != 0, // clockFlag
            cursor.getShort(offset + 5) != 0, // timingFlag
            cursor.getShort(offset + 6) != 0, // workFlag
            cursor.getShort(offset + 7) != 0, // taskFlag
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // taskType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UnReadActionMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStudyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHasAction(cursor.getShort(offset + 2) != 0);
        entity.setTopicFlag(cursor.getShort(offset + 3) != 0);
        entity.setClockFlag(cursor.getShort(offset + 4) != 0);
        entity.setTimingFlag(cursor.getShort(offset + 5) != 0);
        entity.setWorkFlag(cursor.getShort(offset + 6) != 0);
        entity.setTaskFlag(cursor.getShort(offset + 7) != 0);
        entity.setTaskType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(UnReadActionMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UnReadActionMessage entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UnReadActionMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
