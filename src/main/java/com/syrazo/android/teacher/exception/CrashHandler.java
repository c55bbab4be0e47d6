package com.syrazo.android.teacher.exception;

import android.content.Context;
import android.util.Log;

/**
 * Uncaught exception handler for the app: logs the crash, then hands it on to the handler that
 * was installed before, which ends the process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler mInstance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private CrashHandler() {
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	/** Becomes the default handler, keeping the previous one to pass crashes on to. */
	public void setCustomCrashHanler(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// If this handler were already installed, keeping it as the previous one would make a
		// crash pass to itself forever.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Before setCustomCrashHanler has run, the context is null and the package name is left
		// out.
		String where = mContext == null ? "" : mContext.getPackageName() + " ";
		Log.e(TAG, where + "crash in thread " + thread.getName(), ex);
		// Without a previous handler, the crash is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
