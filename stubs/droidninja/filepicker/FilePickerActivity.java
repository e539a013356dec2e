// Stand-in for droidninja filepicker's FilePickerActivity: a plain list of the device's photos
// (and videos when enabled) by file name. With a limit of 1 a tap returns that file; otherwise
// files are ticked up to the limit and returned with the done button. The result is RESULT_OK
// with the absolute paths in "SELECTED_PHOTOS", which the builder also remembers.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import unnamed.PhotoPickerBuilder;

public class FilePickerActivity extends Activity {

    public static final String EXTRA_MAX_COUNT = "filepicker_max_count";
    public static final String EXTRA_SELECTED = "filepicker_selected";
    public static final String EXTRA_THEME = "filepicker_theme";
    public static final String EXTRA_SHOW_BACK = "filepicker_show_back";
    public static final String EXTRA_VIDEO = "filepicker_video";
    public static final String EXTRA_GIFS = "filepicker_gifs";
    public static final String EXTRA_PORTRAIT = "filepicker_portrait";

    private final List<File> files = new ArrayList<>();
    private ListView list;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        if (intent.getBooleanExtra(EXTRA_PORTRAIT, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        maxCount = Math.max(1, intent.getIntExtra(EXTRA_MAX_COUNT, 9));
        ArrayList<String> selected = intent.getStringArrayListExtra(EXTRA_SELECTED);
        files.addAll(findMedia(this, intent.getBooleanExtra(EXTRA_GIFS, true),
                intent.getBooleanExtra(EXTRA_VIDEO, false)));
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        if (selected != null) {
            for (int i = 0; i < files.size(); i++) {
                if (selected.contains(files.get(i).getAbsolutePath())) {
                    list.setItemChecked(i, true);
                }
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (maxCount == 1) {
                    ArrayList<String> one = new ArrayList<>();
                    one.add(files.get(position).getAbsolutePath());
                    returnPaths(one);
                } else if (list.isItemChecked(position) && list.getCheckedItemCount() > maxCount) {
                    list.setItemChecked(position, false);
                    Toast.makeText(FilePickerActivity.this, "最多选择" + maxCount + "个", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(this);
        if (intent.getBooleanExtra(EXTRA_SHOW_BACK, true)) {
            Button back = new Button(this);
            back.setText("返回");
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            bar.addView(back, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picked = new ArrayList<>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i)) {
                        picked.add(files.get(i).getAbsolutePath());
                    }
                }
                returnPaths(picked);
            }
        });
        bar.addView(done, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);
        setContentView(root);
    }

    private void returnPaths(ArrayList<String> paths) {
        PhotoPickerBuilder.getInstance().setSelectedPhotos(paths);
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPickerBuilder.KEY_SELECTED_PHOTOS, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Photos (and videos) in the media store, newest first; when it has none, matching files in
     * the camera, pictures and app pictures folders.
     */
    static List<File> findMedia(Context context, boolean gifs, boolean videos) {
        List<File> found = new ArrayList<>();
        query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gifs, videos, found);
        if (videos) {
            query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gifs, videos, found);
        }
        // When the media store yields nothing, this stub walks the camera, pictures and app
        // pictures folders up to three levels deep. Droidninja's picker reads only the media
        // store.
        if (found.isEmpty()) {
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), gifs, videos, found, 3);
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), gifs, videos, found, 3);
            collect(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), gifs, videos, found, 3);
        }
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return found;
    }

    private static void query(Context context, Uri uri, boolean gifs, boolean videos, List<File> found) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && accepts(path, gifs, videos) && new File(path).isFile()) {
                    found.add(new File(path));
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void collect(File dir, boolean gifs, boolean videos, List<File> found, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory() && depth > 0) {
                collect(child, gifs, videos, found, depth - 1);
            } else if (child.isFile() && accepts(child.getName(), gifs, videos) && !found.contains(child)) {
                found.add(child);
            }
        }
    }

    private static boolean accepts(String name, boolean gifs, boolean videos) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".gif")) {
            return gifs;
        }
        if (lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mkv") || lower.endsWith(".webm")) {
            return videos;
        }
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }
}
