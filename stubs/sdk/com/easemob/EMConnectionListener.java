// Stand-in for the chat SDK's EMConnectionListener: the state of the link to the chat service.
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    /**
     * @param error -1014 when the same account logged in on another device
     */
    void onDisconnected(int error);
}
