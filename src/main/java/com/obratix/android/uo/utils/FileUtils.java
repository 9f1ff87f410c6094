/*
 * Reads and writes small text files in the app's private files directory, closes streams quietly,
 * and checks whether a string fits in storage before it is cached. Failures are swallowed, so
 * callers get an empty string or a default result instead of an exception.
 */
package com.obratix.android.uo.utils;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.apache.http.util.EncodingUtils;

public class FileUtils {

    public static  void writeFileData(Context context,
                                      String fileName, String message) {

        FileOutputStream fout = null;

        try {
            // MODE_PRIVATE replaces any earlier contents of the file. The bytes are encoded with
            // the platform default charset, while readFileData decodes them as UTF-8.
            fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            byte[] bytes = message.getBytes();
            fout.write(bytes);
        } catch (Exception e) {
        }finally {
            close(fout);
        }

    }

    public static String readFileData(Context context, String fileName){
        FileInputStream fin = null;
        String res="";
        try {
            fin = context.openFileInput(fileName);
            // available() sizes the buffer and a single read fills it. A missing file throws, the
            // exception is caught, and the method returns "".
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "utf-8");
        } catch (Exception e) {
        }finally {
            close(fin);
        }
        return res;
    }

    /**
     * 关闭流对象
     *
     * @param stream
     * 流对象
     */
    public static void close(Object stream) {
        if (stream != null) {
            try {
                // Only these four stream kinds are closed. Any other object is ignored, and so is
                // an IOException thrown by close.
                if (stream instanceof InputStream) {
                    ((InputStream) stream).close();
                } else if (stream instanceof OutputStream) {
                    ((OutputStream) stream).close();
                } else if (stream instanceof Writer) {
                    ((Writer) stream).close();
                } else if (stream instanceof Reader) {
                    ((Reader) stream).close();
                }
            } catch (IOException ex) {
            }
        }
    }

    /**
     * 判断是否有足够空间存储参数数据
     *
     * @param param
     *            参数
     * @return 空间足够返回true，否则返回false
     */
    public static boolean isEnoughToStore(Context context, String param) {
        File file = context.getFilesDir();
        //当前文件长度，字节
        long fileSize = new File(file, "collectApi_params_cache").length();
        //如果待缓存数据超过5M则返回false
        long needSize = param.getBytes().length;
        // 5242880 is 5 × 1024 × 1024, the 5M limit.
        if (needSize>5242880) {
            return false;
        } else {
            try {
                StatFs stat = new StatFs(file.getPath());
                long blockSize = stat.getBlockSize();
                //使用系统可用空间与当前文件尺寸比较
                if (needSize > (stat.getAvailableBlocks() * blockSize + fileSize)) {
                    return false;
                }
            } catch (IllegalArgumentException e) {
            }
            return true;
        }
    }
}
