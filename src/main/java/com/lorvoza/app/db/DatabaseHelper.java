/*
 * Describes the lorvoza.db schema and wraps the inherited mDb handle in a process-wide singleton.
 * The name, version and tag getters and the create and drop arrays feed the base class. Every data
 * method calls init(context) first. The write methods skip the work when mDb is null and print SQL
 * errors instead of throwing, while rawQuery and query pass their Cursor and any exception to the
 * caller.
 */
package com.lorvoza.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class DatabaseHelper extends AbstractDatabaseHelper {

	private  String databaseName = "lorvoza.db";
	private  String tag = "lorvoza_database";

	private  int databaseVersion = 3;

	/**
	 * Kept from the first getInstance call and passed to init before every operation; contexts
	 * given to later getInstance calls are ignored.
	 */
	private Context context;

	private DatabaseHelper(Context context)  {
		this.context = context;
	}

	/**
	 * IF NOT EXISTS makes these statements harmless to rerun on an existing database.
	 * DEBUGAPPTOKENINFO repeats the APPTOKENINFO columns and adds APPMANIFESTJSON and MD5, which
	 * its helper uses with USERID and APPID as the row key.
	 */
	protected String[] createDBTables() {
		String datastatisticstable = "CREATE TABLE IF NOT EXISTS "+
				"STATISTICS" + "(" + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"USERNAME VARCHAR(100)," +
				"APPID VARCHAR(100)," +
				"APPNAME VARCHAR(100)," +
				"RESOURCE VARCHAR(300)," +
				"START VARCHAR(100)," +
				"END VARCHAR(100),"+
				"PORTALUSERID VARCHAR(100)," +
				"STATISTICS_BEAN BLOB)";
		String apptokeninfotable = "CREATE TABLE IF NOT EXISTS "+
				"APPTOKENINFO" + "(" + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"ACCESSTOKEN VARCHAR(300)," +
				"CLIENTID VARCHAR(300)," +
				"EXPIRES VARCHAR(300)," +
				"EXPIRESREFRESH VARCHAR(300)," +
				"REFRESHTOKEN VARCHAR(300)," +
				"USER VARCHAR(300),"+
				"USERID INTEGER," +
				"APPID INTEGER," +
				"AUTHOR VARCHAR(100)," +
				"AUTHORID VARCHAR(100)," +
				"AVATAR VARCHAR(300)," +
				"CATALOGID VARCHAR(100)," +
				"CATALOGNAME VARCHAR(100)," +
				"NAME VARCHAR(100)," +
				"SORT VARCHAR(100)," +
				"STATUS VARCHAR(100)," +
				"H5URL VARCHAR(300)," +
				"MANIFEST VARCHAR(100)," +
				"RUNTYPE VARCHAR(100)," +
				"SUMMARY VARCHAR(100)," +
				"LIGHTAPPINFO_BEAN BLOB)";
		String rulertable = "CREATE TABLE IF NOT EXISTS "+
				"DEBUGAPPTOKENINFO" + "(" + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"ACCESSTOKEN VARCHAR(300)," +
				"CLIENTID VARCHAR(300)," +
				"EXPIRES VARCHAR(300)," +
				"EXPIRESREFRESH VARCHAR(300)," +
				"REFRESHTOKEN VARCHAR(300)," +
				"USER VARCHAR(300),"+
				"USERID INTEGER," +
				"APPID INTEGER," +
				"AUTHOR VARCHAR(100)," +
				"AUTHORID VARCHAR(100)," +
				"AVATAR VARCHAR(300)," +
				"CATALOGID VARCHAR(100)," +
				"CATALOGNAME VARCHAR(100)," +
				"NAME VARCHAR(100)," +
				"SORT VARCHAR(100)," +
				"STATUS VARCHAR(100)," +
				"H5URL VARCHAR(300)," +
				"MANIFEST VARCHAR(100)," +
				"RUNTYPE VARCHAR(100)," +
				"SUMMARY VARCHAR(100)," +
				"MD5 VARCHAR(100)," +
				"APPMANIFESTJSON VARCHAR(5000),"+
				"LIGHTAPPINFO_BEAN BLOB)";
		String[] tables = { datastatisticstable, apptokeninfotable, rulertable };
		return tables;
	}

	/**
	 * Drops the three tables that createDBTables makes; IF EXISTS avoids an error when one is
	 * already gone.
	 */
	protected String[] dropDBTables() {
		String datastatisticstable = "DROP TABLE IF EXISTS " + "STATISTICS";
        String apptokeninfotable = "DROP TABLE IF EXISTS " + "APPTOKENINFO";
        String rulertable = "DROP TABLE IF EXISTS " + "DEBUGAPPTOKENINFO";
		String[] tables = { datastatisticstable, apptokeninfotable,rulertable };
		return tables;
	}
	protected String getMyDatabaseName() {
		return databaseName;
	}

    @Override
    protected int getDatabaseVersion() {
        return databaseVersion;
    }

    @Override
    protected String getTag() {
        return tag;
    }

    private static DatabaseHelper instance = null;
	synchronized private static void initSyn(Context context){
		instance = new DatabaseHelper(context);
	}
	public static DatabaseHelper getInstance(Context context) {
		if(instance == null){
			initSyn(context);
		}
		return instance;
	}
	/**
	 * If mDb is still null after init nothing runs; SQL errors are printed and swallowed, so
	 * callers cannot tell that a write failed.
	 */
	public void execSQL(String sql, Object[] params){
		init(context);
		if(mDb!=null){
			try{
				mDb.execSQL(sql, params);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Pairs sql[i] with params[i]; a null or empty sql array returns before init. A failing
	 * statement is printed and the loop continues without undoing earlier ones. A null or
	 * too-short params array fails inside the try and is printed the same way.
	 */
	public void execSQL(String[] sql, Object[][] params){
		if(sql==null || sql.length == 0){
			return;
		}
		init(context);
		if(mDb!=null){
			for (int i=0; i<sql.length; i++) {
				try{
					mDb.execSQL(sql[i], params[i]);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void execSQL(String sql){
		init(context);
		if(mDb!=null){
			try{
				mDb.execSQL(sql);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The affected-row count is dropped and errors are printed, so callers cannot tell whether any
	 * row matched.
	 */
	public void update(String table, ContentValues values, String whereClause, String[] whereArgs){
		init(context);
		if(mDb!=null){
			try{
				mDb.update(table, values, whereClause, whereArgs);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Errors from init or the query reach the caller, who must close the returned Cursor.
	 */
	public Cursor rawQuery(final String sql, final String[] selectionArgs) {
		init(context);
		return mDb.rawQuery(sql, selectionArgs);
	}
	/**
	 * Number of rows in the table; 0 when the query fails.
	 */
	public int count(String table) {
		Cursor cursor = null;
		try {
			cursor = rawQuery("select count(*) from " + table, null);
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Whether the table has a row matching the selection; false when the query fails.
	 */
	public boolean exists(String table, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			// limit 1 stops at the first match, so moveToFirst is true exactly when some row
			// matches. selection is inserted as SQL text and its ? marks are filled from
			// selectionArgs.
			cursor = rawQuery("select 1 from " + table + " where " + selection + " limit 1", selectionArgs);
			return cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	public Cursor query(final String table,
			final String[] columns, final String selection,
			final String[] selectionArgs, final String groupBy,
			final String having, final String orderBy) {
		init(context);
		return mDb.query(table, columns,
				selection, selectionArgs, groupBy, having,
				orderBy);
	}
}
