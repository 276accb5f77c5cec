/*
 * Maps Assistantship objects to and from rows of the ASSISTANTSHIP SQLite table for greenDAO's
 * AbstractDao, which runs every insert, update, load and delete through the hooks below. The
 * Properties ordinals fix one column order that createTable, both bindValues overloads and both
 * readEntity methods must keep in step: property n is read from cursor column offset+n and bound
 * to statement parameter n+1. The Long _ID column is the row key. After an insert the base class
 * passes the new row id to updateKeyAfterInsert, which writes it into the entity so that getKey
 * and hasKey then report it.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.Assistantship;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ASSISTANTSHIP".
 */
public class AssistantshipDao extends AbstractDao<Assistantship, Long> {

    /**
     * Table name the base class builds its statements with; it must match the quoted name used in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "ASSISTANTSHIP";

    /**
     * Properties of entity Assistantship.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key, stored in column _id; it is
         * separate from the String Id property below, which is ordinary data with no uniqueness
         * constraint in the table.
         */
        public final static Property _ID = new Property(0, Long.class, "_ID", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property SponsorId = new Property(2, String.class, "sponsorId", false, "SPONSOR_ID");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property School = new Property(6, String.class, "school", false, "SCHOOL");
        public final static Property Education = new Property(7, String.class, "education", false, "EDUCATION");
        public final static Property Address = new Property(8, String.class, "address", false, "ADDRESS");
        public final static Property Reason = new Property(9, String.class, "reason", false, "REASON");
        public final static Property ImgUrls = new Property(10, String.class, "imgUrls", false, "IMG_URLS");
        public final static Property Fail = new Property(11, String.class, "fail", false, "FAIL");
        /**
         * Status is a boxed Integer, so an unset value is stored as SQL NULL, while Gamount and
         * Flag below are primitive ints that map to NOT NULL columns.
         */
        public final static Property Status = new Property(12, Integer.class, "status", false, "STATUS");
        public final static Property Gamount = new Property(13, int.class, "gamount", false, "GAMOUNT");
        public final static Property Flag = new Property(14, int.class, "flag", false, "FLAG");
        public final static Property Target = new Property(15, String.class, "target", false, "TARGET");
        public final static Property City = new Property(16, String.class, "city", false, "CITY");
        /**
         * CreateTime is a primitive long, so an entity that never set it is stored as 0, never as
         * NULL.
         */
        public final static Property CreateTime = new Property(17, long.class, "createTime", false, "CREATE_TIME");
    }

    public AssistantshipDao(DaoConfig config) {
        super(config);
    }

    public AssistantshipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "ASSISTANTSHIP"
        // (...), so running it against a database that already has the table does nothing instead
        // of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the SQLite rowid: a NULL
        // _id on insert gets a new rowid, and the id of a deleted highest row can be handed out
        // again. The three NOT NULL columns match the primitive fields that bindValues binds
        // unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSISTANTSHIP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _ID
                "\"ID\" TEXT," + // 1: id
                "\"SPONSOR_ID\" TEXT," + // 2: sponsorId
                "\"USERNAME\" TEXT," + // 3: username
                "\"NICKNAME\" TEXT," + // 4: nickname
                "\"AVATAR\" TEXT," + // 5: avatar
                "\"SCHOOL\" TEXT," + // 6: school
                "\"EDUCATION\" TEXT," + // 7: education
                "\"ADDRESS\" TEXT," + // 8: address
                "\"REASON\" TEXT," + // 9: reason
                "\"IMG_URLS\" TEXT," + // 10: imgUrls
                "\"FAIL\" TEXT," + // 11: fail
                "\"STATUS\" INTEGER," + // 12: status
                "\"GAMOUNT\" INTEGER NOT NULL ," + // 13: gamount
                "\"FLAG\" INTEGER NOT NULL ," + // 14: flag
                "\"TARGET\" TEXT," + // 15: target
                "\"CITY\" TEXT," + // 16: city
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 17: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails if the table is missing; with true, that case is
        // silently skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSISTANTSHIP\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity, using parameter index = property
     * ordinal + 1, so _ID (ordinal 0) goes to ?1 and createTime (ordinal 17) to ?18; the
     * statement's column list must follow the Properties order for these to line up.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Assistantship entity) {
        // The same statement is reused across entities, so old bindings are cleared first; any
        // nullable field skipped below is then NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        // A null key leaves ?1 as NULL, which lets SQLite choose the rowid on insert.
        Long _ID = entity.get_ID();
        if (_ID != null) {
            stmt.bindLong(1, _ID);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String sponsorId = entity.getSponsorId();
        if (sponsorId != null) {
            stmt.bindString(3, sponsorId);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String school = entity.getSchool();
        if (school != null) {
            stmt.bindString(7, school);
        }

        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(8, education);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }

        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(10, reason);
        }

