/*
 * Maps StudentInteractMessageCount objects to the STUDENT_INTERACT_MESSAGE_COUNT table for
 * greenDAO's AbstractDao, which calls the bind methods when writing and the read methods when
 * loading query results. Each row holds an auto-incremented id, an int subType, three int
 * counters, a nullable remark and a long createTime. Of these, only id and remark can be null; the
 * five int columns and createTime are NOT NULL, are always bound and are read without null checks.
 * Column order in Properties, in the table, in the bind indexes and in the cursor offsets is one
 * shared sequence of seven positions.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.activity.mode.StudentInteractMessageCount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STUDENT_INTERACT_MESSAGE_COUNT".
 */
public class StudentInteractMessageCountDao extends AbstractDao<StudentInteractMessageCount, Long> {

    public static final String TABLENAME = "STUDENT_INTERACT_MESSAGE_COUNT";

    /**
     * Properties of entity StudentInteractMessageCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * subType and the three counters are int properties in INTEGER NOT NULL columns; a
         * primitive has no null, so 0 is stored when nothing was set.
         */
        public final static Property SubType = new Property(1, int.class, "subType", false, "SUB_TYPE");
        public final static Property LikeCount = new Property(2, int.class, "likeCount", false, "LIKE_COUNT");
        public final static Property CommentCount = new Property(3, int.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property WorkCount = new Property(4, int.class, "workCount", false, "WORK_COUNT");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        /**
         * createTime is long and read with getLong, unlike the int columns read with getInt.
         */
        public final static Property CreateTime = new Property(6, long.class, "createTime", false, "CREATE_TIME");
    }

    public StudentInteractMessageCountDao(DaoConfig config) {
        super(config);
    }

    public StudentInteractMessageCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS guard is added only when ifNotExists is true; otherwise an existing
        // table makes the statement fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STUDENT_INTERACT_MESSAGE_COUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SUB_TYPE\" INTEGER NOT NULL ," + // 1: subType
                "\"LIKE_COUNT\" INTEGER NOT NULL ," + // 2: likeCount
                "\"COMMENT_COUNT\" INTEGER NOT NULL ," + // 3: commentCount
                "\"WORK_COUNT\" INTEGER NOT NULL ," + // 4: workCount
                "\"REMARK\" TEXT," + // 5: remark
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 6: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and every stored count row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDENT_INTERACT_MESSAGE_COUNT\"";
        db.execSQL(sql);
    }

    /**
     * Statements are reused, so clearBindings runs before binding; with a null id "_id" binds as
     * NULL and SQLite assigns the next row id, and a null remark leaves column 6 NULL. Bind index
     * is ordinal plus one, so WorkCount, ordinal 4, binds at 5.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, StudentInteractMessageCount entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The int counters are widened to long for binding; a likeCount of 3 is stored as the
        // INTEGER 3.
        stmt.bindLong(2, entity.getSubType());
        stmt.bindLong(3, entity.getLikeCount());
        stmt.bindLong(4, entity.getCommentCount());
        stmt.bindLong(5, entity.getWorkCount());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
        stmt.bindLong(7, entity.getCreateTime());
    }

    /**
     * Same binding for Android's SQLiteStatement; keep both overloads in step with the Properties
     * ordinals.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StudentInteractMessageCount entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSubType());
        stmt.bindLong(3, entity.getLikeCount());
        stmt.bindLong(4, entity.getCommentCount());
        stmt.bindLong(5, entity.getWorkCount());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
        stmt.bindLong(7, entity.getCreateTime());
    }

    /**
     * offset is where this entity's columns begin in the cursor; the key is the first of them.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from columns offset through offset + 6. Only id and remark go through
     * isNull; the other columns are read directly, relying on their NOT NULL constraint.
     */
    @Override
    public StudentInteractMessageCount readEntity(Cursor cursor, int offset) {
        StudentInteractMessageCount entity = new StudentInteractMessageCount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // subType
            cursor.getInt(offset + 2), // likeCount
            cursor.getInt(offset + 3), // commentCount
            cursor.getInt(offset + 4), // workCount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remark
            cursor.getLong(offset + 6) // createTime
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing instance, key included, with the same per-column
     * rules.
     */
    @Override
    public void readEntity(Cursor cursor, StudentInteractMessageCount entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubType(cursor.getInt(offset + 1));
        entity.setLikeCount(cursor.getInt(offset + 2));
        entity.setCommentCount(cursor.getInt(offset + 3));
        entity.setWorkCount(cursor.getInt(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
    }

    /**
     * Stores the row id SQLite assigned on insert into the entity and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(StudentInteractMessageCount entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StudentInteractMessageCount entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity, so a null argument throws instead of returning false.
     */
    @Override
    public boolean hasKey(StudentInteractMessageCount entity) {
        return entity.getId() != null;
    }

    /**
     * True tells the base class that instances may be changed in place, such as receiving their
     * row id after insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
