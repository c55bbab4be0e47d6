// Stand-in for the Bugly SDK's upgrade module (com.tencent.bugly.beta.Beta). There is no upgrade
// server on this host: the module has no upgrade to offer unless a test hands it one with
// offerUpgrade(UpgradeInfo). An upgrade check then answers the state and upgrade listeners on the
// main looper as the SDK does, and the download/install calls work on the offered package.
package com.tencent.bugly.beta;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import java.io.File;

public class Beta {

    /**
     * Never read in this stub, while Bugly reads both at init to start the module and check for an
     * upgrade by itself.
     */
    public static boolean autoInit = true;
    public static boolean autoCheckUpgrade = true;
    public static UpgradeListener upgradeListener;
    public static UpgradeStateListener upgradeStateListener;

    private static UpgradeInfo upgradeInfo;
    private static DownloadTask strategyTask;
    private static DownloadListener downloadListener;

    /**
     * Test hook (not in the SDK): the upgrade the next check offers, as if the upgrade server had
     * published it; null takes it back. A new offer starts a fresh download task.
     */
    public static synchronized void offerUpgrade(UpgradeInfo info) {
        upgradeInfo = info;
        strategyTask = null;
    }

    /** A manual, non-silent check. */
    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    public static void checkUpgrade(final boolean isManual, final boolean isSilence) {
        final boolean inited = Bugly.isInited();
        final UpgradeInfo offered = getUpgradeInfo();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UpgradeStateListener state = upgradeStateListener;
                if (!inited) {
                    if (state != null) {
                        state.onUpgradeFailed(isManual);
                    }
                    return;
                }
                if (state != null) {
                    state.onUpgrading(isManual);
                    if (offered != null) {
                        state.onUpgradeSuccess(isManual);
                    } else {
                        state.onUpgradeNoVersion(isManual);
                    }
                }
                // No dialog is shown when no listener is set, while Bugly then shows its own
                // upgrade dialog.
                if (upgradeListener != null) {
                    upgradeListener.onUpgrade(0, offered, isManual, isSilence);
                }
            }
        });
    }

    public static synchronized UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    /**
     * The download task of the offered upgrade; null while nothing is offered.
     */
    public static synchronized DownloadTask getStrategyTask() {
        if (upgradeInfo == null) {
            return null;
        }
        if (strategyTask == null) {
            Context context = Bugly.getAppContext();
            File dir = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
            strategyTask = new DownloadTask(upgradeInfo.apkUrl,
                    new File(dir, "upgrade-" + upgradeInfo.versionCode + ".apk"));
            strategyTask.setDownloadListener(downloadListener);
        }
        return strategyTask;
    }

    /**
     * One call for the one button: starts (or restarts) the download, pauses a running one,
     * resumes a paused one, or opens the installer for a finished one.
     */
    public static DownloadTask startDownload() {
        DownloadTask task = getStrategyTask();
        if (task == null) {
            return null;
        }
        switch (task.getStatus()) {
            case DownloadTask.DOWNLOADING:
                task.pause();
                break;
            case DownloadTask.COMPLETE:
                install(task.getSaveFile());
                break;
            default:
                task.download();
                break;
        }
        return task;
    }

    public static void cancelDownload() {
        DownloadTask task = getStrategyTask();
        if (task != null) {
            task.delete();
        }
    }

    public static synchronized void registerDownloadListener(DownloadListener listener) {
        downloadListener = listener;
        if (strategyTask != null) {
            strategyTask.setDownloadListener(listener);
        }
    }

    public static synchronized void unregisterDownloadListener() {
        registerDownloadListener(null);
    }

    private static void install(File apk) {
        Context context = Bugly.getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