        String imgUrls = entity.getImgUrls();
        if (imgUrls != null) {
            stmt.bindString(11, imgUrls);
        }

        String fail = entity.getFail();
        if (fail != null) {
            stmt.bindString(12, fail);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(13, status);
        }
        // Primitive fields have no null case and are always bound; these two feed the NOT NULL
        // columns GAMOUNT and FLAG.
        stmt.bindLong(14, entity.getGamount());
        stmt.bindLong(15, entity.getFlag());

        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(16, target);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(17, city);
        }
        stmt.bindLong(18, entity.getCreateTime());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement; both
     * must use identical indices, or rows written through one path would differ from rows written
     * through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Assistantship entity) {
        stmt.clearBindings();

        Long _ID = entity.get_ID();
        if (_ID != null) {
            stmt.bindLong(1, _ID);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String sponsorId = entity.getSponsorId();
        if (sponsorId != null) {
            stmt.bindString(3, sponsorId);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String school = entity.getSchool();
        if (school != null) {
            stmt.bindString(7, school);
        }

        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(8, education);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }

        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(10, reason);
        }

        String imgUrls = entity.getImgUrls();
        if (imgUrls != null) {
            stmt.bindString(11, imgUrls);
        }

        String fail = entity.getFail();
        if (fail != null) {
            stmt.bindString(12, fail);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(13, status);
        }
        stmt.bindLong(14, entity.getGamount());
        stmt.bindLong(15, entity.getFlag());

        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(16, target);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(17, city);
        }
        stmt.bindLong(18, entity.getCreateTime());
    }

    /**
     * Reads the key from the first of this entity's columns, or null if that column is NULL;
     * offset is nonzero when these columns follow others in a joined query, e.g. offset 5 reads
     * _id from cursor column 5.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from cursor columns offset through offset+17, passed to the 18-argument
     * constructor in Properties order. Nullable columns are checked with isNull first, while the
     * three NOT NULL columns (gamount, flag, createTime) are read directly with getInt or getLong.
     */
    @Override
    public Assistantship readEntity(Cursor cursor, int offset) {
        Assistantship entity = new Assistantship( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sponsorId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // school
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // education
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // address
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // reason
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imgUrls
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fail
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // status
            cursor.getInt(offset + 13), // gamount
            cursor.getInt(offset + 14), // flag
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // target
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // city
            cursor.getLong(offset + 17) // createTime
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity, including _ID, from the same columns; it must
     * read the same offsets as the constructor version above.
     */
    @Override
    public void readEntity(Cursor cursor, Assistantship entity, int offset) {
        entity.set_ID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSponsorId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSchool(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEducation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReason(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImgUrls(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFail(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatus(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setGamount(cursor.getInt(offset + 13));
        entity.setFlag(cursor.getInt(offset + 14));
        entity.setTarget(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCity(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCreateTime(cursor.getLong(offset + 17));
    }

    /**
     * Receives the row id SQLite assigned on insert; storing it in _ID lets later getKey and
     * hasKey calls see the stored row, so a following update or delete targets it.
     */
    @Override
    protected final Long updateKeyAfterInsert(Assistantship entity, long rowId) {
        entity.set_ID(rowId);
        return rowId;
    }

    /**
     * A null entity yields null rather than an exception, unlike hasKey below, which dereferences
     * the entity.
     */
    @Override
    public Long getKey(Assistantship entity) {
        if (entity != null) {
            return entity.get_ID();
        } else {
            return null;
        }
    }

    /**
     * True once _ID is set, either by the caller or by updateKeyAfterInsert; throws
     * NullPointerException if entity is null.
     */
    @Override
    public boolean hasKey(Assistantship entity) {
        return entity.get_ID() != null;
    }

    /**
     * Returning true tells AbstractDao the entity may be changed in place, which
     * updateKeyAfterInsert and the three-argument readEntity do through its setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
