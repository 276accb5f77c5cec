/*
 * Maps AoAuthentication objects to rows of the AO_AUTHENTICATION SQLite table for greenDAO's
 * AbstractDao. The base class calls createTable and dropTable for schema setup, bindValues to fill
 * insert and update statements, and readKey and readEntity to turn cursor rows back into objects.
 * Each field has one ordinal that is shared by the Properties entry, the CREATE TABLE column
 * position, the bind index (ordinal plus one) and the cursor offset, so all four must change
 * together. The qualifications array goes through a StringArrayConverter in both directions, and
 * isNewMessage is stored as 1 or 0. The key is the _id row id, which SQLite assigns on insert when
 * the entity's id is null.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.user.model.AoAuthentication;
import com.zero.xbzx.common.db.converter.StringArrayConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AO_AUTHENTICATION".
 */
public class AoAuthenticationDao extends AbstractDao<AoAuthentication, Long> {

    /**
     * The SQL in createTable, dropTable and the column list spells this name out as literals
     * instead of using the constant, so a rename must touch every one of those strings.
     */
    public static final String TABLENAME = "AO_AUTHENTICATION";

    /**
     * Properties of entity AoAuthentication.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the cursor offset that readEntity reads, and it is one less than
         * the index that bindValues binds; for example, Username has ordinal 1, cursor offset 1
         * and bind index 2. Id is the only primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property IdType = new Property(2, String.class, "idType", false, "ID_TYPE");
        public final static Property Realname = new Property(3, String.class, "realname", false, "REALNAME");
        public final static Property IdNumber = new Property(4, String.class, "idNumber", false, "ID_NUMBER");
        public final static Property IdPicture = new Property(5, String.class, "idPicture", false, "ID_PICTURE");
        public final static Property Qualification = new Property(6, String.class, "qualification", false, "QUALIFICATION");
        /**
         * This is declared as String although the entity holds a String[], because the column
         * stores the converter's text form. Query conditions on this property therefore compare
         * against that text and not against single array elements.
         */
        public final static Property Qualifications = new Property(7, String.class, "qualifications", false, "QUALIFICATIONS");
        /**
         * Status, UpdateTime and IsNewMessage are primitives, so their columns are NOT NULL and
         * bindValues binds them on every call without a null check.
         */
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property Result = new Property(9, String.class, "result", false, "RESULT");
        public final static Property UpdateTime = new Property(10, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Title = new Property(11, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(12, String.class, "description", false, "DESCRIPTION");
        public final static Property IsNewMessage = new Property(13, boolean.class, "isNewMessage", false, "IS_NEW_MESSAGE");
        public final static Property School = new Property(14, String.class, "school", false, "SCHOOL");
        public final static Property Specialty = new Property(15, String.class, "specialty", false, "SPECIALTY");
    }

    /**
     * One converter instance serves both bindValues methods and both readEntity methods, so writes
     * and reads use the same text form.
     */
    private final StringArrayConverter qualificationsConverter = new StringArrayConverter();

    public AoAuthenticationDao(DaoConfig config) {
        super(config);
    }

    /**
     * This form ties the DAO to a DaoSession; the single-argument constructor above builds it from
     * the config alone.
     */
    public AoAuthenticationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true yields "IF NOT EXISTS ", so calling this on a database that already has the
        // table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are listed in ordinal order. An INTEGER PRIMARY KEY AUTOINCREMENT column
        // receives a new row id whenever a NULL is inserted for it, and SQLite does not reuse ids
        // of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"AO_AUTHENTICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERNAME\" TEXT," + // 1: username
                "\"ID_TYPE\" TEXT," + // 2: idType
                "\"REALNAME\" TEXT," + // 3: realname
                "\"ID_NUMBER\" TEXT," + // 4: idNumber
                "\"ID_PICTURE\" TEXT," + // 5: idPicture
                "\"QUALIFICATION\" TEXT," + // 6: qualification
                "\"QUALIFICATIONS\" TEXT," + // 7: qualifications
                "\"STATUS\" INTEGER NOT NULL ," + // 8: status
                "\"RESULT\" TEXT," + // 9: result
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 10: updateTime
                "\"TITLE\" TEXT," + // 11: title
                "\"DESCRIPTION\" TEXT," + // 12: description
                "\"IS_NEW_MESSAGE\" INTEGER NOT NULL ," + // 13: isNewMessage
                "\"SCHOOL\" TEXT," + // 14: school
                "\"SPECIALTY\" TEXT);"); // 15: specialty
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there is an SQL error and is not
        // silently skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AO_AUTHENTICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AoAuthentication entity) {
        // Statements are reused for many entities, so old bindings must be cleared; otherwise a
        // null field would keep the previous entity's value instead of being stored as NULL.
        stmt.clearBindings();

