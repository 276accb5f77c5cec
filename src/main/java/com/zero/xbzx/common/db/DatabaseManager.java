/*
 * Holds the app's single greenDAO session. The instance is built when the class loads and opens a
 * database file named by a build-dependent prefix plus the current user name. reset repeats that
 * opening, so later getDaoSession calls return a session for whichever user name is stored at that
 * time.
 */
package com.zero.xbzx.common.db;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.greendao.gen.DaoMaster;
import com.zero.xbzx.greendao.gen.DaoSession;
import com.zero.xbzx.module.account2.UserPrefs;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.query.QueryBuilder;

public class DatabaseManager {

    private DaoSession daoSession;
    private DaoMaster mDaoMaster;
    private static final DatabaseManager INSTANCE = new DatabaseManager();
    /**
     * Fixed once at class load: debug builds use the teacher prefix, all others the student
     * prefix.
     */
    private static final String TABLE_PREFIX = ConfigFacade.isDebugMode() ? "xbzx_teacher_"
            : "xbzx_student_";

    private DatabaseManager() {
        initDatabase();
    }

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    private void initDatabase() {
        DatabaseOpenHelper helper = new AppOpenHelper(AppContext.getInstance().getContext(), TABLE_PREFIX + UserPrefs.getUserName(), null);
        mDaoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = mDaoMaster.newSession();
        boolean guide = ConfigFacade.isGuideEnabled();
        configureLogging(guide);

    }

    private void configureLogging(boolean guide) {
        // 日志始终关闭
        MigrationHelper.DEBUG = false;
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void reset() {
        initDatabase();

    }
}
