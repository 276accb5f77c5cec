/*
 * Maps OrgInfo objects to rows of the ORG_INFO SQLite table and back, on top of greenDAO's
 * AbstractDao, which calls the bind and read methods here during inserts, updates and queries. One
 * column order is kept throughout: the Properties ordinals, the CREATE TABLE column list,
 * statement bind indexes (ordinal plus one) and cursor positions (offset plus ordinal) must all
 * agree. The list of image URLs is the one non-scalar field, and a single StringConverter turns it
 * into one TEXT value on write and back into a list on read.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.activity.mode.OrgInfo;
import com.zero.xbzx.api.activity.mode.StringConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ORG_INFO".
 */
public class OrgInfoDao extends AbstractDao<OrgInfo, Long> {

    public static final String TABLENAME = "ORG_INFO";

    /**
     * Properties of entity OrgInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with primary-key flag true makes "_id" the key column; each ordinal is also
         * the column's position in rows read by readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Description = new Property(1, String.class, "description", false, "DESCRIPTION");
        public final static Property RecordId = new Property(2, String.class, "recordId", false, "RECORD_ID");
        public final static Property ImageUrls = new Property(3, String.class, "imageUrls", false, "IMAGE_URLS");
    }

    /**
     * Used by both bindValues overloads and both readEntity methods, so the stored text of
     * imageUrls is written and parsed by the same converter.
     */
    private final StringConverter imageUrlsConverter = new StringConverter();

    public OrgInfoDao(DaoConfig config) {
        super(config);
    }

    public OrgInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORG_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DESCRIPTION\" TEXT," + // 1: description
                "\"RECORD_ID\" TEXT," + // 2: recordId
                "\"IMAGE_URLS\" TEXT);"); // 3: imageUrls
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORG_INFO\"";
        db.execSQL(sql);
    }

    /**
     * The statement is reused across entities, so clearBindings runs first; a null field is then
     * left unbound and reaches SQLite as NULL instead of the previous entity's value. With a null
     * id, "_id" gets NULL and SQLite assigns the next row id.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrgInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(2, description);
        }

        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(3, recordId);
        }

        List<String> imageUrls = entity.getImageUrls();
        if (imageUrls != null) {
            // A null list skips this bind and the column stays NULL; an empty list is still passed
            // to the converter and stored as whatever text it returns.
            stmt.bindString(4, imageUrlsConverter.convertToDatabaseValue(imageUrls));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrgInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(2, description);
        }

        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(3, recordId);
        }

        List<String> imageUrls = entity.getImageUrls();
        if (imageUrls != null) {
            stmt.bindString(4, imageUrlsConverter.convertToDatabaseValue(imageUrls));
        }
    }

    /**
     * offset is where this entity's columns start in the cursor: 0 for a plain query, while with
     * offset 4 the key comes from cursor column 4.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * NULL columns become null fields rather than 0 or an empty string; a NULL IMAGE_URLS column
     * yields a null list without calling the converter.
     */
    @Override
    public OrgInfo readEntity(Cursor cursor, int offset) {
        OrgInfo entity = new OrgInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // description
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // recordId
            cursor.isNull(offset + 3) ? null : imageUrlsConverter.convertToEntityProperty(cursor.getString(offset + 3)) // imageUrls
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OrgInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDescription(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrls(cursor.isNull(offset + 3) ? null : imageUrlsConverter.convertToEntityProperty(cursor.getString(offset + 3)));
    }

    @Override
    protected final Long updateKeyAfterInsert(OrgInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OrgInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey this dereferences entity, so a null entity throws a NullPointerException.
     */
    @Override
    public boolean hasKey(OrgInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class that instances may be changed in place, such as by
     * writing the new row id into them after insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
