/*
 * Maps PayOrder objects to the fifteen-column PAY_ORDER table for greenDAO's AbstractDao, which
 * calls the bind methods when writing and the read methods when loading query results. Two
 * identifiers live side by side: databaseid is the auto-incremented "_id" row key that the DAO
 * uses for lookups, updates and deletes, while id is a separate TEXT column kept unique by an
 * index. Object-typed fields map to nullable columns and are bound only when non-null; primitive
 * fields map to NOT NULL columns and are always bound. The boolean isNewMessage is stored as
 * INTEGER 0 or 1.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.entities.PayOrder;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PAY_ORDER".
 */
public class PayOrderDao extends AbstractDao<PayOrder, Long> {

    public static final String TABLENAME = "PAY_ORDER";

    /**
     * Properties of entity PayOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is databaseid; Properties.Id below names the text ID column, so a query
         * built on Id matches that column and not the row key.
         */
        public final static Property Databaseid = new Property(0, Long.class, "databaseid", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property OrderId = new Property(2, String.class, "orderId", false, "ORDER_ID");
        /**
         * Each int-typed property maps to an INTEGER NOT NULL column, because a Java primitive has
         * no null to store.
         */
        public final static Property UserId = new Property(3, int.class, "userId", false, "USER_ID");
        public final static Property Amount = new Property(4, int.class, "amount", false, "AMOUNT");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property GivenAmount = new Property(7, int.class, "givenAmount", false, "GIVEN_AMOUNT");
        public final static Property Way = new Property(8, int.class, "way", false, "WAY");
        public final static Property Remark = new Property(9, String.class, "remark", false, "REMARK");
        public final static Property Remarks = new Property(10, String.class, "remarks", false, "REMARKS");
        public final static Property Payer = new Property(11, String.class, "payer", false, "PAYER");
        /**
         * balance and createTime are long and read back with getLong, while the six int fields
         * above are read with getInt.
         */
        public final static Property Balance = new Property(12, long.class, "balance", false, "BALANCE");
        public final static Property CreateTime = new Property(13, long.class, "createTime", false, "CREATE_TIME");
        public final static Property IsNewMessage = new Property(14, boolean.class, "isNewMessage", false, "IS_NEW_MESSAGE");
    }

    public PayOrderDao(DaoConfig config) {
        super(config);
    }

    public PayOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the unique index on ID, so with ifNotExists true a
        // repeated call skips both the table and the index. Once the index exists, inserting a
        // second row whose ID equals an existing non-null ID fails with a constraint error, while
        // rows with NULL ID do not conflict, since SQLite treats NULLs as distinct in unique
        // indexes.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PAY_ORDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: databaseid
                "\"ID\" TEXT," + // 1: id
                "\"ORDER_ID\" TEXT," + // 2: orderId
                "\"USER_ID\" INTEGER NOT NULL ," + // 3: userId
                "\"AMOUNT\" INTEGER NOT NULL ," + // 4: amount
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"GIVEN_AMOUNT\" INTEGER NOT NULL ," + // 7: givenAmount
                "\"WAY\" INTEGER NOT NULL ," + // 8: way
                "\"REMARK\" TEXT," + // 9: remark
                "\"REMARKS\" TEXT," + // 10: remarks
                "\"PAYER\" TEXT," + // 11: payer
                "\"BALANCE\" INTEGER NOT NULL ," + // 12: balance
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 13: createTime
                "\"IS_NEW_MESSAGE\" INTEGER NOT NULL );"); // 14: isNewMessage
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PAY_ORDER_ID ON \"PAY_ORDER\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table removes the unique index on ID along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAY_ORDER\"";
        db.execSQL(sql);
    }

    /**
     * Bind index is ordinal plus one, so Amount, ordinal 4, binds at 5, and IsNewMessage, ordinal
     * 14, binds at 15. clearBindings must come first so that a skipped null field binds as NULL
     * instead of keeping the value from the previous call.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PayOrder entity) {
        stmt.clearBindings();

        Long databaseid = entity.getDatabaseid();
        if (databaseid != null) {
            stmt.bindLong(1, databaseid);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(3, orderId);
        }
        // The int getters return primitives, so these six binds have no null check and widen each
        // value to long.
        stmt.bindLong(4, entity.getUserId());
        stmt.bindLong(5, entity.getAmount());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getGivenAmount());
        stmt.bindLong(9, entity.getWay());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }

        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(11, remarks);
        }

        String payer = entity.getPayer();
        if (payer != null) {
            stmt.bindString(12, payer);
        }
        stmt.bindLong(13, entity.getBalance());
        stmt.bindLong(14, entity.getCreateTime());
        // true is stored as 1 and false as 0, matching the != 0 test used when reading.
        stmt.bindLong(15, entity.getIsNewMessage() ? 1L : 0L);
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; any column change has
     * to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PayOrder entity) {
        stmt.clearBindings();

        Long databaseid = entity.getDatabaseid();
        if (databaseid != null) {
            stmt.bindLong(1, databaseid);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(3, orderId);
        }
        stmt.bindLong(4, entity.getUserId());
        stmt.bindLong(5, entity.getAmount());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getGivenAmount());
        stmt.bindLong(9, entity.getWay());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }

        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(11, remarks);
        }

        String payer = entity.getPayer();
        if (payer != null) {
            stmt.bindString(12, payer);
        }
        stmt.bindLong(13, entity.getBalance());
        stmt.bindLong(14, entity.getCreateTime());
        stmt.bindLong(15, entity.getIsNewMessage() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads columns offset through offset + 14 into a new entity. Nullable columns go through
     * isNull first; NOT NULL columns are read directly. For isNewMessage, any non-zero stored
     * value, not only 1, reads as true.
     */
    @Override
    public PayOrder readEntity(Cursor cursor, int offset) {
        PayOrder entity = new PayOrder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // databaseid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orderId
            cursor.getInt(offset + 3), // userId
            cursor.getInt(offset + 4), // amount
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6), // status
            cursor.getInt(offset + 7), // givenAmount
            cursor.getInt(offset + 8), // way
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // remark
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // remarks
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // payer
            cursor.getLong(offset + 12), // balance
            cursor.getLong(offset + 13), // createTime
            cursor.getShort(offset + 14) != 0 // isNewMessage
        );
        return entity;
    }

    /**
     * Overwrites all fifteen fields of an existing instance, using the same per-column rules as
     * the constructing readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, PayOrder entity, int offset) {
        entity.setDatabaseid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrderId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.getInt(offset + 3));
        entity.setAmount(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setGivenAmount(cursor.getInt(offset + 7));
        entity.setWay(cursor.getInt(offset + 8));
        entity.setRemark(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRemarks(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPayer(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBalance(cursor.getLong(offset + 12));
        entity.setCreateTime(cursor.getLong(offset + 13));
        entity.setIsNewMessage(cursor.getShort(offset + 14) != 0);
    }

    /**
     * The SQLite row id goes into databaseid only; the text id keeps whatever value the entity was
     * inserted with.
     */
    @Override
    protected final Long updateKeyAfterInsert(PayOrder entity, long rowId) {
        entity.setDatabaseid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PayOrder entity) {
        if (entity != null) {
            return entity.getDatabaseid();
        } else {
            return null;
        }
    }

    /**
     * Only databaseid counts: an entity whose text id is set but whose databaseid is null reports
     * no key.
     */
    @Override
    public boolean hasKey(PayOrder entity) {
        return entity.getDatabaseid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
