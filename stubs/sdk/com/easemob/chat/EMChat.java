// Stand-in for the chat SDK's EMChat: the chat client's global state. init ties the client to an
// application; a new application means a new process here, so the local chat service starts empty
// again. It also counts the app's started activities (for EasyUtils' foreground check).
package com.easemob.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private Context appContext;
    private boolean autoLogin = true;
    private boolean debugMode;
    private int startedActivities;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (app == appContext) {
            return;
        }
        appContext = app;
        startedActivities = 0;
        EMChatManager.getInstance().reset();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {
                    changeStarted(1);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    changeStarted(-1);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    private synchronized void changeStarted(int delta) {
        startedActivities = Math.max(0, startedActivities + delta);
    }

    /** Null until the chat client was initialised. */
    public synchronized Context getAppContext() {
        return appContext;
    }

    public synchronized int getStartedActivityCount() {
        return startedActivities;
    }

    /** There is no earlier session to restore on this host; the setting is only kept. */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    boolean isDebugMode() {
        return debugMode;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().isLoggedIn();
    }

    /**
     * The app has loaded its chat data and registered its listeners. The SDK holds events back
     * until then; this service delivers them at once, so there is nothing to release.
     */
    public void setAppInited() {
    }
}
