package com.elmetra.gps.logic;

import android.content.Context;

/**
 * Screen measures for laying out picture grids.
 */
public class MediaManager {

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 3dp at
        // density 1.5 gives 4.5, then 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
