// Stand-in for the chat SDK's EMGroupManager. The local chat service keeps no group lists: a
// group message lives in the conversation named by the group id, so there is nothing to load.
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here, unlike the SDK, which loads the saved groups into memory.
     */
    public void loadAllGroups() {
    }
}
