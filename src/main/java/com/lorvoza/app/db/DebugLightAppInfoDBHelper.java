/*
 * Stores AppTokenItem records in the DEBUGAPPTOKENINFO table through the shared DatabaseHelper,
 * keyed by USERID, APPID and MD5. Each row copies selected fields of the item, its app info and
 * its run info into columns. It also keeps the whole item as JSON in LIGHTAPPINFO_BEAN, and every
 * read rebuilds items only from that JSON. save updates the matching rows when findAppToken or
 * hasRow sees the key and inserts otherwise, so saving the same key again adds no row. Errors are
 * printed rather than thrown: failed reads give null or an empty list, and failed writes change
 * nothing.
 */
package com.lorvoza.app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lorvoza.app.entity.AppTokenItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtils;
import unnamed.StringUtils;

public class DebugLightAppInfoDBHelper extends BaseDBHelper<AppTokenItem>{
    /**
     * volatile lets the unlocked first check see a fully built instance.
     */
    private static volatile DebugLightAppInfoDBHelper instance = null;
    private DebugLightAppInfoDBHelper(){
    }
    /**
     * The second check, made under the lock, stops two threads that both saw null from each
     * creating one.
     */
    public static DebugLightAppInfoDBHelper  getInstance(){
        if(instance==null){
            synchronized (DebugLightAppInfoDBHelper .class){
                if(instance==null){
                    instance = new DebugLightAppInfoDBHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Set when the instance is built, so the first getInstance also creates the DatabaseHelper
     * singleton, with the application context, if it does not exist yet.
     */
    private DatabaseHelper mHelper = DatabaseHelper.getInstance(getContext());
    @Override
    public String getTable() {
        return "DEBUGAPPTOKENINFO";
    }

    @Override
    public void save(AppTokenItem data) {
        // A null item is ignored; otherwise app info and run info must be non-null, since the key
        // is read through them.
        if(data!=null) {
            String md5 = data.getApp_info().getRun_info().getMd5();
            AppTokenItem tokenItem = findAppToken(data.getUser_id(),data.getApp_info().getApp_id(),md5);
            // hasRow is needed as well: findAppToken returns null for a matching row whose JSON is
            // missing or unreadable, and without hasRow that key would get a second row.
            if(tokenItem!=null || hasRow(data.getUser_id(),data.getApp_info().getApp_id(),md5)){
                update(data);
            }  else {
                String lightAppInfoBean = null;
                try {
                    lightAppInfoBean = JsonUtils.toJsonUnescaped(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No insert when serialization fails or gives an empty string, as every read
                // depends on the JSON column.
                if (!StringUtils.isEmpty(lightAppInfoBean)) {
                    final String INSERT = "insert into " + getTable()
                            + " (ACCESSTOKEN,CLIENTID,EXPIRES,EXPIRESREFRESH,REFRESHTOKEN,USER,USERID,APPID,AUTHOR,AUTHORID,AVATAR,CATALOGID,CATALOGNAME,NAME,SORT,STATUS,SUMMARY,H5URL,MANIFEST,RUNTYPE,MD5,APPMANIFESTJSON,LIGHTAPPINFO_BEAN)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    // Values must follow the column list position by position, e.g. the 21st is
                    // the MD5 and the 23rd the JSON.
                    Object[] bindArgs = new Object[]{
                            data.getAccess_token(), data.getClient_id(), data.getExpires(), data.getExpires_refresh(), data.getRefresh_token(), data.getUser(), data.getUser_id(),
                            data.getApp_info().getApp_id(),data.getApp_info().getAuthor(),data.getApp_info().getAuthor_id(),data.getApp_info().getAvatar(),data.getApp_info().getCatalog_id(),data.getApp_info().getCatalog_name()
                            ,data.getApp_info().getName(),data.getApp_info().getSort(),data.getApp_info().getStatus(),data.getApp_info().getSummary(),data.getApp_info().getRun_info().getH5_url(),data.getApp_info().getRun_info().getManifest()
                            ,data.getApp_info().getRun_info().getRun_type(),data.getApp_info().getRun_info().getMd5(),data.getApp_info().getRun_info().getAppManifestJson(),lightAppInfoBean};
                    mHelper.execSQL(INSERT, bindArgs);
                }
            }
        }
    }

    @Override
    public void update(AppTokenItem data) {
        if(data!=null){
            // If serialization fails the JSON column is set to null; readItems then skips the row
            // and findAppToken returns null for it, while hasRow still finds it.
            String lightAppInfoBean = null;
            try {
                lightAppInfoBean = JsonUtils.toJsonUnescaped(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String md5 = data.getApp_info().getRun_info().getMd5();
            // The number of ? marks depends on MD5: two when it is null, three otherwise, and
            // whereValue must come from the same test.
            String where = "USERID" + " = ?" + " AND " + "APPID" + " = ?" + " AND " + (md5 == null ? "MD5 IS NULL" : "MD5" + " = ?");
            // Key values are bound as text, e.g. user id 42 becomes "42". A null MD5 is matched
            // against a stored SQL NULL through IS NULL.
            String[] whereValue = md5 == null ? new String[]{ "" + data.getUser_id(),"" + data.getApp_info().getApp_id() }
                    : new String[]{ "" + data.getUser_id(),"" + data.getApp_info().getApp_id(),"" + md5 };
            ContentValues values = new ContentValues();
            values.put("ACCESSTOKEN", data.getAccess_token());
            values.put("CLIENTID", data.getClient_id());
            values.put("EXPIRES", data.getExpires());
            values.put("EXPIRESREFRESH", data.getExpires_refresh());
            values.put("REFRESHTOKEN", data.getRefresh_token());
            values.put("USER", data.getUser());
            values.put("USERID", data.getUser_id());
            values.put("APPID", data.getApp_info().getApp_id());
            values.put("AUTHOR", data.getApp_info().getAuthor());
            values.put("AUTHORID", data.getApp_info().getAuthor_id());
            values.put("AVATAR", data.getApp_info().getAvatar());
            values.put("CATALOGID", data.getApp_info().getCatalog_id());
            values.put("CATALOGNAME", data.getApp_info().getCatalog_name());
            values.put("NAME", data.getApp_info().getName());
            values.put("SORT", data.getApp_info().getSort());
            values.put("STATUS", data.getApp_info().getStatus());
            values.put("SUMMARY", data.getApp_info().getSummary());
            values.put("H5URL", data.getApp_info().getRun_info().getH5_url());
            values.put("MANIFEST", data.getApp_info().getRun_info().getManifest());
            values.put("RUNTYPE", data.getApp_info().getRun_info().getRun_type());
            values.put("MD5", data.getApp_info().getRun_info().getMd5());
            values.put("APPMANIFESTJSON", data.getApp_info().getRun_info().getAppManifestJson());
            values.put("LIGHTAPPINFO_BEAN", lightAppInfoBean);
            // Overwrites every row with the key; when none matches nothing is written, and save is
            // the only path that inserts.
            mHelper.update(getTable(), values, where, whereValue);
        }
    }

    /**
     * Removes the row with this ID.
     */
    @Override
    public void delete(String id) {
        mHelper.execSQL("delete from " + getTable() + " where ID = ?", new Object[]{id});
    }

    @Override
    public void deleteAll() {
        // Removes the rows but not the table; with AUTOINCREMENT, later rows still get IDs above
        // the deleted ones.
        String sql ="delete from "+getTable();
        mHelper.execSQL(sql);
    }

    /**
     * The item of the row with this ID, or null.
     */
    @Override
    public AppTokenItem find(String id) {
        List<AppTokenItem> items = readItems("ID = ?", new String[]{id});
        // ID is the primary key, so at most one item comes back; a row with unreadable JSON gives
        // null just like a missing one.
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Items parsed from LIGHTAPPINFO_BEAN of the matching rows, in ID order; rows that fail to
     * parse are skipped.
     */
    private List<AppTokenItem> readItems(String selection, String[] selectionArgs) {
        List<AppTokenItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mHelper.query(getTable(), new String[]{"LIGHTAPPINFO_BEAN"}, selection, selectionArgs, null, null, "ID");
            // If decoding or parsing throws, the catch below ends the loop and the items gathered
            // so far are returned.
            while (cursor.moveToNext()) {
                byte[] itemBites = cursor.getBlob(0);
                if (itemBites == null) {
                    continue;
                }
                AppTokenItem item = JsonUtils.fromJson(new String(itemBites, "utf-8").trim(), AppTokenItem.class);
                if (item != null) {
                    items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return items;
    }

    /**
     * Returns the item of the first row matching the key, or null when none matches. Without ORDER
     * BY, which row comes first is unspecified if several match.
     */
    public AppTokenItem findAppToken(int user_id,int appid,String md5) {
        Cursor cursor = null;
        AppTokenItem appTokenItem = null;
        try{

            String[] selectionArgs = md5 == null ? new String[]{""+user_id,""+appid} : new String[]{""+user_id,""+appid,""+md5};
            String[] columns = new String[] {"LIGHTAPPINFO_BEAN"};
            cursor = mHelper.query(getTable(), columns, "USERID"+ " = ?" + " AND "+"APPID" + " = ?"+ " AND "+(md5 == null ? "MD5 IS NULL" : "MD5" + " = ?"),selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                // save and update bind the JSON as a String, so this column holds text. Its bytes
                // are decoded as UTF-8; trim() drops the NUL that getBlob includes for a text value.
                byte[] itemBites = cursor.getBlob(0);
                AppTokenItem item = null;
                try {
                    String json = new String(itemBites, "utf-8").trim();
                    item = JsonUtils.fromJson(json,AppTokenItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // break ends the loop after the first row even when its item is null, so later
                // rows are not tried.
                appTokenItem = item;
                break;
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return appTokenItem;
    }

    /**
     * Whether a row with this USERID, APPID and MD5 exists, whatever its LIGHTAPPINFO_BEAN holds.
     */
    private boolean hasRow(int user_id, int appid, String md5) {
        // exists returns false on a query error, and save then inserts.
        return mHelper.exists(getTable(), "USERID = ? AND APPID = ? AND " + (md5 == null ? "MD5 IS NULL" : "MD5 = ?"),
                md5 == null ? new String[]{""+user_id, ""+appid} : new String[]{""+user_id, ""+appid, md5});
    }

    @Override
    public int getCount() {
        // Counts rows whether or not their JSON parses, so this can exceed getAllData().size().
        return mHelper.count(getTable());
    }

    @Override
    public List<AppTokenItem> getAllData() {
        return readItems(null, null);
    }


}
