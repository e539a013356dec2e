/*
 * Extracts a zip file into a directory one entry at a time, returning 0 when all entries are
 * written and -1 otherwise. Files already extracted stay on disk when a later entry fails.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * 解压zip文件到指定目录，成功返回0，失败返回-1
     */
    public static int unzip(String zipFileString, String outPathString) {
        try {
            ZipInputStream inZip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileString)));
            try {
                ZipEntry zipEntry;
                String szName = "";
                // A separator is appended to both sides of the prefix test, so a sibling such as
                // out2 does not pass as being inside out, while out itself still does.
                String outCanonical = new File(outPathString).getCanonicalPath() + File.separator;
                while ((zipEntry = inZip.getNextEntry()) != null) {

                    szName = zipEntry.getName();

                    File file = new File(outPathString, szName);
                    // 条目路径不得跳出解压目录
                    if (!(file.getCanonicalPath() + File.separator).startsWith(outCanonical)) {
                        // An entry that resolves outside the output directory, for instance
                        // through .. segments, stops extraction with -1; the finally block still
                        // closes the stream.
                        return -1;
                    }
                    File parent = zipEntry.isDirectory() ? file : file.getParentFile();
                    // isDirectory is checked first because mkdirs also returns false for a
                    // directory that already exists.
                    if (!parent.isDirectory() && !parent.mkdirs()) {
                        // 创建父目录失败
                        return -1;
                    }

                    if (!zipEntry.isDirectory()) {

                        // get the output stream of the file
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            // inZip.read returns -1 at the end of the current entry, not of the
                            // whole archive, so each file gets only its own bytes, copied 8192 at
                            // a time.
                            int len = 0;
                            byte[] buffer = new byte[8192];
                            // read (len) bytes into buffer
                            while ((len = inZip.read(buffer)) != -1) {
                                // write (len) byte from buffer at the position 0
                                out.write(buffer, 0, len);
                            }
                        } finally {
                            // we must always close the output file
                            out.close();
                        }
                    }
                }
            } finally {
                inZip.close();
            }
            return 0;
        } catch (Exception e) {
        }

        return -1;

    }
}
