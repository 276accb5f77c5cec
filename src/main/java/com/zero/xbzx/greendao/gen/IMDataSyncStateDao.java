/*
 * Persists IMDataSyncState records (a row id, an item id and a finished flag) in the
 * IMDATA_SYNC_STATE table. bindValues and both readEntity methods keep the same three-column
 * order. updateKeyAfterInsert copies SQLite's row id to the entity so a later update or delete
 * finds the row.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.IMDataSyncState;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IMDATA_SYNC_STATE".
 */
public class IMDataSyncStateDao extends AbstractDao<IMDataSyncState, Long> {

    public static final String TABLENAME = "IMDATA_SYNC_STATE";

    /**
     * Properties of entity IMDataSyncState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position that readEntity adds to its offset; only Id is
         * the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ItemId = new Property(1, String.class, "itemId", false, "ITEM_ID");
        public final static Property IsSyncFinish = new Property(2, boolean.class, "isSyncFinish", false, "IS_SYNC_FINISH");
    }

    public IMDataSyncStateDao(DaoConfig config) {
        super(config);
    }

    public IMDataSyncStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT. For a null id, SQLite picks one more
        // than the largest current id, so the id of a deleted last row can be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"IMDATA_SYNC_STATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ITEM_ID\" TEXT," + // 1: itemId
                "\"IS_SYNC_FINISH\" INTEGER NOT NULL );"); // 2: isSyncFinish
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMDATA_SYNC_STATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMDataSyncState entity) {
        // Clears earlier bindings of the reused statement, so a parameter skipped for a null field
        // stays NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, and SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(2, itemId);
        }
        // isSyncFinish is a primitive boolean, always bound as 1 or 0 to satisfy its NOT NULL
        // column.
        stmt.bindLong(3, entity.getIsSyncFinish() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMDataSyncState entity) {
        // Mirrors the DatabaseStatement overload; keep the two in step when a column changes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(2, itemId);
        }
        stmt.bindLong(3, entity.getIsSyncFinish() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IMDataSyncState readEntity(Cursor cursor, int offset) {
        // Column 2 is read with getShort, and any nonzero value gives true; for example, 1 reads
        // as true and 0 as false.
        IMDataSyncState entity = new IMDataSyncState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // itemId
            cursor.getShort(offset + 2) != 0 // isSyncFinish
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IMDataSyncState entity, int offset) {
        // Refreshes an existing entity from the row with the same column positions and null
        // handling as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setItemId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsSyncFinish(cursor.getShort(offset + 2) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(IMDataSyncState entity, long rowId) {
        // rowId equals the new _id, since _id is the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IMDataSyncState entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMDataSyncState entity) {
        // A null entity throws here, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
