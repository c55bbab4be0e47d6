/*
 * Turns a local file into its file-scheme URI string and decodes percent-escapes back to plain
 * characters.
 */
package com.framework.app.component.utils;

import android.net.Uri;

import java.io.File;

/**
 * 将文件转换成URI
 *
 *
 */
public class CovertUriUtils {
    public static String getUriFormLocalFile(File photoFile){
        return Uri.decode(Uri.fromFile(photoFile).toString());
    }
}
