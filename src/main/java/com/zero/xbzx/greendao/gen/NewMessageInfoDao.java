/*
 * Keeps ItemEntry records, each a name with an int count, in the NEW_MESSAGE_INFO table, keyed by
 * an AUTOINCREMENT row id. bindValues writes id, name and count to statement parameters 1 to 3.
 * readEntity reads them back from cursor columns starting at an offset. After an insert,
 * updateKeyAfterInsert sets the assigned id on the entity, which getKey and hasKey then report.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.module.pojo.ItemEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NEW_MESSAGE_INFO".
 * Rows are ItemEntry objects: a name and a count.
 */
public class NewMessageInfoDao extends AbstractDao<ItemEntry, Long> {

    public static final String TABLENAME = "NEW_MESSAGE_INFO";

    /**
     * Properties of entity ItemEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position that readEntity adds to its offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Count = new Property(2, int.class, "count", false, "COUNT");
    }

    public NewMessageInfoDao(DaoConfig config) {
        super(config);
    }

    public NewMessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row. Each insert with a null
        // id gets an id larger than any used before.
        db.execSQL("CREATE TABLE " + constraint + "\"NEW_MESSAGE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"COUNT\" INTEGER NOT NULL );"); // 2: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEW_MESSAGE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ItemEntry entity) {
        // Clears earlier bindings of the reused statement, so a parameter skipped for a null field
        // stays NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, and SQLite assigns the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // count is a primitive int and always bound; a count of 0 is stored as 0, not NULL.
        stmt.bindLong(3, entity.getCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ItemEntry entity) {
        // Mirrors the DatabaseStatement overload; keep the two in step when a column changes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ItemEntry readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order and the ItemEntry constructor's parameter order. A
        // NULL id or name becomes null.
        ItemEntry entity = new ItemEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2) // count
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ItemEntry entity, int offset) {
        // Refreshes an existing entity from the row with the same positions and null handling as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ItemEntry entity, long rowId) {
        // rowId equals the new _id, since _id is the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ItemEntry entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ItemEntry entity) {
        // A null entity throws here, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
