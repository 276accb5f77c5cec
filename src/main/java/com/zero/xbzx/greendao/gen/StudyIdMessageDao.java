/*
 * Stores StudyIdMessage objects in the STUDY_ID_MESSAGE table, one row per message with thirteen
 * columns. Most fields are plain strings and numbers bound directly. The image URL list and the
 * OrgInfo object pass through converter fields that turn them into TEXT when written and back into
 * objects when read. The bind methods and both readEntity methods share one column order, set by
 * the Properties ordinals and by createTable. The row id that SQLite assigns on insert is written
 * back into the entity's id.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.activity.mode.OrgInfo;
import com.zero.xbzx.api.activity.mode.StringConverter;
import com.zero.xbzx.api.activity.mode.StudyIdMessage;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STUDY_ID_MESSAGE".
 */
public class StudyIdMessageDao extends AbstractDao<StudyIdMessage, Long> {

    public static final String TABLENAME = "STUDY_ID_MESSAGE";

    /**
     * Properties of entity StudyIdMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * id at ordinal 0 is the row key mapped to _id. The other ordinals, 1 to 12, must match
         * the column order used by bind and read.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StudyId = new Property(1, String.class, "studyId", false, "STUDY_ID");
        public final static Property TaskType = new Property(2, int.class, "taskType", false, "TASK_TYPE");
        public final static Property TaskId = new Property(3, String.class, "taskId", false, "TASK_ID");
        public final static Property Message = new Property(4, String.class, "message", false, "MESSAGE");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        public final static Property AvatarUrl = new Property(6, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property StudyName = new Property(7, String.class, "studyName", false, "STUDY_NAME");
        public final static Property SubType = new Property(8, int.class, "subType", false, "SUB_TYPE");
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "CREATE_TIME");
        /**
         * Declared with type String because IMAGE_URLS holds the converter's text form of the
         * List<String>, not the list itself.
         */
        public final static Property ImageUrls = new Property(10, String.class, "imageUrls", false, "IMAGE_URLS");
        public final static Property OrgInfo = new Property(11, String.class, "orgInfo", false, "ORG_INFO");
        public final static Property TaskFlag = new Property(12, boolean.class, "taskFlag", false, "TASK_FLAG");
    }

    /**
     * Both converters are created once per DAO and shared by every bind and read.
     * imageUrlsConverter handles the List<String>, and orgInfoConverter handles the OrgInfo
     * object.
     */
    private final StringConverter imageUrlsConverter = new StringConverter();
    private final OrgInfo orgInfoConverter = new OrgInfo();

    public StudyIdMessageDao(DaoConfig config) {
        super(config);
    }

    public StudyIdMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The four primitive fields (TASK_TYPE, SUB_TYPE, CREATE_TIME, TASK_FLAG) get NOT NULL
        // columns. Every String and converted field gets a nullable TEXT column.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDY_ID_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STUDY_ID\" TEXT," + // 1: studyId
                "\"TASK_TYPE\" INTEGER NOT NULL ," + // 2: taskType
                "\"TASK_ID\" TEXT," + // 3: taskId
                "\"MESSAGE\" TEXT," + // 4: message
                "\"REMARK\" TEXT," + // 5: remark
                "\"AVATAR_URL\" TEXT," + // 6: avatarUrl
                "\"STUDY_NAME\" TEXT," + // 7: studyName
                "\"SUB_TYPE\" INTEGER NOT NULL ," + // 8: subType
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 9: createTime
                "\"IMAGE_URLS\" TEXT," + // 10: imageUrls
                "\"ORG_INFO\" TEXT," + // 11: orgInfo
                "\"TASK_FLAG\" INTEGER NOT NULL );"); // 12: taskFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDY_ID_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StudyIdMessage entity) {
        // Clearing the bindings keeps a skipped null field from inheriting the previous entity's
        // value at the same index.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so AUTOINCREMENT assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String studyId = entity.getStudyId();
        if (studyId != null) {
            stmt.bindString(2, studyId);
        }
        // Index 3 holds taskType, one above its ordinal 2. Every index in this method is the
        // ordinal plus one.
        stmt.bindLong(3, entity.getTaskType());

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(7, avatarUrl);
        }

        String studyName = entity.getStudyName();
        if (studyName != null) {
            stmt.bindString(8, studyName);
        }
        stmt.bindLong(9, entity.getSubType());
        // createTime is a long and is bound at full 64-bit width, so no precision is lost in the
        // INTEGER column.
        stmt.bindLong(10, entity.getCreateTime());

        List<String> imageUrls = entity.getImageUrls();
        // Only a null list leaves IMAGE_URLS NULL. An empty list is not null, so it still goes
        // through the converter.
        if (imageUrls != null) {
            stmt.bindString(11, imageUrlsConverter.convertToDatabaseValue(imageUrls));
        }

        OrgInfo orgInfo = entity.getOrgInfo();
        if (orgInfo != null) {
            stmt.bindString(12, orgInfoConverter.convertToDatabaseValue(orgInfo));
        }
        // taskFlag is written as 1 for true and 0 for false.
        stmt.bindLong(13, entity.getTaskFlag() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StudyIdMessage entity) {
        // Same indices and null handling as the DatabaseStatement overload above, for the Android
        // statement type. The two must be edited together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String studyId = entity.getStudyId();
        if (studyId != null) {
            stmt.bindString(2, studyId);
        }
        stmt.bindLong(3, entity.getTaskType());

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(7, avatarUrl);
        }

        String studyName = entity.getStudyName();
        if (studyName != null) {
            stmt.bindString(8, studyName);
        }
        stmt.bindLong(9, entity.getSubType());
        stmt.bindLong(10, entity.getCreateTime());

        List<String> imageUrls = entity.getImageUrls();
        if (imageUrls != null) {
            stmt.bindString(11, imageUrlsConverter.convertToDatabaseValue(imageUrls));
        }

        OrgInfo orgInfo = entity.getOrgInfo();
        if (orgInfo != null) {
            stmt.bindString(12, orgInfoConverter.convertToDatabaseValue(orgInfo));
        }
        stmt.bindLong(13, entity.getTaskFlag() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the start of this entity's columns. offset lets the columns sit after
        // others in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StudyIdMessage readEntity(Cursor cursor, int offset) {
        // Constructor arguments must stay in the same order as the columns. NULL text cells become
        // null without calling a converter, and any nonzero TASK_FLAG value becomes true.
        StudyIdMessage entity = new StudyIdMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // studyId
            cursor.getInt(offset + 2), // taskType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // message
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remark
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatarUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // studyName
            cursor.getInt(offset + 8), // subType
            cursor.getLong(offset + 9), // createTime
            cursor.isNull(offset + 10) ? null : imageUrlsConverter.convertToEntityProperty(cursor.getString(offset + 10)), // imageUrls
            cursor.isNull(offset + 11) ? null : orgInfoConverter.convertToEntityProperty(cursor.getString(offset + 11)), // orgInfo
            cursor.getShort(offset + 12) != 0 // taskFlag
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StudyIdMessage entity, int offset) {
        // Refreshes an existing instance field by field, using the same offsets as the constructor
        // read above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStudyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskType(cursor.getInt(offset + 2));
        entity.setTaskId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatarUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStudyName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSubType(cursor.getInt(offset + 8));
        entity.setCreateTime(cursor.getLong(offset + 9));
        // As on write, a NULL column bypasses the converter, so a list that was null when stored
        // comes back as null.
        entity.setImageUrls(cursor.isNull(offset + 10) ? null : imageUrlsConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setOrgInfo(cursor.isNull(offset + 11) ? null : orgInfoConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        // Reads the flag as a short, so a stored 1 gives true and 0 gives false.
        entity.setTaskFlag(cursor.getShort(offset + 12) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(StudyIdMessage entity, long rowId) {
        // Stores the new row id on the entity. For example, if SQLite places the row at 15, id
        // becomes 15 and 15 is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StudyIdMessage entity) {
        // Returns null for a null entity instead of dereferencing it.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StudyIdMessage entity) {
        // Requires a non-null entity, because getId is called on it without a check.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh StudyIdMessage instances in place.
        return true;
    }

}
