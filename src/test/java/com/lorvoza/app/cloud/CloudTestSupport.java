package com.lorvoza.app.cloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.entity.FileListBean;
import com.lorvoza.app.cloudstorage.upload.UploadUtil;
import com.lorvoza.app.widget.TitleBarView;
import com.lzy.okgo.model.Progress;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.ConfigPrefs;
import unnamed.DownloadManager;
import unnamed.DownloadTaskUtil;
import unnamed.UploadManager2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud-disk tests: LZ1001 logged in, the Qiniu SDK pointed at the backend stand-in, and helpers
 * that drive the screens the way a user does.
 */
public abstract class CloudTestSupport extends AppTestSupport {

    protected static final String USER = "LZ1001";
    protected Application app;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        AppPrefs.putPref("token", server.issueToken(USER));
        AppPrefs.putPref("user_id", 1001);
        ConfigPrefs.putValue("qiniu_up_host", "127.0.0.1:" + server.port());
    }

    /**
     * Ends what the test left running, so nothing reaches the next test: the screens (with their
     * receivers and listeners), the downloads (their records outlive the test) and the uploads.
     */
    @After
    public void closeScreens() {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
        for (Progress download : DownloadManager.getInstance().getFirstTabProgress()) {
            DownloadTaskUtil.restore(download).remove(true);
        }
        for (UploadUtil upload : new ArrayList<>(UploadManager2.getInstance().getUploadUtils().values())) {
            upload.remove();
        }
        waitFor(() -> true);
    }

    /** The activity created and resumed, as the system would for this intent. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The activity the app started last, created and resumed. */
    protected <T extends Activity> T startNext(Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        org.junit.Assert.assertEquals(type.getName(), next[0].getComponent().getClassName());
        return open(type, next[0]);
    }

    /** The file names the list shows, in order (footer rows left out). */
    protected static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof FileListBean.ResultBean.FileListItem) {
                names.add(((FileListBean.ResultBean.FileListItem) item).getFilename());
            }
        }
        return names;
    }

    /** A fresh row view of the named file, as the list would draw it. */
    protected static View row(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof FileListBean.ResultBean.FileListItem
                    && name.equals(((FileListBean.ResultBean.FileListItem) item).getFilename())) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + name + " in " + names(list));
    }

    protected static ListView fileList(Activity activity) {
        return activity.findViewById(R.id.lv_file);
    }

    protected static TextView menu2(Activity activity, int titleBarId) {
        TitleBarView bar = activity.findViewById(titleBarId);
        return bar.findViewById(R.id.skin_titlebar_menu2);
    }

    /** Taps the right-hand (confirm) button of the last two-button dialog. */
    protected static void confirmDialog() {
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
