// Stand-in for org.jokar.download_test's DownloadService: downloads a light app's zip package with
// okhttp, unzips it into the app's files dir under the package's md5 ("uuid"), and tells the page
// by local broadcasts: "message_progress" (extra "download") while it runs, then "message_file"
// (extras "loadpath", "appManifestJson", "appInfoBean").
// Extras in: "downloadurl", "uuid", "filedirBase" (where the zip is kept while it downloads),
// "appManifestJson" and "appInfoBean" (handed back as they came).
package org.jokar.download_test.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import org.jokar.download_test.bean.Download;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import unnamed.ZipUtils;

public class DownloadService extends IntentService {

    private static final String TAG = "DownloadService";
    private static OkHttpClient client;

    public DownloadService() {
        super("DownloadService");
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("downloadurl");
        String uuid = intent.getStringExtra("uuid");
        String base = intent.getStringExtra("filedirBase");
        String manifestJson = intent.getStringExtra("appManifestJson");
        Parcelable appInfo = intent.getParcelableExtra("appInfoBean");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(uuid)) {
            Log.e(TAG, "no download url or uuid");
            return;
        }

        File zipDir = TextUtils.isEmpty(base) ? getCacheDir() : new File(base);
        zipDir.mkdirs();
        File zip = new File(zipDir, uuid + ".zip");
        File appDir = new File(getFilesDir(), uuid);
        try {
            download(url, zip);
            if (ZipUtils.unzip(zip.getAbsolutePath(), appDir.getAbsolutePath()) != 0) {
                throw new IOException("unzip failed: " + zip);
            }
        } catch (Exception e) {
            Log.e(TAG, "light app package not installed: " + url, e);
            return;
        } finally {
            zip.delete();
        }

        Intent done = new Intent("message_file");
        done.putExtra("loadpath", new File(appDir, entryName(manifestJson, url)).getAbsolutePath());
        done.putExtra("appManifestJson", manifestJson);
        done.putExtra("appInfoBean", appInfo);
        LocalBroadcastManager.getInstance(this).sendBroadcast(done);
    }

    /** Sends progress whenever the whole percent changes, and 100 at the end. */
    private void download(String url, File target) throws IOException {
        Response response = client().newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("http " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long current = 0;
            int lastPercent = -1;
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    int percent = total > 0 ? (int) (current * 100 / total) : 0;
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        sendProgress(new Download(percent, current, total));
                    }
                }
            } finally {
                out.close();
            }
            sendProgress(new Download(100, current, total > 0 ? total : current));
        } finally {
            response.close();
        }
    }

    private void sendProgress(Download download) {
        Intent intent = new Intent("message_progress");
        intent.putExtra("download", download);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The page file inside the unpacked folder: the last path segment of the manifest's "main"
     * URL, else of the download URL. The page reads the folder name from the loadpath's parent.
     */
    private static String entryName(String manifestJson, String url) {
        String main = null;
        try {
            main = new JSONObject(manifestJson).optString("main", null);
        } catch (Exception ignored) {
        }
        String name = main == null ? null : Uri.parse(main).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = Uri.parse(url).getLastPathSegment();
        }
        return TextUtils.isEmpty(name) ? "index.html" : name;
    }
}
