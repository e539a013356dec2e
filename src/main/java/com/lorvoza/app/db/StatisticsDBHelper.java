/*
 * Keeps usage statistics records in the STATISTICS table through a process-wide singleton that
 * sends every statement to a shared DatabaseHelper. save stores each record's fields in separate
 * columns and also stores the whole record as JSON in STATISTICS_BEAN. delete matches rows against
 * that JSON text exactly. find and getAllData rebuild records from the seven plain columns only.
 * Errors from serializing or querying are printed, then end the call early or return null, so they
 * are never thrown to the caller.
 */
package com.lorvoza.app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtils;
import unnamed.StringUtils;

public class StatisticsDBHelper extends BaseDBHelper<StatisticsData> {
    /**
     * Volatile, so a thread that reads this without the lock in getInstance sees a fully
     * constructed helper that another thread published.
     */
    private static volatile StatisticsDBHelper instance;
    /**
     * The initializer runs once per construction, so the singleton gets a single DatabaseHelper,
     * built from the Context that getContext() returns.
     */
    private DatabaseHelper mHelper = DatabaseHelper.getInstance(getContext());

    private StatisticsDBHelper() {

    }

    /**
     * Double-checked locking. Once the helper exists, the unlocked check skips the lock. The
     * second check inside the lock stops two threads that both saw null from each creating a
     * helper.
     */
    public static StatisticsDBHelper getInstance() {
        if (instance == null) {
            synchronized (StatisticsDBHelper.class) {
                if (instance == null) {
                    instance = new StatisticsDBHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public String getTable() {
        // Every statement and query in this class names this table.
        return "STATISTICS";
    }


    @Override
    public void save(StatisticsData statisticsData) {
        // A null record is ignored and nothing is written.
        if (statisticsData == null)
            return;

        String statisticsJson = null;
        try {
            statisticsJson = JsonUtils.toJson(statisticsData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A serialization exception leaves the JSON null, and both null and empty JSON end the
        // save before any insert.
        if (StringUtils.isEmpty(statisticsJson)) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        // Eight columns, bound by position to eight placeholders, so the value array below must
        // list the fields in exactly this column order.
        builder.append("insert into ").append(getTable())
                .append(" (USERNAME,APPID,APPNAME,RESOURCE,START,END,PORTALUSERID,STATISTICS_BEAN)")
                .append("values(?,?,?,?,?,?,?,?)");

        String sql = builder.toString();
        // Values are passed as bound arguments, not pasted into the SQL text, so quotes inside
        // field values cannot change the statement.
        mHelper.execSQL(sql, new Object[]{
                statisticsData.getUsername(),
                statisticsData.getApp_id(),
                statisticsData.getApp_name(),
                statisticsData.getResource(),
                statisticsData.getStart(),
                statisticsData.getEnd(),
                statisticsData.getPortal_user_id(),
                statisticsJson});
    }

    @Override
    public void update(StatisticsData statisticsData) {

    }

    /**
     * Removes the rows whose stored JSON equals statisticsJson.
     */
    @Override
    public void delete(String statisticsJson) {
        // If StringUtils.isEmpty reports the argument empty, no delete statement is issued.
        if (StringUtils.isEmpty(statisticsJson)) {
            return;
        }
        // Removes every row whose stored JSON equals the argument, so identical records saved more
        // than once all disappear in one call.
        mHelper.execSQL("delete from " + getTable() + " where STATISTICS_BEAN = ?", new Object[]{statisticsJson});
    }

    @Override
    public void deleteAll() {
        // The statement has no where clause, so it empties the whole table.
        StringBuilder builder = new StringBuilder();
        builder.append("delete from ").append(getTable());
        String sql = builder.toString();
        mHelper.execSQL(sql);
    }

    /**
     * The row with this ID, or null.
     */
    @Override
    public StatisticsData find(String id) {
        Cursor cursor = null;
        try {
            // This column order fixes getString indexes 0 to 6, which feed the constructor's
            // parameters in the same order.
            String[] columns = {"USERNAME", "APPID", "APPNAME", "RESOURCE", "START", "END", "PORTALUSERID"};
            cursor = mHelper.query(getTable(), columns, "ID = ?", new String[]{id}, null, null, null);
            // Only the first matching row is used. With no match the method falls through to
            // return null.
            if (cursor.moveToFirst()) {
                return new StatisticsData(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
            }
        } catch (Exception e) {
            // A failed query is printed and also yields null, the same result as "not found".
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the early return of a
            // found record.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // The row count comes straight from DatabaseHelper.count for this table.
        return mHelper.count(getTable());
    }

    @Override
    public List<StatisticsData> getAllData() {
        Cursor cursor = null;
        try {

            // One array element holds the whole comma-separated column list. The indexes read
            // below assume the columns come back in the order written here.
            String[] columns = {
                    "USERNAME,APPID,APPNAME,RESOURCE,START,END,PORTALUSERID,STATISTICS_BEAN"
            };

            List<StatisticsData> datas = new ArrayList<>();

            cursor = mHelper.query(getTable(), columns, null, null, null, null, null);
            // A new cursor starts before the first row, so moveToNext visits every row. An empty
            // table gives an empty list.
            while (cursor.moveToNext()) {
                String username = cursor.getString(0);
                String app_id = cursor.getString(1);
                String app_name = cursor.getString(2);
                String resource = cursor.getString(3);
                String start = cursor.getString(4);
                String end = cursor.getString(5);
                String portal_user_id = cursor.getString(6);
                // Index 7, STATISTICS_BEAN, is not read, so each rebuilt record holds only the
                // seven column values.
                StatisticsData data = new StatisticsData(username, app_id, app_name, resource, start, end, portal_user_id);
                datas.add(data);
            }
            return datas;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception. Callers therefore see null on failure but an empty list
        // when the table has no rows.
        return null;
    }
}
