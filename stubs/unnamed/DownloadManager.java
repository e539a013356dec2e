// Stand-in for OkGo's download table (com.lzy.okgo.db.DownloadManager), named as the project code
// uses it: one SQLite row per download, so the transfer list survives a restart. Downloads that
// were running when the process died come back paused.
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lzy.okgo.model.Progress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows read back carry no fraction, request, extra2 or extra3. Only extra1 is serialized, unlike
 * OkGo's download table, which stores all of them.
 */
public class DownloadManager {

    private static final String TABLE = "download";
    private static DownloadManager instance;

    private final SQLiteOpenHelper helper;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager(HttpClient.getContext());
        }
        return instance;
    }

    private DownloadManager(Context context) {
        // The rows live in a database file of their own, not in the database that OkGo shares with
        // its cache and cookie tables.
        helper = new SQLiteOpenHelper(context, "download_tasks.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (tag TEXT PRIMARY KEY, url TEXT, folder TEXT,"
                        + " filePath TEXT, fileName TEXT, totalSize INTEGER, currentSize INTEGER,"
                        + " status INTEGER, priority INTEGER, finishDate INTEGER, extra1 BLOB,"
                        + " created INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        ContentValues paused = new ContentValues();
        paused.put("status", Progress.PAUSE);
        helper.getWritableDatabase().update(TABLE, paused, "status IN (?, ?)",
                new String[]{String.valueOf(Progress.WAITING), String.valueOf(Progress.LOADING)});
    }

    /** Null when no download has this tag. */
    public Progress get(String tag) {
        List<Progress> found = query("tag = ?", new String[]{tag});
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every download, oldest first. */
    public List<Progress> getFirstTabProgress() {
        return query(null, null);
    }

    /** Finished downloads. */
    public List<Progress> getSecondTabProgress() {
        return query("status = ?", new String[]{String.valueOf(Progress.FINISH)});
    }

    /** Unfinished downloads. */
    public List<Progress> getThirdTabProgress() {
        return query("status != ?", new String[]{String.valueOf(Progress.FINISH)});
    }

    void replace(Progress progress) {
        ContentValues values = new ContentValues();
        values.put("url", progress.url);
        values.put("folder", progress.folder);
        values.put("filePath", progress.filePath);
        values.put("fileName", progress.fileName);
        values.put("totalSize", progress.totalSize);
        values.put("currentSize", progress.currentSize);
        values.put("status", progress.status);
        values.put("priority", progress.priority);
        values.put("finishDate", progress.finishDate);
        values.put("extra1", toBytes(progress.extra1));
        SQLiteDatabase db = helper.getWritableDatabase();
        synchronized (this) {
            if (db.update(TABLE, values, "tag = ?", new String[]{progress.tag}) == 0) {
                values.put("tag", progress.tag);
                values.put("created", System.currentTimeMillis());
                db.insert(TABLE, null, values);
            }
        }
    }

    void delete(String tag) {
        synchronized (this) {
            helper.getWritableDatabase().delete(TABLE, "tag = ?", new String[]{tag});
        }
    }

    private List<Progress> query(String selection, String[] args) {
        List<Progress> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, selection, args, null, null,
                "created ASC");
        try {
            while (cursor.moveToNext()) {
                Progress p = new Progress();
                p.tag = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
                p.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                p.folder = cursor.getString(cursor.getColumnIndexOrThrow("folder"));
                p.filePath = cursor.getString(cursor.getColumnIndexOrThrow("filePath"));
                p.fileName = cursor.getString(cursor.getColumnIndexOrThrow("fileName"));
                p.totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("totalSize"));
                p.currentSize = cursor.getLong(cursor.getColumnIndexOrThrow("currentSize"));
                p.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                p.priority = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
                p.finishDate = cursor.getLong(cursor.getColumnIndexOrThrow("finishDate"));
                p.extra1 = fromBytes(cursor.getBlob(cursor.getColumnIndexOrThrow("extra1")));
                list.add(p);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static byte[] toBytes(Serializable value) {
        if (value == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            Log.e("DownloadManager", "extra not stored", e);
            return null;
        }
    }

    private static Serializable fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return (Serializable) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e("DownloadManager", "extra not read", e);
            return null;
        }
    }
}
