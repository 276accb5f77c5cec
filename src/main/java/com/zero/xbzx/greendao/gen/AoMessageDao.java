/*
 * Maps AoMessage objects to and from rows of a 24-column SQLite table through greenDAO's
 * AbstractDao. Properties fixes each column's ordinal, and the same order is used in three places:
 * the CREATE TABLE text, the statement parameters in bindValues (parameter = ordinal + 1) and the
 * cursor reads in readEntity (column = offset + ordinal). Content type, audio, picture, video and
 * remarks values pass through converter instances held in fields, which both the write path and
 * the read path use. After an insert, the generated row id is written back into messageId, and it
 * then serves as the entity key.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.entities.AudioInfo;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.entities.RemarksInfo;
import com.zero.xbzx.api.chat.model.entities.VideoInfo;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AO_MESSAGE".
*/
public class AoMessageDao extends AbstractDao<AoMessage, Long> {

    /**
     * Must match the quoted table name written into the SQL of createTable and dropTable, because
     * those strings do not read this constant.
     */
    public static final String TABLENAME = "AO_MESSAGE";

    /**
     * Properties of entity AoMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal (first argument) decides the column position for binding and reading.
         * MessageId is the only property flagged as primary key, and it maps to the "_id" column.
         */
        public final static Property MessageId = new Property(0, Long.class, "messageId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property GroupId = new Property(2, String.class, "groupId", false, "GROUP_ID");
        /**
         * Declared as Integer, but the entity holds an ImContentType, so typeConverter turns it
         * into an integer on write and back on read.
         */
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property Sender = new Property(4, String.class, "sender", false, "SENDER");
        public final static Property Recevier = new Property(5, String.class, "recevier", false, "RECEVIER");
        /**
         * Properties with primitive types (int, long, boolean) match columns declared NOT NULL and
         * are always bound. Properties with boxed or object types may be NULL and are bound only
         * when present.
         */
        public final static Property IsVisible = new Property(6, int.class, "isVisible", false, "IS_VISIBLE");
        public final static Property SenderReply = new Property(7, int.class, "senderReply", false, "SENDER_REPLY");
        public final static Property RecevierReply = new Property(8, int.class, "recevierReply", false, "RECEVIER_REPLY");
        /**
         * These four object-valued properties are stored as TEXT, which their converters produce
         * from the entity value and parse back on read.
         */
        public final static Property AudioInfo = new Property(9, String.class, "audioInfo", false, "AUDIO_INFO");
        public final static Property PicInfo = new Property(10, String.class, "picInfo", false, "PIC_INFO");
        public final static Property VideoInfo = new Property(11, String.class, "videoInfo", false, "VIDEO_INFO");
        public final static Property RemarksInfo = new Property(12, String.class, "remarksInfo", false, "REMARKS_INFO");
        public final static Property Bonus = new Property(13, String.class, "bonus", false, "BONUS");
        public final static Property Message = new Property(14, String.class, "message", false, "MESSAGE");
        public final static Property OrderNum = new Property(15, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property CreateTime = new Property(16, long.class, "createTime", false, "CREATE_TIME");
        /**
         * Boolean properties are stored as INTEGER 0 or 1.
         */
        public final static Property IsNewMessage = new Property(17, boolean.class, "isNewMessage", false, "IS_NEW_MESSAGE");
        public final static Property SendState = new Property(18, int.class, "sendState", false, "SEND_STATE");
        public final static Property Issues = new Property(19, int.class, "issues", false, "ISSUES");
        public final static Property Progress = new Property(20, int.class, "progress", false, "PROGRESS");
        public final static Property Flag = new Property(21, int.class, "flag", false, "FLAG");
        public final static Property Vflag = new Property(22, boolean.class, "vflag", false, "VFLAG");
        public final static Property SeqId = new Property(23, int.class, "seqId", false, "SEQ_ID");
    }

    /**
     * Created once per DAO and reused for every row written or read. The AudioInfo, PicInfo,
     * VideoInfo and RemarksInfo instances themselves supply convertToDatabaseValue and
     * convertToEntityProperty.
     */
    private final ImContentType.ImContentTypeConverter typeConverter = new ImContentType.ImContentTypeConverter();
    private final AudioInfo audioInfoConverter = new AudioInfo();
    private final PicInfo picInfoConverter = new PicInfo();
    private final VideoInfo videoInfoConverter = new VideoInfo();
    private final RemarksInfo remarksInfoConverter = new RemarksInfo();

    /**
     * Builds the DAO without a session. AbstractDao takes the table metadata from config.
     */
    public AoMessageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also keeps the owning DaoSession for session-level work.
     */
    public AoMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the "IF NOT EXISTS " text goes into both the table statement
        // and the index statement, so calling this on an existing schema does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must equal the Properties ordinals. Right after the table, a unique
        // index on ID is created, so inserting a second row with the same non-null ID fails with a
        // constraint error, while SQLite still allows several rows whose ID is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"AO_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: messageId
                "\"ID\" TEXT," + // 1: id
                "\"GROUP_ID\" TEXT," + // 2: groupId
                "\"TYPE\" INTEGER," + // 3: type
                "\"SENDER\" TEXT," + // 4: sender
                "\"RECEVIER\" TEXT," + // 5: recevier
                "\"IS_VISIBLE\" INTEGER NOT NULL ," + // 6: isVisible
                "\"SENDER_REPLY\" INTEGER NOT NULL ," + // 7: senderReply
                "\"RECEVIER_REPLY\" INTEGER NOT NULL ," + // 8: recevierReply
                "\"AUDIO_INFO\" TEXT," + // 9: audioInfo
                "\"PIC_INFO\" TEXT," + // 10: picInfo
                "\"VIDEO_INFO\" TEXT," + // 11: videoInfo
                "\"REMARKS_INFO\" TEXT," + // 12: remarksInfo
                "\"BONUS\" TEXT," + // 13: bonus
                "\"MESSAGE\" TEXT," + // 14: message
                "\"ORDER_NUM\" INTEGER NOT NULL ," + // 15: orderNum
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 16: createTime
                "\"IS_NEW_MESSAGE\" INTEGER NOT NULL ," + // 17: isNewMessage
                "\"SEND_STATE\" INTEGER NOT NULL ," + // 18: sendState
                "\"ISSUES\" INTEGER NOT NULL ," + // 19: issues
                "\"PROGRESS\" INTEGER NOT NULL ," + // 20: progress
                "\"FLAG\" INTEGER NOT NULL ," + // 21: flag
                "\"VFLAG\" INTEGER NOT NULL ," + // 22: vflag
                "\"SEQ_ID\" INTEGER NOT NULL );"); // 23: seqId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_AO_MESSAGE_ID ON \"AO_MESSAGE\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail with an
        // SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AO_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AoMessage entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Clearing first makes every skipped parameter NULL instead of leaving the previous
        // entity's value in place.
        stmt.clearBindings();
 
