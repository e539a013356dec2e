// Stand-in for RxGalleryFinal's MediaActivity: a plain list of the device's images by file name.
// Single mode returns the tapped image; multiple mode ticks up to the limit and returns them on
// the confirm button. Closing without a pick sets RxGalleryFinalApi.d to "choose-cancel".
package cn.finalteam.rxgalleryfinal.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IMultiImageCheckedListener;

public class MediaActivity extends Activity {

    public static final String EXTRA_RADIO = "rxgallery_radio";
    public static final String EXTRA_MAX_SIZE = "rxgallery_max_size";
    public static final String EXTRA_SELECTED = "rxgallery_selected";

    private final List<File> images = new ArrayList<>();
    private ListView list;
    private boolean radio;
    private int maxSize;
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        radio = getIntent().getBooleanExtra(EXTRA_RADIO, true);
        maxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE, 1);
        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED);

        images.addAll(findImages(this));
        List<String> names = new ArrayList<>();
        for (File image : images) {
            names.add(image.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setChoiceMode(radio ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        // Each row shows only the file name with a tick mark, where the library shows the images
        // as a grid of thumbnails.
        list.setAdapter(new ArrayAdapter<>(this, radio ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        if (!radio && selected != null) {
            for (int i = 0; i < images.size(); i++) {
                if (selected.contains(images.get(i).getAbsolutePath())) {
                    list.setItemChecked(i, true);
                }
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onImageTapped(position);
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        if (!radio) {
            Button confirm = new Button(this);
            confirm.setText("确定");
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deliverChecked();
                }
            });
            bar.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(bar);
        setContentView(root);
    }

    private void onImageTapped(int position) {
        MediaBean bean = new MediaBean(images.get(position).getAbsolutePath());
        if (radio) {
            delivered = true;
            RxBus.getDefault().post(new ImageRadioResultEvent(bean));
            finish();
            return;
        }
        boolean checked = list.isItemChecked(position);
        IMultiImageCheckedListener listener = RxGalleryListener.getInstance().getMultiImageCheckedListener();
        if (checked && list.getCheckedItemCount() > maxSize) {
            list.setItemChecked(position, false);
            if (listener != null) {
                listener.selectedImgMax(bean, false, maxSize);
            }
        } else if (listener != null) {
            listener.selectedImg(bean, checked);
        }
    }

    private void deliverChecked() {
        List<MediaBean> picked = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < images.size(); i++) {
            if (checked.get(i)) {
                picked.add(new MediaBean(images.get(i).getAbsolutePath()));
            }
        }
        delivered = true;
        RxBus.getDefault().post(new ImageMultipleResultEvent(picked));
        finish();
    }

    @Override
    public void finish() {
        if (!delivered) {
            RxGalleryFinalApi.d = "choose-cancel";
        }
        super.finish();
    }

    /**
     * Images in the media store, newest first; when it has none, image files found in the
     * camera, pictures and app pictures folders.
     */
    static List<File> findImages(Context context) {
        List<File> found = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    found.add(new File(path));
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // When the media store yields nothing, this stub also walks DCIM, Pictures and the app's
        // pictures folder up to three levels down, whereas the library lists only what the media
        // store reports.
        if (found.isEmpty()) {
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found, 3);
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found, 3);
            collect(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), found, 3);
            Collections.sort(found, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        }
        return found;
    }

    private static void collect(File dir, List<File> found, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory() && depth > 0) {
                collect(child, found, depth - 1);
            } else if (child.isFile() && isImage(child.getName()) && !found.contains(child)) {
                found.add(child);
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }
}
