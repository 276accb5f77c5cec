/*
 * Stores AvatarInfo objects (user id, user type, avatar and nickname) in the AVATAR_INFO table
 * through greenDAO's AbstractDao. The Properties ordinals fix the column order shared by
 * createTable, both bindValues overloads and both readEntity methods: property n sits at cursor
 * column offset+n and statement parameter n+1. Besides the table, createTable builds a unique
 * index over the user id and type pair. The Long id is the row key, and updateKeyAfterInsert
 * copies it into the entity after an insert.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.user.model.AvatarInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AVATAR_INFO".
 * (USER_ID, USER_TYPE) has a unique index, so insertOrReplace of a new AvatarInfo replaces the
 * cached row of the same user.
 */
public class AvatarInfoDao extends AbstractDao<AvatarInfo, Long> {

    public static final String TABLENAME = "AVATAR_INFO";

    /**
     * Properties of entity AvatarInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * UserType is a primitive int, so it is never null and maps to a NOT NULL column.
         */
        public final static Property UserType = new Property(2, int.class, "userType", false, "USER_TYPE");
        public final static Property UserAvatar = new Property(3, String.class, "userAvatar", false, "USER_AVATAR");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
    }

    public AvatarInfoDao(DaoConfig config) {
        super(config);
    }

    public AvatarInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index statement, so with
        // ifNotExists true a rerun leaves an existing table and index untouched.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The table must be created before the index that follows. Under a plain insert the unique
        // index rejects a second row with equal USER_ID and USER_TYPE, e.g. ("42", 1) twice;
        // SQLite treats NULLs as distinct in unique indexes, so rows with a null USER_ID are not
        // limited by it.
        db.execSQL("CREATE TABLE " + constraint + "\"AVATAR_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 2: userType
                "\"USER_AVATAR\" TEXT," + // 3: userAvatar
                "\"NICKNAME\" TEXT);"); // 4: nickname
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_AVATAR_INFO_USER_ID_USER_TYPE ON \"AVATAR_INFO\"" +
                " (\"USER_ID\" ASC,\"USER_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AVATAR_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Binds id to ?1, userId to ?2, userType always to ?3, and the two optional strings to ?4 and
     * ?5; after clearBindings, skipped nulls end up NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AvatarInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Always bound, since an int has no null case; this keeps the NOT NULL USER_TYPE column
        // filled.
        stmt.bindLong(3, entity.getUserType());

        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(4, userAvatar);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
    }

    /**
     * Same binding as the overload above but for a raw SQLiteStatement; the indices must match.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AvatarInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getUserType());

        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(4, userAvatar);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
    }

    /**
     * Reads the key at cursor column offset; null when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new AvatarInfo from columns offset through offset+4; userType is read with getInt
     * without an isNull check because its column is NOT NULL.
     */
    @Override
    public AvatarInfo readEntity(Cursor cursor, int offset) {
        AvatarInfo entity = new AvatarInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // userType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userAvatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // nickname
        );
        return entity;
    }

    /**
     * Overwrites all five fields of an existing AvatarInfo, id included, from the same columns.
     */
    @Override
    public void readEntity(Cursor cursor, AvatarInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserType(cursor.getInt(offset + 2));
        entity.setUserAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * Writes the row id SQLite assigned on insert into the entity and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(AvatarInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity yields null rather than an exception.
     */
    @Override
    public Long getKey(AvatarInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once id is set; throws NullPointerException if entity is null.
     */
    @Override
    public boolean hasKey(AvatarInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class update the entity in place through its setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
