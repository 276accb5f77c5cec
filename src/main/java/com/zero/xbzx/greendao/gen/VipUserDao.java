/*
 * Stores VipUser objects in the VIP_USER table through greenDAO's AbstractDao, converting between
 * entity fields and eight columns in one fixed order. The row key is _ID, while the separate
 * string field id is an ordinary nullable column named ID. bindValues writes the fields to 1-based
 * parameters, and readEntity reads them back from the cursor at offset plus ordinal.
 * updateKeyAfterInsert copies a new row id into _ID. The enable flag is stored as the integer 0 or
 * 1 in an INTEGER column.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.pay.model.VipUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIP_USER".
 */
public class VipUserDao extends AbstractDao<VipUser, Long> {

    public static final String TABLENAME = "VIP_USER";

    /**
     * Properties of entity VipUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _ID is the primary key used by getKey and hasKey. The Id property below is a plain text
         * column.
         */
        public final static Property _ID = new Property(0, Long.class, "_ID", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "CREATE_TIME");
        public final static Property ExpireTime = new Property(4, long.class, "expireTime", false, "EXPIRE_TIME");
        public final static Property Enable = new Property(5, boolean.class, "enable", false, "ENABLE");
        public final static Property ExpireDay = new Property(6, long.class, "expireDay", false, "EXPIRE_DAY");
        public final static Property Discount = new Property(7, int.class, "discount", false, "DISCOUNT");
    }

    public VipUserDao(DaoConfig config) {
        super(config);
    }

    public VipUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The five NOT NULL INTEGER columns hold the primitive long, boolean and int fields. Only
        // the key, ID and USERNAME may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VIP_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _ID
                "\"ID\" TEXT," + // 1: id
                "\"USERNAME\" TEXT," + // 2: username
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 3: createTime
                "\"EXPIRE_TIME\" INTEGER NOT NULL ," + // 4: expireTime
                "\"ENABLE\" INTEGER NOT NULL ," + // 5: enable
                "\"EXPIRE_DAY\" INTEGER NOT NULL ," + // 6: expireDay
                "\"DISCOUNT\" INTEGER NOT NULL );"); // 7: discount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIP_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VipUser entity) {
        // Clearing makes sure a null id or username is written as NULL and not as the value bound
        // for the previous entity.
        stmt.clearBindings();

        Long _ID = entity.get_ID();
        if (_ID != null) {
            stmt.bindLong(1, _ID);
        }

        String id = entity.getId();
        if (id != null) {
            // The string id binds to parameter 2, because parameter 1 holds the _ID key.
            stmt.bindString(2, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
        stmt.bindLong(4, entity.getCreateTime());
        stmt.bindLong(5, entity.getExpireTime());
        // true is written as 1 and false as 0.
        stmt.bindLong(6, entity.getEnable() ? 1L : 0L);
        stmt.bindLong(7, entity.getExpireDay());
        stmt.bindLong(8, entity.getDiscount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VipUser entity) {
        // Same eight parameters as the DatabaseStatement overload. A change to either one must be
        // made to both.
        stmt.clearBindings();

        Long _ID = entity.get_ID();
        if (_ID != null) {
            stmt.bindLong(1, _ID);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
        stmt.bindLong(4, entity.getCreateTime());
        stmt.bindLong(5, entity.getExpireTime());
        stmt.bindLong(6, entity.getEnable() ? 1L : 0L);
        stmt.bindLong(7, entity.getExpireDay());
        stmt.bindLong(8, entity.getDiscount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VipUser readEntity(Cursor cursor, int offset) {
        // enable reads as true for any non-zero value, so a stored 1 gives true and 0 gives false.
        // With offset 0, discount comes from column 7.
        VipUser entity = new VipUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.getLong(offset + 3), // createTime
            cursor.getLong(offset + 4), // expireTime
            cursor.getShort(offset + 5) != 0, // enable
            cursor.getLong(offset + 6), // expireDay
            cursor.getInt(offset + 7) // discount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VipUser entity, int offset) {
        entity.set_ID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setExpireTime(cursor.getLong(offset + 4));
        // Uses the same non-zero test as the constructor-based readEntity, so both ways of loading
        // agree on enable.
        entity.setEnable(cursor.getShort(offset + 5) != 0);
        entity.setExpireDay(cursor.getLong(offset + 6));
        entity.setDiscount(cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(VipUser entity, long rowId) {
        // Writes the new row id into _ID and leaves the string id field unchanged.
        entity.set_ID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VipUser entity) {
        if (entity != null) {
            return entity.get_ID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VipUser entity) {
        // The entity must be non-null here, unlike in getKey.
        return entity.get_ID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
