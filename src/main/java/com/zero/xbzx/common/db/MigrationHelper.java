/*
 * Called from a database upgrade with the schema's drop/create callbacks and the DAO classes whose
 * rows should survive. migrate turns each DAO into its table name, copies the tables that exist,
 * rebuilds the whole schema, then refills only the copied tables. The copy has to be made before
 * dropTables, because the drop removes the source rows. Apart from the static DEBUG flag, the
 * helpers share no state.
 */
package com.zero.xbzx.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Upgrades the schema while keeping the rows of the given DAO tables: each existing table is
 * copied into a temporary table, all tables are dropped and created again through the
 * SchemaAction, and the columns that both versions share are copied back. Columns new in this
 * version get their default (NULL, or 0 / "" for NOT NULL columns); dropped columns are lost.
 */
public final class MigrationHelper {

    /**
     * Public and mutable; when true before migrate, each step is written to logcat, and nothing
     * else changes.
     */
    public static boolean DEBUG = false;

    private static final String TAG = "MigrationHelper";
    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    private MigrationHelper() {
    }

    /**
     * Creates and drops all tables of the schema, e.g. through DaoMaster.createAllTables and
     * DaoMaster.dropAllTables.
     */
    public interface SchemaAction {
        void createTables(Database db, boolean ifNotExists);

        void dropTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase db, SchemaAction action,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // Wraps the platform database in greenDAO's Database so both overloads run the same code.
        migrate(new StandardDatabase(db), action, daoClasses);
    }

    @SafeVarargs
    public static void migrate(Database db, SchemaAction action,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // A DAO listed twice gives its table twice; the second saveToTemp replaces the copy
            // with an identical one, and the second restoreFromTemp finds no copy and returns.
            tables.add(new DaoConfig(db, daoClass).tablename);
        }
        List<String> saved = new ArrayList<>();
        for (String table : tables) {
            // A table that does not exist yet, such as one added in this version, stays out of
            // saved and is only created empty below.
            if (saveToTemp(db, table)) {
                saved.add(table);
            }
        }
        // The copies carry the _MIGRATION_TEMP suffix, so dropping the schema's tables leaves them
        // in place.
        action.dropTables(db, true);
        action.createTables(db, false);
        // Restoring runs after every table is created, so the column list is read from the rebuilt
        // tables.
        for (String table : saved) {
            restoreFromTemp(db, table);
        }
        // For example, "migrated 2 of 3 tables" when one DAO's table did not exist before.
        log("migrated " + saved.size() + " of " + tables.size() + " tables");
    }

    /**
     * CREATE TABLE ... AS SELECT copies the rows but no index, so the index names stay free for
     * the tables created again afterwards.
     */
    private static boolean saveToTemp(Database db, String table) {
        // Only the main schema is searched.
        if (!tableExists(db, false, table)) {
            log("no table " + table + ", nothing to keep");
            return false;
        }
        String temp = table + TEMP_SUFFIX;
        // Clears a copy left by a run that stopped before restoreFromTemp dropped it; otherwise
        // the CREATE below would fail because the name is taken.
        db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
        // TEMPORARY puts the copy in the temp schema of this connection only.
        db.execSQL("CREATE TEMPORARY TABLE " + quote(temp) + " AS SELECT * FROM " + quote(table));
        log("copied " + table + " to " + temp);
        return true;
    }

    private static void restoreFromTemp(Database db, String table) {
        String temp = table + TEMP_SUFFIX;
        // Looked up in sqlite_temp_master because saveToTemp made the copy TEMPORARY.
        if (!tableExists(db, true, temp)) {
            return;
        }
        List<String> oldColumns = new ArrayList<>();
        for (ColumnInfo column : columns(db, temp)) {
            oldColumns.add(column.name);
        }
        StringBuilder into = new StringBuilder();
        StringBuilder select = new StringBuilder();
        // Example: old (_id, NAME), new (_id, NAME, AGE INTEGER NOT NULL, NOTE TEXT) gives INSERT
        // INTO "T" ("_id","NAME","AGE") SELECT "_id","NAME",0 FROM "T_MIGRATION_TEMP". NOTE is
        // left out, so SQLite gives it its default.
        for (ColumnInfo column : columns(db, table)) {
            String value;
            if (oldColumns.contains(column.name)) {
                value = quote(column.name);
            } else if (column.notNull && !column.primaryKey) {
                // A declared type containing TEXT, in any case, gets ''; any other type, including
                // an empty one, gets 0.
                value = column.type.toUpperCase().contains("TEXT") ? "''" : "0";
            } else {
                continue;
            }
            // A comma goes before every item but the first, which keeps both lists the same length
            // and in the same order.
            if (into.length() > 0) {
                into.append(',');
                select.append(',');
            }
            into.append(quote(column.name));
            select.append(value);
        }
        // With no column to fill, the rows are not copied back, but the copy is still dropped.
        if (into.length() > 0) {
            db.execSQL("INSERT INTO " + quote(table) + " (" + into + ") SELECT " + select
                    + " FROM " + quote(temp));
        }
        db.execSQL("DROP TABLE " + quote(temp));
        log("restored " + table);
    }

    private static boolean tableExists(Database db, boolean temporary, String table) {
        String master = temporary ? "sqlite_temp_master" : "sqlite_master";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + master + " WHERE type = ? AND name = ?",
                    new String[]{"table", table});
            // COUNT(*) yields one row, so the answer is whether that count is positive.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<ColumnInfo> columns(Database db, String table) {
        List<ColumnInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // table_info returns one row per column in declaration order. Its pk is the column's
            // position in the primary key, 0 when the column is not part of it.
            cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
            int name = cursor.getColumnIndex("name");
            int type = cursor.getColumnIndex("type");
            int notNull = cursor.getColumnIndex("notnull");
            int pk = cursor.getColumnIndex("pk");
            while (cursor.moveToNext()) {
                ColumnInfo info = new ColumnInfo();
                info.name = cursor.getString(name);
                // A column declared without a type reports NULL here and is stored as "".
                info.type = cursor.isNull(type) ? "" : cursor.getString(type);
                info.notNull = cursor.getInt(notNull) != 0;
                info.primaryKey = cursor.getInt(pk) != 0;
                result.add(info);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** Table and column names come from the DAO classes, never from outside input. */
    private static String quote(String identifier) {
        // Doubles embedded quotes, e.g. a"b becomes "a""b".
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static void log(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }

    /**
     * The parts of a table_info row that restoreFromTemp needs.
     */
    private static final class ColumnInfo {
        String name;
        String type;
        boolean notNull;
        boolean primaryKey;
    }
}
