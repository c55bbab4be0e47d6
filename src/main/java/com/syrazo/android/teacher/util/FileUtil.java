package com.syrazo.android.teacher.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's small object store: each object is serialized into a private file named by its key.
 * Also turns a picture Uri into a file path.
 */
public class FileUtil {

	/**
	 * Writes the object under the key, replacing what was there. The object must be
	 * Serializable (lists included); a null object removes the key, so a later readFile gives
	 * null.
	 */
	public static void saveFile(Context context, String name, Object object) {
		// Deleting instead of writing keeps the rule that a missing file reads as null.
		if (object == null) {
			context.deleteFile(name);
			return;
		}
		ObjectOutputStream out = null;
		try {
			// MODE_PRIVATE truncates the old content, so the key is replaced, not appended to.
			out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
			// a half written file would not read back
			context.deleteFile(name);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads back what saveFile wrote under the key; null when nothing is stored or the stored
	 * object can no longer be read.
	 */
	public static Object readFile(Context context, String name) {
		// Checked first so a missing key returns null without an exception being logged.
		File file = context.getFileStreamPath(name);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(context.openFileInput(name));
			return in.readObject();
		} catch (Exception e) {
			// Also covers a class changed incompatibly since the write, not only a damaged file.
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Path of the file behind a file:// or content:// Uri (from the media store's data column);
	 * null when it has none.
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme is taken as a plain path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					// getColumnIndex returns -1 when the provider has no data column.
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return path;
	}
}
