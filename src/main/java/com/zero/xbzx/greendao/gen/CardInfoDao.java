/*
 * Maps CardInfo objects to rows of the CARD_INFO table and back for greenDAO's AbstractDao, which
 * calls these methods. Writes go through bindValues, which fills the 1-based parameters of a
 * prepared statement in column order. Reads go through readKey and readEntity, which take 0-based
 * cursor columns starting at a given offset. Both sides keep the same eight-column order: id,
 * groupId, thumbUrl, subject, thumbsUp, ranking, persist, nickname. After an insert,
 * updateKeyAfterInsert stores the new row id on the entity, so getKey can later find the row for
 * updates and deletes.
 */
package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.chat.model.entities.CardInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CARD_INFO".
 */
public class CardInfoDao extends AbstractDao<CardInfo, Long> {

    public static final String TABLENAME = "CARD_INFO";

    /**
     * Properties of entity CardInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is the column position that readEntity adds to its
         * offset. "id" maps to the "_id" column and is the only primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property ThumbUrl = new Property(2, String.class, "thumbUrl", false, "THUMB_URL");
        public final static Property Subject = new Property(3, String.class, "subject", false, "SUBJECT");
        /**
         * ThumbsUp is a nullable Boolean, so its column allows NULL as well as 0 and 1. Ranking
         * and Persist are primitive ints, and their columns are NOT NULL.
         */
        public final static Property ThumbsUp = new Property(4, Boolean.class, "thumbsUp", false, "THUMBS_UP");
        public final static Property Ranking = new Property(5, int.class, "ranking", false, "RANKING");
        public final static Property Persist = new Property(6, int.class, "persist", false, "PERSIST");
        public final static Property Nickname = new Property(7, String.class, "nickname", false, "NICKNAME");
    }

    public CardInfoDao(DaoConfig config) {
        super(config);
    }

    public CardInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CARD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"THUMB_URL\" TEXT," + // 2: thumbUrl
                "\"SUBJECT\" TEXT," + // 3: subject
                "\"THUMBS_UP\" INTEGER," + // 4: thumbsUp
                "\"RANKING\" INTEGER NOT NULL ," + // 5: ranking
                "\"PERSIST\" INTEGER NOT NULL ," + // 6: persist
                "\"NICKNAME\" TEXT);"); // 7: nickname
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CardInfo entity) {
        // The statement may be reused for several entities, so earlier bindings are cleared first.
        // Any parameter skipped below for a null field then stays NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL on insert. SQLite then assigns the next AUTOINCREMENT row id,
        // which updateKeyAfterInsert copies back onto the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(3, thumbUrl);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(4, subject);
        }

        Boolean thumbsUp = entity.getThumbsUp();
        if (thumbsUp != null) {
            // SQLite has no boolean type: true is stored as 1, false as 0 and null as NULL. For
            // example, Boolean.FALSE binds 0L.
            stmt.bindLong(5, thumbsUp ? 1L : 0L);
        }
        // Ranking and persist are always bound, matching their NOT NULL columns; each int is
        // widened to long.
        stmt.bindLong(6, entity.getRanking());
        stmt.bindLong(7, entity.getPersist());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(8, nickname);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CardInfo entity) {
        // Same bindings as the DatabaseStatement overload, for the raw Android statement. A column
        // change has to be made in both overloads.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(3, thumbUrl);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(4, subject);
        }

        Boolean thumbsUp = entity.getThumbsUp();
        if (thumbsUp != null) {
            stmt.bindLong(5, thumbsUp ? 1L : 0L);
        }
        stmt.bindLong(6, entity.getRanking());
        stmt.bindLong(7, entity.getPersist());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(8, nickname);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. It is 0 for a plain query
        // and larger when another table's columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CardInfo readEntity(Cursor cursor, int offset) {
        // Arguments are read in the positions set by Properties and must match the CardInfo
        // constructor's parameter order. For example, with offset 0 a THUMBS_UP value of 1 gives
        // getShort 1 != 0, which is true, and NULL gives null.
        CardInfo entity = new CardInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumbUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subject
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // thumbsUp
            cursor.getInt(offset + 5), // ranking
            cursor.getInt(offset + 6), // persist
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // nickname
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CardInfo entity, int offset) {
        // Overwrites every field of an existing entity from the row, with the same null handling
        // as the constructor path. This refreshes an object already held in memory.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubject(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbsUp(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setRanking(cursor.getInt(offset + 5));
        entity.setPersist(cursor.getInt(offset + 6));
        entity.setNickname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(CardInfo entity, long rowId) {
        // rowId is the value SQLite returned for the insert; since _id is the INTEGER PRIMARY KEY,
        // it equals the new _id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CardInfo entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CardInfo entity) {
        // Unlike getKey, this dereferences entity, so a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells AbstractDao that entity objects may be modified, so it can set the key on
        // them after inserting.
        return true;
    }

}
