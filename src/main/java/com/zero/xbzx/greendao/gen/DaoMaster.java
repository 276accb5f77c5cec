/*
 * Ties the schema together. It knows every DAO class of the database at schema version 28, can
 * create or drop all their tables in one call, and hands out DaoSession objects. The constructor
 * registers each DAO class with AbstractDaoMaster, building the daoConfigMap that each new session
 * receives along with the database. OpenHelper opens the database file at SCHEMA_VERSION and
 * builds all tables when the file is first created. DevOpenHelper also answers any version change
 * by dropping every table and recreating them, which discards stored rows. A new DAO has to be
 * added to createAllTables, dropAllTables and the constructor alike, or its table or configuration
 * will be missing.
 */
package com.zero.xbzx.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 28): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The newest version AppOpenHelper's upgrade names; opening an older file runs its onUpgrade.
     */
    public static final int SCHEMA_VERSION = 28;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Runs each DAO's CREATE TABLE in turn on the given database. With ifNotExists false, a
        // table that already exists raises an SQL error, and the statements after it do not run.
        OrgInfoDao.createTable(db, ifNotExists);
        StudentInteractMessageCountDao.createTable(db, ifNotExists);
        StudyGroupDao.createTable(db, ifNotExists);
        StudyGroupDetailDao.createTable(db, ifNotExists);
        StudyGroupMoreDao.createTable(db, ifNotExists);
        StudyIdMessageDao.createTable(db, ifNotExists);
        TeacherSampleStatisticalDao.createTable(db, ifNotExists);
        AssistantshipDao.createTable(db, ifNotExists);
        IMDataSyncStateDao.createTable(db, ifNotExists);
        UnSendMessageInfoDao.createTable(db, ifNotExists);
        AoGroupDao.createTable(db, ifNotExists);
        AudioInfoDao.createTable(db, ifNotExists);
        CardInfoDao.createTable(db, ifNotExists);
        PayOrderDao.createTable(db, ifNotExists);
        PicInfoDao.createTable(db, ifNotExists);
        VideoInfoDao.createTable(db, ifNotExists);
        VideoPlayRecordDao.createTable(db, ifNotExists);
        AoMessageDao.createTable(db, ifNotExists);
        StudyGroupChatMessageDao.createTable(db, ifNotExists);
        UnReadActionMessageDao.createTable(db, ifNotExists);
        UnReadMessageDao.createTable(db, ifNotExists);
        VipUserDao.createTable(db, ifNotExists);
        AoStudentAppealDao.createTable(db, ifNotExists);
        AoAuthenticationDao.createTable(db, ifNotExists);
        AoTeacherCertificationDao.createTable(db, ifNotExists);
        AvatarInfoDao.createTable(db, ifNotExists);
        SubjectAbilityDao.createTable(db, ifNotExists);
        SystemNotifyDao.createTable(db, ifNotExists);
        PushMessageInfoDao.createTable(db, ifNotExists);
        CommonConfigDao.createTable(db, ifNotExists);
        NewMessageInfoDao.createTable(db, ifNotExists);
        NotificationDBDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, missing tables are skipped, so this can run on a partly built
        // database. With false, the first missing table throws and later tables are not dropped.
        OrgInfoDao.dropTable(db, ifExists);
        StudentInteractMessageCountDao.dropTable(db, ifExists);
        StudyGroupDao.dropTable(db, ifExists);
        StudyGroupDetailDao.dropTable(db, ifExists);
        StudyGroupMoreDao.dropTable(db, ifExists);
        StudyIdMessageDao.dropTable(db, ifExists);
        TeacherSampleStatisticalDao.dropTable(db, ifExists);
        AssistantshipDao.dropTable(db, ifExists);
        IMDataSyncStateDao.dropTable(db, ifExists);
        UnSendMessageInfoDao.dropTable(db, ifExists);
        AoGroupDao.dropTable(db, ifExists);
        AudioInfoDao.dropTable(db, ifExists);
        CardInfoDao.dropTable(db, ifExists);
        PayOrderDao.dropTable(db, ifExists);
        PicInfoDao.dropTable(db, ifExists);
        VideoInfoDao.dropTable(db, ifExists);
        VideoPlayRecordDao.dropTable(db, ifExists);
        AoMessageDao.dropTable(db, ifExists);
        StudyGroupChatMessageDao.dropTable(db, ifExists);
        UnReadActionMessageDao.dropTable(db, ifExists);
        UnReadMessageDao.dropTable(db, ifExists);
        VipUserDao.dropTable(db, ifExists);
        AoStudentAppealDao.dropTable(db, ifExists);
        AoAuthenticationDao.dropTable(db, ifExists);
        AoTeacherCertificationDao.dropTable(db, ifExists);
        AvatarInfoDao.dropTable(db, ifExists);
        SubjectAbilityDao.dropTable(db, ifExists);
        SystemNotifyDao.dropTable(db, ifExists);
        PushMessageInfoDao.dropTable(db, ifExists);
        CommonConfigDao.dropTable(db, ifExists);
        NewMessageInfoDao.dropTable(db, ifExists);
        NotificationDBDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opens a writable database through DevOpenHelper, creating or upgrading it as needed. A
        // file at an older schema version loses all its rows here.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface and continues in the
        // other constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Stores db and the schema version. Each registerDaoClass call after it adds a DaoConfig
        // for that DAO to daoConfigMap, which newSession hands on.
        super(db, SCHEMA_VERSION);
        registerDaoClass(OrgInfoDao.class);
        registerDaoClass(StudentInteractMessageCountDao.class);
        registerDaoClass(StudyGroupDao.class);
        registerDaoClass(StudyGroupDetailDao.class);
        registerDaoClass(StudyGroupMoreDao.class);
        registerDaoClass(StudyIdMessageDao.class);
        registerDaoClass(TeacherSampleStatisticalDao.class);
        registerDaoClass(AssistantshipDao.class);
        registerDaoClass(IMDataSyncStateDao.class);
        registerDaoClass(UnSendMessageInfoDao.class);
        registerDaoClass(AoGroupDao.class);
        registerDaoClass(AudioInfoDao.class);
        registerDaoClass(CardInfoDao.class);
        registerDaoClass(PayOrderDao.class);
        registerDaoClass(PicInfoDao.class);
        registerDaoClass(VideoInfoDao.class);
        registerDaoClass(VideoPlayRecordDao.class);
        registerDaoClass(AoMessageDao.class);
        registerDaoClass(StudyGroupChatMessageDao.class);
        registerDaoClass(UnReadActionMessageDao.class);
        registerDaoClass(UnReadMessageDao.class);
        registerDaoClass(VipUserDao.class);
        registerDaoClass(AoStudentAppealDao.class);
        registerDaoClass(AoAuthenticationDao.class);
        registerDaoClass(AoTeacherCertificationDao.class);
        registerDaoClass(AvatarInfoDao.class);
        registerDaoClass(SubjectAbilityDao.class);
        registerDaoClass(SystemNotifyDao.class);
        registerDaoClass(PushMessageInfoDao.class);
        registerDaoClass(CommonConfigDao.class);
        registerDaoClass(NewMessageInfoDao.class);
        registerDaoClass(NotificationDBDao.class);
    }

    public DaoSession newSession() {
        // Uses the Session identity scope: within one session, loading the same key returns the
        // same cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None to skip
        // caching.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION makes the helper compare it with the version stored in the
            // file, then call onCreate or onUpgrade when the database is opened.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only on a new database that has no tables yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true because some tables may be absent in older schema versions.
            // onCreate then builds the full current schema; all rows are lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
