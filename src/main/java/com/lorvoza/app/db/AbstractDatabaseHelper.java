/*
 * Gives subclasses a lazily opened SQLite database in mDb. A subclass supplies the name, version,
 * log tag and SQL arrays. init builds one open helper and keeps reusing it, and it retries the
 * open on later calls if an earlier one failed or the database was closed.
 */
package com.lorvoza.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the database lazily on the first init(Context). Creating it runs createDBTables();
 * upgrading it drops the tables of dropDBTables() and creates them again.
 */
public abstract class AbstractDatabaseHelper {

    protected SQLiteDatabase mDb;

    private SQLiteOpenHelper mOpenHelper;

    protected abstract String[] createDBTables();

    protected abstract String[] dropDBTables();

    protected abstract String getMyDatabaseName();

    protected abstract int getDatabaseVersion();

    protected abstract String getTag();

    /**
     * Synchronized so that two threads calling at once cannot build two open helpers or race on
     * mDb.
     */
    public synchronized void init(Context context) {
        if (mDb != null && mDb.isOpen()) {
            return;
        }
        if (mOpenHelper == null) {
            mOpenHelper = new SQLiteOpenHelper(context.getApplicationContext(), getMyDatabaseName(), null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    execAll(db, createDBTables());
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    execAll(db, dropDBTables());
                    execAll(db, createDBTables());
                }
            };
        }
        try {
            // On failure mDb is left null, so subclasses must check it before every query. Errors
            // thrown by execSQL inside onCreate or onUpgrade also land here, because
            // getWritableDatabase runs those callbacks.
            mDb = mOpenHelper.getWritableDatabase();
        } catch (Exception e) {
            Log.e(getTag(), "open database failed", e);
            mDb = null;
        }
    }

    private void execAll(SQLiteDatabase db, String[] sqls) {
        if (sqls == null) {
            return;
        }
        for (String sql : sqls) {
            db.execSQL(sql);
        }
    }
}
