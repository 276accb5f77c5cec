/*
 * Persists StudyGroupMore objects in the STUDY_GROUP_MORE table. Each of its two nested objects, a
 * StudyGroupDetail and a StudyGroup, is stored as one TEXT column. On write, bindValues turns each
 * nested object into a string through a converter field and binds it alongside the row id and the
 * join flag. On read, readEntity turns those strings back through the same converter fields. The
 * boolean flag is stored as an INTEGER, and the row id assigned on insert is copied back onto the
 * entity through updateKeyAfterInsert.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.StudyGroupDetail;
import com.zero.xbzx.api.activity.mode.StudyGroupMore;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STUDY_GROUP_MORE".
 */
public class StudyGroupMoreDao extends AbstractDao<StudyGroupMore, Long> {

    public static final String TABLENAME = "STUDY_GROUP_MORE";

    /**
     * Properties of entity StudyGroupMore.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property DatabaseId = new Property(0, Long.class, "databaseId", true, "_id");
        public final static Property IsJoin = new Property(1, boolean.class, "isJoin", false, "IS_JOIN");
        public final static Property MasterInfo = new Property(2, String.class, "masterInfo", false, "MASTER_INFO");
        /**
         * STUDY_GROUP is declared with type String because the column holds the converted text,
         * not the StudyGroup object itself.
         */
        public final static Property StudyGroup = new Property(3, String.class, "studyGroup", false, "STUDY_GROUP");
    }

    /**
     * One instance of each entity type is kept only for its convertToDatabaseValue and
     * convertToEntityProperty methods. They are created once per DAO and reused for every row
     * bound or read.
     */
    private final StudyGroupDetail masterInfoConverter = new StudyGroupDetail();
    private final StudyGroup studyGroupConverter = new StudyGroup();

    public StudyGroupMoreDao(DaoConfig config) {
        super(config);
    }

    public StudyGroupMoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IS_JOIN is NOT NULL because the boolean always has a value. The two converted columns
        // are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDY_GROUP_MORE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: databaseId
                "\"IS_JOIN\" INTEGER NOT NULL ," + // 1: isJoin
                "\"MASTER_INFO\" TEXT," + // 2: masterInfo
                "\"STUDY_GROUP\" TEXT);"); // 3: studyGroup
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDY_GROUP_MORE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StudyGroupMore entity) {
        // Resets every index first, so a nested object that is null on this entity leaves its
        // column NULL rather than keeping the previous row's text.
        stmt.clearBindings();

        Long databaseId = entity.getDatabaseId();
        if (databaseId != null) {
            stmt.bindLong(1, databaseId);
        }
        // The boolean is stored as 1 for true and 0 for false, because the column type is INTEGER.
        stmt.bindLong(2, entity.getIsJoin() ? 1L : 0L);

        StudyGroupDetail masterInfo = entity.getMasterInfo();
        // A null nested object is skipped and column 3 stays NULL. Only a non-null object is
        // passed to the converter.
        if (masterInfo != null) {
            stmt.bindString(3, masterInfoConverter.convertToDatabaseValue(masterInfo));
        }

        StudyGroup studyGroup = entity.getStudyGroup();
        if (studyGroup != null) {
            stmt.bindString(4, studyGroupConverter.convertToDatabaseValue(studyGroup));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StudyGroupMore entity) {
        // Mirrors the DatabaseStatement overload for the Android statement type. Both must bind
        // the same values at the same indices.
        stmt.clearBindings();

        Long databaseId = entity.getDatabaseId();
        if (databaseId != null) {
            stmt.bindLong(1, databaseId);
        }
        stmt.bindLong(2, entity.getIsJoin() ? 1L : 0L);

        StudyGroupDetail masterInfo = entity.getMasterInfo();
        if (masterInfo != null) {
            stmt.bindString(3, masterInfoConverter.convertToDatabaseValue(masterInfo));
        }

        StudyGroup studyGroup = entity.getStudyGroup();
        if (studyGroup != null) {
            stmt.bindString(4, studyGroupConverter.convertToDatabaseValue(studyGroup));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StudyGroupMore readEntity(Cursor cursor, int offset) {
        // A nonzero IS_JOIN value reads back as true, for example 1 gives true and 0 gives false.
        // A NULL text column skips the converter and yields null, matching the write side.
        StudyGroupMore entity = new StudyGroupMore( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // databaseId
            cursor.getShort(offset + 1) != 0, // isJoin
            cursor.isNull(offset + 2) ? null : masterInfoConverter.convertToEntityProperty(cursor.getString(offset + 2)), // masterInfo
            cursor.isNull(offset + 3) ? null : studyGroupConverter.convertToEntityProperty(cursor.getString(offset + 3)) // studyGroup
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StudyGroupMore entity, int offset) {
        entity.setDatabaseId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Fills an existing instance in the same column order as the constructor read above,
        // decoding the nested columns through the same converter fields.
        entity.setIsJoin(cursor.getShort(offset + 1) != 0);
        entity.setMasterInfo(cursor.isNull(offset + 2) ? null : masterInfoConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setStudyGroup(cursor.isNull(offset + 3) ? null : studyGroupConverter.convertToEntityProperty(cursor.getString(offset + 3)));
    }

    @Override
    protected final Long updateKeyAfterInsert(StudyGroupMore entity, long rowId) {
        // Copies the row id SQLite assigned onto databaseId. For example, a new row stored as 7
        // gives the entity key 7.
        entity.setDatabaseId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StudyGroupMore entity) {
        if (entity != null) {
            // A null entity yields a null key rather than an exception.
            return entity.getDatabaseId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StudyGroupMore entity) {
        // The entity must be non-null here, since getDatabaseId is called on it directly.
        return entity.getDatabaseId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh StudyGroupMore instances in place.
        return true;
    }

}
