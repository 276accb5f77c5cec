/*
 * Maps AoStudentAppeal objects to rows of the AO_STUDENT_APPEAL SQLite table for greenDAO's
 * AbstractDao, covering schema setup, statement binding and cursor reading. The row key is the
 * local databaseId stored in _id, while the string id lives in its own ID column under a unique
 * index that createTable builds together with the table. Each field's ordinal fixes its Properties
 * entry, its column position, its bind index (ordinal plus one) and its cursor offset, so all four
 * must change together. Two fields go through converters: pics through a StringArrayConverter and
 * aoGroup through an AoGroup instance, which turn them into single text columns on write and back
 * into objects on read.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.db.converter.StringArrayConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AO_STUDENT_APPEAL".
 * ID (the server id) has a unique index, so insertOrReplace of a fetched appeal replaces the
 * stored row of the same appeal.
 */
public class AoStudentAppealDao extends AbstractDao<AoStudentAppeal, Long> {

    /**
     * createTable, dropTable and the index statement spell this name out as literals, so a rename
     * must change those strings as well.
     */
    public static final String TABLENAME = "AO_STUDENT_APPEAL";

    /**
     * Properties of entity AoStudentAppeal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * DatabaseId is the only primary key and maps to _id, while Id is an ordinary column
         * marked false. Each ordinal is also the cursor offset and one less than the bind index;
         * for example, Money has ordinal 8, cursor offset 8 and bind index 9.
         */
        public final static Property DatabaseId = new Property(0, Long.class, "databaseId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Serviceno = new Property(2, String.class, "serviceno", false, "SERVICENO");
        public final static Property GroupId = new Property(3, String.class, "groupId", false, "GROUP_ID");
        public final static Property AnswerId = new Property(4, String.class, "answerId", false, "ANSWER_ID");
        public final static Property Username = new Property(5, String.class, "username", false, "USERNAME");
        public final static Property Reason = new Property(6, String.class, "reason", false, "REASON");
        public final static Property Details = new Property(7, String.class, "details", false, "DETAILS");
        public final static Property Money = new Property(8, int.class, "money", false, "MONEY");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        /**
         * Pics and AoGroup are declared as String because their columns hold converter output.
         * Query conditions on them therefore compare against that stored text, not against the
         * array or the group object.
         */
        public final static Property Pics = new Property(10, String.class, "pics", false, "PICS");
        public final static Property Result = new Property(11, String.class, "result", false, "RESULT");
        public final static Property Action = new Property(12, String.class, "action", false, "ACTION");
        public final static Property Recevier = new Property(13, String.class, "recevier", false, "RECEVIER");
        public final static Property CreateTime = new Property(14, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(15, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Nickname = new Property(16, String.class, "nickname", false, "NICKNAME");
        public final static Property IsNewMessage = new Property(17, boolean.class, "isNewMessage", false, "IS_NEW_MESSAGE");
        public final static Property PayWay = new Property(18, int.class, "payWay", false, "PAY_WAY");
        public final static Property AoGroup = new Property(19, String.class, "aoGroup", false, "AO_GROUP");
    }

    private final StringArrayConverter picsConverter = new StringArrayConverter();
    /**
     * An AoGroup object serves as the converter for the aoGroup column; its convertToDatabaseValue
     * and convertToEntityProperty handle both directions. This one instance is shared by both
     * bindValues methods and both readEntity methods.
     */
    private final AoGroup aoGroupConverter = new AoGroup();

    public AoStudentAppealDao(DaoConfig config) {
        super(config);
    }

    /**
     * This form ties the DAO to a DaoSession; the single-argument constructor builds it from the
     * config alone.
     */
    public AoStudentAppealDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index statement. With true,
        // repeating the call skips both objects; with false, the first statement fails if the
        // table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Money, status, createTime, updateTime, isNewMessage and payWay are NOT NULL columns, and
        // bindValues binds them on every call. A NULL _id on insert receives a new, never-reused
        // row id because of AUTOINCREMENT.
        db.execSQL("CREATE TABLE " + constraint + "\"AO_STUDENT_APPEAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: databaseId
                "\"ID\" TEXT," + // 1: id
                "\"SERVICENO\" TEXT," + // 2: serviceno
                "\"GROUP_ID\" TEXT," + // 3: groupId
                "\"ANSWER_ID\" TEXT," + // 4: answerId
                "\"USERNAME\" TEXT," + // 5: username
                "\"REASON\" TEXT," + // 6: reason
                "\"DETAILS\" TEXT," + // 7: details
                "\"MONEY\" INTEGER NOT NULL ," + // 8: money
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"PICS\" TEXT," + // 10: pics
                "\"RESULT\" TEXT," + // 11: result
                "\"ACTION\" TEXT," + // 12: action
                "\"RECEVIER\" TEXT," + // 13: recevier
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 14: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 15: updateTime
                "\"NICKNAME\" TEXT," + // 16: nickname
                "\"IS_NEW_MESSAGE\" INTEGER NOT NULL ," + // 17: isNewMessage
                "\"PAY_WAY\" INTEGER NOT NULL ," + // 18: payWay
                "\"AO_GROUP\" TEXT);"); // 19: aoGroup
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_AO_STUDENT_APPEAL_ID ON \"AO_STUDENT_APPEAL\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops IDX_AO_STUDENT_APPEAL_ID, so no separate DROP
        // INDEX is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AO_STUDENT_APPEAL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AoStudentAppeal entity) {
        // Statements are reused across entities, so old bindings are cleared; otherwise a null
        // field here would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        // A null databaseId is left unbound, so SQLite assigns the row id on insert.
        Long databaseId = entity.getDatabaseId();
        if (databaseId != null) {
            stmt.bindLong(1, databaseId);
        }

        // A null server id is stored as NULL. SQLite's unique index allows many NULL rows, but a
        // plain insert with an ID already in the table fails with a constraint error.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String serviceno = entity.getServiceno();
        if (serviceno != null) {
            stmt.bindString(3, serviceno);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(4, groupId);
        }

        String answerId = entity.getAnswerId();
        if (answerId != null) {
            stmt.bindString(5, answerId);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(6, username);
        }

        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(7, reason);
        }

        String details = entity.getDetails();
        if (details != null) {
            stmt.bindString(8, details);
        }
        // Money and status (indices 9 and 10) are primitives and are always bound.
        stmt.bindLong(9, entity.getMoney());
        stmt.bindLong(10, entity.getStatus());

        String[] pics = entity.getPics();
        if (pics != null) {
            // The picture array is written as the converter's single string; a null array leaves
            // index 11 unbound, so the column is NULL.
            stmt.bindString(11, picsConverter.convertToDatabaseValue(pics));
        }

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(12, result);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(13, action);
        }

