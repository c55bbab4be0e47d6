package com.elmetra.gps.util;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's picture caches: head pictures, shared (feed) pictures, advert pictures and
 * big avatar pictures. They lie in the app's own external files folder, or its internal one when
 * there is no external storage. Callers create them when missing.
 */
public class FilePathConstants {

    private static String getRoot(Context context) {
        // getExternalFilesDir returns null when external storage is not mounted. The root can then
        // differ between calls, so a folder written under one root may later be looked for under
        // the other.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath();
    }

    public static String getHeadPhotosPath(Context context) {
        return getRoot(context) + File.separator + "head";
    }

    public static String getSharePhotosPath(Context context) {
        return getRoot(context) + File.separator + "share";
    }

    public static String getAdvPhotosPath(Context context) {
        return getRoot(context) + File.separator + "adv";
    }

    public static String getAvatarPhotosPath(Context context) {
        return getRoot(context) + File.separator + "avatar";
    }
}
