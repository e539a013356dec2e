/*
 * Keeps AppTokenItem records in the APPTOKENINFO table through the shared DatabaseHelper, keyed by
 * the USERID and APPID pair. Rows hold selected fields of the item, its app info and its run info
 * in columns, next to the full item as JSON in LIGHTAPPINFO_BEAN. Every read rebuilds items only
 * from that JSON. The table has no MD5 or APPMANIFESTJSON column, so saving changed run info for
 * the same pair overwrites the existing row. save updates when findAppToken or hasRow sees the
 * pair and inserts otherwise; errors are printed, not thrown.
 */
package com.lorvoza.app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lorvoza.app.entity.AppTokenItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtils;
import unnamed.StringUtils;

public class LightAppInfoDBHelper extends BaseDBHelper<AppTokenItem>{
    private static volatile LightAppInfoDBHelper instance = null;
    private LightAppInfoDBHelper(){
    }
    /**
     * Double-checked locking on the volatile instance, so at most one helper is created.
     */
    public static LightAppInfoDBHelper  getInstance(){
        if(instance==null){
            synchronized (LightAppInfoDBHelper .class){
                if(instance==null){
                    instance = new LightAppInfoDBHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Built with the instance, which also creates the DatabaseHelper singleton on first use.
     */
    private DatabaseHelper mHelper = DatabaseHelper.getInstance(getContext());
    @Override
    public String getTable() {
        return "APPTOKENINFO";
    }

    @Override
    public void save(AppTokenItem data) {
        // Null data is ignored; otherwise app info and run info must be non-null, as the key and
        // columns are read through them.
        if(data!=null) {
            AppTokenItem tokenItem = findAppToken(data.getUser_id(),data.getApp_info().getApp_id());
            // findAppToken gives null for a matching row whose JSON is missing or unreadable, so
            // hasRow also checks the key to avoid inserting a second row for the pair.
            if(tokenItem!=null || hasRow(data.getUser_id(),data.getApp_info().getApp_id())){
                update(data);
            }  else {
                String lightAppInfoBean = null;
                try {
                    lightAppInfoBean = JsonUtils.toJsonUnescaped(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Nothing is inserted without JSON, since reads depend on it.
                if (!StringUtils.isEmpty(lightAppInfoBean)) {
                    final String INSERT = "insert into " + getTable()
                            + " (ACCESSTOKEN,CLIENTID,EXPIRES,EXPIRESREFRESH,REFRESHTOKEN,USER,USERID,APPID,AUTHOR,AUTHORID,AVATAR,CATALOGID,CATALOGNAME,NAME,SORT,STATUS,SUMMARY,H5URL,MANIFEST,RUNTYPE,LIGHTAPPINFO_BEAN)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    // Order must follow the column list, e.g. the 20th value is the run type and
                    // the 21st the JSON.
                    Object[] bindArgs = new Object[]{
                            data.getAccess_token(), data.getClient_id(), data.getExpires(), data.getExpires_refresh(), data.getRefresh_token(), data.getUser(), data.getUser_id(),
                            data.getApp_info().getApp_id(),data.getApp_info().getAuthor(),data.getApp_info().getAuthor_id(),data.getApp_info().getAvatar(),data.getApp_info().getCatalog_id(),data.getApp_info().getCatalog_name()
                            ,data.getApp_info().getName(),data.getApp_info().getSort(),data.getApp_info().getStatus(),data.getApp_info().getSummary(),data.getApp_info().getRun_info().getH5_url(),data.getApp_info().getRun_info().getManifest()
                            ,data.getApp_info().getRun_info().getRun_type(),lightAppInfoBean};
                    mHelper.execSQL(INSERT, bindArgs);
                }
            }
        }

    }

    @Override
    public void update(AppTokenItem data) {
        if(data!=null){
            String lightAppInfoBean = null;
            try {
                // A failed serialization leaves LIGHTAPPINFO_BEAN null; the row then reads as
                // missing, though hasRow still sees it.
                lightAppInfoBean = JsonUtils.toJsonUnescaped(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String where = "USERID" + " = ?" + " AND " + "APPID" + " = ?" ;
            // Both ints are bound as text, e.g. user 42 and app 7 give {"42", "7"}.
            String[] whereValue = { "" + data.getUser_id(),"" + data.getApp_info().getApp_id() };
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
            values.put("LIGHTAPPINFO_BEAN", lightAppInfoBean);
            // Overwrites every row with the pair; when none matches nothing is written.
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
        // Deletes all rows; with AUTOINCREMENT, new IDs keep climbing past the deleted ones.
        String sql ="delete from "+getTable();
        mHelper.execSQL(sql);
    }

    /**
     * The item of the row with this ID, or null.
     */
    @Override
    public AppTokenItem find(String id) {
        // ID is unique, so at most one item comes back; unreadable JSON returns null like a
        // missing row.
        List<AppTokenItem> items = readItems("ID = ?", new String[]{id});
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
            // A decoding or parsing exception leaves the loop, returning the items read before it.
            while (cursor.moveToNext()) {
                byte[] itemBites = cursor.getBlob(0);
                // Rows whose JSON column is null are skipped.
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
     * Item of the first row with this pair, or null when none matches or its JSON cannot be read;
     * later rows are never tried.
     */
    public AppTokenItem findAppToken(int user_id, int appid) {
        Cursor cursor = null;
        AppTokenItem appTokenItem = null;
        try{

            String[] selectionArgs = {""+user_id,""+appid};
            String[] columns = new String[] {"LIGHTAPPINFO_BEAN"};
            cursor = mHelper.query(getTable(), columns, "USERID"+ " = ?" + " AND "+"APPID" + " = ?",selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                // The JSON was bound as a String on write; its stored bytes are read back here and
                // decoded as UTF-8. For a text value getBlob includes the terminating NUL, which
                // trim() drops.
                byte[] itemBites = cursor.getBlob(0);
                AppTokenItem item = null;
                try {
                    String json = new String(itemBites, "utf-8").trim();
                    item = JsonUtils.fromJson(json,AppTokenItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
     * Whether a row with this USERID and APPID exists, whatever its LIGHTAPPINFO_BEAN holds.
     */
    private boolean hasRow(int user_id, int appid) {
        // Returns false when the query fails, which makes save insert.
        return mHelper.exists(getTable(), "USERID = ? AND APPID = ?", new String[]{""+user_id, ""+appid});
    }

    @Override
    public int getCount() {
        // Includes rows whose JSON does not parse, so it can exceed getAllData().size().
        return mHelper.count(getTable());
    }

    @Override
    public List<AppTokenItem> getAllData() {
        return readItems(null, null);
    }


}