        // A null messageId leaves parameter 1 NULL, so the AUTOINCREMENT primary key gives the row
        // a new id on insert.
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
 
        ImContentType type = entity.getType();
        if (type != null) {
            // The enum is stored as the integer that typeConverter returns for it. A null type
            // leaves column TYPE NULL.
            stmt.bindLong(4, typeConverter.convertToDatabaseValue(type));
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(5, sender);
        }
 
        String recevier = entity.getRecevier();
        if (recevier != null) {
            stmt.bindString(6, recevier);
        }
        // Primitive fields have no null state, so they are bound every time, which satisfies the
        // NOT NULL columns.
        stmt.bindLong(7, entity.getIsVisible());
        stmt.bindLong(8, entity.getSenderReply());
        stmt.bindLong(9, entity.getRecevierReply());
 
        AudioInfo audioInfo = entity.getAudioInfo();
        if (audioInfo != null) {
            // The converter turns the object into the string stored in AUDIO_INFO. The picture,
            // video and remarks blocks below work the same way on parameters 11 to 13.
            stmt.bindString(10, audioInfoConverter.convertToDatabaseValue(audioInfo));
        }
 
        PicInfo picInfo = entity.getPicInfo();
        if (picInfo != null) {
            stmt.bindString(11, picInfoConverter.convertToDatabaseValue(picInfo));
        }
 
