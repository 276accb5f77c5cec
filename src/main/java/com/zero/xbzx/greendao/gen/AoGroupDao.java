/*
 * Maps AoGroup objects to rows of the SQLite table AO_GROUP through greenDAO's AbstractDao, which
 * calls the hooks here whenever it inserts, updates, loads or refreshes an entity. The 59 columns
 * are laid out once in Properties and createTable, and every other method walks the same order:
 * bindValues writes column ordinal n into statement parameter n + 1, and both readEntity forms
 * read column n at cursor position offset + n. Four fields (lastMessage, methods, teacherEval,
 * studentEval) are held as objects on the entity but stored as TEXT, passing through the converter
 * instances declared at the bottom of the class. After an insert, the row id SQLite assigns is
 * written back into the entity's aoGroupId.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.MethodsConvert;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.evaluation.CommentRequestParams;
import com.zero.xbzx.api.question.AnswerMethods;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * AoGroup rows are keyed by a nullable Long, the aoGroupId field stored in the "_id" column, not
 * by the String id field. Because that key can be null, the insert path can leave it unset and let
 * SQLite assign it.
 */
public class AoGroupDao extends AbstractDao<AoGroup, Long> {

    /**
     * Table name shared with the literal quoted in createTable and dropTable; renaming it means
     * changing all three places together.
     */
    public static final String TABLENAME = "AO_GROUP";

