// Stand-in for the chat SDK's EMChatManager, over a local in-process chat service. Every account
// is accepted (the service keeps no passwords); each account has its own conversations. A sent
// message is stored in the sender's conversation; a chat message for another account is stored,
// unread, in that account's conversation with the sender (command messages are delivered but not
// stored, as in the SDK). When the recipient is the logged-in user (a message to oneself), the
// event listeners are told at once on the sending thread: EventNewMessage or EventNewCMDMessage.
// Test hook: loginOnAnotherDeviceForTest(username) makes the service drop this device as it does
// when the same account logs in elsewhere: the connection listeners get onDisconnected(-1014).
package com.easemob.chat;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    /** The account logged in on another device. */
    public static final int ERROR_CONNECTION_CONFLICT = -1014;
    private static final int ERROR_GENERAL = -1;

    private static final String TAG = "EMChatManager";
    private static final EMChatManager INSTANCE = new EMChatManager();

    /** The service's conversations: account name to (conversation name to conversation). */
    private final Map<String, Map<String, EMConversation>> accounts = new HashMap<String, Map<String, EMConversation>>();
    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private EMChatOptions chatOptions = new EMChatOptions();
    private String currentUser;
    private boolean loggedIn;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** A new process: no accounts, no session, no listeners. */
    synchronized void reset() {
        accounts.clear();
        eventListeners.clear();
        connectionListeners.clear();
        chatOptions = new EMChatOptions();
        currentUser = null;
        loggedIn = false;
    }

    public synchronized EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /**
     * Logs in on the calling thread and answers the callback there; a login while another account
     * is logged in replaces it.
     */
    public void login(String username, String password, EMCallBack callback) {
        // The SDK logs in on a thread of its own; this stub calls the callback before login
        // returns.
        if (EMChat.getInstance().getAppContext() == null) {
            callback.onError(ERROR_GENERAL, "chat client not initialised");
            return;
        }
        if (username == null || username.length() == 0) {
            callback.onError(ERROR_GENERAL, "user name is empty");
            return;
        }
        synchronized (this) {
            currentUser = username;
            loggedIn = true;
            account(username);
        }
        if (EMChat.getInstance().isDebugMode()) {
            Log.d(TAG, "login " + username);
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        callback.onSuccess();
    }

    public synchronized void logout() {
        loggedIn = false;
        currentUser = null;
    }

    public synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** @return false when nobody is logged in (the local service shows the nick to no one) */
    public synchronized boolean updateCurrentUserNick(String nick) {
        return loggedIn;
    }

    /** The service keeps conversations in memory, so they are loaded already. */
    public void loadAllConversations() {
    }

    public void registerEventListener(EMEventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** The logged-in user's conversation with username (or group), created when new. */
    public synchronized EMConversation getConversation(String username) {
        return conversation(account(currentUser), username);
    }

    /** The logged-in user's conversations. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(account(currentUser));
    }

    public synchronized boolean deleteConversation(String username) {
        return account(currentUser).remove(username) != null;
    }

    /**
     * Sends on the calling thread: stores the message, delivers it, and answers the callback
     * there.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        EMMessage received = null;
        String error = null;
        synchronized (this) {
            if (!loggedIn) {
                error = "not logged in";
            } else if (message.getTo() == null || message.getTo().length() == 0) {
                error = "no recipient";
            } else {
                message.setFrom(currentUser);
                message.setMsgTime(System.currentTimeMillis());
                boolean cmd = message.getType() == EMMessage.Type.CMD;
                if (!cmd) {
                    conversation(account(currentUser), message.getTo()).addMessage(message);
                }
                if (message.getTo().equals(currentUser)) {
                    received = message;
                } else if (!cmd && message.getChatType() == EMMessage.ChatType.Chat) {
                    conversation(account(message.getTo()), currentUser).addMessage(message.receivedCopy());
                }
            }
        }
        if (error != null) {
            if (callback != null) {
                callback.onError(ERROR_GENERAL, error);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
        if (received != null) {
            EMNotifierEvent.Event type = received.getType() == EMMessage.Type.CMD
                    ? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage;
            EMNotifierEvent event = new EMNotifierEvent(type, received);
            for (EMEventListener listener : eventListeners) {
                listener.onEvent(event);
            }
        }
    }

    /**
     * Test hook (not in the SDK): the account username logs in on another device. If it is the
     * account logged in here, the service drops this device: it is logged out and the connection
     * listeners get onDisconnected(-1014), on the calling thread.
     *
     * @return whether this device was dropped
     */
    public boolean loginOnAnotherDeviceForTest(String username) {
        synchronized (this) {
            if (!loggedIn || username == null || !username.equals(currentUser)) {
                return false;
            }
            loggedIn = false;
            currentUser = null;
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(ERROR_CONNECTION_CONFLICT);
        }
        return true;
    }

    private Map<String, EMConversation> account(String username) {
        String key = username == null ? "" : username;
        Map<String, EMConversation> conversations = accounts.get(key);
        if (conversations == null) {
            conversations = new LinkedHashMap<String, EMConversation>();
            accounts.put(key, conversations);
        }
        return conversations;
    }

    private static EMConversation conversation(Map<String, EMConversation> conversations, String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }
}
