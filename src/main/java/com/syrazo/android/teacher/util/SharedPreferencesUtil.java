package com.syrazo.android.teacher.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrazo.android.teacher.app.TApplication;

/**
 * The app's settings (push switch, chosen city, remember-me flags, counters, last location). Needs
 * no init call: it uses the running TApplication.
 */
public class SharedPreferencesUtil {

	private static final String PREFS_NAME = "app_settings";

	private static final SharedPreferencesUtil mInstance = new SharedPreferencesUtil();

	private SharedPreferencesUtil() {
	}

	public static SharedPreferencesUtil getInstance() {
		return mInstance;
	}

	/** The settings file of the running application (the system keeps it open after first use). */
	private SharedPreferences prefs() {
		// Fetched on each call rather than held, so the singleton can be built before the
		// application exists.
		return TApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// apply writes in the background; a read right after still sees the new value.
		prefs().edit().putBoolean(key, value).apply();
	}

	/** 0 when not set. */
	public int getInt(String key) {
		// A stored 0 looks the same as an unset key.
		return prefs().getInt(key, 0);
	}

	public void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	/** null when not set. */
	public String getString(String key) {
		return prefs().getString(key, null);
	}

	public void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public void putFloat(String key, float value) {
		prefs().edit().putFloat(key, value).apply();
	}
}
