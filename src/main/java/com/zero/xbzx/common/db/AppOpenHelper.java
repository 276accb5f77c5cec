/*
 * Opens the app's greenDAO SQLite database and handles schema upgrades. When SQLite reports a
 * version change, onUpgrade first empties three message tables if the upgrade crosses version 28.
 * It then hands the listed DAO classes to MigrationHelper, together with callbacks that create or
 * drop all generated tables through DaoMaster. Row clearing checks tableExists first, so an absent
 * table is skipped.
 */
package com.zero.xbzx.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zero.xbzx.greendao.gen.AoAuthenticationDao;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.greendao.gen.AoStudentAppealDao;
import com.zero.xbzx.greendao.gen.AoTeacherCertificationDao;
import com.zero.xbzx.greendao.gen.AssistantshipDao;
import com.zero.xbzx.greendao.gen.AudioInfoDao;
import com.zero.xbzx.greendao.gen.AvatarInfoDao;
import com.zero.xbzx.greendao.gen.CardInfoDao;
import com.zero.xbzx.greendao.gen.DaoMaster;
import com.zero.xbzx.greendao.gen.IMDataSyncStateDao;
import com.zero.xbzx.greendao.gen.NewMessageInfoDao;
import com.zero.xbzx.greendao.gen.NotificationDBDao;
import com.zero.xbzx.greendao.gen.OrgInfoDao;
import com.zero.xbzx.greendao.gen.PayOrderDao;
import com.zero.xbzx.greendao.gen.PicInfoDao;
import com.zero.xbzx.greendao.gen.PushMessageInfoDao;
import com.zero.xbzx.greendao.gen.StudentInteractMessageCountDao;
import com.zero.xbzx.greendao.gen.StudyGroupChatMessageDao;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.StudyGroupDetailDao;
import com.zero.xbzx.greendao.gen.StudyGroupMoreDao;
import com.zero.xbzx.greendao.gen.StudyIdMessageDao;
import com.zero.xbzx.greendao.gen.SubjectAbilityDao;
import com.zero.xbzx.greendao.gen.SystemNotifyDao;
import com.zero.xbzx.greendao.gen.TeacherSampleStatisticalDao;
import com.zero.xbzx.greendao.gen.UnReadActionMessageDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.greendao.gen.UnSendMessageInfoDao;
import com.zero.xbzx.greendao.gen.VideoInfoDao;
import com.zero.xbzx.greendao.gen.VideoPlayRecordDao;

import org.greenrobot.greendao.database.Database;

public class AppOpenHelper extends DaoMaster.OpenHelper {

    public AppOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Deletes every row of the table but leaves the table itself in place. A missing table is
     * skipped, and a failing delete is printed and ignored so the upgrade goes on.
     */
    private void dropTable(SQLiteDatabase db, String tableName) {
        if (tableExists(db, tableName)) {
            try {
                db.delete(tableName, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断表是否存在
     *
     * @param db        database
     * @param tableName 表的名字
     * @return 判断表是否存在
     */
    private boolean tableExists(SQLiteDatabase db, String tableName) {
        // Stays false unless the count query succeeds and finds a match, so any query error reads
        // as the table being absent.
        boolean result = false;
        Cursor cursor = null;
        try {
            // 查询语句判断表名存在不存在
            String sql = "select count(*) as c from Sqlite_master where type ='table' and name = ? ";
            // The name is trimmed before binding, so " SYSTEM_NOTIFY " matches SYSTEM_NOTIFY; it
            // goes in as a bind argument, not spliced into the SQL.
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when the query throws.
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when the upgrade crosses version 28: 27 to 30 clears the three tables, while
        // 28 to 30 or 20 to 27 does not. Clearing happens before migrate, so those tables enter
        // migration empty.
        if (newVersion >= 28 && oldVersion < 28) {
            dropTable(db, "PUSH_MESSAGE_INFO");
            dropTable(db, "STUDY_GROUP_CHAT_MESSAGE");
            dropTable(db, "SYSTEM_NOTIFY");
        }
        // The varargs list names the DAO classes handed to the migration. The two callbacks let
        // MigrationHelper create or drop the full schema through the generated DaoMaster methods,
        // passing the ifNotExists and ifExists flags straight through.
        MigrationHelper.migrate(db, new MigrationHelper.SchemaAction() {
            @Override
            public void createTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void dropTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, AoGroupDao.class, PushMessageInfoDao.class, NewMessageInfoDao.class, StudyGroupChatMessageDao.class, AoMessageDao.class, UnReadActionMessageDao.class, UnReadMessageDao.class, IMDataSyncStateDao.class, UnSendMessageInfoDao.class, CardInfoDao.class,
                PayOrderDao.class, AudioInfoDao.class, PicInfoDao.class, VideoInfoDao.class, StudyGroupMoreDao.class, StudyGroupDao.class, TeacherSampleStatisticalDao.class, StudyGroupDetailDao.class, SubjectAbilityDao.class,
                AoAuthenticationDao.class, SystemNotifyDao.class, AvatarInfoDao.class, AoTeacherCertificationDao.class, AoStudentAppealDao.class, StudyIdMessageDao.class, OrgInfoDao.class, StudentInteractMessageCountDao.class,
                NotificationDBDao.class, VideoPlayRecordDao.class, AssistantshipDao.class);
    }
}
