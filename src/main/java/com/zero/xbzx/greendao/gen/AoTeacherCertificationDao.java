/*
 * Maps AoTeacherCertification objects to rows of the AO_TEACHER_CERTIFICATION SQLite table for
 * greenDAO's AbstractDao. createTable and dropTable manage the schema, the two bindValues methods
 * write an entity into a statement, and readKey and readEntity rebuild entities from cursor rows.
 * Each field's ordinal is at once its Properties entry, its column position, its cursor offset and
 * its bind index minus one. The qualifications array is stored as text through a
 * StringArrayConverter, and isNewMessage is stored as 1 or 0. The _id row id is the key and is
 * filled in by SQLite when it is null on insert.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.user.model.AoTeacherCertification;
import com.zero.xbzx.common.db.converter.StringArrayConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AO_TEACHER_CERTIFICATION".
 */
public class AoTeacherCertificationDao extends AbstractDao<AoTeacherCertification, Long> {

    /**
     * The SQL strings below repeat this name as literals, so a rename must update them too.
     */
    public static final String TABLENAME = "AO_TEACHER_CERTIFICATION";

    /**
     * Properties of entity AoTeacherCertification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary key and maps to _id. Each ordinal doubles as the cursor offset
         * and as the bind index minus one; for example, Education has ordinal 5, cursor offset 5
         * and bind index 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property IdPicture = new Property(2, String.class, "idPicture", false, "ID_PICTURE");
        public final static Property Qualification = new Property(3, String.class, "qualification", false, "QUALIFICATION");
        /**
         * This is declared as String because the column stores the converter's text form of the
         * String[] field, so conditions on it compare against that text.
         */
        public final static Property Qualifications = new Property(4, String.class, "qualifications", false, "QUALIFICATIONS");
        public final static Property Education = new Property(5, String.class, "education", false, "EDUCATION");
        public final static Property Subject = new Property(6, String.class, "subject", false, "SUBJECT");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property Result = new Property(8, String.class, "result", false, "RESULT");
        public final static Property UpdateTime = new Property(9, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Title = new Property(10, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(11, String.class, "description", false, "DESCRIPTION");
        public final static Property IsNewMessage = new Property(12, boolean.class, "isNewMessage", false, "IS_NEW_MESSAGE");
    }

    /**
     * One converter instance is shared by both bindValues methods and both readEntity methods, so
     * writing and reading use the same text form.
     */
    private final StringArrayConverter qualificationsConverter = new StringArrayConverter();

    public AoTeacherCertificationDao(DaoConfig config) {
        super(config);
    }

    /**
     * This form ties the DAO to a DaoSession; the single-argument constructor builds it from the
     * config alone.
     */
    public AoTeacherCertificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, calling this when the table already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only status, updateTime and isNewMessage are NOT NULL; every other column except _id
        // accepts NULL, which is what a null entity field is written as.
        db.execSQL("CREATE TABLE " + constraint + "\"AO_TEACHER_CERTIFICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERNAME\" TEXT," + // 1: username
                "\"ID_PICTURE\" TEXT," + // 2: idPicture
                "\"QUALIFICATION\" TEXT," + // 3: qualification
                "\"QUALIFICATIONS\" TEXT," + // 4: qualifications
                "\"EDUCATION\" TEXT," + // 5: education
                "\"SUBJECT\" TEXT," + // 6: subject
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"RESULT\" TEXT," + // 8: result
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 9: updateTime
                "\"TITLE\" TEXT," + // 10: title
                "\"DESCRIPTION\" TEXT," + // 11: description
                "\"IS_NEW_MESSAGE\" INTEGER NOT NULL );"); // 12: isNewMessage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AO_TEACHER_CERTIFICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AoTeacherCertification entity) {
        // Clearing first makes every null field that is skipped below go in as NULL, rather than
        // keeping a value bound for an earlier entity.
        stmt.clearBindings();

        // A null id stays unbound, so SQLite assigns a new row id and updateKeyAfterInsert stores
        // it back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String idPicture = entity.getIdPicture();
        if (idPicture != null) {
            stmt.bindString(3, idPicture);
        }

        String qualification = entity.getQualification();
        if (qualification != null) {
            stmt.bindString(4, qualification);
        }

        String[] qualifications = entity.getQualifications();
        if (qualifications != null) {
            // A null array leaves index 5 unbound and the column NULL; otherwise the converter's
            // string is stored.
            stmt.bindString(5, qualificationsConverter.convertToDatabaseValue(qualifications));
        }

        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(6, education);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(7, subject);
        }
        // Status and updateTime (index 10) are primitives and are bound unconditionally.
        stmt.bindLong(8, entity.getStatus());

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(9, result);
        }
        stmt.bindLong(10, entity.getUpdateTime());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(11, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(12, description);
        }
        // Index 13 is the last column; true is stored as 1 and false as 0.
        stmt.bindLong(13, entity.getIsNewMessage() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AoTeacherCertification entity) {
        // This variant does the same work for Android's SQLiteStatement; its indices and checks
        // must stay identical to the DatabaseStatement version.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String idPicture = entity.getIdPicture();
        if (idPicture != null) {
            stmt.bindString(3, idPicture);
        }

        String qualification = entity.getQualification();
        if (qualification != null) {
            stmt.bindString(4, qualification);
        }

        String[] qualifications = entity.getQualifications();
        if (qualifications != null) {
            stmt.bindString(5, qualificationsConverter.convertToDatabaseValue(qualifications));
        }

        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(6, education);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(7, subject);
        }
        stmt.bindLong(8, entity.getStatus());

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(9, result);
        }
        stmt.bindLong(10, entity.getUpdateTime());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(11, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(12, description);
        }
        stmt.bindLong(13, entity.getIsNewMessage() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the _id column at offset + 0; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AoTeacherCertification readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward so the entity can also be read from the middle of a
        // joined row. The arguments must follow the constructor's parameter order, and the
        // qualifications text goes to the converter only when the column is not NULL.
        AoTeacherCertification entity = new AoTeacherCertification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // idPicture
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // qualification
            cursor.isNull(offset + 4) ? null : qualificationsConverter.convertToEntityProperty(cursor.getString(offset + 4)), // qualifications
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // education
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // subject
            cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // result
            cursor.getLong(offset + 9), // updateTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // title
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // description
            cursor.getShort(offset + 12) != 0 // isNewMessage
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AoTeacherCertification entity, int offset) {
        // This refills an existing object in place, using the same offsets as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdPicture(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQualification(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setQualifications(cursor.isNull(offset + 4) ? null : qualificationsConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setEducation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubject(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setResult(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUpdateTime(cursor.getLong(offset + 9));
        entity.setTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDescription(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // A stored value of 0 reads as false and any other value as true.
        entity.setIsNewMessage(cursor.getShort(offset + 12) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(AoTeacherCertification entity, long rowId) {
        // The row id from the insert becomes the entity's id and key, after which hasKey returns
        // true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AoTeacherCertification entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AoTeacherCertification entity) {
        // The entity must not be null, because getId is called on it without a check.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because the entity has setters for every column, which updateKeyAfterInsert
        // and the three-argument readEntity depend on.
        return true;
    }

}
