package com.syrazo.android.teacher.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Head picture helpers: load a picture file at a size fit for a head picture, and write a bitmap
 * to a file for upload.
 */
public class ImageUtil {

	/** Longest side a head picture is loaded at. */
	private static final int HEAD_PIC_SIZE = 480;

	/**
	 * Decodes the file, halving it until both sides are at most HEAD_PIC_SIZE. Throws when the
	 * file cannot be read; null when it is not a picture.
	 */
	public static Bitmap revitionImageSizeForHeadPic(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(path);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sample = 1;
		// Example: 2000x1500 gives sample 8 (250x187), since 4 still leaves 500 > 480.
		while (options.outWidth / sample > HEAD_PIC_SIZE || options.outHeight / sample > HEAD_PIC_SIZE) {
			// Powers of two, as the decoder rounds other sample sizes down to one.
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the bitmap as a JPEG into a new file in the temporary directory (the app's cache on a
	 * device) and returns its path; null when the bitmap is null or the write fails.
	 */
	public static String savaBitmapToFile(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		FileOutputStream out = null;
		try {
			File file = File.createTempFile("head_", ".jpg");
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
