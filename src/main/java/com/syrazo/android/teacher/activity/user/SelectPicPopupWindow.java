package com.syrazo.android.teacher.activity.user;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.syrazo.android.teacher.R;

/**
 * Chooser for a picture source, started for a result: take a photo or pick one from the gallery.
 * The picture goes back with result code 1: a gallery pick as the intent's data Uri, a photo as
 * the camera's own answer (its "data" thumbnail bitmap, or a Uri where the camera gives one).
 * Cancel (or a tap beside the buttons) closes it with no result.
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

	/** The result code the starting screens read as "a picture was chosen". */
	public static final int RESULT_PICTURE = 1;

	/**
	 * The request codes tell which source answered; only the camera's extras are copied back.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_popup_window);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		// A tap on the root outside the buttons falls into the else branch and closes like cancel.
		findViewById(R.id.ll_pop_root).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_take_photo) {
			// Without an output Uri, the camera gives back only what it puts in its result intent.
			start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} else if (id == R.id.btn_pick_photo) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			start(intent, REQUEST_GALLERY);
		} else {
			finish();
		}
	}

	private void start(Intent intent, int requestCode) {
		try {
			// If no app handles the intent, a toast shows and the chooser stays open.
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.select_pic_no_app, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// a cancelled camera or gallery leaves the chooser open
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Intent result = new Intent();
		// A gallery pick carries its Uri as the data.
		if (data.getData() != null) {
			result.setData(data.getData());
		}
		// The camera's extras carry its "data" thumbnail.
		if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
			result.putExtras(data.getExtras());
		}
		// RESULT_PICTURE is 1, not RESULT_OK (-1), so starting screens must check for 1.
		setResult(RESULT_PICTURE, result);
		finish();
	}
}