        // A null id is left unbound and is written as NULL, which makes SQLite assign a fresh row
        // id; updateKeyAfterInsert then copies that id back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String idType = entity.getIdType();
        if (idType != null) {
            stmt.bindString(3, idType);
        }

        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(4, realname);
        }

        String idNumber = entity.getIdNumber();
        if (idNumber != null) {
            stmt.bindString(5, idNumber);
        }

        String idPicture = entity.getIdPicture();
        if (idPicture != null) {
            stmt.bindString(6, idPicture);
        }

        String qualification = entity.getQualification();
        if (qualification != null) {
            stmt.bindString(7, qualification);
        }

        String[] qualifications = entity.getQualifications();
        if (qualifications != null) {
            // The array is stored as the converter's single string. A null array leaves index 8
            // unbound, so the column becomes NULL and reads back as null.
            stmt.bindString(8, qualificationsConverter.convertToDatabaseValue(qualifications));
        }
        // Status, updateTime (index 11) and isNewMessage (index 14) are primitives and are bound
        // on every call, which satisfies their NOT NULL columns.
        stmt.bindLong(9, entity.getStatus());

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(10, result);
        }
        stmt.bindLong(11, entity.getUpdateTime());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(12, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(13, description);
        }
        // The boolean is stored as 1 for true and 0 for false; readEntity treats any nonzero value
        // as true.
        stmt.bindLong(14, entity.getIsNewMessage() ? 1L : 0L);

        String school = entity.getSchool();
        if (school != null) {
            stmt.bindString(15, school);
        }

        String specialty = entity.getSpecialty();
        if (specialty != null) {
            // Index 16 is the last of the 16 columns, matching Specialty's ordinal of 15.
            stmt.bindString(16, specialty);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AoAuthentication entity) {
        // This variant does the same work for Android's own SQLiteStatement. Its indices and null
        // checks must stay identical to the DatabaseStatement version, or rows would differ
        // depending on which statement type the base class uses.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String idType = entity.getIdType();
        if (idType != null) {
            stmt.bindString(3, idType);
        }

        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(4, realname);
        }

        String idNumber = entity.getIdNumber();
        if (idNumber != null) {
            stmt.bindString(5, idNumber);
        }

        String idPicture = entity.getIdPicture();
        if (idPicture != null) {
            stmt.bindString(6, idPicture);
        }

        String qualification = entity.getQualification();
        if (qualification != null) {
            stmt.bindString(7, qualification);
        }

        String[] qualifications = entity.getQualifications();
        if (qualifications != null) {
            stmt.bindString(8, qualificationsConverter.convertToDatabaseValue(qualifications));
        }
        stmt.bindLong(9, entity.getStatus());

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(10, result);
        }
        stmt.bindLong(11, entity.getUpdateTime());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(12, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(13, description);
        }
        stmt.bindLong(14, entity.getIsNewMessage() ? 1L : 0L);

        String school = entity.getSchool();
        if (school != null) {
            stmt.bindString(15, school);
        }

        String specialty = entity.getSpecialty();
        if (specialty != null) {
            stmt.bindString(16, specialty);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0 (the _id column), and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AoAuthentication readEntity(Cursor cursor, int offset) {
        // Every column is read relative to offset, so the same code works when this entity's
        // columns start partway through a joined row. The arguments must follow the entity
        // constructor's parameter order. Nullable columns are checked with isNull first, while NOT
        // NULL columns (status, updateTime, isNewMessage) are read directly.
        AoAuthentication entity = new AoAuthentication( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // idType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // realname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // idNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // idPicture
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // qualification
            cursor.isNull(offset + 7) ? null : qualificationsConverter.convertToEntityProperty(cursor.getString(offset + 7)), // qualifications
            cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // result
            cursor.getLong(offset + 10), // updateTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // title
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // description
            cursor.getShort(offset + 13) != 0, // isNewMessage
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // school
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // specialty
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AoAuthentication entity, int offset) {
        // This fills an existing object in place instead of creating a new one, using the same
        // offsets and conversions as the constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRealname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIdNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIdPicture(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQualification(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setQualifications(cursor.isNull(offset + 7) ? null : qualificationsConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setResult(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdateTime(cursor.getLong(offset + 10));
        entity.setTitle(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDescription(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // getShort(...) != 0 turns the stored 1 or 0 back into a boolean; any nonzero value reads
        // as true.
        entity.setIsNewMessage(cursor.getShort(offset + 13) != 0);
        entity.setSchool(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSpecialty(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(AoAuthentication entity, long rowId) {
        // The row id that SQLite returns from the insert becomes the entity's id and its key, so
        // hasKey is true from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AoAuthentication entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AoAuthentication entity) {
        // Unlike getKey, this reads the id without a null check, so the entity passed in must not
        // be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because the entity has setters for every column, which the three-argument
        // readEntity and updateKeyAfterInsert rely on.
        return true;
    }

}
