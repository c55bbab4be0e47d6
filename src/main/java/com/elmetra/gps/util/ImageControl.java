package com.elmetra.gps.util;

import android.graphics.BitmapFactory;

/**
 * Sample sizes for decoding big pictures.
 */
public class ImageControl {

    /**
     * The smallest power of two to decode the picture measured in options (outWidth, outHeight)
     * with at most maxNumOfPixels pixels (-1: no limit) while its short side stays at least
     * minSideLength (-1: no limit); the pixel limit wins when the two disagree.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Kept as long so that w times h cannot overflow an int.
        long w = options.outWidth;
        long h = options.outHeight;
        // Unmeasured sizes decode at full size.
        if (w <= 0 || h <= 0) {
            return 1;
        }
        int sample = 1;
        if (minSideLength != -1) {
            // Example: 4000x3000 with minSideLength 500 gives 4, a short side of 750. A limit of
            // 1,000,000 pixels keeps it, since 1000x750 fits.
            while (Math.min(w, h) / (sample * 2) >= minSideLength) {
                sample *= 2;
            }
        }
        if (maxNumOfPixels != -1) {
            while ((w / sample) * (h / sample) > maxNumOfPixels) {
                sample *= 2;
            }
        }
        return sample;
    }
}
