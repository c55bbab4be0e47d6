// Stand-in for the chat SDK's EMChatOptions: chat settings.
package com.easemob.chat;

public class EMChatOptions {

    private boolean showNotificationInBackgroud = true;

    public void setShowNotificationInBackgroud(boolean show) {
        this.showNotificationInBackgroud = show;
    }

    public boolean getShowNotificationInBackgroud() {
        return showNotificationInBackgroud;
    }
}
