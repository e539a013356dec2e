/*
 * Keeps one uuid string in the file unique_uuid, under externalDir when external storage is
 * mounted and under internalDir otherwise. Every method redoes that choice on each call, so a
 * value saved while storage was unmounted is looked for in the other directory once storage is
 * mounted. loadUuid falls back to DeviceInfo2.getUniqueId() when the file cannot be read.
 */
package unnamed;

import android.os.Environment;

import com.lorvoza.app.BaseApplication;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

public class UuidFile {
    public static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/unique/unique/unique/unique/unique";
    /**
     * Both paths are fixed when the class loads, so BaseApplication.getInstance() must return a
     * live instance before UuidFile is first used.
     */
    public static final String internalDir = BaseApplication.getInstance().getFilesDir() + "/unique/unique";

    /**
     * external storage is mounted.
     */
    public static boolean isExternalMounted() {
        return (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()));
    }

    public static boolean hasUuid() {
        String dir = isExternalMounted() ? externalDir : internalDir;
        File file = new File(dir, "unique_uuid");
        return file.exists();
    }

    public static boolean deleteUuid() {
        boolean result;

        String dir = isExternalMounted() ? externalDir : internalDir;
        File file = new File(dir, "unique_uuid");
        // A missing file counts as success and shows no toast; an existing file shows a toast for
        // either outcome.
        if (file.exists()) {
            result = file.delete();
            if (result) {
                ToastUtil.showLong("已清除");
            } else {
                ToastUtil.show("清除失败，请重试");
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 向SD卡写入uuid
     */
    public static boolean saveUuid(String uuid) {
        String dir = isExternalMounted() ? externalDir : internalDir;
        boolean readStae = false;
        try {
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                // The mkdirs result is ignored; if the directory is still missing, the
                // FileOutputStream constructor throws and the method returns false.
                dirFile.mkdirs();
            }
            File file = new File(dir, "unique_uuid");
            FileOutputStream fileOutputStream = new FileOutputStream(file);//实例化FileOutputStream对象
            try {
                fileOutputStream.write(uuid.getBytes());  //将String字符串以字节流的形式写入到输出流中
            } finally {
                fileOutputStream.close();//关闭输出流
            }
            LogUtil.e("write:", "写入成功：uniqueUuid" + uuid);
            readStae = true;
        } catch (Exception e) {
            e.printStackTrace();
            readStae = false;
        }
        return readStae;
    }

    /**
     * 读取SD卡中文件的uuid
     *
     * @return uuid
     */
    public static String loadUuid() {
        String dir = isExternalMounted() ? externalDir : internalDir;
        String res = "";
        try {
            File file = new File(dir, "unique_uuid");
            BufferedReader fileReader = new BufferedReader(new FileReader(file));
            StringBuffer buffer = new StringBuffer();
            try {
                String line = "";
                // Line breaks are dropped, so multi-line contents are joined into one string.
                while ((line = fileReader.readLine()) != null) {
                    buffer.append(line);
                }
            } finally {
                fileReader.close();
            }
            LogUtil.e("read:", "读取成功：uniqueUuid" + buffer.toString());
            res = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions reach this fallback; an existing empty file returns an empty string.
            res = DeviceInfo2.getUniqueId();//备用方案
        }
        return res;
    }
}
