/*
 * Caches bitmaps as JPEG files in app folders given by FilePathConstants and reads them back
 * downscaled. A file name is one of three kinds: the MD5Uitls encoding of a source string, the
 * last segment of a path, or a name the caller gives. A reader finds a saved file only when it
 * builds the name the same way the writer did. Most readers decode twice: once for bounds only to
 * learn the size, then with an inSampleSize that shrinks the pixels. They return null when the
 * file is missing or the decode runs out of memory. dip2px turns dp sizes into pixels for the
 * fixed-width thumbnail readers.
 */
package com.elmetra.gps.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.elmetra.gps.util.FilePathConstants;
import com.elmetra.gps.util.ImageControl;
import com.elmetra.gps.util.MD5Uitls;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageSaveRead {
	
	/**
	 * Names the file by the MD5Uitls encoding of photoPathName. getImage, getBigImage and the
	 * four-argument getThumbnailImage find it by passing the same string. An existing file is
	 * never overwritten, a null bitmap writes nothing, and errors are printed and swallowed.
	 */
	public static void saveImage(Context context, String photoPathName, Bitmap bitmap) {

		String fileNname = MD5Uitls.encode(photoPathName);
        File file = new File(FilePathConstants.getHeadPhotosPath(context));
		// mkdirs creates any missing parent folders so the output stream can open.
		if (!file.exists())
			file.mkdirs();
		File fileImg = new File(FilePathConstants.getHeadPhotosPath(context)+File.separator+ fileNname);
		if (!fileImg.exists() && bitmap !=null) {
			try {
				fileImg.createNewFile();
				FileOutputStream fout = new FileOutputStream(fileImg);
				// JPEG at quality 100; JPEG keeps no transparency.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				fout.flush();
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Keys the file by the last name segment of photoPathName, so "/a/b/pic.jpg" is stored as
	 * "pic.jpg" in the share folder. getImage2 reads it back the same way, and two paths with the
	 * same file name share one entry, with the first save kept.
	 */
	public static void saveImage2(Context context, String photoPathName, Bitmap bitmap) {
		
        File file = new File(FilePathConstants.getSharePhotosPath(context));
		if (!file.exists())
			file.mkdirs();
		File fileImg = new File(FilePathConstants.getSharePhotosPath(context)+File.separator + new File(photoPathName).getName());
		if (!fileImg.exists() && bitmap !=null) {
			try {
				fileImg.createNewFile();
				FileOutputStream fout = new FileOutputStream(fileImg);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				fout.flush();
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the path of an existing file without rewriting it, or writes the bitmap and returns
	 * the path after the write attempt; null comes back only when the file is absent and bitmap is
	 * null.
	 */
	public static String saveImageToFile(Context context, String picName, Bitmap bitmap) {

        File file = new File(FilePathConstants.getSharePhotosPath(context));
		if (!file.exists())
			file.mkdirs();
		File fileImg = new File(FilePathConstants.getSharePhotosPath(context)+File.separator + picName);
		if (fileImg.exists()){
			return fileImg.getPath();
		}else if (bitmap !=null){
			try {
				// The FileOutputStream constructor creates the file, so no createNewFile call is
				// needed here.
				FileOutputStream fout = new FileOutputStream(fileImg);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				fout.flush();
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}
			return fileImg.getPath();
		}
		return null;
	}

	/**
	 * The adv folder is not created here; if it is absent the stream cannot open,
	 * FileNotFoundException is printed and nothing is saved.
	 */
	public static void saveAdvImage(Context context, String picName, Bitmap bitmap) {
		File fileImg = new File(FilePathConstants.getAdvPhotosPath(context)+File.separator + picName);
		if (!fileImg.exists() && bitmap !=null) {
			try {
				fileImg.createNewFile();
				FileOutputStream fout = new FileOutputStream(fileImg);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				fout.flush();
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses photoPathName as the file name without encoding it, so to test a file written by
	 * saveImage the caller must pass the already encoded name.
	 */
	public static boolean isExists(Context context, String photoPathName) {
		
		File file = new File(FilePathConstants.getHeadPhotosPath(context) +File.separator + photoPathName);
		return file.exists();

	}

	/**
	 * Gives a 120 by 120 thumbnail through getImageThumbnail, or null when nothing was cached
	 * under this string.
	 */
	public static Bitmap getImage(Context context, String myiconUrl) {
		
		String fileNname = MD5Uitls.encode(myiconUrl);
		File file = new File(FilePathConstants.getHeadPhotosPath(context)+ File.separator, fileNname);
		if (file.exists()) {
			return getImageThumbnail(file.getPath(), 120, 120);
		} else {
			return null;
		}
		
	}
	
	public static Bitmap getImage2(Context context, String myiconUrl) {
		// Only the last segment of myiconUrl is used, matching how saveImage2 names files.
		File file = new File(FilePathConstants.getSharePhotosPath(context) + File.separator, new File(myiconUrl).getName());
		Bitmap bitmap = null;
		if (file.exists()) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels; the
			// flag must be cleared before the real decode, or that decode would return no bitmap
			// either.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			// Passes -1 and a pixel budget of 153600 to ImageControl.computeSampleSize and uses
			// its result as the shrink factor.
			options.inSampleSize = ImageControl.computeSampleSize(options, -1, 153600);
			options.inJustDecodeBounds = false;
			// ARGB_4444 stores two bytes per pixel, half of ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			try {
				// On OutOfMemoryError the bitmap stays null and null is returned.
				bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			} catch (OutOfMemoryError e) {
			}
		}

		return bitmap;
	}

	/**
	 * Reads the MD5-named file from the avatar folder rather than the head folder, with a larger
	 * pixel budget than getImage2 and two bytes per pixel.
	 */
	public static Bitmap getBigHeadImage(Context context, String myiconUrl) {
		
		String fileNname = MD5Uitls.encode(myiconUrl);
		File file = new File(FilePathConstants.getAvatarPhotosPath(context) + File.separator, new File(fileNname).getName());
		Bitmap bitmap = null;
		if (file.exists()) {
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;  
			BitmapFactory.decodeFile(file.getPath(), options);
			options.inSampleSize = ImageControl.computeSampleSize(options, -1, 777600);
			options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			try {
				bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			} catch (OutOfMemoryError e) {
			}
		}
			
		return bitmap;
	}
	
	/**
	 * Decodes the avatar file at full size with default options, so a large image costs its full
	 * pixel memory; out of memory gives null.
	 */
	public static Bitmap getBackgroundImage(Context context, String myiconUrl) {
		
		String fileNname = MD5Uitls.encode(myiconUrl);
		File file = new File(FilePathConstants.getAvatarPhotosPath(context) + File.separator, new File(fileNname).getName());
		Bitmap bitmap = null;
		if (file.exists()) {
			
			try {
				bitmap = BitmapFactory.decodeFile(file.getPath());
			} catch (OutOfMemoryError e) {
			}
		}
			
		return bitmap;
	}
	
	/**
	 * Same lookup as getImage, but the crop size is chosen by the caller.
	 */
	public static Bitmap getImage(Context context, String myiconUrl, int w, int h) {
		
		String fileNname = MD5Uitls.encode(myiconUrl);
		File file = new File(FilePathConstants.getHeadPhotosPath(context)+ File.separator, fileNname);
		if (file.exists()) {
			return getImageThumbnail(file.getPath(), w, h);
		} else {
			return null;
		}
	}

	/**
	 * Like getBigHeadImage but reads the head folder and keeps the decoder's default pixel format.
	 */
	public static Bitmap getBigImage(Context context, String myiconUrl) {
		
		String fileNname = MD5Uitls.encode(myiconUrl);
		File file = new File(FilePathConstants.getHeadPhotosPath(context) + File.separator, fileNname);
		
		Bitmap bitmap = null;
		if (file.exists()) {
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;  
			BitmapFactory.decodeFile(file.getPath(), options);
			options.inSampleSize = ImageControl.computeSampleSize(options, -1, 777600);
			options.inJustDecodeBounds = false;
			try {
				bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			} catch (OutOfMemoryError e) {
			}
		}
			
		return bitmap;
	}
	
	/**
	 * The url is used directly as the file name in the head folder, so it must already be the
	 * stored name, for example a string produced by MD5Uitls.encode.
	 */
	public static Bitmap getBigImageNoMd5(Context context, String url) {
		
		File file = new File(FilePathConstants.getHeadPhotosPath(context)+File.separator, url);
		
		Bitmap bitmap = null;
		if (file.exists()) {
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;  
			BitmapFactory.decodeFile(file.getPath(), options);
			options.inSampleSize = ImageControl.computeSampleSize(options, -1, 777600);
			options.inJustDecodeBounds = false;
			try {
				bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			} catch (OutOfMemoryError e) {
			}
		}
			
		return bitmap;
	}
	
	public static Bitmap getThumbnailImage(Context context, String sdcardPhotoPath, int width, int height) {
		
		String fileNname = MD5Uitls.encode(sdcardPhotoPath);
        File file = new File(FilePathConstants.getHeadPhotosPath(context) + File.separator, fileNname);
        Bitmap bitmap = null;
        if (file.exists()) {
        	String path = file.getAbsolutePath();
        	
        	bitmap = getImageThumbnail(path, width, height);
        }
        return bitmap;
	}
	
	/**
	 * Uses the name as given. If either side is at least 200 px the image is decoded at half size,
	 * so 800x600 gives 400x300; smaller images are decoded at full size.
	 */
	public static Bitmap getThumbnailImage(Context context, String sdcardPhotoPath, int maxSize) {
		
		File file = new File(FilePathConstants.getHeadPhotosPath(context) + File.separator, sdcardPhotoPath);
        Bitmap bitmap = null;
		if (file.exists()) {
			String path = file.getAbsolutePath();
        	
        	BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(path, options);
			options.inJustDecodeBounds = false;
			if (options.outWidth >= 200 || options.outHeight >= 200) {
				int be = (int) (options.outHeight / (float) maxSize);
				options.inSampleSize = 2;
			} else {
				options.inSampleSize = 1;
			}
			
			// Releases any bitmap the bounds-only call returned before the full decode allocates a
			// new one.
			if (bitmap != null && !bitmap.isRecycled()) {
				
				bitmap.recycle();
				bitmap = null;
			}
			
			try {
				bitmap = BitmapFactory.decodeFile(path, options);
			} catch (OutOfMemoryError e) {
				bitmap = null;
			}
		}
		return bitmap;
	}
	
	/**
	 * Takes a full file path, not a cache name. The factor is outWidth divided by 120 dp in
	 * pixels, using integer division. At density 2 the threshold is 240 px, so a 1000x800 image
	 * gets 1000/240 = 4 and decodes to 250x200.
	 */
	public static Bitmap get120WidthThumbnailImage(Context context, String path) {
		
		Bitmap bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(path, options);
		
		if (options.outWidth >= dip2px(context, 120) || options.outHeight >= dip2px(context, 120)) {
			// When only the height reaches the threshold the quotient can be 0, which the decoder
			// treats as 1.
			options.inSampleSize = options.outWidth / dip2px(context, 120);
		} else {
			options.inSampleSize = 1;
		}
		
		if (bitmap != null && !bitmap.isRecycled()) {
			
			bitmap.recycle();
			bitmap = null;
		}
      
		options.inJustDecodeBounds = false;
		try {
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			bitmap = null;
		}
        return bitmap;
	}
	
	/**
	 * Same as get120WidthThumbnailImage with a 60 dp threshold; at density 2 that is 120 px, so a
	 * 480-wide image gets factor 4.
	 */
	public static Bitmap get60WidthThumbnailImage(Context context, String path) {
		
		Bitmap bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(path, options);
		
		if (options.outWidth >= dip2px(context, 60) || options.outHeight >= dip2px(context, 60)) {
			options.inSampleSize = options.outWidth / dip2px(context, 60);
		} else {
			options.inSampleSize = 1;
		}
		
		if (bitmap != null && !bitmap.isRecycled()) {
			
			bitmap.recycle();
			bitmap = null;
		}
      
		options.inJustDecodeBounds = false;
		try {
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			bitmap = null;
		}
        return bitmap;
	}
	
	/**
	 * Re-encodes the bitmap to JPEG at quality 70 in memory and decodes it again, at half size
	 * when either side is at least 200 px. A 400x300 input gives 200x150.
	 */
	public static Bitmap convertThumbnailImage(Bitmap path, int maxSize) {
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		if (path.getWidth() >= 200 || path.getHeight() >= 200) {
			int be = (int) (options.outHeight / (float) maxSize);
			options.inSampleSize = 2;
		} else {
			options.inSampleSize = 1;
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		path.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);
	}
	
	/**
	 * Shrinks by the smaller of the two integer ratios, at least 1, so both sides stay at or above
	 * the request. 800x400 asked as 100x100 gives ratios 8 and 4, factor 4, result 200x100. Unlike
	 * the path overload there is no crop, and out of memory gives null.
	 */
	public static Bitmap getImageThumbnail(Bitmap path, int width, int height) {
		Bitmap thumBitMap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		int h = path.getHeight();
		int w = path.getWidth();
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 1;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream fs = null;
		try {
			// Round-trips through a quality-100 JPEG because BitmapFactory can only subsample
			// encoded data, not an existing Bitmap.
			path.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			fs = new ByteArrayInputStream(baos.toByteArray());
			thumBitMap = BitmapFactory.decodeStream(fs, null, options);
		} catch (OutOfMemoryError e) {
		} finally {
			try {
				baos.close();
				if (fs != null) {
					fs.close();
					fs = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return thumBitMap;
	}
	
	/**
	 * Picks the sample factor as the overload above does, then ThumbnailUtils.extractThumbnail
	 * scales and center-crops to exactly width by height and recycles the intermediate bitmap.
	 * 960x480 asked as 120x120 gives factor 4, a 240x120 decode, then a 120x120 center crop.
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		 
		Bitmap bitMap = null;  
		BitmapFactory.Options options = new BitmapFactory.Options();  
		options.inJustDecodeBounds = true;  
		bitMap = BitmapFactory.decodeFile(imagePath, options);  
		options.inJustDecodeBounds = false;  
		int h = options.outHeight;  
		int w = options.outWidth;  
		int beWidth = w / width;  
		int beHeight = h / height;  
		int be = 1;  
		// Taking the smaller ratio keeps both decoded sides at least as large as the request, so
		// the crop never needs to enlarge.
		if (beWidth < beHeight) {  
		  be = beWidth;  
		} else {  
		  be = beHeight;  
		}  
		if (be <= 0) {  
		  be = 1;  
		}  
		options.inSampleSize = be;
		
		try {
			bitMap = BitmapFactory.decodeFile(imagePath, options);
			bitMap = ThumbnailUtils.extractThumbnail(bitMap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} catch (OutOfMemoryError e) {
			
			// After an out-of-memory error, retries once with double the factor, which needs a
			// quarter of the pixels.
			options.inSampleSize = be*2;
			
			try {
				bitMap = BitmapFactory.decodeFile(imagePath, options); 
				bitMap = ThumbnailUtils.extractThumbnail(bitMap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			} catch (OutOfMemoryError e1) {
				
			}
			
		}
		
		return bitMap;  
	} 

	/**
	 * Uses xdpi/160 as the scale when density exceeds the whole part of xdpi/160 by more than 0.2
	 * and density is below 2, and truncates the result. Otherwise it uses density and rounds to
	 * nearest. Density 1.5 with xdpi 240 gives 1.5 - 1 = 0.5 > 0.2, so 120 dp becomes 180; density
	 * 3 gives 120*3 + 0.5, truncated to 360.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale;

		if (context.getResources().getDisplayMetrics().density
				- (int) (context.getResources().getDisplayMetrics().xdpi / 160) > 0.2&& context
				.getResources().getDisplayMetrics().density < 2) {
			scale = context.getResources().getDisplayMetrics().xdpi / 160;
			return (int) (dpValue * scale);
		} else {
			scale = context.getResources().getDisplayMetrics().density;
		}

		return (int) (dpValue * scale + 0.5f);
	}
}