        String recevier = entity.getRecevier();
        if (recevier != null) {
            stmt.bindString(14, recevier);
        }
        // createTime and updateTime are bound as plain long values at indices 15 and 16.
        stmt.bindLong(15, entity.getCreateTime());
        stmt.bindLong(16, entity.getUpdateTime());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(17, nickname);
        }
        // The boolean is stored as 1 or 0, and payWay follows it at index 19.
        stmt.bindLong(18, entity.getIsNewMessage() ? 1L : 0L);
        stmt.bindLong(19, entity.getPayWay());

        AoGroup aoGroup = entity.getAoGroup();
        if (aoGroup != null) {
            // The group object is turned into text at index 20, the last of the 20 columns; a null
            // group leaves the column NULL.
            stmt.bindString(20, aoGroupConverter.convertToDatabaseValue(aoGroup));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AoStudentAppeal entity) {
        // This variant does the same work for Android's SQLiteStatement. Its indices and null
        // checks must match the DatabaseStatement version exactly.
        stmt.clearBindings();

        Long databaseId = entity.getDatabaseId();
        if (databaseId != null) {
            stmt.bindLong(1, databaseId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String serviceno = entity.getServiceno();
        if (serviceno != null) {
            stmt.bindString(3, serviceno);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(4, groupId);
        }

        String answerId = entity.getAnswerId();
        if (answerId != null) {
            stmt.bindString(5, answerId);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(6, username);
        }

        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(7, reason);
        }

        String details = entity.getDetails();
        if (details != null) {
            stmt.bindString(8, details);
        }
        stmt.bindLong(9, entity.getMoney());
        stmt.bindLong(10, entity.getStatus());

        String[] pics = entity.getPics();
        if (pics != null) {
            stmt.bindString(11, picsConverter.convertToDatabaseValue(pics));
        }

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(12, result);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(13, action);
        }

        String recevier = entity.getRecevier();
        if (recevier != null) {
            stmt.bindString(14, recevier);
        }
        stmt.bindLong(15, entity.getCreateTime());
        stmt.bindLong(16, entity.getUpdateTime());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(17, nickname);
        }
        stmt.bindLong(18, entity.getIsNewMessage() ? 1L : 0L);
        stmt.bindLong(19, entity.getPayWay());

        AoGroup aoGroup = entity.getAoGroup();
        if (aoGroup != null) {
            stmt.bindString(20, aoGroupConverter.convertToDatabaseValue(aoGroup));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at offset + 0, not the string ID column, and a NULL there
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AoStudentAppeal readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so this also works when the appeal's columns start
        // partway through a joined row. The arguments must follow the entity constructor's
        // parameter order. Converted columns (pics at offset 10, aoGroup at offset 19) are passed
        // to their converters only when they are not NULL, so the converters never receive a null
        // string here.
        AoStudentAppeal entity = new AoStudentAppeal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // databaseId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serviceno
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // answerId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // username
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // reason
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // details
            cursor.getInt(offset + 8), // money
            cursor.getInt(offset + 9), // status
            cursor.isNull(offset + 10) ? null : picsConverter.convertToEntityProperty(cursor.getString(offset + 10)), // pics
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // result
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // action
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // recevier
            cursor.getLong(offset + 14), // createTime
            cursor.getLong(offset + 15), // updateTime
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // nickname
            cursor.getShort(offset + 17) != 0, // isNewMessage
            cursor.getInt(offset + 18), // payWay
            cursor.isNull(offset + 19) ? null : aoGroupConverter.convertToEntityProperty(cursor.getString(offset + 19)) // aoGroup
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AoStudentAppeal entity, int offset) {
        // This refills an existing appeal in place with the same offsets and conversions as the
        // constructor-based readEntity.
        entity.setDatabaseId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setServiceno(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAnswerId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsername(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReason(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDetails(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMoney(cursor.getInt(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setPics(cursor.isNull(offset + 10) ? null : picsConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setResult(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAction(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRecevier(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCreateTime(cursor.getLong(offset + 14));
        entity.setUpdateTime(cursor.getLong(offset + 15));
        entity.setNickname(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Any nonzero stored value reads back as true.
        entity.setIsNewMessage(cursor.getShort(offset + 17) != 0);
        entity.setPayWay(cursor.getInt(offset + 18));
        // A NULL column sets aoGroup to null and skips the converter.
        entity.setAoGroup(cursor.isNull(offset + 19) ? null : aoGroupConverter.convertToEntityProperty(cursor.getString(offset + 19)));
    }

    @Override
    protected final Long updateKeyAfterInsert(AoStudentAppeal entity, long rowId) {
        // The row id returned by the insert becomes databaseId, so later updates and deletes find
        // this row by its local key rather than by the server id.
        entity.setDatabaseId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AoStudentAppeal entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getDatabaseId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AoStudentAppeal entity) {
        // The entity passed in must not be null, because getDatabaseId is called on it directly.
        return entity.getDatabaseId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because every column has a setter, which the three-argument readEntity and
        // updateKeyAfterInsert use.
        return true;
    }

}
