/*
 * Stores TaskInfo objects in the COMMON_CONFIG table, keyed by a text name instead of a row id.
 * bindValues writes title, index, subtitle, selected and timestamp into five statement parameters.
 * readEntity reads them back from cursor columns that start at an offset. Building a new entity
 * creates an empty TaskInfo and fills it through the same method used to refresh an existing one,
 * so both reads stay in step. Because NAME is NOT NULL, inserting an entity whose title is null
 * fails with a constraint error.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.config.TaskInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMMON_CONFIG".
 * One row per config name, served through TaskInfo: the name is TaskInfo's title and the
 * primary key, so insertOrReplace of a new TaskInfo overwrites the row of the same name.
 * The int, long and boolean values are kept in index, timestamp and selected.
 */
public class CommonConfigDao extends AbstractDao<TaskInfo, String> {

    public static final String TABLENAME = "COMMON_CONFIG";

    /**
     * Properties of entity TaskInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Name = new Property(0, String.class, "name", true, "NAME");
        /**
         * Index, Selected and Timestamp are primitives, so their columns are NOT NULL and always
         * bound. Only Subtitle may be NULL.
         */
        public final static Property Index = new Property(1, int.class, "index", false, "INDEX");
        public final static Property Subtitle = new Property(2, String.class, "subtitle", false, "SUBTITLE");
        public final static Property Selected = new Property(3, boolean.class, "selected", false, "SELECTED");
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "TIMESTAMP");
    }

    public CommonConfigDao(DaoConfig config) {
        super(config);
    }

    public CommonConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every name is double-quoted, which also lets the SQL keyword INDEX serve as a column
        // name.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMON_CONFIG\" (" + //
                "\"NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: name
                "\"INDEX\" INTEGER NOT NULL ," + // 1: index
                "\"SUBTITLE\" TEXT," + // 2: subtitle
                "\"SELECTED\" INTEGER NOT NULL ," + // 3: selected
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 4: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMON_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskInfo entity) {
        stmt.clearBindings();

        // The primary-key column comes from getTitle. getKey and hasKey use the same getter, so
        // the stored key and the key greenDAO tracks stay equal.
        String name = entity.getTitle();
        if (name != null) {
            stmt.bindString(1, name);
        }
        stmt.bindLong(2, entity.getIndex());

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
        // selected is stored as 1 or 0; for example, true binds 1L.
        stmt.bindLong(4, entity.isSelected() ? 1L : 0L);
        stmt.bindLong(5, entity.getTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskInfo entity) {
        // Mirrors the DatabaseStatement overload; keep the two in step when a column changes.
        stmt.clearBindings();

        String name = entity.getTitle();
        if (name != null) {
            stmt.bindString(1, name);
        }
        stmt.bindLong(2, entity.getIndex());

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
        stmt.bindLong(4, entity.isSelected() ? 1L : 0L);
        stmt.bindLong(5, entity.getTimestamp());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public TaskInfo readEntity(Cursor cursor, int offset) {
        // TaskInfo is created with its no-argument constructor and filled by the three-argument
        // readEntity below.
        TaskInfo entity = new TaskInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TaskInfo entity, int offset) {
        entity.setText(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIndex(cursor.getInt(offset + 1));
        entity.setSubtitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any nonzero stored value reads as true.
        entity.setSelected(cursor.getShort(offset + 3) != 0);
        entity.setTimestamp(cursor.getLong(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(TaskInfo entity, long rowId) {
        // The key is the text name, so the SQLite rowId returned by the insert is not used and the
        // entity is left unchanged.
        return entity.getTitle();
    }

    @Override
    public String getKey(TaskInfo entity) {
        if (entity != null) {
            // A null entity yields a null key rather than an exception.
            return entity.getTitle();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskInfo entity) {
        // A null title means the entity has no key. A null entity throws here.
        return entity.getTitle() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
