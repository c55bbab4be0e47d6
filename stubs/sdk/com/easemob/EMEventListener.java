// Stand-in for the chat SDK's EMEventListener: told about messages the logged-in user receives.
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