    /**
     * Properties of entity AoGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes (ordinal, Java type, entity field name, primary-key flag, column
         * name). The ordinal must equal the column's position in createTable, its cursor offset in
         * readEntity and its bind index minus one in bindValues. Only this property has the
         * primary-key flag set, and it maps to "_id", the column name Android cursor adapters look
         * for.
         */
        public final static Property AoGroupId = new Property(0, Long.class, "aoGroupId", true, "_id");
        /**
         * An ordinary nullable TEXT column with no key or index role; it is separate from
         * AoGroupId, which is the real key.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        /**
         * The column covered by the unique index IDX_AO_GROUP_GROUP_ID, so a query on this
         * property can use that index. Two rows may not share the same non-null value, while
         * several rows may each hold NULL here, since a SQLite unique index does not compare NULLs
         * as equal.
         */
        public final static Property GroupId = new Property(2, String.class, "groupId", false, "GROUP_ID");
        public final static Property AnswerId = new Property(3, String.class, "answerId", false, "ANSWER_ID");
        public final static Property GroupName = new Property(4, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupAvatar = new Property(5, String.class, "groupAvatar", false, "GROUP_AVATAR");
        public final static Property Username = new Property(6, String.class, "username", false, "USERNAME");
        /**
         * Primitive-typed properties such as this int map to INTEGER NOT NULL columns. They are
         * bound without a null check and read without cursor.isNull, so they can never round-trip
         * as null; an unset field is stored as 0.
         */
        public final static Property Communicate = new Property(7, int.class, "communicate", false, "COMMUNICATE");
        public final static Property Recevier = new Property(8, String.class, "recevier", false, "RECEVIER");
        public final static Property Money = new Property(9, int.class, "money", false, "MONEY");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property Result = new Property(11, int.class, "result", false, "RESULT");
        public final static Property Subjectname = new Property(12, String.class, "subjectname", false, "SUBJECTNAME");
        public final static Property Subjectvalue = new Property(13, String.class, "subjectvalue", false, "SUBJECTVALUE");
        public final static Property Tcomment = new Property(14, int.class, "tcomment", false, "TCOMMENT");
        public final static Property Scomment = new Property(15, int.class, "scomment", false, "SCOMMENT");
        /**
         * Time values are kept as long and stored in 64-bit INTEGER columns. Their unit is
         * whatever the entity setters receive; nothing in this class converts or checks it.
         */
        public final static Property CreateTime = new Property(16, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(17, long.class, "updateTime", false, "UPDATE_TIME");
        /**
         * Declared as String.class because the column holds text, even though the entity field is
         * an AoMessage. lastMessageConverter turns one into the other, so QueryBuilder conditions
         * on this property compare against the stored string form, not the object.
         */
        public final static Property LastMessage = new Property(18, String.class, "lastMessage", false, "LAST_MESSAGE");
        /**
         * Boolean properties are stored as INTEGER 1 or 0. When read back, any non-zero value
         * becomes true.
         */
        public final static Property IsTeacherInvitedCache = new Property(19, boolean.class, "isTeacherInvitedCache", false, "IS_TEACHER_INVITED_CACHE");
        public final static Property CacheExpireTime = new Property(20, long.class, "cacheExpireTime", false, "CACHE_EXPIRE_TIME");
        public final static Property Mode = new Property(21, int.class, "mode", false, "MODE");
        public final static Property MaxMoney = new Property(22, int.class, "maxMoney", false, "MAX_MONEY");
        public final static Property MinMoney = new Property(23, int.class, "minMoney", false, "MIN_MONEY");
        public final static Property OrderId = new Property(24, String.class, "orderId", false, "ORDER_ID");
        public final static Property VedioFlag = new Property(25, int.class, "vedioFlag", false, "VEDIO_FLAG");
        public final static Property Quality = new Property(26, int.class, "quality", false, "QUALITY");
        public final static Property IsQualityTest = new Property(27, boolean.class, "isQualityTest", false, "IS_QUALITY_TEST");
        public final static Property PayWay = new Property(28, int.class, "payWay", false, "PAY_WAY");
        public final static Property Type = new Property(29, int.class, "type", false, "TYPE");
        public final static Property IsNewMessage = new Property(30, boolean.class, "isNewMessage", false, "IS_NEW_MESSAGE");
        public final static Property SubTitle = new Property(31, String.class, "subTitle", false, "SUB_TITLE");
        /**
         * Also stored as TEXT, while the entity holds a List<AnswerMethods>; methodsConverter
         * converts in both directions. A null list becomes a SQL NULL, not an empty string.
         */
        public final static Property Methods = new Property(32, String.class, "methods", false, "METHODS");
        public final static Property Meetagain = new Property(33, boolean.class, "meetagain", false, "MEETAGAIN");
        /**
         * A plain String column, unrelated to Methods beyond the similar name; it is bound and
         * read directly with no converter.
         */
        public final static Property Method = new Property(34, String.class, "method", false, "METHOD");
        public final static Property PicFlag = new Property(35, String.class, "picFlag", false, "PIC_FLAG");
        public final static Property Timestamp = new Property(36, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property QuizTime = new Property(37, long.class, "quizTime", false, "QUIZ_TIME");
        public final static Property FavorId = new Property(38, String.class, "favorId", false, "FAVOR_ID");
        public final static Property Remark = new Property(39, String.class, "remark", false, "REMARK");
        public final static Property Issues = new Property(40, int.class, "issues", false, "ISSUES");
        public final static Property Progress = new Property(41, int.class, "progress", false, "PROGRESS");
        public final static Property SolveTime = new Property(42, long.class, "solveTime", false, "SOLVE_TIME");
        public final static Property Education = new Property(43, String.class, "education", false, "EDUCATION");
        public final static Property IsSerTag = new Property(44, boolean.class, "isSerTag", false, "IS_SER_TAG");
        /**
         * TeacherEval and StudentEval both hold CommentRequestParams objects serialized to TEXT.
         * Each uses its own converter field, but the two conversions are the same kind.
         */
        public final static Property TeacherEval = new Property(45, String.class, "teacherEval", false, "TEACHER_EVAL");
        public final static Property StudentEval = new Property(46, String.class, "studentEval", false, "STUDENT_EVAL");
        public final static Property CallDuration = new Property(47, int.class, "callDuration", false, "CALL_DURATION");
        public final static Property FinishSyncTime = new Property(48, long.class, "finishSyncTime", false, "FINISH_SYNC_TIME");
        public final static Property RemarksFlag = new Property(49, int.class, "remarksFlag", false, "REMARKS_FLAG");
        public final static Property IsThanks = new Property(50, boolean.class, "isThanks", false, "IS_THANKS");
        public final static Property AutoPush = new Property(51, boolean.class, "autoPush", false, "AUTO_PUSH");
        public final static Property PresentCard = new Property(52, boolean.class, "presentCard", false, "PRESENT_CARD");
        public final static Property StarType = new Property(53, int.class, "starType", false, "STAR_TYPE");
        public final static Property ThumbUrl = new Property(54, String.class, "thumbUrl", false, "THUMB_URL");
        public final static Property VedioUrl = new Property(55, String.class, "vedioUrl", false, "VEDIO_URL");
        public final static Property PicUrl = new Property(56, String.class, "picUrl", false, "PIC_URL");
        public final static Property IsFirst = new Property(57, boolean.class, "isFirst", false, "IS_FIRST");
        /**
         * The last ordinal, 58, gives 59 columns in all. A new column needs the next ordinal here
         * plus matching edits in createTable, both bindValues methods and both readEntity methods.
         */
        public final static Property IsMiss = new Property(58, boolean.class, "isMiss", false, "IS_MISS");
    }


    /**
     * Passes the table metadata and database handle held by DaoConfig to AbstractDao, which owns
     * statement creation and the identity scope.
     */
    public AoGroupDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the single-argument form, but also hands the owning DaoSession to AbstractDao.
     */
    public AoGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and its unique index. With ifNotExists
        // true, calling this against an existing schema does nothing; with false, a second call
        // fails because the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order in this statement defines the ordinals used everywhere else in the class.
        // Nullable object fields become plain TEXT or INTEGER columns, and primitive fields become
        // NOT NULL. "_id" is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite hands out increasing ids
        // and does not reuse ids of deleted rows. The unique index on GROUP_ID is created right
        // after, so an insert that repeats a non-null groupId is rejected by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"AO_GROUP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: aoGroupId
                "\"ID\" TEXT," + // 1: id
                "\"GROUP_ID\" TEXT," + // 2: groupId
                "\"ANSWER_ID\" TEXT," + // 3: answerId
                "\"GROUP_NAME\" TEXT," + // 4: groupName
                "\"GROUP_AVATAR\" TEXT," + // 5: groupAvatar
                "\"USERNAME\" TEXT," + // 6: username
                "\"COMMUNICATE\" INTEGER NOT NULL ," + // 7: communicate
                "\"RECEVIER\" TEXT," + // 8: recevier
                "\"MONEY\" INTEGER NOT NULL ," + // 9: money
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"RESULT\" INTEGER NOT NULL ," + // 11: result
                "\"SUBJECTNAME\" TEXT," + // 12: subjectname
                "\"SUBJECTVALUE\" TEXT," + // 13: subjectvalue
                "\"TCOMMENT\" INTEGER NOT NULL ," + // 14: tcomment
                "\"SCOMMENT\" INTEGER NOT NULL ," + // 15: scomment
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 16: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 17: updateTime
                "\"LAST_MESSAGE\" TEXT," + // 18: lastMessage
                "\"IS_TEACHER_INVITED_CACHE\" INTEGER NOT NULL ," + // 19: isTeacherInvitedCache
                "\"CACHE_EXPIRE_TIME\" INTEGER NOT NULL ," + // 20: cacheExpireTime
                "\"MODE\" INTEGER NOT NULL ," + // 21: mode
                "\"MAX_MONEY\" INTEGER NOT NULL ," + // 22: maxMoney
                "\"MIN_MONEY\" INTEGER NOT NULL ," + // 23: minMoney
                "\"ORDER_ID\" TEXT," + // 24: orderId
                "\"VEDIO_FLAG\" INTEGER NOT NULL ," + // 25: vedioFlag
                "\"QUALITY\" INTEGER NOT NULL ," + // 26: quality
                "\"IS_QUALITY_TEST\" INTEGER NOT NULL ," + // 27: isQualityTest
                "\"PAY_WAY\" INTEGER NOT NULL ," + // 28: payWay
                "\"TYPE\" INTEGER NOT NULL ," + // 29: type
                "\"IS_NEW_MESSAGE\" INTEGER NOT NULL ," + // 30: isNewMessage
                "\"SUB_TITLE\" TEXT," + // 31: subTitle
                "\"METHODS\" TEXT," + // 32: methods
                "\"MEETAGAIN\" INTEGER NOT NULL ," + // 33: meetagain
                "\"METHOD\" TEXT," + // 34: method
                "\"PIC_FLAG\" TEXT," + // 35: picFlag
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 36: timestamp
                "\"QUIZ_TIME\" INTEGER NOT NULL ," + // 37: quizTime
                "\"FAVOR_ID\" TEXT," + // 38: favorId
                "\"REMARK\" TEXT," + // 39: remark
                "\"ISSUES\" INTEGER NOT NULL ," + // 40: issues
                "\"PROGRESS\" INTEGER NOT NULL ," + // 41: progress
                "\"SOLVE_TIME\" INTEGER NOT NULL ," + // 42: solveTime
                "\"EDUCATION\" TEXT," + // 43: education
                "\"IS_SER_TAG\" INTEGER NOT NULL ," + // 44: isSerTag
                "\"TEACHER_EVAL\" TEXT," + // 45: teacherEval
                "\"STUDENT_EVAL\" TEXT," + // 46: studentEval
                "\"CALL_DURATION\" INTEGER NOT NULL ," + // 47: callDuration
                "\"FINISH_SYNC_TIME\" INTEGER NOT NULL ," + // 48: finishSyncTime
                "\"REMARKS_FLAG\" INTEGER NOT NULL ," + // 49: remarksFlag
                "\"IS_THANKS\" INTEGER NOT NULL ," + // 50: isThanks
                "\"AUTO_PUSH\" INTEGER NOT NULL ," + // 51: autoPush
                "\"PRESENT_CARD\" INTEGER NOT NULL ," + // 52: presentCard
                "\"STAR_TYPE\" INTEGER NOT NULL ," + // 53: starType
                "\"THUMB_URL\" TEXT," + // 54: thumbUrl
                "\"VEDIO_URL\" TEXT," + // 55: vedioUrl
                "\"PIC_URL\" TEXT," + // 56: picUrl
                "\"IS_FIRST\" INTEGER NOT NULL ," + // 57: isFirst
                "\"IS_MISS\" INTEGER NOT NULL );"); // 58: isMiss
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_AO_GROUP_GROUP_ID" +
                " ON \"AO_GROUP\"" +
                " (\"GROUP_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also drops IDX_AO_GROUP_GROUP_ID, because SQLite removes a table's
        // indexes with it. With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AO_GROUP\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AoGroup entity) {
        // AbstractDao reuses prepared statements across entities. Clearing first means every
        // parameter the code below skips because a field is null stays SQL NULL. Without this
        // step, a null field would silently keep the previous entity's value.
        stmt.clearBindings();

        // A null key leaves parameter 1 as NULL. On insert, SQLite then assigns the next
        // AUTOINCREMENT id, which updateKeyAfterInsert copies back into the entity.
        Long aoGroupId = entity.getAoGroupId();
        if (aoGroupId != null) {
            stmt.bindLong(1, aoGroupId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        // A null groupId is stored as NULL, which the unique index tolerates on any number of
        // rows. A non-null value already held by another row makes this insert fail with a
        // constraint error.
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }

        String answerId = entity.getAnswerId();
        if (answerId != null) {
            stmt.bindString(4, answerId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(5, groupName);
        }

        String groupAvatar = entity.getGroupAvatar();
        if (groupAvatar != null) {
            stmt.bindString(6, groupAvatar);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(7, username);
        }
        // Bind index = ordinal + 1, because SQLite parameters are 1-based. For example,
        // communicate has ordinal 7 and is bound at index 8.
        stmt.bindLong(8, entity.getCommunicate());

        String recevier = entity.getRecevier();
        if (recevier != null) {
            stmt.bindString(9, recevier);
        }
        stmt.bindLong(10, entity.getMoney());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getResult());

        String subjectname = entity.getSubjectname();
        if (subjectname != null) {
            stmt.bindString(13, subjectname);
        }

        String subjectvalue = entity.getSubjectvalue();
        if (subjectvalue != null) {
            stmt.bindString(14, subjectvalue);
        }
        stmt.bindLong(15, entity.getTcomment());
        stmt.bindLong(16, entity.getScomment());
        stmt.bindLong(17, entity.getCreateTime());
        stmt.bindLong(18, entity.getUpdateTime());

        // The entity's AoMessage is serialized by lastMessageConverter into the string stored in
        // LAST_MESSAGE (ordinal 18, index 19). readEntity reverses this with
        // convertToEntityProperty, so both directions must use the same converter.
        AoMessage lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(19, lastMessageConverter.convertToDatabaseValue(lastMessage));
        }
        // Booleans are written as 1L or 0L into INTEGER NOT NULL columns. For example,
        // isTeacherInvitedCache true stores 1 at index 20, and readEntity turns it back into true
        // because getShort(offset + 19) != 0.
        stmt.bindLong(20, entity.getIsTeacherInvitedCache() ? 1L : 0L);
        stmt.bindLong(21, entity.getCacheExpireTime());
        stmt.bindLong(22, entity.getMode());
        stmt.bindLong(23, entity.getMaxMoney());
        stmt.bindLong(24, entity.getMinMoney());

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(25, orderId);
        }
        stmt.bindLong(26, entity.getVedioFlag());
        stmt.bindLong(27, entity.getQuality());
        stmt.bindLong(28, entity.getIsQualityTest() ? 1L : 0L);
        stmt.bindLong(29, entity.getPayWay());
        stmt.bindLong(30, entity.getType());
        stmt.bindLong(31, entity.getIsNewMessage() ? 1L : 0L);

        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(32, subTitle);
        }

        // A non-null List<AnswerMethods> is turned into one string by MethodsConvert. A null list
        // skips the bind, so METHODS stays NULL and reads back as null rather than an empty list.
        List<AnswerMethods> methods = entity.getMethods();
        if (methods != null) {
            stmt.bindString(33, methodsConverter.convertToDatabaseValue(methods));
        }
        stmt.bindLong(34, entity.getMeetagain() ? 1L : 0L);

        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(35, method);
        }

        String picFlag = entity.getPicFlag();
        if (picFlag != null) {
            stmt.bindString(36, picFlag);
        }
        stmt.bindLong(37, entity.getTimestamp());
        stmt.bindLong(38, entity.getQuizTime());

        String favorId = entity.getFavorId();
        if (favorId != null) {
            stmt.bindString(39, favorId);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(40, remark);
        }
        stmt.bindLong(41, entity.getIssues());
        stmt.bindLong(42, entity.getProgress());
        stmt.bindLong(43, entity.getSolveTime());

        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(44, education);
        }
        stmt.bindLong(45, entity.getIsSerTag() ? 1L : 0L);

        // teacherEval and studentEval go through separate converter instances, but both produce
        // the TEXT stored at indexes 46 and 47.
        CommentRequestParams teacherEval = entity.getTeacherEval();
        if (teacherEval != null) {
            stmt.bindString(46, teacherEvalConverter.convertToDatabaseValue(teacherEval));
        }

        CommentRequestParams studentEval = entity.getStudentEval();
        if (studentEval != null) {
            stmt.bindString(47, studentEvalConverter.convertToDatabaseValue(studentEval));
        }
        stmt.bindLong(48, entity.getCallDuration());
        stmt.bindLong(49, entity.getFinishSyncTime());
        stmt.bindLong(50, entity.getRemarksFlag());
        stmt.bindLong(51, entity.getIsThanks() ? 1L : 0L);
        stmt.bindLong(52, entity.getAutoPush() ? 1L : 0L);
        stmt.bindLong(53, entity.getPresentCard() ? 1L : 0L);
        stmt.bindLong(54, entity.getStarType());

        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(55, thumbUrl);
        }

        String vedioUrl = entity.getVedioUrl();
        if (vedioUrl != null) {
            stmt.bindString(56, vedioUrl);
        }

        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(57, picUrl);
        }
        stmt.bindLong(58, entity.getIsFirst() ? 1L : 0L);
        // Index 59 binds the final column, isMiss at ordinal 58. The parameter count of the insert
        // and update statements AbstractDao builds from Properties has to match this last index.
        stmt.bindLong(59, entity.getIsMiss() ? 1L : 0L);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AoGroup entity) {
        // Same binding sequence as the DatabaseStatement overload above, but for Android's raw
        // SQLiteStatement. AbstractDao may use either overload depending on the database wrapper,
        // so any change to one method has to be copied into the other, or rows written on the two
        // paths will differ.
        stmt.clearBindings();

        Long aoGroupId = entity.getAoGroupId();
        if (aoGroupId != null) {
            stmt.bindLong(1, aoGroupId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }

        String answerId = entity.getAnswerId();
        if (answerId != null) {
            stmt.bindString(4, answerId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(5, groupName);
        }

        String groupAvatar = entity.getGroupAvatar();
        if (groupAvatar != null) {
            stmt.bindString(6, groupAvatar);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(7, username);
        }
        stmt.bindLong(8, entity.getCommunicate());

        String recevier = entity.getRecevier();
        if (recevier != null) {
            stmt.bindString(9, recevier);
        }
        stmt.bindLong(10, entity.getMoney());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getResult());

        String subjectname = entity.getSubjectname();
        if (subjectname != null) {
            stmt.bindString(13, subjectname);
        }

        String subjectvalue = entity.getSubjectvalue();
        if (subjectvalue != null) {
            stmt.bindString(14, subjectvalue);
        }
        stmt.bindLong(15, entity.getTcomment());
        stmt.bindLong(16, entity.getScomment());
        stmt.bindLong(17, entity.getCreateTime());
        stmt.bindLong(18, entity.getUpdateTime());

        AoMessage lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(19, lastMessageConverter.convertToDatabaseValue(lastMessage));
        }
        stmt.bindLong(20, entity.getIsTeacherInvitedCache() ? 1L : 0L);
        stmt.bindLong(21, entity.getCacheExpireTime());
        stmt.bindLong(22, entity.getMode());
        stmt.bindLong(23, entity.getMaxMoney());
        stmt.bindLong(24, entity.getMinMoney());

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(25, orderId);
        }
        stmt.bindLong(26, entity.getVedioFlag());
        stmt.bindLong(27, entity.getQuality());
        stmt.bindLong(28, entity.getIsQualityTest() ? 1L : 0L);
        stmt.bindLong(29, entity.getPayWay());
        stmt.bindLong(30, entity.getType());
        stmt.bindLong(31, entity.getIsNewMessage() ? 1L : 0L);

        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(32, subTitle);
        }

        List<AnswerMethods> methods = entity.getMethods();
        if (methods != null) {
            stmt.bindString(33, methodsConverter.convertToDatabaseValue(methods));
        }
        stmt.bindLong(34, entity.getMeetagain() ? 1L : 0L);

        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(35, method);
        }

        String picFlag = entity.getPicFlag();
        if (picFlag != null) {
            stmt.bindString(36, picFlag);
        }
        stmt.bindLong(37, entity.getTimestamp());
        stmt.bindLong(38, entity.getQuizTime());

        String favorId = entity.getFavorId();
        if (favorId != null) {
            stmt.bindString(39, favorId);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(40, remark);
        }
        stmt.bindLong(41, entity.getIssues());
        stmt.bindLong(42, entity.getProgress());
        stmt.bindLong(43, entity.getSolveTime());

        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(44, education);
        }
        stmt.bindLong(45, entity.getIsSerTag() ? 1L : 0L);

        CommentRequestParams teacherEval = entity.getTeacherEval();
        if (teacherEval != null) {
            stmt.bindString(46, teacherEvalConverter.convertToDatabaseValue(teacherEval));
        }

        CommentRequestParams studentEval = entity.getStudentEval();
        if (studentEval != null) {
            stmt.bindString(47, studentEvalConverter.convertToDatabaseValue(studentEval));
        }
        stmt.bindLong(48, entity.getCallDuration());
        stmt.bindLong(49, entity.getFinishSyncTime());
        stmt.bindLong(50, entity.getRemarksFlag());
        stmt.bindLong(51, entity.getIsThanks() ? 1L : 0L);
        stmt.bindLong(52, entity.getAutoPush() ? 1L : 0L);
        stmt.bindLong(53, entity.getPresentCard() ? 1L : 0L);
        stmt.bindLong(54, entity.getStarType());

        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(55, thumbUrl);
        }

        String vedioUrl = entity.getVedioUrl();
        if (vedioUrl != null) {
            stmt.bindString(56, vedioUrl);
        }

        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(57, picUrl);
        }
        stmt.bindLong(58, entity.getIsFirst() ? 1L : 0L);
        stmt.bindLong(59, entity.getIsMiss() ? 1L : 0L);
    }

    /**
     * The key sits in the first column of the row slice that starts at offset, so it is read from
     * offset + 0. A NULL there gives a null key instead of 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checking isNull first matters because getLong would return 0 for a NULL column, turning
        // a missing key into a real-looking id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public AoGroup readEntity(Cursor cursor, int offset) {
        // Builds a fresh AoGroup through its all-fields constructor. The arguments are positional,
        // so their order must match both that constructor's parameter list and the column
        // ordinals. offset lets AbstractDao read an entity whose columns start partway through a
        // joined row; for a plain single-table query it is 0. Nullable columns go through isNull
        // checks, and converter columns are decoded only when non-null.
        AoGroup entity = new AoGroup( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // aoGroupId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // answerId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // groupAvatar
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // username
                cursor.getInt(offset + 7), // communicate
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // recevier
                cursor.getInt(offset + 9), // money
                cursor.getInt(offset + 10), // status
                cursor.getInt(offset + 11), // result
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // subjectname
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // subjectvalue
                cursor.getInt(offset + 14), // tcomment
                cursor.getInt(offset + 15), // scomment
                cursor.getLong(offset + 16), // createTime
                cursor.getLong(offset + 17), // updateTime
                cursor.isNull(offset + 18) ? null : lastMessageConverter.convertToEntityProperty(cursor.getString(offset + 18)), // lastMessage
                cursor.getShort(offset + 19) != 0, // isTeacherInvitedCache
                cursor.getLong(offset + 20), // cacheExpireTime
                cursor.getInt(offset + 21), // mode
                cursor.getInt(offset + 22), // maxMoney
                cursor.getInt(offset + 23), // minMoney
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // orderId
                cursor.getInt(offset + 25), // vedioFlag
                cursor.getInt(offset + 26), // quality
                cursor.getShort(offset + 27) != 0, // isQualityTest
                cursor.getInt(offset + 28), // payWay
                cursor.getInt(offset + 29), // type
                cursor.getShort(offset + 30) != 0, // isNewMessage
                cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // subTitle
                cursor.isNull(offset + 32) ? null : methodsConverter.convertToEntityProperty(cursor.getString(offset + 32)), // methods
                cursor.getShort(offset + 33) != 0, // meetagain
                cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // method
                cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // picFlag
                cursor.getLong(offset + 36), // timestamp
                cursor.getLong(offset + 37), // quizTime
                cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // favorId
                cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // remark
                cursor.getInt(offset + 40), // issues
                cursor.getInt(offset + 41), // progress
                cursor.getLong(offset + 42), // solveTime
                cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // education
                cursor.getShort(offset + 44) != 0, // isSerTag
                cursor.isNull(offset + 45) ? null : teacherEvalConverter.convertToEntityProperty(cursor.getString(offset + 45)), // teacherEval
                cursor.isNull(offset + 46) ? null : studentEvalConverter.convertToEntityProperty(cursor.getString(offset + 46)), // studentEval
                cursor.getInt(offset + 47), // callDuration
                cursor.getLong(offset + 48), // finishSyncTime
                cursor.getInt(offset + 49), // remarksFlag
                cursor.getShort(offset + 50) != 0, // isThanks
                cursor.getShort(offset + 51) != 0, // autoPush
                cursor.getShort(offset + 52) != 0, // presentCard
                cursor.getInt(offset + 53), // starType
                cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54), // thumbUrl
                cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55), // vedioUrl
                cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56), // picUrl
                cursor.getShort(offset + 57) != 0, // isFirst
                cursor.getShort(offset + 58) != 0 // isMiss
        );
        // The returned object is a new instance; AbstractDao decides whether to place it in its
        // identity scope, keyed by readKey's value.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, AoGroup entity, int offset) {
        // Overwrites every field of an existing entity instead of allocating one, as used when
        // AbstractDao refreshes an instance it already holds. Every column is reset, including
        // ones that are now NULL, so no stale value survives on the object.
        entity.setAoGroupId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAnswerId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUsername(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCommunicate(cursor.getInt(offset + 7));
        entity.setRecevier(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMoney(cursor.getInt(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setResult(cursor.getInt(offset + 11));
        entity.setSubjectname(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSubjectvalue(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTcomment(cursor.getInt(offset + 14));
        entity.setScomment(cursor.getInt(offset + 15));
        entity.setCreateTime(cursor.getLong(offset + 16));
        entity.setUpdateTime(cursor.getLong(offset + 17));
        // The converter only sees non-null text. A NULL column sets the field to null without
        // calling convertToEntityProperty.
        entity.setLastMessage(cursor.isNull(offset + 18) ? null : lastMessageConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        // Stored booleans are compared with zero, not matched against 1, so any non-zero integer
        // in the column reads as true.
        entity.setIsTeacherInvitedCache(cursor.getShort(offset + 19) != 0);
        entity.setCacheExpireTime(cursor.getLong(offset + 20));
        entity.setMode(cursor.getInt(offset + 21));
        entity.setMaxMoney(cursor.getInt(offset + 22));
        entity.setMinMoney(cursor.getInt(offset + 23));
        entity.setOrderId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setVedioFlag(cursor.getInt(offset + 25));
        entity.setQuality(cursor.getInt(offset + 26));
        entity.setIsQualityTest(cursor.getShort(offset + 27) != 0);
        entity.setPayWay(cursor.getInt(offset + 28));
        entity.setType(cursor.getInt(offset + 29));
        entity.setIsNewMessage(cursor.getShort(offset + 30) != 0);
        entity.setSubTitle(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        // The methods list is rebuilt from the stored string on each read, so the entity receives
        // a new list and never the instance that was saved.
        entity.setMethods(cursor.isNull(offset + 32) ? null : methodsConverter.convertToEntityProperty(cursor.getString(offset + 32)));
        entity.setMeetagain(cursor.getShort(offset + 33) != 0);
        entity.setMethod(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setPicFlag(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setTimestamp(cursor.getLong(offset + 36));
        entity.setQuizTime(cursor.getLong(offset + 37));
        entity.setFavorId(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setRemark(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setIssues(cursor.getInt(offset + 40));
        entity.setProgress(cursor.getInt(offset + 41));
        entity.setSolveTime(cursor.getLong(offset + 42));
        entity.setEducation(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setIsSerTag(cursor.getShort(offset + 44) != 0);
        // teacherEval and studentEval decode through separate converter instances, mirroring how
        // bindValues encoded them.
        entity.setTeacherEval(cursor.isNull(offset + 45) ? null : teacherEvalConverter.convertToEntityProperty(cursor.getString(offset + 45)));
        entity.setStudentEval(cursor.isNull(offset + 46) ? null : studentEvalConverter.convertToEntityProperty(cursor.getString(offset + 46)));
        entity.setCallDuration(cursor.getInt(offset + 47));
        entity.setFinishSyncTime(cursor.getLong(offset + 48));
        entity.setRemarksFlag(cursor.getInt(offset + 49));
        entity.setIsThanks(cursor.getShort(offset + 50) != 0);
        entity.setAutoPush(cursor.getShort(offset + 51) != 0);
        entity.setPresentCard(cursor.getShort(offset + 52) != 0);
        entity.setStarType(cursor.getInt(offset + 53));
        entity.setThumbUrl(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
        entity.setVedioUrl(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
        entity.setPicUrl(cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56));
        entity.setIsFirst(cursor.getShort(offset + 57) != 0);
        entity.setIsMiss(cursor.getShort(offset + 58) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(AoGroup entity, long rowId) {
        // Called by AbstractDao after a successful insert with the row id SQLite returned. For a
        // table with an INTEGER PRIMARY KEY, the row id is the "_id" value, so storing it in
        // aoGroupId makes the entity updatable and deletable by key afterwards.
        entity.setAoGroupId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(AoGroup entity) {
        // Accepts a null entity and returns null, which lets AbstractDao look up keys without
        // checking for null first.
        if (entity != null) {
            return entity.getAoGroupId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(AoGroup entity) {
        // Unlike getKey, this dereferences the entity directly, so passing null throws
        // NullPointerException. A false result means the row was never inserted or its key was
        // cleared.
        return entity.getAoGroupId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao's update methods rewrite existing AO_GROUP rows by key;
        // with false those updates would be refused.
        return true;
    }

    /**
     * These converters are created once per DAO and shared by both bindValues methods and both
     * readEntity methods. An AoMessage instance serves as the converter for the lastMessage column
     * through its convertToDatabaseValue and convertToEntityProperty methods. Their fields are
     * initialized only after the AbstractDao constructor returns.
     */
    private final AoMessage lastMessageConverter = new AoMessage();
    private final MethodsConvert methodsConverter = new MethodsConvert();
    /**
     * Teacher and student evaluations each get their own CommentRequestParams converter. Both call
     * the same two conversion methods on identical instances.
     */
    private final CommentRequestParams teacherEvalConverter = new CommentRequestParams();
    private final CommentRequestParams studentEvalConverter = new CommentRequestParams();

}
