// Stand-in for the chat UI kit's EaseNotifier: shows a status-bar notification for new chat
// messages (the app calls it while in the background), with title, text, icon and launch intent
// from the app's EaseNotificationInfoProvider.
package com.easemob.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.HashSet;
import java.util.Set;

public class EaseNotifier {

    public interface EaseNotificationInfoProvider {
        /** The ticker text for one message. */
        String getDisplayedText(EMMessage message);

        /** The notification text, given how many users sent how many messages. */
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "chat_messages";

    private final Context appContext;
    private EaseNotificationInfoProvider infoProvider;
    private final Set<String> fromUsers = new HashSet<String>();
    private int notificationNum;

    public EaseNotifier(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        this.infoProvider = provider;
    }

    /**
     * This stub posts the notification for every message it is handed and never vibrates or plays
     * a tone, while EaseUI's notifier also plays a tone and vibrates for new messages.
     */
    public synchronized void onNewMsg(EMMessage message) {
        if (!EMChatManager.getInstance().getChatOptions().getShowNotificationInBackgroud()) {
            return;
        }
        notificationNum++;
        fromUsers.add(message.getFrom());

        String appName = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
        String title = appName;
        String text = fromUsers.size() + "个联系人，发来" + notificationNum + "条消息";
        String ticker = text;
        int icon = appContext.getApplicationInfo().icon;
        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (infoProvider != null) {
            title = infoProvider.getTitle(message);
            text = infoProvider.getLatestText(message, fromUsers.size(), notificationNum);
            ticker = infoProvider.getDisplayedText(message);
            icon = infoProvider.getSmallIcon(message);
            launch = infoProvider.getLaunchIntent(message);
        }
        if (icon == 0) {
            icon = android.R.drawable.stat_notify_chat;
        }
        if (launch == null) {
            launch = new Intent();
        }

        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(appContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(appContext);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pending = PendingIntent.getActivity(appContext, NOTIFY_ID, launch, flags);
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setTicker(ticker)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(pending);
        manager.notify(NOTIFY_ID, builder.build());
    }

    /** Clears the count and the notification (the user is looking at the app). */
    public synchronized void reset() {
        notificationNum = 0;
        fromUsers.clear();
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
    }
}
