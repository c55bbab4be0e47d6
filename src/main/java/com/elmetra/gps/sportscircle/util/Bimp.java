package com.elmetra.gps.sportscircle.util;

import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures chosen for the feed being written (drr, their paths), shared by the picture
 * screens, and the sample size to load such a picture at.
 */
public class Bimp {

    /**
     * Static, so the chosen paths outlive any one screen and stay until cleared.
     */
    public static List<String> drr = new ArrayList<String>();

    /**
     * Options whose inSampleSize halves the picture at path (a file path, "file://" allowed)
     * until both sides are at most size. Throws when the file cannot be read.
     */
    public static BitmapFactory.Options getRevitionImageSize(String path, int size) throws IOException {
        if (path != null && path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(path);
        try {
            // A bounds-only decode fills outWidth and outHeight without loading pixels.
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sample = 1;
        // Example: 3000x2000 with size 1000 goes 1, 2, 4 and stops at 750x500.
        while (options.outWidth / sample > size || options.outHeight / sample > size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return options;
    }
}
