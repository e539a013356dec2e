/*
 * Saves and reads one string in the file unique_id at the root of external storage. saveUniqueId
 * overwrites the file and reports true or false. loadUniqueId returns its contents, or an empty
 * string when the file cannot be read.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

public class UniqueIdFile {
    /**
     * 向SD卡写入uuid
     */
    public static boolean saveUniqueId(String uniqueId){
        boolean readStae = false;

        try{
            File file = new File(Environment.getExternalStorageDirectory(), "unique_id");
            FileOutputStream fileOutputStream = new FileOutputStream(file);//实例化FileOutputStream对象
            try {
                String content = uniqueId;  //需要写入SDCard的UniqueId字符串
                // getBytes uses the platform default charset, which the FileReader in loadUniqueId
                // also uses, so both sides match.
                fileOutputStream.write(content.getBytes());  //将String字符串以字节流的形式写入到输出流中
            } finally {
                fileOutputStream.close();//关闭输出流
            }
            Log.i("write:", "写入成功：uniqueid" + uniqueId);
            // Set only after close succeeds; any exception, including one from close, leaves
            // false.
            readStae = true;
        }catch(Exception e){
            e.printStackTrace();
            readStae = false;
        }
        return readStae;
    }

    /**
     * 读取SD卡中文件的uuid
     * @return  uuid
     */
    public static String loadUniqueId(){
        String res="";
        try{
            File file = new File(Environment.getExternalStorageDirectory(), "unique_id");
            BufferedReader fileReader = new BufferedReader(new FileReader(file));
            StringBuffer buffer = new StringBuffer();
            try {
                String line = "";
                while((line = fileReader.readLine()) != null){
                    // readLine drops line breaks, so a stored multi-line value comes back joined
                    // into one line.
                    buffer.append(line);
                }
            } finally {
                fileReader.close();
            }
            Log.i("read:", "读取成功：uniqueid" + buffer.toString());
            res = buffer.toString();
        }catch(Exception e){
            e.printStackTrace();
            res = "";
        }
        return res;
    }
}
