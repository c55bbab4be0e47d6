// Stand-in for the sticker SDK's StickerConfig: registration of the app with the sticker service
// and the lifecycle calls it counts usage by. There is no sticker service on this host: the panel
// works from its own built-in set, so registration is only remembered.
package com.norromex.show.sdk;

import android.content.Context;

public class StickerConfig {

    private static String appId;

    public static void registerApp(Context context, String appId, String appSecret) {
        StickerConfig.appId = appId;
    }

    /** Usage is counted by the sticker service, which this host does not have. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
