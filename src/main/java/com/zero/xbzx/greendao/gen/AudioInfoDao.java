/*
 * Maps AudioInfo objects to and from rows of the AUDIO_INFO table for greenDAO's AbstractDao;
 * apart from the Long key, every field is a String stored as nullable TEXT. The Properties
 * ordinals fix the column order shared by createTable, both bindValues overloads and both
 * readEntity methods: property n is read from cursor column offset+n and bound to parameter n+1.
 * The Long id maps to _id. After an insert the base class hands the new row id to
 * updateKeyAfterInsert, which writes it into the entity so that getKey and hasKey report it.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.entities.AudioInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AUDIO_INFO".
 */
public class AudioInfoDao extends AbstractDao<AudioInfo, Long> {

    public static final String TABLENAME = "AUDIO_INFO";

    /**
     * Properties of entity AudioInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key property at ordinal 0, stored in _id and the only property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AudioUrl = new Property(1, String.class, "audioUrl", false, "AUDIO_URL");
        /**
         * FileSize and Duration are Strings, so they are stored as TEXT and compared as text in
         * queries: sorting puts "900" after "1200" because '9' is greater than '1'.
         */
        public final static Property FileSize = new Property(2, String.class, "fileSize", false, "FILE_SIZE");
        public final static Property Duration = new Property(3, String.class, "duration", false, "DURATION");
        public final static Property KeyHash = new Property(4, String.class, "keyHash", false, "KEY_HASH");
        public final static Property MimeType = new Property(5, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property LocalFilePath = new Property(6, String.class, "localFilePath", false, "LOCAL_FILE_PATH");
    }

    public AudioInfoDao(DaoConfig config) {
        super(config);
    }

    public AudioInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing AUDIO_INFO table does nothing
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id means SQLite never reuses a row id, even after the highest row is
        // deleted; inserting with a null id takes an id larger than any used before.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AUDIO_URL\" TEXT," + // 1: audioUrl
                "\"FILE_SIZE\" TEXT," + // 2: fileSize
                "\"DURATION\" TEXT," + // 3: duration
                "\"KEY_HASH\" TEXT," + // 4: keyHash
                "\"MIME_TYPE\" TEXT," + // 5: mimeType
                "\"LOCAL_FILE_PATH\" TEXT);"); // 6: localFilePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Each non-null field is bound to parameter ordinal+1 (audioUrl, ordinal 1, goes to ?2); null
     * fields are skipped and, because clearBindings ran first, end up NULL rather than keeping the
     * previous entity's value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(2, audioUrl);
        }

        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(3, fileSize);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(4, duration);
        }

        String keyHash = entity.getKeyHash();
        if (keyHash != null) {
            stmt.bindString(5, keyHash);
        }

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(6, mimeType);
        }

        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(7, localFilePath);
        }
    }

    /**
     * Mirror of the overload above for a raw SQLiteStatement; both must bind the same indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(2, audioUrl);
        }

        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(3, fileSize);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(4, duration);
        }

        String keyHash = entity.getKeyHash();
        if (keyHash != null) {
            stmt.bindString(5, keyHash);
        }

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(6, mimeType);
        }

        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(7, localFilePath);
        }
    }

    /**
     * Reads the key from the first of this entity's columns, at cursor column offset; null when
     * that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new AudioInfo from columns offset to offset+6; each NULL column becomes null in the
     * seven-argument constructor.
     */
    @Override
    public AudioInfo readEntity(Cursor cursor, int offset) {
        AudioInfo entity = new AudioInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // audioUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileSize
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // duration
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // keyHash
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mimeType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // localFilePath
        );
        return entity;
    }

    /**
     * Refills an existing AudioInfo from the same seven columns, overwriting every field including
     * id.
     */
    @Override
    public void readEntity(Cursor cursor, AudioInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAudioUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileSize(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDuration(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setKeyHash(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMimeType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalFilePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * Receives the row id SQLite assigned on insert, stores it on the entity and returns it as the
     * key the base class continues with.
     */
    @Override
    protected final Long updateKeyAfterInsert(AudioInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity yields null rather than an exception.
     */
    @Override
    public Long getKey(AudioInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once id is set by the caller or by updateKeyAfterInsert; throws NullPointerException if
     * entity is null.
     */
    @Override
    public boolean hasKey(AudioInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class change the entity in place through its setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
