// Stand-in for the Bugly SDK's DownloadListener: progress of the upgrade package download.
package com.tencent.bugly.beta.download;

public interface DownloadListener {

    void onReceive(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onFailed(DownloadTask task, int code, String message);
}
