// Stand-in for the chat SDK's EasyUtils: whether the app is in the foreground, i.e. one of its
// activities is started (the chat SDK counts them from the moment it is initialised).
package com.easemob.util;

import android.content.Context;

import com.easemob.chat.EMChat;

public class EasyUtils {

    public static boolean isAppRunningForeground(Context context) {
        return EMChat.getInstance().getStartedActivityCount() > 0;
    }
}
