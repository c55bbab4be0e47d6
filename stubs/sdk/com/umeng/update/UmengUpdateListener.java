// Stand-in for the Umeng update SDK's UmengUpdateListener: the result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {

    /**
     * @param updateStatus 0 an update exists, 1 no update, 2 not on Wi-Fi, 3 timed out
     */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
