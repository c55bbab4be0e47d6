package com.elmetra.gps.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.elmetra.gps.util.FilePathConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets a square picture (a head picture, a vote option picture) from the camera or the gallery:
 * start shows the choice, the host activity forwards its onActivityResult here, and the picture is
 * cropped to its centre square, written to a new JPEG file (getImageUri) and handed as bytes to
 * every listener's onCorpComplete with the flag given to start.
 */
public class PhotoCorp {

    /** What the picture is for: a new one, or a replacement of a shown one. */
    public enum Flag {
        ADD, UPDATE
    }

    public interface onCorpCompleteListener {
        void onCorpComplete(Flag flag, byte[] imageByte);
    }

    /**
     * Only these two request codes are handled in onActivityResult, so they must not clash with
     * other requests of the host activity.
     */
    private static final int REQUEST_CAMERA = 3021;
    private static final int REQUEST_GALLERY = 3022;
    /** Side of the cropped square in pixels. */
    private static final int CORP_SIZE = 400;

    private final Activity mActivity;
    private final List<onCorpCompleteListener> mListeners = new ArrayList<onCorpCompleteListener>();
    private Flag mFlag = Flag.ADD;
    private Uri mImageUri;

    public PhotoCorp(Activity activity) {
        mActivity = activity;
    }

    public void addCorpCompleteListener(onCorpCompleteListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Asks for the picture's source; the result comes through onActivityResult. */
    public void start(Flag flag) {
        // The flag is kept until the result arrives. A second start before that replaces it, and
        // the result then carries the later flag.
        mFlag = flag;
        new AlertDialog.Builder(mActivity)
                .setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startForResult(intent, REQUEST_GALLERY);
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * When no camera or gallery app can take the intent, a toast is shown instead of a crash.
     */
    private void startForResult(Intent intent, int requestCode) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /** File Uri of the last cropped picture; null before the first one. */
    public Uri getImageUri() {
        return mImageUri;
    }

    /** Takes the camera or gallery answer; results of other requests are left alone. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        // A cancelled pick or an answer without an intent ends quietly, with no toast.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap picture = null;
        // A gallery pick answers with a Uri. A camera intent without EXTRA_OUTPUT answers with a
        // small Bitmap in the "data" extra, which corp then scales up to CORP_SIZE.
        if (data.getData() != null) {
            picture = decode(data.getData());
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            picture = (Bitmap) data.getExtras().get("data");
        }
        if (picture == null) {
            Toast.makeText(mActivity, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        byte[] bytes = corp(picture);
        File file = save(bytes);
        if (file == null) {
            Toast.makeText(mActivity, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The Uri is set before the listeners run, so they can already read it through
        // getImageUri.
        mImageUri = Uri.fromFile(file);
        // The listeners are walked over a copy, so a listener that adds another during the
        // callback causes no ConcurrentModificationException.
        for (onCorpCompleteListener listener : new ArrayList<onCorpCompleteListener>(mListeners)) {
            listener.onCorpComplete(mFlag, bytes);
        }
    }

    /** Decodes the picture behind the Uri at no more than about twice CORP_SIZE. */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size. The stream is opened again below because this
            // pass has used it up.
            options.inJustDecodeBounds = true;
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // The sample doubles only while the next halving still leaves the short side at least
            // 2 * CORP_SIZE (800). A 3000 px short side gives sample 2 (1500 px). Below 1600 px,
            // or when the bounds could not be read (-1), sample stays 1.
            while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= CORP_SIZE * 2) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = mActivity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The centre square of the picture scaled to CORP_SIZE, as JPEG bytes. */
    private byte[] corp(Bitmap picture) {
        // The square is centred: 1200x800 gives side 800 at x offset 200, y offset 0.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                (picture.getHeight() - side) / 2, side, side);
        // The square always ends up exactly CORP_SIZE on each side, scaled up or down with
        // filtering.
        Bitmap scaled = Bitmap.createScaledBitmap(square, CORP_SIZE, CORP_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // These same JPEG bytes are written to the file and handed to the listeners.
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A new file per picture, so an earlier picture's file is not overwritten. */
    private File save(byte[] bytes) {
        File dir = new File(FilePathConstants.getHeadPhotosPath(mActivity));
        if (!dir.exists()) {
            // If the directory cannot be made, opening the file throws an IOException and save
            // returns null.
            dir.mkdirs();
        }
        File file = new File(dir, "corp_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            return file;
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