        VideoInfo videoInfo = entity.getVideoInfo();
        if (videoInfo != null) {
            stmt.bindString(12, videoInfoConverter.convertToDatabaseValue(videoInfo));
        }
 
        RemarksInfo remarksInfo = entity.getRemarksInfo();
        if (remarksInfo != null) {
            stmt.bindString(13, remarksInfoConverter.convertToDatabaseValue(remarksInfo));
        }
 
        String bonus = entity.getBonus();
        if (bonus != null) {
            stmt.bindString(14, bonus);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(15, message);
        }
        stmt.bindLong(16, entity.getOrderNum());
        stmt.bindLong(17, entity.getCreateTime());
        // Booleans are written as longs: true becomes 1 and false becomes 0. readEntity reverses
        // this with getShort(...) != 0, so any non-zero stored value reads back as true.
        stmt.bindLong(18, entity.getIsNewMessage() ? 1L: 0L);
        stmt.bindLong(19, entity.getSendState());
        stmt.bindLong(20, entity.getIssues());
        stmt.bindLong(21, entity.getProgress());
        stmt.bindLong(22, entity.getFlag());
        stmt.bindLong(23, entity.getVflag() ? 1L: 0L);
        // Last parameter is 24, one more than the seqId ordinal of 23. Parameter indexes start at
        // 1 while ordinals start at 0.
        stmt.bindLong(24, entity.getSeqId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AoMessage entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement. Any
        // change to columns or conversions has to be made identically in both overloads.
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
 
        ImContentType type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, typeConverter.convertToDatabaseValue(type));
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(5, sender);
        }
 
        String recevier = entity.getRecevier();
        if (recevier != null) {
            stmt.bindString(6, recevier);
        }
        stmt.bindLong(7, entity.getIsVisible());
        stmt.bindLong(8, entity.getSenderReply());
        stmt.bindLong(9, entity.getRecevierReply());
 
        AudioInfo audioInfo = entity.getAudioInfo();
        if (audioInfo != null) {
            stmt.bindString(10, audioInfoConverter.convertToDatabaseValue(audioInfo));
        }
 
        PicInfo picInfo = entity.getPicInfo();
        if (picInfo != null) {
            stmt.bindString(11, picInfoConverter.convertToDatabaseValue(picInfo));
        }
 
        VideoInfo videoInfo = entity.getVideoInfo();
        if (videoInfo != null) {
            stmt.bindString(12, videoInfoConverter.convertToDatabaseValue(videoInfo));
        }
 
        RemarksInfo remarksInfo = entity.getRemarksInfo();
        if (remarksInfo != null) {
            stmt.bindString(13, remarksInfoConverter.convertToDatabaseValue(remarksInfo));
        }
 
        String bonus = entity.getBonus();
        if (bonus != null) {
            stmt.bindString(14, bonus);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(15, message);
        }
        stmt.bindLong(16, entity.getOrderNum());
        stmt.bindLong(17, entity.getCreateTime());
        stmt.bindLong(18, entity.getIsNewMessage() ? 1L: 0L);
        stmt.bindLong(19, entity.getSendState());
        stmt.bindLong(20, entity.getIssues());
        stmt.bindLong(21, entity.getProgress());
        stmt.bindLong(22, entity.getFlag());
        stmt.bindLong(23, entity.getVflag() ? 1L: 0L);
        stmt.bindLong(24, entity.getSeqId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column. It returns null when that column is NULL, for
        // example a row with no id yet.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AoMessage readEntity(Cursor cursor, int offset) {
        // offset lets the entity's columns begin partway into a cursor row, and each value is read
        // from offset + ordinal. For example, with offset 0 createTime comes from column 16, and
        // with offset 5 it comes from column 21. Nullable columns are checked with isNull before
        // conversion, so a NULL column gives a null field and the converter is not called.
        AoMessage entity = new AoMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : typeConverter.convertToEntityProperty(cursor.getInt(offset + 3)), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sender
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // recevier
            cursor.getInt(offset + 6), // isVisible
            cursor.getInt(offset + 7), // senderReply
            cursor.getInt(offset + 8), // recevierReply
            cursor.isNull(offset + 9) ? null : audioInfoConverter.convertToEntityProperty(cursor.getString(offset + 9)), // audioInfo
            cursor.isNull(offset + 10) ? null : picInfoConverter.convertToEntityProperty(cursor.getString(offset + 10)), // picInfo
            cursor.isNull(offset + 11) ? null : videoInfoConverter.convertToEntityProperty(cursor.getString(offset + 11)), // videoInfo
            cursor.isNull(offset + 12) ? null : remarksInfoConverter.convertToEntityProperty(cursor.getString(offset + 12)), // remarksInfo
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // bonus
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // message
            cursor.getInt(offset + 15), // orderNum
            cursor.getLong(offset + 16), // createTime
            cursor.getShort(offset + 17) != 0, // isNewMessage
            cursor.getInt(offset + 18), // sendState
            cursor.getInt(offset + 19), // issues
            cursor.getInt(offset + 20), // progress
            cursor.getInt(offset + 21), // flag
            cursor.getShort(offset + 22) != 0, // vflag
            cursor.getInt(offset + 23) // seqId
        );
        // The argument order passed to the AoMessage constructor must follow the ordinals exactly,
        // because the values are positional and several neighbouring values share a type.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AoMessage entity, int offset) {
        // Refreshes an existing instance in place instead of building a new one. It uses the same
        // columns, offsets and converters as the constructor-based readEntity, so the two methods
        // must be changed together.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : typeConverter.convertToEntityProperty(cursor.getInt(offset + 3)));
        entity.setSender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRecevier(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsVisible(cursor.getInt(offset + 6));
        entity.setSenderReply(cursor.getInt(offset + 7));
        entity.setRecevierReply(cursor.getInt(offset + 8));
        entity.setAudioInfo(cursor.isNull(offset + 9) ? null : audioInfoConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setPicInfo(cursor.isNull(offset + 10) ? null : picInfoConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setVideoInfo(cursor.isNull(offset + 11) ? null : videoInfoConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setRemarksInfo(cursor.isNull(offset + 12) ? null : remarksInfoConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setBonus(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMessage(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOrderNum(cursor.getInt(offset + 15));
        entity.setCreateTime(cursor.getLong(offset + 16));
        // Any non-zero value in the column sets the flag to true, matching the 1 or 0 that
        // bindValues writes.
        entity.setIsNewMessage(cursor.getShort(offset + 17) != 0);
        entity.setSendState(cursor.getInt(offset + 18));
        entity.setIssues(cursor.getInt(offset + 19));
        entity.setProgress(cursor.getInt(offset + 20));
        entity.setFlag(cursor.getInt(offset + 21));
        entity.setVflag(cursor.getShort(offset + 22) != 0);
        entity.setSeqId(cursor.getInt(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AoMessage entity) {
        // Returns null for a null entity instead of dereferencing it. Otherwise it returns
        // messageId, which is itself null until the row has been inserted or an id has been
        // assigned.
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AoMessage entity) {
        // True once messageId is set. An entity that has never been inserted and has no assigned
        // id reports false.
        return entity.getMessageId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(AoMessage entity, long rowId) {
        // Stores the new SQLite row id in messageId, so that later updates and deletes by key find
        // the row. The returned value is the key for the inserted entity.
        entity.setMessageId(rowId);
        return rowId;
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update operations for this entity type.
        return true;
    }
    
}
