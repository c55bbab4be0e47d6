// Stand-in for the chat UI kit's EaseUI: initialises the chat client for the app and holds the
// notifier for new messages.
package com.easemob.easeui.controller;

import android.content.Context;

import com.easemob.chat.EMChat;
import com.easemob.easeui.model.EaseNotifier;

public class EaseUI {

    private static final EaseUI INSTANCE = new EaseUI();

    private Context appContext;
    private EaseNotifier notifier;

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /**
     * Always true here; the kit's init returns false in other processes.
     */
    public synchronized boolean init(Context context) {
        Context app = context.getApplicationContext();
        if (app == appContext) {
            return true;
        }
        appContext = app;
        EMChat.getInstance().init(app);
        notifier = new EaseNotifier(app);
        return true;
    }

    /** Null before init. */
    public synchronized EaseNotifier getNotifier() {
        return notifier;
    }
}
