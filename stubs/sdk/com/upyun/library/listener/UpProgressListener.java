// Stand-in for the UpYun SDK's UpProgressListener: upload progress.
package com.upyun.library.listener;

public interface UpProgressListener {

    void onRequestProgress(long bytesWrite, long contentLength);
}
