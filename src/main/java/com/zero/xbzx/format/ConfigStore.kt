/*
 * Keeps small typed settings in the commonConfigDao table, one row per key name. Each getter
 * queries the row whose Name equals the key and reads one field from it: index for Int, timestamp
 * for Long, isSelected for Boolean. The getter returns the default when no row matches or that
 * field is null. Each setter wraps key and value in a TaskInfo and calls insertOrReplace, and
 * unique() expects a key to match at most one row.
 */
package com.zero.xbzx.format

import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.config.TaskInfo
import com.zero.xbzx.greendao.gen.CommonConfigDao

object ConfigStore {
    fun getIntConfig(key:String,defaultValue:Int):Int{
        val taskInfo = DatabaseManager.getInstance().daoSession.commonConfigDao.queryBuilder()
                .where(CommonConfigDao.Properties.Name.eq(key))
                .build().unique()
        // A missing row and a null index both fall through the elvis operator, so
        // getIntConfig("x", 3) on an empty table returns 3.
        return taskInfo?.index?: defaultValue
    }

    fun getLongConfig(key: String,defaultValue: Long):Long{
        val taskInfo = DatabaseManager.getInstance().daoSession.commonConfigDao.queryBuilder()
                .where(CommonConfigDao.Properties.Name.eq(key))
                .build().unique()
        return taskInfo?.timestamp?: defaultValue
    }

    fun getBooleanConfig(key: String,defaultValue: Boolean):Boolean{
        val taskInfo = DatabaseManager.getInstance().daoSession.commonConfigDao.queryBuilder()
                .where(CommonConfigDao.Properties.Name.eq(key))
                .build().unique()
        return taskInfo?.isSelected?: defaultValue
    }

    fun putIntConfig(key: String, value: Int) {
        val taskInfo = TaskInfo(key,value)
        DatabaseManager.getInstance().daoSession.commonConfigDao.insertOrReplace(taskInfo)
    }

    fun putLongConfig(key: String, value: Long) {
        val taskInfo = TaskInfo(key,value)
        DatabaseManager.getInstance().daoSession.commonConfigDao.insertOrReplace(taskInfo)
    }

    fun putBooleanConfig(key: String, value: Boolean) {
        val taskInfo = TaskInfo(key,value)
        DatabaseManager.getInstance().daoSession.commonConfigDao.insertOrReplace(taskInfo)
    }
}
