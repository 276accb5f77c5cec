/*
 * Stores VideoPlayRecord objects, each pairing a text key with an integer progress, in the
 * VIDEO_PLAY_RECORD table through greenDAO's AbstractDao. The row key is the _ID field, which is
 * separate from the text key. createTable, Properties, bindValues and readEntity all use the
 * column order _id, KEY, PROGRESS. updateKeyAfterInsert writes the assigned row id into _ID, and
 * hasKey then reports that key as present.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.entities.VideoPlayRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_PLAY_RECORD".
 * KEY is unique, so insertOrReplace of a new record for the same key replaces the old row.
 */
public class VideoPlayRecordDao extends AbstractDao<VideoPlayRecord, Long> {

    public static final String TABLENAME = "VIDEO_PLAY_RECORD";

    /**
     * Properties of entity VideoPlayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _ID = new Property(0, Long.class, "_ID", true, "_id");
        /**
         * Key is at ordinal 1. It is not the primary key, but createTable gives its column a
         * UNIQUE constraint.
         */
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Progress = new Property(2, int.class, "progress", false, "PROGRESS");
    }

    public VideoPlayRecordDao(DaoConfig config) {
        super(config);
    }

    public VideoPlayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite treats NULLs in a UNIQUE column as distinct, so several rows with a null key can
        // exist together. Only non-null keys must differ.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_PLAY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _ID
                "\"KEY\" TEXT UNIQUE ," + // 1: key
                "\"PROGRESS\" INTEGER NOT NULL );"); // 2: progress
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PLAY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoPlayRecord entity) {
        // After the clear, a null key stays unbound and is written as NULL.
        stmt.clearBindings();

        Long _ID = entity.get_ID();
        if (_ID != null) {
            stmt.bindLong(1, _ID);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        // progress is a primitive int, so it is always bound, widened to long, into the NOT NULL
        // column.
        stmt.bindLong(3, entity.getProgress());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoPlayRecord entity) {
        // Same parameter layout as the overload above: 1 for _ID, 2 for key and 3 for progress.
        stmt.clearBindings();

        Long _ID = entity.get_ID();
        if (_ID != null) {
            stmt.bindLong(1, _ID);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        stmt.bindLong(3, entity.getProgress());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VideoPlayRecord readEntity(Cursor cursor, int offset) {
        // With offset 0, _ID, key and progress come from columns 0, 1 and 2. Only the first two
        // are checked for NULL.
        VideoPlayRecord entity = new VideoPlayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.getInt(offset + 2) // progress
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoPlayRecord entity, int offset) {
        entity.set_ID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProgress(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(VideoPlayRecord entity, long rowId) {
        // Saves the row id SQLite assigned into _ID, the primary key, and not into the text key.
        entity.set_ID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoPlayRecord entity) {
        if (entity != null) {
            return entity.get_ID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoPlayRecord entity) {
        // The entity must be non-null here, unlike in getKey.
        return entity.get_ID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
