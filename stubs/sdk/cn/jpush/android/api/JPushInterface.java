// Stand-in for the JPush SDK's JPushInterface. There is no push service on this host: a push
// arrives as the broadcast Intent with JPush's own action and extras (the constants below), which
// the manifest's receivers get. The stand-in keeps the push client's local state (initialised,
// alias and tags, stopped) in its own preferences file, so it lasts like the SDK's own state.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_stub";
    private static final String KEY_INITED = "inited";
    private static final String KEY_STOPPED = "stopped";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    private static boolean debugMode;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        prefs(context).edit().putBoolean(KEY_INITED, true).apply();
        if (debugMode) {
            Log.d(TAG, "init");
        }
    }

    /**
     * Remembers the alias and answers the callback with success (code 0) on the calling thread.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        // The SDK answers this callback later on a thread of its own; this stub answers before
        // setAlias returns.
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        if (debugMode) {
            Log.d(TAG, "alias = " + alias);
        }
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    /**
     * Remembers alias and tags; an empty alias and empty tag set detach the device from any user.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        prefs(context).edit().putString(KEY_ALIAS, alias)
                .putStringSet(KEY_TAGS, tags == null ? null : new HashSet<String>(tags)).apply();
        if (debugMode) {
            Log.d(TAG, "alias = " + alias + ", tags = " + tags);
        }
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    /**
     * Test hook (not in the SDK): the alias last set on this device, or null.
     */
    public static String getAlias(Context context) {
        return prefs(context).getString(KEY_ALIAS, null);
    }

    /**
     * The SDK counts sessions here; there is nothing to report on this host.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
