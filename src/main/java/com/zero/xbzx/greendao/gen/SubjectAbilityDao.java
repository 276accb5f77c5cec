/*
 * Persists SubjectAbility objects in the SUBJECT_ABILITY table. Each row has two identifiers: the
 * Long messageId, which is the _id row key, and a separate String id kept unique by an index.
 * createTable builds both the table and that index, and dropTable removes the table. The bind and
 * read methods move twelve fields through one shared column order. After an insert,
 * updateKeyAfterInsert copies the new row id into messageId, while the String id is never set by
 * this code.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.user.model.SubjectAbility;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SUBJECT_ABILITY".
 */
public class SubjectAbilityDao extends AbstractDao<SubjectAbility, Long> {

    public static final String TABLENAME = "SUBJECT_ABILITY";

    /**
     * Properties of entity SubjectAbility.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * messageId is the row key, but the ID column at ordinal 1 is a separate String field. A
         * query on Properties.Id filters on that text column, not on _id.
         */
        public final static Property MessageId = new Property(0, Long.class, "messageId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property GroupId = new Property(2, String.class, "groupId", false, "GROUP_ID");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Education = new Property(4, String.class, "education", false, "EDUCATION");
        public final static Property Subject = new Property(5, String.class, "subject", false, "SUBJECT");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property Title = new Property(8, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(9, String.class, "description", false, "DESCRIPTION");
        public final static Property UpdateTime = new Property(10, long.class, "updateTime", false, "UPDATE_TIME");
        /**
         * The boolean is stored in an INTEGER NOT NULL column as 1 or 0.
         */
        public final static Property IsNewMessage = new Property(11, boolean.class, "isNewMessage", false, "IS_NEW_MESSAGE");
    }

    public SubjectAbilityDao(DaoConfig config) {
        super(config);
    }

    public SubjectAbilityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same constraint string is used for both statements. With ifNotExists true, the index
        // statement reads CREATE UNIQUE INDEX IF NOT EXISTS IDX_SUBJECT_ABILITY_ID, so a repeat
        // call skips both the table and the index.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // STATUS, UPDATE_TIME and IS_NEW_MESSAGE are NOT NULL because they come from primitive
        // fields. The String fields may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBJECT_ABILITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: messageId
                "\"ID\" TEXT," + // 1: id
                "\"GROUP_ID\" TEXT," + // 2: groupId
                "\"USERNAME\" TEXT," + // 3: username
                "\"EDUCATION\" TEXT," + // 4: education
                "\"SUBJECT\" TEXT," + // 5: subject
                "\"AVATAR\" TEXT," + // 6: avatar
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"TITLE\" TEXT," + // 8: title
                "\"DESCRIPTION\" TEXT," + // 9: description
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 10: updateTime
                "\"IS_NEW_MESSAGE\" INTEGER NOT NULL );"); // 11: isNewMessage
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SUBJECT_ABILITY_ID ON \"SUBJECT_ABILITY\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops IDX_SUBJECT_ABILITY_ID, so no separate index
        // drop is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBJECT_ABILITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubjectAbility entity) {
        // Resets every index so that a null String field leaves its column NULL instead of the
        // previous entity's value.
        stmt.clearBindings();

        Long messageId = entity.getMessageId();
        if (messageId != null) {
            // Without a messageId, _id is left unbound and AUTOINCREMENT assigns one.
            stmt.bindLong(1, messageId);
        }

        String id = entity.getId();
        if (id != null) {
            // The unique index on ID makes an insert fail when another row already holds the same
            // non-null id. Rows whose ID is NULL do not clash, since SQLite treats NULLs as
            // distinct in a unique index.
            stmt.bindString(2, id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }

        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(5, education);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(6, subject);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
        // status is bound at index 8, its ordinal 7 plus one, with no null check because it is an
        // int.
        stmt.bindLong(8, entity.getStatus());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(10, description);
        }
        // updateTime is a long and is bound as a 64-bit integer with no conversion.
        stmt.bindLong(11, entity.getUpdateTime());
        // isNewMessage is stored as 1 for true and 0 for false.
        stmt.bindLong(12, entity.getIsNewMessage() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubjectAbility entity) {
        // Same bindings as the DatabaseStatement overload, for the Android statement type. Keep
        // both in step when columns change.
        stmt.clearBindings();

        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(1, messageId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }

        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(5, education);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(6, subject);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
        stmt.bindLong(8, entity.getStatus());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(10, description);
        }
        stmt.bindLong(11, entity.getUpdateTime());
        stmt.bindLong(12, entity.getIsNewMessage() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row, and _id is read from there.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SubjectAbility readEntity(Cursor cursor, int offset) {
        // Arguments must follow the column order. NULL text cells become null, and an
        // IS_NEW_MESSAGE value of 1 gives true while 0 gives false.
        SubjectAbility entity = new SubjectAbility( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // education
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // subject
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // title
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // description
            cursor.getLong(offset + 10), // updateTime
            cursor.getShort(offset + 11) != 0 // isNewMessage
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SubjectAbility entity, int offset) {
        // Overwrites every field of an existing instance, using the same offsets as the
        // constructor read above.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEducation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubject(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDescription(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdateTime(cursor.getLong(offset + 10));
        // Any nonzero stored value sets isNewMessage to true.
        entity.setIsNewMessage(cursor.getShort(offset + 11) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(SubjectAbility entity, long rowId) {
        // Puts the SQLite row id into messageId, not into the String id. For example, a row stored
        // at 3 gets messageId 3.
        entity.setMessageId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SubjectAbility entity) {
        // A null entity returns a null key rather than throwing.
        if (entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubjectAbility entity) {
        // The entity must not be null, because getMessageId is called on it directly.
        return entity.getMessageId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh SubjectAbility instances in place.
        return true;
    }

}
