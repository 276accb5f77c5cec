/*
 * Maps StudyGroupDetail objects to and from rows of the STUDY_GROUP_DETAIL SQLite table for
 * greenDAO. The static createTable and dropTable methods set up or remove the table. The
 * Properties ordinals give each column's position, and the bind and read methods walk the same
 * eight positions in the same order, so a value bound at statement index n+1 is read back from
 * cursor column offset+n. The Long messageId is the _id row key. After an insert, the base class
 * passes the new row id to updateKeyAfterInsert, which stores it on the entity so later updates
 * and deletes can find the row.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.activity.mode.StudyGroupDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STUDY_GROUP_DETAIL".
 */
public class StudyGroupDetailDao extends AbstractDao<StudyGroupDetail, Long> {

    public static final String TABLENAME = "STUDY_GROUP_DETAIL";

    /**
     * Properties of entity StudyGroupDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks the primary key. Every ordinal here must stay equal
         * to its column's position in createTable and in both readEntity methods.
         */
        public final static Property MessageId = new Property(0, Long.class, "messageId", true, "_id");
        public final static Property Answer = new Property(1, int.class, "answer", false, "ANSWER");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Average = new Property(3, double.class, "average", false, "AVERAGE");
        public final static Property Labels = new Property(4, String.class, "labels", false, "LABELS");
        public final static Property Nickname = new Property(5, String.class, "nickname", false, "NICKNAME");
        public final static Property PraiseRatio = new Property(6, double.class, "praiseRatio", false, "PRAISE_RATIO");
        public final static Property Subjects = new Property(7, String.class, "subjects", false, "SUBJECTS");
    }

    public StudyGroupDetailDao(DaoConfig config) {
        super(config);
    }

    public StudyGroupDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS
        // "STUDY_GROUP_DETAIL", so a repeat call on an existing table does nothing. With false,
        // SQLite raises an error if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The int and double fields map to NOT NULL columns because their Java types cannot hold
        // null, while the String fields map to nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDY_GROUP_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: messageId
                "\"ANSWER\" INTEGER NOT NULL ," + // 1: answer
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"AVERAGE\" REAL NOT NULL ," + // 3: average
                "\"LABELS\" TEXT," + // 4: labels
                "\"NICKNAME\" TEXT," + // 5: nickname
                "\"PRAISE_RATIO\" REAL NOT NULL ," + // 6: praiseRatio
                "\"SUBJECTS\" TEXT);"); // 7: subjects
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite raise an error
        // instead of skipping.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDY_GROUP_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StudyGroupDetail entity) {
        // Clearing first matters because a statement is reused across entities. A null field is
        // skipped below, so without this the previous entity's value would stay bound at that
        // index instead of NULL.
        stmt.clearBindings();

        Long messageId = entity.getMessageId();
        // A null id leaves _id unbound, so SQLite's AUTOINCREMENT picks the next row id on insert.
        if (messageId != null) {
            stmt.bindLong(1, messageId);
        }
        // Primitive fields are bound without a null check. Index 2 is ANSWER, one above its
        // Property ordinal 1, because statement indices start at 1.
        stmt.bindLong(2, entity.getAnswer());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        stmt.bindDouble(4, entity.getAverage());

        String labels = entity.getLabels();
        if (labels != null) {
            stmt.bindString(5, labels);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(6, nickname);
        }
        stmt.bindDouble(7, entity.getPraiseRatio());

        String subjects = entity.getSubjects();
        if (subjects != null) {
            stmt.bindString(8, subjects);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StudyGroupDetail entity) {
        // Binds the same values at the same indices as the DatabaseStatement overload, but on the
        // Android SQLiteStatement. Both overloads must change together when a column changes.
        stmt.clearBindings();

        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(1, messageId);
        }
        stmt.bindLong(2, entity.getAnswer());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        stmt.bindDouble(4, entity.getAverage());

        String labels = entity.getLabels();
        if (labels != null) {
            stmt.bindString(5, labels);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(6, nickname);
        }
        stmt.bindDouble(7, entity.getPraiseRatio());

        String subjects = entity.getSubjects();
        if (subjects != null) {
            stmt.bindString(8, subjects);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so a query that puts
        // other columns first can still read the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StudyGroupDetail readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match the column order. A
        // NULL cell in a TEXT column gives null, while the primitive columns are read directly as
        // numbers.
        StudyGroupDetail entity = new StudyGroupDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageId
            cursor.getInt(offset + 1), // answer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.getDouble(offset + 3), // average
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // labels
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickname
            cursor.getDouble(offset + 6), // praiseRatio
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // subjects
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StudyGroupDetail entity, int offset) {
        // Fills an existing instance in place, reading columns in the same order as the
        // constructor-based readEntity above.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnswer(cursor.getInt(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAverage(cursor.getDouble(offset + 3));
        entity.setLabels(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPraiseRatio(cursor.getDouble(offset + 6));
        entity.setSubjects(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(StudyGroupDetail entity, long rowId) {
        // rowId is the id SQLite gave the new row. For example, an insert stored as row 42 sets
        // messageId to 42 and returns 42 as the key.
        entity.setMessageId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StudyGroupDetail entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StudyGroupDetail entity) {
        // Unlike getKey, this reads the id with no null check, so the entity passed in must not be
        // null.
        return entity.getMessageId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh StudyGroupDetail instances in
        // place.
        return true;
    }

}
