/*
 * Maps PicInfo objects to rows of the PIC_INFO table for greenDAO's AbstractDao, which calls the
 * bind methods on insert and update and the read methods on queries. Each row holds an
 * auto-incremented id, two nullable URL strings, a width and a height stored as REAL, and a
 * nullable local file path. The field order in Properties, the CREATE TABLE column list, the bind
 * indexes and the cursor offsets all follow the same six-position sequence, so adding or moving a
 * field means changing every one of them together.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.entities.PicInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PIC_INFO".
 */
public class PicInfoDao extends AbstractDao<PicInfo, Long> {

    public static final String TABLENAME = "PIC_INFO";

    /**
     * Properties of entity PicInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ThumbUrl = new Property(1, String.class, "thumbUrl", false, "THUMB_URL");
        public final static Property OriginalUrl = new Property(2, String.class, "originalUrl", false, "ORIGINAL_URL");
        /**
         * Width and height are float in the entity but stored in REAL NOT NULL columns, so they
         * are always written and never read back as null.
         */
        public final static Property Width = new Property(3, float.class, "width", false, "WIDTH");
        public final static Property Height = new Property(4, float.class, "height", false, "HEIGHT");
        public final static Property LocalFilePath = new Property(5, String.class, "localFilePath", false, "LOCAL_FILE_PATH");
    }

    public PicInfoDao(DaoConfig config) {
        super(config);
    }

    public PicInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists only adds the IF NOT EXISTS guard; without it, creating the table a second
        // time throws an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PIC_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"THUMB_URL\" TEXT," + // 1: thumbUrl
                "\"ORIGINAL_URL\" TEXT," + // 2: originalUrl
                "\"WIDTH\" REAL NOT NULL ," + // 3: width
                "\"HEIGHT\" REAL NOT NULL ," + // 4: height
                "\"LOCAL_FILE_PATH\" TEXT);"); // 5: localFilePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIC_INFO\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings runs before any bind because a null thumbUrl, originalUrl or localFilePath is
     * skipped, and the column must come out NULL, not carry the last entity's value. A null id
     * leaves "_id" NULL so SQLite assigns a new row id.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PicInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(2, thumbUrl);
        }

        String originalUrl = entity.getOriginalUrl();
        if (originalUrl != null) {
            stmt.bindString(3, originalUrl);
        }
        // The float values are widened to double for binding, so 12.5f is stored as 12.5 in the
        // REAL column.
        stmt.bindDouble(4, entity.getWidth());
        stmt.bindDouble(5, entity.getHeight());

        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(6, localFilePath);
        }
    }

    /**
     * Same column-by-column binding as the DatabaseStatement overload, for Android's
     * SQLiteStatement; both must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PicInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(2, thumbUrl);
        }

        String originalUrl = entity.getOriginalUrl();
        if (originalUrl != null) {
            stmt.bindString(3, originalUrl);
        }
        stmt.bindDouble(4, entity.getWidth());
        stmt.bindDouble(5, entity.getHeight());

        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(6, localFilePath);
        }
    }

    /**
     * offset is the cursor column where this entity's data begins, so the key is read from offset
     * + 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * String columns are checked with isNull so that NULL stays null; width and height are read
     * with getFloat with no null check, which relies on their NOT NULL constraint.
     */
    @Override
    public PicInfo readEntity(Cursor cursor, int offset) {
        PicInfo entity = new PicInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // thumbUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // originalUrl
            cursor.getFloat(offset + 3), // width
            cursor.getFloat(offset + 4), // height
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // localFilePath
        );
        return entity;
    }

    /**
     * Refreshes an existing PicInfo in place with the same per-column rules, replacing all six
     * fields, the key included.
     */
    @Override
    public void readEntity(Cursor cursor, PicInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setThumbUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOriginalUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWidth(cursor.getFloat(offset + 3));
        entity.setHeight(cursor.getFloat(offset + 4));
        entity.setLocalFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /**
     * Writes the row id chosen by SQLite back into the entity so that later updates and deletes
     * address the same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(PicInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PicInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity, so unlike getKey it cannot be given null.
     */
    @Override
    public boolean hasKey(PicInfo entity) {
        return entity.getId() != null;
    }

    /**
     * True means instances may be modified in place, which the base class needs in order to store
     * the new row id after insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
