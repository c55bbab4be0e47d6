// Stand-in for the Umeng update SDK's UmengUpdateAgent. There is no update server on this host:
// a check always reports "no update" (status 1) with the installed version, on the main looper.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int STATUS_NO_UPDATE = 1;

    private static boolean updateOnlyWifi = true;
    private static UmengUpdateListener updateListener;

    /**
     * Applies to the automatic check only; forceUpdate checks on any network, as in the SDK.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /**
     * Checks now, even when the user ignored a version before.
     */
    public static void forceUpdate(Context context) {
        final UmengUpdateListener listener = updateListener;
        final UpdateResponse response = new UpdateResponse(installedVersion(context));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NO_UPDATE, response);
                }
            }
        });
    }

    /**
     * No version is ever ignored here, since none is offered.
     */
    public static boolean isIgnore(Context context, UpdateResponse response) {
        return false;
    }

    /**
     * This stub shows a plain dialog with only the version and one button, unlike the Umeng SDK's
     * update dialog, which offers the download.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context).setTitle("发现新版本")
                .setMessage("最新版本：" + response.version)
                .setPositiveButton("确定", null).show();
    }

    private static String installedVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
