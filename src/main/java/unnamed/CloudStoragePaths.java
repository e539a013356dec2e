/*
 * Builds fixed local directory paths for cloud storage files under external storage, in a folder
 * named after the app's package, with download and upload subfolders.
 */
package unnamed;

import android.os.Environment;

import com.netease.nim.demo.NimApplication;

import java.io.File;

public interface CloudStoragePaths {

    /** 云存储文件目录 */
     public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + NimApplication.getInstance().getPackageName()
            + File.separator + "cloudstorage";
     public static final String DOWNLOAD_DIR = ROOT_DIR + File.separator + "download";
     public static final String UPLOAD_DIR = ROOT_DIR + File.separator + "upload";


}
