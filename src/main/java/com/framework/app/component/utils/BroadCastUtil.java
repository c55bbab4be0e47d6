/*
 * Sends an Intent carrying only an action through LocalBroadcastManager, so it reaches only
 * receivers registered with that manager in this process.
 */
package com.framework.app.component.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内广播
 */
public class BroadCastUtil {

    public static void sendBroadCast(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
