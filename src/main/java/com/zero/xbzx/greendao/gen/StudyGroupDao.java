/*
 * Maps StudyGroup objects to and from rows of the SQLite table STUDY_GROUP through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. Both bindValues overloads copy an
 * entity's 43 fields into statement slots 1 to 43, and both readEntity methods read the same
 * fields back from cursor columns offset+0 to offset+42. The long databaseId is the primary key,
 * and updateKeyAfterInsert writes it back into the entity after an insert. The column order in
 * Properties, the CREATE TABLE text, the bind indexes and the cursor offsets must all match,
 * because every mapping step uses position rather than name.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.activity.mode.StringConverter;
import com.zero.xbzx.api.activity.mode.StudyGroup;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STUDY_GROUP".
 */
public class StudyGroupDao extends AbstractDao<StudyGroup, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out as a literal instead of using
     * this constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "STUDY_GROUP";

    /**
     * Properties of entity StudyGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes, in order: an ordinal, a Java type, the entity field name, a
         * primary-key flag and the column name. The ordinal equals the cursor offset used in
         * readEntity, and it is one less than the slot used in bindValues, because statement
         * parameters start at 1. DatabaseId is the only property whose primary-key flag is true.
         */
        public final static Property DatabaseId = new Property(0, Long.class, "databaseId", true, "_id");
        /**
         * The ID column carries the unique index IDX_STUDY_GROUP_ID from createTable, so two rows
         * with the same non-null id cannot both be stored.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        /**
         * STUDY_ID is declared TEXT UNIQUE in the CREATE TABLE statement. That is a second
         * uniqueness rule, separate from the one on ID.
         */
        public final static Property StudyId = new Property(2, String.class, "studyId", false, "STUDY_ID");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property GroupName = new Property(4, String.class, "groupName", false, "GROUP_NAME");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property Code = new Property(6, String.class, "code", false, "CODE");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
        /**
         * Properties with a primitive type (int, long, boolean) map to INTEGER NOT NULL columns.
         * They are always bound and are read without an isNull check. Properties with an object
         * type map to nullable columns.
         */
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property ServiceObject = new Property(9, String.class, "serviceObject", false, "SERVICE_OBJECT");
        public final static Property ServiceGrade = new Property(10, String.class, "serviceGrade", false, "SERVICE_GRADE");
        /**
         * The property type is String because the column holds TEXT. The entity field is a
         * List<String>, which serviceSubjectsConverter turns to text on write and back to a list
         * on read.
         */
        public final static Property ServiceSubjects = new Property(11, String.class, "serviceSubjects", false, "SERVICE_SUBJECTS");
        /**
         * SQLite has no boolean type, so this and the other boolean properties are stored as
         * INTEGER 1 or 0 and read back as "not equal to 0".
         */
        public final static Property IsAuthentic = new Property(12, boolean.class, "isAuthentic", false, "IS_AUTHENTIC");
        public final static Property Identity = new Property(13, String.class, "identity", false, "IDENTITY");
        public final static Property Realname = new Property(14, String.class, "realname", false, "REALNAME");
        public final static Property Province = new Property(15, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(16, String.class, "city", false, "CITY");
        public final static Property Specialty = new Property(17, String.class, "specialty", false, "SPECIALTY");
        public final static Property IsPublic = new Property(18, boolean.class, "isPublic", false, "IS_PUBLIC");
        public final static Property IsLock = new Property(19, boolean.class, "isLock", false, "IS_LOCK");
        public final static Property Total = new Property(20, int.class, "total", false, "TOTAL");
        public final static Property TodoCount = new Property(21, int.class, "todoCount", false, "TODO_COUNT");
        public final static Property Activity = new Property(22, int.class, "activity", false, "ACTIVITY");
        public final static Property MonthIncome = new Property(23, int.class, "monthIncome", false, "MONTH_INCOME");
        public final static Property GrossIncome = new Property(24, int.class, "grossIncome", false, "GROSS_INCOME");
        /**
         * LIMIT is an SQL keyword. It works as a column name only because createTable quotes every
         * identifier with double quotes, and any handwritten SQL that names this column must quote
         * it too.
         */
        public final static Property Limit = new Property(25, int.class, "limit", false, "LIMIT");
        public final static Property Client = new Property(26, int.class, "client", false, "CLIENT");
        /**
         * CREATE_TIME, UPDATE_TIME and REFRESH_TIME are the only properties typed long besides the
         * key. Each is bound with bindLong and read with getLong, so the full 64-bit value is
         * kept.
         */
        public final static Property CreateTime = new Property(27, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(28, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property LastMessage = new Property(29, String.class, "lastMessage", false, "LAST_MESSAGE");
        public final static Property StudentAvatar = new Property(30, String.class, "studentAvatar", false, "STUDENT_AVATAR");
        public final static Property StudentNickname = new Property(31, String.class, "studentNickname", false, "STUDENT_NICKNAME");
        public final static Property TaskId = new Property(32, String.class, "taskId", false, "TASK_ID");
        public final static Property ServiceCount = new Property(33, int.class, "serviceCount", false, "SERVICE_COUNT");
        public final static Property MarkingCount = new Property(34, int.class, "markingCount", false, "MARKING_COUNT");
        public final static Property SignTaskCount = new Property(35, int.class, "signTaskCount", false, "SIGN_TASK_COUNT");
        public final static Property TopicCount = new Property(36, int.class, "topicCount", false, "TOPIC_COUNT");
        public final static Property TimingCount = new Property(37, int.class, "timingCount", false, "TIMING_COUNT");
        public final static Property Content = new Property(38, String.class, "content", false, "CONTENT");
        public final static Property IsFavor = new Property(39, boolean.class, "isFavor", false, "IS_FAVOR");
        public final static Property Target = new Property(40, String.class, "target", false, "TARGET");
        public final static Property RefreshTime = new Property(41, long.class, "refreshTime", false, "REFRESH_TIME");
        /**
         * Teacher is the last of 43 properties, with ordinal 42. It uses bind slot 43 and cursor
         * offset+42. A new column must take ordinal 43, slot 44 and offset+43 in every method
         * below.
         */
        public final static Property Teacher = new Property(42, String.class, "teacher", false, "TEACHER");
    }

    /**
     * One converter instance per DAO, shared by both bindValues overloads and both readEntity
     * methods. It is called only on non-null values. A null list leaves SERVICE_SUBJECTS as NULL,
     * and a NULL column gives a null list without calling the converter.
     */
    private final StringConverter serviceSubjectsConverter = new StringConverter();

    /**
     * Builds the DAO from a DaoConfig alone, without a DaoSession.
     */
    public StudyGroupDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with the owning DaoSession, which AbstractDao keeps for session-level
     * operations.
     */
    public StudyGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both CREATE TABLE and CREATE UNIQUE INDEX. With
        // ifNotExists true, running createTable again on an existing schema does nothing instead
        // of failing on either statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY AUTOINCREMENT, so it is SQLite's rowid. When an insert
        // leaves it NULL, SQLite picks a value larger than any earlier one. The trailing comment
        // on each line gives the Property ordinal of that column.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDY_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: databaseId
                "\"ID\" TEXT," + // 1: id
                "\"STUDY_ID\" TEXT UNIQUE ," + // 2: studyId
                "\"USERNAME\" TEXT," + // 3: username
                "\"GROUP_NAME\" TEXT," + // 4: groupName
                "\"AVATAR\" TEXT," + // 5: avatar
                "\"CODE\" TEXT," + // 6: code
                "\"DESCRIPTION\" TEXT," + // 7: description
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"SERVICE_OBJECT\" TEXT," + // 9: serviceObject
                "\"SERVICE_GRADE\" TEXT," + // 10: serviceGrade
                "\"SERVICE_SUBJECTS\" TEXT," + // 11: serviceSubjects
                "\"IS_AUTHENTIC\" INTEGER NOT NULL ," + // 12: isAuthentic
                "\"IDENTITY\" TEXT," + // 13: identity
                "\"REALNAME\" TEXT," + // 14: realname
                "\"PROVINCE\" TEXT," + // 15: province
                "\"CITY\" TEXT," + // 16: city
                "\"SPECIALTY\" TEXT," + // 17: specialty
                "\"IS_PUBLIC\" INTEGER NOT NULL ," + // 18: isPublic
                "\"IS_LOCK\" INTEGER NOT NULL ," + // 19: isLock
                "\"TOTAL\" INTEGER NOT NULL ," + // 20: total
                "\"TODO_COUNT\" INTEGER NOT NULL ," + // 21: todoCount
                "\"ACTIVITY\" INTEGER NOT NULL ," + // 22: activity
                "\"MONTH_INCOME\" INTEGER NOT NULL ," + // 23: monthIncome
                "\"GROSS_INCOME\" INTEGER NOT NULL ," + // 24: grossIncome
                "\"LIMIT\" INTEGER NOT NULL ," + // 25: limit
                "\"CLIENT\" INTEGER NOT NULL ," + // 26: client
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 27: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 28: updateTime
                "\"LAST_MESSAGE\" TEXT," + // 29: lastMessage
                "\"STUDENT_AVATAR\" TEXT," + // 30: studentAvatar
                "\"STUDENT_NICKNAME\" TEXT," + // 31: studentNickname
                "\"TASK_ID\" TEXT," + // 32: taskId
                "\"SERVICE_COUNT\" INTEGER NOT NULL ," + // 33: serviceCount
                "\"MARKING_COUNT\" INTEGER NOT NULL ," + // 34: markingCount
                "\"SIGN_TASK_COUNT\" INTEGER NOT NULL ," + // 35: signTaskCount
                "\"TOPIC_COUNT\" INTEGER NOT NULL ," + // 36: topicCount
                "\"TIMING_COUNT\" INTEGER NOT NULL ," + // 37: timingCount
                "\"CONTENT\" TEXT," + // 38: content
                "\"IS_FAVOR\" INTEGER NOT NULL ," + // 39: isFavor
                "\"TARGET\" TEXT," + // 40: target
                "\"REFRESH_TIME\" INTEGER NOT NULL ," + // 41: refreshTime
                "\"TEACHER\" TEXT);"); // 42: teacher
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_STUDY_GROUP_ID" + " ON \"STUDY_GROUP\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table in SQLite also removes IDX_STUDY_GROUP_ID, so no separate DROP INDEX
        // is needed. With ifExists false, dropping a table that is not there throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDY_GROUP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, StudyGroup entity) {
        // Statements are compiled once and reused for many entities. Null fields are skipped
        // rather than bound, so they stay NULL only because every binding is cleared first.
        // Without this call, a null field would keep the previous entity's value.
        stmt.clearBindings();
 
        // A null databaseId leaves slot 1 unbound, so it is NULL. On insert, SQLite then assigns a
        // new rowid, which comes back through updateKeyAfterInsert. A non-null value inserts or
        // updates that exact key.
        Long databaseId = entity.getDatabaseId();
        if (databaseId != null) {
            stmt.bindLong(1, databaseId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String studyId = entity.getStudyId();
        if (studyId != null) {
            stmt.bindString(3, studyId);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(5, groupName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(7, code);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }
        // type is a primitive int, so it is always bound. Slot 9 is ordinal 8 plus one.
        stmt.bindLong(9, entity.getType());
 
        String serviceObject = entity.getServiceObject();
        if (serviceObject != null) {
            stmt.bindString(10, serviceObject);
        }
 
        String serviceGrade = entity.getServiceGrade();
        if (serviceGrade != null) {
            stmt.bindString(11, serviceGrade);
        }
 
        // Example of the index rule: ServiceSubjects has ordinal 11, so the converted text goes
        // into slot 12. readEntity reads it back from cursor offset+11.
        List<String> serviceSubjects = entity.getServiceSubjects();
        if (serviceSubjects != null) {
            stmt.bindString(12, serviceSubjectsConverter.convertToDatabaseValue(serviceSubjects));
        }
        // true is stored as 1L and false as 0L. readEntity turns any non-zero value back into
        // true.
        stmt.bindLong(13, entity.getIsAuthentic() ? 1L: 0L);
 
        String identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindString(14, identity);
        }
 
        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(15, realname);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(16, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(17, city);
        }
 
        String specialty = entity.getSpecialty();
        if (specialty != null) {
            stmt.bindString(18, specialty);
        }
        // Slots 19 to 29 are all primitives (two booleans, seven ints, two longs). They are bound
        // unconditionally, matching the NOT NULL columns.
        stmt.bindLong(19, entity.getIsPublic() ? 1L: 0L);
        stmt.bindLong(20, entity.getIsLock() ? 1L: 0L);
        stmt.bindLong(21, entity.getTotal());
        stmt.bindLong(22, entity.getTodoCount());
        stmt.bindLong(23, entity.getActivity());
        stmt.bindLong(24, entity.getMonthIncome());
        stmt.bindLong(25, entity.getGrossIncome());
        stmt.bindLong(26, entity.getLimit());
        stmt.bindLong(27, entity.getClient());
        stmt.bindLong(28, entity.getCreateTime());
        stmt.bindLong(29, entity.getUpdateTime());
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(30, lastMessage);
        }
 
        String studentAvatar = entity.getStudentAvatar();
        if (studentAvatar != null) {
            stmt.bindString(31, studentAvatar);
        }
 
        String studentNickname = entity.getStudentNickname();
        if (studentNickname != null) {
            stmt.bindString(32, studentNickname);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(33, taskId);
        }
        // Slots 34 to 38 are the five int counters, ordinals 33 to 37, always bound.
        stmt.bindLong(34, entity.getServiceCount());
        stmt.bindLong(35, entity.getMarkingCount());
        stmt.bindLong(36, entity.getSignTaskCount());
        stmt.bindLong(37, entity.getTopicCount());
        stmt.bindLong(38, entity.getTimingCount());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(39, content);
        }
        stmt.bindLong(40, entity.getIsFavor() ? 1L: 0L);
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(41, target);
        }
        // refreshTime (ordinal 41) is a long, so it is bound to slot 42 with no null check.
        stmt.bindLong(42, entity.getRefreshTime());
 
        String teacher = entity.getTeacher();
        if (teacher != null) {
            // Slot 43 is the last parameter, matching the 43 columns of STUDY_GROUP.
            stmt.bindString(43, teacher);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StudyGroup entity) {
        // Same mapping as the DatabaseStatement overload above, but for Android's SQLiteStatement.
        // AbstractDao picks one overload or the other depending on the statement type, so any
        // change to the column mapping must be made in both bodies.
        stmt.clearBindings();
 
        Long databaseId = entity.getDatabaseId();
        if (databaseId != null) {
            stmt.bindLong(1, databaseId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String studyId = entity.getStudyId();
        if (studyId != null) {
            stmt.bindString(3, studyId);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(5, groupName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(7, code);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }
        stmt.bindLong(9, entity.getType());
 
        String serviceObject = entity.getServiceObject();
        if (serviceObject != null) {
            stmt.bindString(10, serviceObject);
        }
 
        String serviceGrade = entity.getServiceGrade();
        if (serviceGrade != null) {
            stmt.bindString(11, serviceGrade);
        }
 
        List<String> serviceSubjects = entity.getServiceSubjects();
        if (serviceSubjects != null) {
            // The same converter call as in the other overload, so both statement paths store the
            // list as identical text.
            stmt.bindString(12, serviceSubjectsConverter.convertToDatabaseValue(serviceSubjects));
        }
        stmt.bindLong(13, entity.getIsAuthentic() ? 1L: 0L);
 
        String identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindString(14, identity);
        }
 
        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(15, realname);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(16, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(17, city);
        }
 
        String specialty = entity.getSpecialty();
        if (specialty != null) {
            stmt.bindString(18, specialty);
        }
        stmt.bindLong(19, entity.getIsPublic() ? 1L: 0L);
        stmt.bindLong(20, entity.getIsLock() ? 1L: 0L);
        stmt.bindLong(21, entity.getTotal());
        stmt.bindLong(22, entity.getTodoCount());
        stmt.bindLong(23, entity.getActivity());
        stmt.bindLong(24, entity.getMonthIncome());
        stmt.bindLong(25, entity.getGrossIncome());
        stmt.bindLong(26, entity.getLimit());
        stmt.bindLong(27, entity.getClient());
        stmt.bindLong(28, entity.getCreateTime());
        stmt.bindLong(29, entity.getUpdateTime());
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(30, lastMessage);
        }
 
        String studentAvatar = entity.getStudentAvatar();
        if (studentAvatar != null) {
            stmt.bindString(31, studentAvatar);
        }
 
        String studentNickname = entity.getStudentNickname();
        if (studentNickname != null) {
            stmt.bindString(32, studentNickname);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(33, taskId);
        }
        stmt.bindLong(34, entity.getServiceCount());
        stmt.bindLong(35, entity.getMarkingCount());
        stmt.bindLong(36, entity.getSignTaskCount());
        stmt.bindLong(37, entity.getTopicCount());
        stmt.bindLong(38, entity.getTimingCount());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(39, content);
        }
        stmt.bindLong(40, entity.getIsFavor() ? 1L: 0L);
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(41, target);
        }
        stmt.bindLong(42, entity.getRefreshTime());
 
        String teacher = entity.getTeacher();
        if (teacher != null) {
            stmt.bindString(43, teacher);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset+0. It returns null when that column is NULL, so a
        // row whose key was not selected gives no key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(StudyGroup entity) {
        // A null entity gives a null key instead of throwing, so callers can pass an entity that
        // may be absent.
        if (entity != null) {
            return entity.getDatabaseId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(StudyGroup entity) {
        // Unlike getKey, this dereferences the entity directly, so the caller must pass a non-null
        // entity. It is true exactly when databaseId has been set, either by the caller or by
        // updateKeyAfterInsert.
        return entity.getDatabaseId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities can be refreshed in place, which is what
        // the three-argument readEntity does.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public StudyGroup readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing all 43 column values to the constructor, in ordinal
        // order, so the argument order must match the constructor's parameter order. offset is the
        // index of this table's first column in the cursor; with offset 5, for example, databaseId
        // comes from column 5 and teacher from column 47. Nullable columns are checked with isNull
        // first. Primitive columns are read directly.
        StudyGroup entity = new StudyGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // databaseId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // studyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // code
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // description
            cursor.getInt(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // serviceObject
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // serviceGrade
            cursor.isNull(offset + 11) ? null : serviceSubjectsConverter.convertToEntityProperty(cursor.getString(offset + 11)), // serviceSubjects
            cursor.getShort(offset + 12) != 0, // isAuthentic
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // identity
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // realname
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // province
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // city
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // specialty
            cursor.getShort(offset + 18) != 0, // isPublic
            cursor.getShort(offset + 19) != 0, // isLock
            cursor.getInt(offset + 20), // total
            cursor.getInt(offset + 21), // todoCount
            cursor.getInt(offset + 22), // activity
            cursor.getInt(offset + 23), // monthIncome
            cursor.getInt(offset + 24), // grossIncome
            cursor.getInt(offset + 25), // limit
            cursor.getInt(offset + 26), // client
            cursor.getLong(offset + 27), // createTime
            cursor.getLong(offset + 28), // updateTime
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // lastMessage
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // studentAvatar
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // studentNickname
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // taskId
            cursor.getInt(offset + 33), // serviceCount
            cursor.getInt(offset + 34), // markingCount
            cursor.getInt(offset + 35), // signTaskCount
            cursor.getInt(offset + 36), // topicCount
            cursor.getInt(offset + 37), // timingCount
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // content
            cursor.getShort(offset + 39) != 0, // isFavor
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // target
            cursor.getLong(offset + 41), // refreshTime
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42) // teacher
        );
        // The entity is returned as it is. Any caching of it by key is left to AbstractDao.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StudyGroup entity, int offset) {
        // Overwrites every field of an existing entity from the cursor row, using the same offsets
        // and null handling as the constructor form. This is how a loaded object is refreshed in
        // place.
        entity.setDatabaseId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStudyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setServiceObject(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setServiceGrade(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // A NULL SERVICE_SUBJECTS column sets the list to null. Otherwise the stored text goes
        // through the shared converter, matching what bindValues wrote.
        entity.setServiceSubjects(cursor.isNull(offset + 11) ? null : serviceSubjectsConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        // The boolean columns are read with getShort and compared with 0, so any non-zero value
        // stored there reads as true.
        entity.setIsAuthentic(cursor.getShort(offset + 12) != 0);
        entity.setIdentity(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRealname(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setProvince(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCity(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSpecialty(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIsPublic(cursor.getShort(offset + 18) != 0);
        entity.setIsLock(cursor.getShort(offset + 19) != 0);
        // Offsets 20 to 26 are the seven int columns. They are always read, because the schema
        // declares them NOT NULL.
        entity.setTotal(cursor.getInt(offset + 20));
        entity.setTodoCount(cursor.getInt(offset + 21));
        entity.setActivity(cursor.getInt(offset + 22));
        entity.setMonthIncome(cursor.getInt(offset + 23));
        entity.setGrossIncome(cursor.getInt(offset + 24));
        entity.setLimit(cursor.getInt(offset + 25));
        entity.setClient(cursor.getInt(offset + 26));
        // CREATE_TIME and UPDATE_TIME are read with getLong to keep the full 64-bit value written
        // by bindLong.
        entity.setCreateTime(cursor.getLong(offset + 27));
        entity.setUpdateTime(cursor.getLong(offset + 28));
        entity.setLastMessage(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setStudentAvatar(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setStudentNickname(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setTaskId(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setServiceCount(cursor.getInt(offset + 33));
        entity.setMarkingCount(cursor.getInt(offset + 34));
        entity.setSignTaskCount(cursor.getInt(offset + 35));
        entity.setTopicCount(cursor.getInt(offset + 36));
        entity.setTimingCount(cursor.getInt(offset + 37));
        entity.setContent(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setIsFavor(cursor.getShort(offset + 39) != 0);
        entity.setTarget(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setRefreshTime(cursor.getLong(offset + 41));
        // teacher at offset+42 is the last column. Fields added later must be appended here and in
        // the constructor form above, at the same offset.
        entity.setTeacher(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(StudyGroup entity, long rowId) {
        // rowId is the key SQLite assigned during the insert. Copying it into databaseId makes
        // hasKey true and lets later updates and deletes find the row. The returned value becomes
        // the key AbstractDao uses for this entity.
        entity.setDatabaseId(rowId);
        return rowId;
    }
    
}
