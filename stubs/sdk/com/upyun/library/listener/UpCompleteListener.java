// Stand-in for the UpYun SDK's UpCompleteListener: the end of an upload.
package com.upyun.library.listener;

public interface UpCompleteListener {

    /**
     * @param isComplete whether the file was stored
     * @param result the storage's JSON answer on success, the failure message otherwise
     */
    void onComplete(boolean isComplete, String result);
}
