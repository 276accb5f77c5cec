/*
 * Maps StudyGroupChatMessage objects to rows of the STUDY_GROUP_CHAT_MESSAGE SQLite table through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. Writes go through
 * bindValues, which fills statement parameters 1 to 25 in column order. Reads go through
 * readEntity, which pulls cursor columns offset+0 to offset+24 in the same order. The four
 * converter fields turn the content type and the audio, picture and card objects into INTEGER or
 * TEXT values and back, and the autoincrement _id key is copied back onto the entity after an
 * insert.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.entities.AudioInfo;
import com.zero.xbzx.api.chat.model.entities.CardInfo;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAO is keyed by a Long that mirrors the "_id" column, so a null key means the row has not
 * yet been inserted.
 */
public class StudyGroupChatMessageDao extends AbstractDao<StudyGroupChatMessage, Long> {

    /**
     * createTable and dropTable spell out the table name literally instead of using this constant,
     * so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "STUDY_GROUP_CHAT_MESSAGE";

    /**
     * Shared by both bindValues variants and both readEntity variants to turn ImContentType into
     * the integer stored in TYPE and back again.
     */
    private final ImContentType.ImContentTypeConverter typeConverter = new ImContentType.ImContentTypeConverter();

    /**
     * An AudioInfo instance is used only as a converter: it turns AudioInfo objects into the text
     * of AUDIO_INFO and back, and is reused for every row.
     */
    private final AudioInfo audioInfoConverter = new AudioInfo();

    /**
     * Converts picture info to and from the PIC_INFO text column, in the same way as the audio
     * converter.
     */
    private final PicInfo picInfoConverter = new PicInfo();

    /**
     * Converts card info to and from the CARD_INFO text column, in the same way as the audio
     * converter.
     */
    private final CardInfo cardInfoConverter = new CardInfo();

    /**
     * Properties of entity StudyGroupChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset read in readEntity and is one less than the bind
         * index used in bindValues. For example, Message has ordinal 13, so it is bound at index
         * 14 and read at offset+13. Only _ID is flagged as the primary key.
         */
        public final static Property _ID = new Property(0, Long.class, "_ID", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property MessageId = new Property(2, long.class, "messageId", false, "MESSAGE_ID");
        public final static Property SeqId = new Property(3, int.class, "seqId", false, "SEQ_ID");
        public final static Property SendState = new Property(4, int.class, "sendState", false, "SEND_STATE");
        public final static Property StudyId = new Property(5, String.class, "studyId", false, "STUDY_ID");
        /**
         * Declared as Integer, not an enum, because the column holds the converter's integer and
         * may be NULL when the entity has no type.
         */
        public final static Property Type = new Property(6, Integer.class, "type", false, "TYPE");
        public final static Property FromUser = new Property(7, String.class, "fromUser", false, "FROM_USER");
        public final static Property Role = new Property(8, int.class, "role", false, "ROLE");
        public final static Property ClockTime = new Property(9, long.class, "clockTime", false, "CLOCK_TIME");

        /**
         * Stored as String because the column holds the converter's text, not the AudioInfo object
         * itself.
         */
        public final static Property AudioInfo = new Property(10, String.class, "audioInfo", false, "AUDIO_INFO");

        public final static Property PicInfo = new Property(11, String.class, "picInfo", false, "PIC_INFO");

        public final static Property CardInfo = new Property(12, String.class, "cardInfo", false, "CARD_INFO");

        public final static Property Message = new Property(13, String.class, "message", false, "MESSAGE");
        public final static Property At = new Property(14, String.class, "at", false, "AT");
        public final static Property CreateTime = new Property(15, long.class, "createTime", false, "CREATE_TIME");
        public final static Property ThumbUrl = new Property(16, String.class, "thumbUrl", false, "THUMB_URL");
        public final static Property AvatarUrl = new Property(17, String.class, "avatarUrl", false, "AVATAR_URL");
        /**
         * Booleans are stored as INTEGER 0 or 1 and read back by comparing the stored value with
         * zero.
         */
        public final static Property IsMyChat = new Property(18, boolean.class, "isMyChat", false, "IS_MY_CHAT");
        public final static Property IsNewMessage = new Property(19, boolean.class, "isNewMessage", false, "IS_NEW_MESSAGE");
        public final static Property Nickname = new Property(20, String.class, "nickname", false, "NICKNAME");
        public final static Property Disable = new Property(21, boolean.class, "disable", false, "DISABLE");
        public final static Property TaskId = new Property(22, String.class, "taskId", false, "TASK_ID");
        public final static Property Vflag = new Property(23, int.class, "vflag", false, "VFLAG");
        public final static Property Remarks = new Property(24, String.class, "remarks", false, "REMARKS");

    }


