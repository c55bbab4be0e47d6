// Stand-in for the Bugly SDK's entry point (com.tencent.bugly.Bugly): remembers the app and its
// id; the upgrade module (Beta) checks only after this was called.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    static Context appContext;
    static String appId;
    static boolean debug;

    /**
     * Only stores the arguments, while Bugly's own init also starts crash reporting.
     */
    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appContext = context.getApplicationContext();
        Bugly.appId = appId;
        Bugly.debug = isDebug;
    }

    /**
     * Used by the upgrade module: whether init has run.
     */
    public static boolean isInited() {
        return appContext != null;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
