/*
 * Finds or creates the app's picture folders, reads the emoji list from a bundled asset, and
 * saves, deletes and checks files. Folders sit on external storage when it is mounted, and
 * otherwise under the app's internal files directory. getInstance returns one shared object but
 * overwrites the static context on each call, and saveBitmap uses that context, so call
 * getInstance(context) first.
 */
package com.elmetra.gps.sportscircle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.elmetra.gps.util.CLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils
{

    /**
     * Read once at class load, so this value and the paths built from it stay fixed afterwards.
     */
    public static final String SD_FILE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

    public static final String FEED_IMAGE_PATH = FileUtils.SD_FILE_PATH + File.separator + "codoonsports"
            + File.separator + "feed_photos";

    public static final String SPORTS_PICTURES_PATH = FileUtils.SD_FILE_PATH + File.separator + "爱贝在线";

    private static Context mContext;

    private static FileUtils instance;

    public FileUtils(){

    }

    /**
     * Later calls return the same object but still replace the shared context with the one passed
     * in.
     */
    public static FileUtils getInstance(Context context){
        if(instance == null){
            instance = new FileUtils();
        }
        mContext = context;
        return instance;
    }

    /**
     * Reads the asset emojinew as UTF-8, one entry per line, and stops at the first empty line, so
     * any lines after it are dropped. Any failure, such as a missing asset, is logged and returns
     * null rather than an empty list.
     */
    public List<String> getEmojiFile(Context context){
        try	{
            List<String> list = new ArrayList<String>();
            InputStream in = context.getResources().getAssets().open("emojinew");
            BufferedReader br = new BufferedReader(new InputStreamReader(in,"UTF-8"));
            String str = null;

            while ((str = br.readLine()) != null)
            {
                if(str.equals("")){
                    break;
                }
                list.add(str);
            }
            CLog.i("zeng", "list:" + list.size());
            return list;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CLog.i("zeng", "list==null");
        }

        return null;
    }



    /**
     * Writes the bitmap as JPEG at quality 60 into the feed photo folder, replacing any file of
     * the same name. The bitmap is always recycled afterwards, so callers must not use it again.
     * A file that cannot be opened is passed on to the caller, since nothing was saved.
     */
    public void saveBitmap(Bitmap b,String picName) throws FileNotFoundException {

        Log.e("pic_chat", "保存图片");
        FileOutputStream fout = null ;
        try{
            String path = getFeedSharePhotosPath(mContext);
            CLog.i("pic_chat", "path:" + path);
            File f = new File(path, picName);
            // Removing an existing file first makes the new JPEG fully replace it. A createNewFile
            // failure can be ignored, since FileOutputStream creates the file itself or throws
            // FileNotFoundException.
            if (f.exists()) {
                f.delete();
            }
            try {
                f.createNewFile();
            } catch (Exception e) {
            }
            CLog.i("pic_chat", "f:" + f.getPath());
            fout = new FileOutputStream(f);

            b.compress(Bitmap.CompressFormat.JPEG, 60, fout);
            Log.e("pic_chat", "已经保存");
        }
        catch(FileNotFoundException e){
            e.printStackTrace();
            throw e;
        }
        finally{

            try {
                fout.close();
                fout.flush();
            } catch (Exception e) {

                e.printStackTrace();
            }
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }

        }
    }

    /**
     * Returns the absolute path of feed_photos on external storage when it is mounted, and
     * otherwise under the internal files directory. It calls mkdirs, so missing parent folders are
     * made too.
     */
    public String getFeedSharePhotosPath(Context context) {
        boolean isSDExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File fileDir = null;

        if (isSDExist) {
            fileDir = new File(FEED_IMAGE_PATH);
        } else {
            String filePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "feed_photos";
            fileDir = new File(filePath);
        }

        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return fileDir.getAbsolutePath();
    }

    /**
     * Makes the same choice as getFeedSharePhotosPath, but for the sports pictures folder, and it
     * is static, so it needs no getInstance call.
     */
    public static String getSportsPicturesPath(Context context) {
        boolean isSDExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File fileDir = null;

        if (isSDExist) {
            fileDir = new File(FileUtils.SPORTS_PICTURES_PATH);
        } else {
            String filePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "爱贝在线";
            fileDir = new File(filePath);
        }

        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return fileDir.getAbsolutePath();
    }

    /**
     * mkdir makes only the last folder of FEED_IMAGE_PATH, not missing parents, and the File is
     * returned even when storage is unmounted.
     */
    public File createSDDir(String dirName) throws IOException {
        File dir = new File(FEED_IMAGE_PATH);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            boolean n = dir.mkdir();
            System.out.println("createSDDir:" + n);
            System.out.println("createSDDir:" + dir.getAbsolutePath());
        }
        return dir;
    }

    /**
     * Deletes inside the external feed folder only when the name is a regular file, so a directory
     * of that name is left alone.
     */
    public void delFile(String fileName) {
        File file = new File(FEED_IMAGE_PATH, fileName);
        if (file.isFile()) {
            file.delete();
        }
        file.exists();
    }

    /**
     * True only when the path exists; any exception, such as the NullPointerException that new
     * File throws for a null path, returns false.
     */
    public boolean fileIsExists(String strFile)
    {
        try
        {
            File f = new File(strFile);
            if (!f.exists())
            {
                return false;
            }

        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }
}
