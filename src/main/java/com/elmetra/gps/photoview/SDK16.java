/*
 * Runs an action on a view's next animation frame, a call needing API level 16.
 */
package com.elmetra.gps.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, 
	    java.lang.Runnable action){
	view.postOnAnimation(action);
    }
}
