package com.syrazo.android.teacher.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Phone calls and the app's version.
 */
public class AndroidUtil {

	/**
	 * Calls the number; without the call permission granted it opens the dialer with the number
	 * filled in instead. An empty number does nothing.
	 */
	public static void callPhone(Activity activity, String phone) {
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		// Trimmed so surrounding spaces do not end up in the tel: Uri.
		Uri uri = Uri.parse("tel:" + phone.trim());
		Intent intent;
		// Checked at run time: ACTION_CALL without the permission throws a SecurityException,
		// while ACTION_DIAL needs none.
		if (activity.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			intent = new Intent(Intent.ACTION_CALL, uri);
		} else {
			intent = new Intent(Intent.ACTION_DIAL, uri);
		}
		// Caught so a device with no dialer does not crash the caller.
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** versionCode from the manifest, 0 when it cannot be read. */
	public static int getCurrentVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** versionName from the manifest, "" when it cannot be read. */
	public static String getCurrentVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be absent from the manifest, so null also becomes "".
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