    /**
     * Builds the DAO with no session, so it gets no session-level features such as relations.
     */
    public StudyGroupChatMessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session is passed to AbstractDao, which the generated DaoSession relies on when it
     * creates its DAOs.
     */
    public StudyGroupChatMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the same prefix is added to both the table and the index
        // statements, so repeating the call on an existing schema is harmless.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match the Properties ordinals, the bind indexes and the
        // cursor offsets. Primitive properties are NOT NULL, while strings, the type and the
        // converted objects may be NULL. The unique index on ID makes a second insert with the
        // same non-null id fail, though SQLite allows several NULL ids.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDY_GROUP_CHAT_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _ID
                "\"ID\" TEXT," + // 1: id
                "\"MESSAGE_ID\" INTEGER NOT NULL ," + // 2: messageId
                "\"SEQ_ID\" INTEGER NOT NULL ," + // 3: seqId
                "\"SEND_STATE\" INTEGER NOT NULL ," + // 4: sendState
                "\"STUDY_ID\" TEXT," + // 5: studyId
                "\"TYPE\" INTEGER," + // 6: type
                "\"FROM_USER\" TEXT," + // 7: fromUser
                "\"ROLE\" INTEGER NOT NULL ," + // 8: role
                "\"CLOCK_TIME\" INTEGER NOT NULL ," + // 9: clockTime
                "\"AUDIO_INFO\" TEXT," + // 10: audioInfo
                "\"PIC_INFO\" TEXT," + // 11: picInfo
                "\"CARD_INFO\" TEXT," + // 12: cardInfo
                "\"MESSAGE\" TEXT," + // 13: message
                "\"AT\" TEXT," + // 14: at
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 15: createTime
                "\"THUMB_URL\" TEXT," + // 16: thumbUrl
                "\"AVATAR_URL\" TEXT," + // 17: avatarUrl
                "\"IS_MY_CHAT\" INTEGER NOT NULL ," + // 18: isMyChat
                "\"IS_NEW_MESSAGE\" INTEGER NOT NULL ," + // 19: isNewMessage
                "\"NICKNAME\" TEXT," + // 20:nickname
                "\"DISABLE\" INTEGER NOT NULL ," + // 21: disable
                "\"TASK_ID\" TEXT," + // 22: taskId
                "\"VFLAG\" INTEGER NOT NULL ," + // 23: vflag
                "\"REMARKS\" TEXT);"); // 24: remarks
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_STUDY_GROUP_CHAT_MESSAGE_ID ON \"STUDY_GROUP_CHAT_MESSAGE\"" +
                " (\"ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDY_GROUP_CHAT_MESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, StudyGroupChatMessage entity) {
        // Statements are reused between entities, so without clearing, a null field that is
        // skipped below would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        // A null _ID leaves parameter 1 as NULL, which lets SQLite's AUTOINCREMENT pick the key on
        // insert.
        Long _ID = entity.get_ID();
        if (_ID != null) {
            stmt.bindLong(1, _ID);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        // Primitive fields cannot be null, so they are always bound, which matches their NOT NULL
        // columns.
        stmt.bindLong(3, entity.getMessageId());
        stmt.bindLong(4, entity.getSeqId());
        stmt.bindLong(5, entity.getSendState());

        String studyId = entity.getStudyId();
        if (studyId != null) {
            stmt.bindString(6, studyId);
        }

        // Only a non-null type goes through the converter; a null type leaves TYPE as NULL.
        ImContentType type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, typeConverter.convertToDatabaseValue(type));
        }

        String fromUser = entity.getFromUser();
        if (fromUser != null) {
            stmt.bindString(8, fromUser);
        }
        stmt.bindLong(9, entity.getRole());
        stmt.bindLong(10, entity.getClockTime());

        // The fully qualified type name here refers to the same class as the imported AudioInfo.
        com.zero.xbzx.api.chat.model.entities.AudioInfo audioInfo = entity.getAudioInfo();
        if (audioInfo != null) {
            stmt.bindString(11, audioInfoConverter.convertToDatabaseValue(audioInfo));
        }

        com.zero.xbzx.api.chat.model.entities.PicInfo picInfo = entity.getPicInfo();
        if (picInfo != null) {
            stmt.bindString(12, picInfoConverter.convertToDatabaseValue(picInfo));
        }

        com.zero.xbzx.api.chat.model.entities.CardInfo cardInfo = entity.getCardInfo();
        if (cardInfo != null) {
            stmt.bindString(13, cardInfoConverter.convertToDatabaseValue(cardInfo));
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(14, message);
        }

        String at = entity.getAt();
        if (at != null) {
            stmt.bindString(15, at);
        }
        stmt.bindLong(16, entity.getCreateTime());

        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(17, thumbUrl);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(18, avatarUrl);
        }
        // true is bound as 1 and false as 0. readEntity turns any non-zero value back into true.
        stmt.bindLong(19, entity.getIsMyChat() ? 1L : 0L);
        stmt.bindLong(20, entity.getIsNewMessage() ? 1L : 0L);

        String nickname = entity.getNickname();
        // A null nickname leaves column 21 as NULL, which readEntity turns back into null.
        if (nickname != null) stmt.bindString(21, nickname);

        stmt.bindLong(22, entity.getDisable() ? 1L : 0L);

        String taskId = entity.getTaskId();
        if (taskId != null) stmt.bindString(23, taskId);

        // vflag is primitive, so it is always bound, including when its value is 0.
        stmt.bindLong(24, entity.getVflag());

        String remarks = entity.getRemarks();
        // remarks is bound last, at index 25, which matches the last column of the table.
        if (remarks != null) stmt.bindString(25, remarks);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StudyGroupChatMessage entity) {
        // Same binding as the DatabaseStatement variant, but for Android's SQLiteStatement. Any
        // change to columns or order must be made in both methods.
        stmt.clearBindings();

        Long _ID = entity.get_ID();
        if (_ID != null) {
            stmt.bindLong(1, _ID);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        stmt.bindLong(3, entity.getMessageId());
        stmt.bindLong(4, entity.getSeqId());
        stmt.bindLong(5, entity.getSendState());

        String studyId = entity.getStudyId();
        if (studyId != null) {
            stmt.bindString(6, studyId);
        }

        ImContentType type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, typeConverter.convertToDatabaseValue(type));
        }

        String fromUser = entity.getFromUser();
        if (fromUser != null) {
            stmt.bindString(8, fromUser);
        }
        stmt.bindLong(9, entity.getRole());
        stmt.bindLong(10, entity.getClockTime());

        com.zero.xbzx.api.chat.model.entities.AudioInfo audioInfo = entity.getAudioInfo();
        if (audioInfo != null) {
            stmt.bindString(11, audioInfoConverter.convertToDatabaseValue(audioInfo));
        }

        com.zero.xbzx.api.chat.model.entities.PicInfo picInfo = entity.getPicInfo();
        if (picInfo != null) {
            stmt.bindString(12, picInfoConverter.convertToDatabaseValue(picInfo));
        }

        com.zero.xbzx.api.chat.model.entities.CardInfo cardInfo = entity.getCardInfo();
        if (cardInfo != null) {
            stmt.bindString(13, cardInfoConverter.convertToDatabaseValue(cardInfo));
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(14, message);
        }

        String at = entity.getAt();
        if (at != null) {
            stmt.bindString(15, at);
        }
        stmt.bindLong(16, entity.getCreateTime());

        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(17, thumbUrl);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(18, avatarUrl);
        }
        stmt.bindLong(19, entity.getIsMyChat() ? 1L : 0L);
        stmt.bindLong(20, entity.getIsNewMessage() ? 1L : 0L);

        String nickname = entity.getNickname();
        if (nickname != null) stmt.bindString(21, nickname);

        stmt.bindLong(22, entity.getDisable() ? 1L : 0L);

        String taskId = entity.getTaskId();
        if (taskId != null) stmt.bindString(23, taskId);

        stmt.bindLong(24, entity.getVflag());

        String remarks = entity.getRemarks();
        if (remarks != null) stmt.bindString(25, remarks);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the start of the row's columns, returning null when it is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public StudyGroupChatMessage readEntity(Cursor cursor, int offset) {
        // The arguments must follow the constructor's parameter order, which here matches column
        // order. Nullable columns are checked with isNull before conversion, so the converters
        // never get null. For example, a row with TYPE NULL gives a null type, and a row with
        // IS_MY_CHAT 1 gives isMyChat true.
        StudyGroupChatMessage entity = new StudyGroupChatMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _ID
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.getLong(offset + 2), // messageId
                cursor.getInt(offset + 3), // seqId
                cursor.getInt(offset + 4), // sendState
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // studyId
                cursor.isNull(offset + 6) ? null : typeConverter.convertToEntityProperty(cursor.getInt(offset + 6)), // type
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fromUser
                cursor.getInt(offset + 8), // role
                cursor.getLong(offset + 9), // clockTime
                cursor.isNull(offset + 10) ? null : audioInfoConverter.convertToEntityProperty(cursor.getString(offset + 10)), // audioInfo
                cursor.isNull(offset + 11) ? null : picInfoConverter.convertToEntityProperty(cursor.getString(offset + 11)), // picInfo
                cursor.isNull(offset + 12) ? null : cardInfoConverter.convertToEntityProperty(cursor.getString(offset + 12)), // cardInfo
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // message
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // at
                cursor.getLong(offset + 15), // createTime
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // thumbUrl
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // avatarUrl
                cursor.getShort(offset + 18) != 0, // isMyChat
                cursor.getShort(offset + 19) != 0,  // isNewMessage
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20),
                cursor.getShort(offset + 21) != 0,
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22),
                cursor.getInt(offset + 23),
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        // A new object is returned for each call, which differs from the overload below that fills
        // an existing entity.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, StudyGroupChatMessage entity, int offset) {
        // Refreshes an existing entity in place, using the same offsets and null handling as the
        // constructing readEntity. Every field is overwritten, including _ID.
        entity.set_ID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessageId(cursor.getLong(offset + 2));
        entity.setSeqId(cursor.getInt(offset + 3));
        entity.setSendState(cursor.getInt(offset + 4));
        entity.setStudyId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // An integer TYPE value is turned back into an ImContentType by the same converter that
        // produced it in bindValues.
        entity.setType(cursor.isNull(offset + 6) ? null : typeConverter.convertToEntityProperty(cursor.getInt(offset + 6)));
        entity.setFromUser(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRole(cursor.getInt(offset + 8));
        entity.setClockTime(cursor.getLong(offset + 9));
        // The stored text is handed back to the converter only when it is not NULL, so a null
        // AudioInfo survives a round trip as null.
        entity.setAudioInfo(cursor.isNull(offset + 10) ? null : audioInfoConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setPicInfo(cursor.isNull(offset + 11) ? null : picInfoConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setCardInfo(cursor.isNull(offset + 12) ? null : cardInfoConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setMessage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAt(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCreateTime(cursor.getLong(offset + 15));
        entity.setThumbUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAvatarUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Read as a short and compared with zero, matching the 1L or 0L written by bindValues.
        entity.setIsMyChat(cursor.getShort(offset + 18) != 0);
        entity.setIsNewMessage(cursor.getShort(offset + 19) != 0);
        entity.setNickname(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDisable(cursor.getShort(offset + 21) != 0);
        entity.setTaskId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setVflag(cursor.getInt(offset + 23));
        // Offset 24 is the last column, so a query must supply all 25 columns starting at offset.
        entity.setRemarks(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(StudyGroupChatMessage entity, long rowId) {
        // Because "_id" is INTEGER PRIMARY KEY, SQLite's rowid is the key. For example, the first
        // insert into an empty table gets rowId 1, which is set here as _ID so later updates and
        // deletes can find the row.
        entity.set_ID(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(StudyGroupChatMessage entity) {
        // Returns null for a null entity instead of failing, so callers may pass null here.
        if (entity != null) {
            return entity.get_ID();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(StudyGroupChatMessage entity) {
        // Unlike getKey, this does not check for a null entity, so it must be given a non-null
        // one. It is true only after an insert, or after a read has set _ID.
        return entity.get_ID() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this table, and the row is located by its _ID key.
        return true;
    }

}
