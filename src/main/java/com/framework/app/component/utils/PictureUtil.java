/*
 * Copies an image file into the shared Pictures directory on external storage in 8 KB chunks. It
 * returns the new file, or null if reading or writing fails.
 */
package com.framework.app.component.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片保存
 */
public class PictureUtil {

    /**
     * 把本地图片复制到系统相册目录下,返回保存后的文件
     */
    public static File saveFileToPath(String srcPath, String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // If the directory cannot be made, opening the output below throws FileNotFoundException,
        // an IOException, and the method returns null.
        dir.mkdirs();
        File dest = new File(dir, fileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LoggerUtil.e("PictureUtil", "saveFileToPath " + e.getMessage());
            // The output is closed before the partial file is deleted, then set to null so the
            // finally block does not close it a second time.
            close(out);
            out = null;
            dest.delete();
            return null;
        } finally {
            close(in);
            close(out);
        }
        return dest;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
