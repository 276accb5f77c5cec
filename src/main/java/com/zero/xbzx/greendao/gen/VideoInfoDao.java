/*
 * Maps VideoInfo objects to rows of the VIDEO_INFO table through greenDAO's AbstractDao; each row
 * pairs thumbnail and video URLs with local file paths and float dimensions. createTable defines
 * seven columns in a fixed order. The Properties ordinals, the 1-based parameters of both
 * bindValues overloads and the cursor offsets in readEntity all index into that same order. The id
 * key stays null until an insert, when updateKeyAfterInsert writes the new row id back. Width and
 * height are declared NOT NULL to match their primitive float fields, while the four string
 * columns accept NULL.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.entities.VideoInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_INFO".
 */
public class VideoInfoDao extends AbstractDao<VideoInfo, Long> {

    public static final String TABLENAME = "VIDEO_INFO";

    /**
     * Properties of entity VideoInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the key column. It sits at position 0 here, parameter 1 in bindValues and offset
         * plus 0 in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ThumbUrl = new Property(1, String.class, "thumbUrl", false, "THUMB_URL");
        public final static Property VideoUrl = new Property(2, String.class, "videoUrl", false, "VIDEO_URL");
        /**
         * The column is stored as REAL. The float type here matches the getFloat calls in
         * readEntity.
         */
        public final static Property Width = new Property(3, float.class, "width", false, "WIDTH");
        public final static Property Height = new Property(4, float.class, "height", false, "HEIGHT");
        public final static Property LocalVideoPath = new Property(5, String.class, "localVideoPath", false, "LOCAL_VIDEO_PATH");
        public final static Property LocalThumbPath = new Property(6, String.class, "localThumbPath", false, "LOCAL_THUMB_PATH");
    }

    public VideoInfoDao(DaoConfig config) {
        super(config);
    }

    public VideoInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false, creating the table a second time makes SQLite raise an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"THUMB_URL\" TEXT," + // 1: thumbUrl
                "\"VIDEO_URL\" TEXT," + // 2: videoUrl
                "\"WIDTH\" REAL NOT NULL ," + // 3: width
                "\"HEIGHT\" REAL NOT NULL ," + // 4: height
                "\"LOCAL_VIDEO_PATH\" TEXT," + // 5: localVideoPath
                "\"LOCAL_THUMB_PATH\" TEXT);"); // 6: localThumbPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoInfo entity) {
        // Clearing first makes sure a null string left unbound ends up as NULL and not as the
        // value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(2, thumbUrl);
        }

        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(3, videoUrl);
        }
        // Floats are widened to double for binding and read back with getFloat. For example, a
        // width of 1280.0f is stored as REAL 1280.0 and comes back as 1280.0f. These fields are
        // primitive, so they are always bound.
        stmt.bindDouble(4, entity.getWidth());
        stmt.bindDouble(5, entity.getHeight());

        String localVideoPath = entity.getLocalVideoPath();
        if (localVideoPath != null) {
            stmt.bindString(6, localVideoPath);
        }

        String localThumbPath = entity.getLocalThumbPath();
        if (localThumbPath != null) {
            // localThumbPath is the last of the seven columns, so its parameter index is 7.
            stmt.bindString(7, localThumbPath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoInfo entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement, with the same
        // indexes. Keep both in step with createTable.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(2, thumbUrl);
        }

        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(3, videoUrl);
        }
        stmt.bindDouble(4, entity.getWidth());
        stmt.bindDouble(5, entity.getHeight());

        String localVideoPath = entity.getLocalVideoPath();
        if (localVideoPath != null) {
            stmt.bindString(6, localVideoPath);
        }

        String localThumbPath = entity.getLocalThumbPath();
        if (localThumbPath != null) {
            stmt.bindString(7, localThumbPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VideoInfo readEntity(Cursor cursor, int offset) {
        // Each nullable text column is checked with isNull first, so a NULL stays null, while
        // width and height are read directly. With offset 0, localVideoPath comes from column 5.
        VideoInfo entity = new VideoInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // thumbUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // videoUrl
            cursor.getFloat(offset + 3), // width
            cursor.getFloat(offset + 4), // height
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localVideoPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // localThumbPath
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoInfo entity, int offset) {
        // Refills an existing entity in place, with the same column offsets as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setThumbUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWidth(cursor.getFloat(offset + 3));
        entity.setHeight(cursor.getFloat(offset + 4));
        entity.setLocalVideoPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalThumbPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(VideoInfo entity, long rowId) {
        // Writes the assigned row id into the entity. Without it, the object would still report no
        // key after being inserted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoInfo entity) {
        // The entity must be non-null here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
