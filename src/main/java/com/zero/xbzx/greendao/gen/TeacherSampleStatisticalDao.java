package com.zero.xbzx.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zero.xbzx.api.activity.mode.TeacherSampleStatistical;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEACHER_SAMPLE_STATISTICAL".
 */
public class TeacherSampleStatisticalDao extends AbstractDao<TeacherSampleStatistical, Long> {

    public static final String TABLENAME = "TEACHER_SAMPLE_STATISTICAL";

    /**
     * Properties of entity TeacherSampleStatistical.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property Answer = new Property(1, int.class, "answer", false, "ANSWER");
        public final static Property Average = new Property(2, double.class, "average", false, "AVERAGE");
        public final static Property PraiseRatio = new Property(3, double.class, "praiseRatio", false, "PRAISE_RATIO");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property Labels = new Property(6, String.class, "labels", false, "LABELS");
        public final static Property Subjects = new Property(7, String.class, "subjects", false, "SUBJECTS");
    }

    public TeacherSampleStatisticalDao(DaoConfig config) {
        super(config);
    }

    public TeacherSampleStatisticalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEACHER_SAMPLE_STATISTICAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"ANSWER\" INTEGER NOT NULL ," + // 1: answer
                "\"AVERAGE\" REAL NOT NULL ," + // 2: average
                "\"PRAISE_RATIO\" REAL NOT NULL ," + // 3: praiseRatio
                "\"NICKNAME\" TEXT," + // 4: nickname
                "\"AVATAR\" TEXT," + // 5: avatar
                "\"LABELS\" TEXT," + // 6: labels
                "\"SUBJECTS\" TEXT);"); // 7: subjects
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEACHER_SAMPLE_STATISTICAL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TeacherSampleStatistical entity) {
        stmt.clearBindings();

        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindLong(2, entity.getAnswer());
        stmt.bindDouble(3, entity.getAverage());
        stmt.bindDouble(4, entity.getPraiseRatio());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String labels = entity.getLabels();
        if (labels != null) {
            stmt.bindString(7, labels);
        }

        String subjects = entity.getSubjects();
        if (subjects != null) {
            stmt.bindString(8, subjects);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TeacherSampleStatistical entity) {
        stmt.clearBindings();

        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindLong(2, entity.getAnswer());
        stmt.bindDouble(3, entity.getAverage());
        stmt.bindDouble(4, entity.getPraiseRatio());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String labels = entity.getLabels();
        if (labels != null) {
            stmt.bindString(7, labels);
        }

        String subjects = entity.getSubjects();
        if (subjects != null) {
            stmt.bindString(8, subjects);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TeacherSampleStatistical readEntity(Cursor cursor, int offset) {
        TeacherSampleStatistical entity = new TeacherSampleStatistical( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getInt(offset + 1), // answer
            cursor.getDouble(offset + 2), // average
            cursor.getDouble(offset + 3), // praiseRatio
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // labels
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // subjects
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TeacherSampleStatistical entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnswer(cursor.getInt(offset + 1));
        entity.setAverage(cursor.getDouble(offset + 2));
        entity.setPraiseRatio(cursor.getDouble(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLabels(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSubjects(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(TeacherSampleStatistical entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TeacherSampleStatistical entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TeacherSampleStatistical entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
