/*
 * Lets the user create or edit a child's profile (name, birthday, sex, hobby and head picture) and
 * delete an existing one. If a ChildInfo arrives under "child_info", refreshView fills the form
 * from it; otherwise an empty ChildInfo is created, so saveInfo always has an object whose id it
 * can send. Tapping the head opens SelectPicPopupWindow. onActivityResult turns its result into a
 * local file, shows a resized preview and uploads it, and the returned URL replaces headpic.
 * saveInfo then posts the form fields together with headpic, and a successful save or delete
 * closes the screen.
 */
package com.syrazo.android.teacher.activity.user;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.entity.user.ImageFile;
import com.syrazo.android.teacher.http.task.user.DeleteChildTask;
import com.syrazo.android.teacher.http.task.user.SaveChildTask;
import com.syrazo.android.teacher.http.task.user.UploadImgTask;
import com.syrazo.android.teacher.util.FileUtil;
import com.syrazo.android.teacher.util.ImageUtil;
import com.syrazo.android.teacher.view.component.CommonActionBar;
import com.syrazo.android.teacher.view.component.TwoChoiceBar;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.Calendar;

/**
 * 添加或编辑儿童信息
 */
public class AddChildActivity extends UserLogOutFinishActivity {

	private CircleImageView iv_head;

	private EditText et_name;

	private TextView et_birthday;

	private TwoChoiceBar tcb_sex;

	private EditText et_hobby;

	private Button btn_add;

	/**
	 * Keeps the last chosen birthday, so the date picker reopens on that date rather than on
	 * today.
	 */
	private Calendar cal;

	/**
	 * After refreshView this is never null. When the screen was not opened for editing, it holds a
	 * new ChildInfo whose default id goes to SaveChildTask.
	 */
	private ChildInfo childInfo;// 需要编辑小孩时会有此对象

	/**
	 * When editing, refreshView overwrites this with the child's current picture URL, so saving
	 * without picking a new image keeps the old one. A successful upload replaces it with the new
	 * URL.
	 */
	private String headpic = "";//无图省略上传

	/**
	 * Local file path of the image last sent to UploadImgTask.
	 */
	private String img1;// 上传第一张图片路径

	private String img1Url;// 上传第一张图片返回的URL

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
		// A missing extra leaves childInfo null here. refreshView later swaps that null for an
		// empty ChildInfo.
		childInfo = (ChildInfo) getIntent().getSerializableExtra("child_info");
		//有此对象，则编辑
	}

	@Override
	protected void initActionBar() {
		CommonActionBar bar = new CommonActionBar(mContext);
		bar.setActionBarTitle("孩子信息");
		bar.setActionBarTitleOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnTitleOnClick();
			}
		});

		//删除按钮
		if (childInfo != null && childInfo.getId() != 0) {
			bar.setBtnRight("删除");
			bar.setBtnRightOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deletechild();
				}
			});
		}
		mSupportActionBar.setCustomView(bar);
	}

	/**
	 * 删除小孩网络请求
	 */
	protected void deletechild() {
		// Reachable only from the delete button, so childInfo is non-null and its id is nonzero
		// here.
		DeleteChildTask task = new DeleteChildTask(childInfo.getId());
		task.setBeanClass(Object.class);
		task.setCallBack(new IHttpResponseHandler<Object>() {

			@Override
			public void onSuccess(int stateCode, Object bean) {
				showToastMsg("删除成功");
				finish();
			}

			@Override
			public void onStart() {
				showProgreessDialog("正在删除...");
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onError(int stateCode, String error) {
				showToastMsg(error);
			}
		});
		task.doPost(mContext);
	}

	private void btnTitleOnClick() {
		LoggerUtil.d(TAG, "btnTitleOnClick");
		// Tapping the action bar title just closes the screen and saves nothing.
		ActivityUtil.finish(this);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_add_child);

		cal = Calendar.getInstance();

		et_name = (EditText) findViewById(R.id.et_name);
		et_hobby = (EditText) findViewById(R.id.et_hobby);
		et_birthday = (TextView) findViewById(R.id.et_birthday);

		tcb_sex = (TwoChoiceBar) findViewById(R.id.tcb_sex);

		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(mContext, SelectPicPopupWindow.class);
				intent.putExtra("img", 1);
				startActivityForResult(intent, 1);
			}
		});
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				saveInfo();
			}
		});
		et_birthday.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				showDataPick();
			}
		});
		// Must run after every view lookup above, since it writes into those views.
		refreshView();
	}

	/**
	 * 保存孩子信息
	 */
	protected void saveInfo() {
		// Only name and birthday are required. Hobby may be empty, and headpic may still be the
		// empty string when no picture was uploaded.
		if (!et_name.getText().toString().equals("") && !et_birthday.getText().toString().equals("")) {
			// The displayed birthday has its dashes stripped before conversion: "2015-03-07"
			// becomes "20150307". Sex is sent as the TwoChoiceBar selection turned into a string.
			SaveChildTask task = new SaveChildTask(childInfo.getId(), et_name.getText().toString(),
					DateUtil.getBirthdayLongByBirthday(et_birthday.getText().toString().replace("-", "")) + "",
					tcb_sex.getSelected() + "", et_hobby.getText().toString(), headpic);
			task.setBeanClass(Object.class);
			task.setCallBack(new IHttpResponseHandler<Object>() {

				@Override
				public void onSuccess(int stateCode, Object bean) {
					showToastMsg("保存成功");
					finish();
				}

				@Override
				public void onStart() {
					showProgreessDialog("请稍候...");
				}

				@Override
				public void onFinish() {
					dismissProgressDialog();
				}

				@Override
				public void onError(int stateCode, String error) {
					showToastMsg(error);
				}
			});
			task.doPost(mContext);
		} else {
			showToastMsg("请输入完整信息");
		}
	}

	private void refreshView() {
		if (childInfo != null) {
			headpic = childInfo.getHeadpic();
			et_name.setText(childInfo.getName());
			// A birthday of 0 means none is set and leaves the field empty. Otherwise the stored
			// value is multiplied by 1000 to give milliseconds before it is formatted with
			// separators.
			if (childInfo.getBirthday() != 0) {
				et_birthday.setText(DateUtil.get_YYMMDD_String_With_Devider(childInfo.getBirthday() * 1000L) + "");
			} else {
				et_birthday.setText("");
			}
			tcb_sex.setSelected(childInfo.getSex());
			et_hobby.setText(childInfo.getInterest());
			// Shows the stored head picture URL, with default_head as the placeholder image from
			// the display options.
			ImageLoader.getInstance().displayImage(
					childInfo.getHeadpic(),
					iv_head,
					ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
		} else {
			childInfo = new ChildInfo();
		}
	}

	@SuppressLint("NewApi")
	protected void showDataPick() {
		// No date-set listener is passed. Only the custom "完成" button below copies the picker's
		// date into cal and the field.
		final DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, null, cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				DatePicker datePicker = datePickerDialog.getDatePicker();
				cal.set(Calendar.YEAR, datePicker.getYear());
				cal.set(Calendar.MONTH, datePicker.getMonth());
				cal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
				// Calendar months start at zero, so 1 is added and single digits get a leading
				// zero. March 7, 2015 gives MONTH 2, so month is "03", day is "07", and the field
				// shows "2015-03-07".
				String month = (cal.get(Calendar.MONTH) + 1 < 10) ? ("0" + (cal.get(Calendar.MONTH) + 1)) : ((cal
						.get(Calendar.MONTH) + 1) + "");
				String day = (cal.get(Calendar.DAY_OF_MONTH) < 10) ? ("0" + cal.get(Calendar.DAY_OF_MONTH)) : (cal.get(Calendar.DAY_OF_MONTH) + "");
				et_birthday.setText(cal.get(Calendar.YEAR) + "-" + month + "-" + day);
			}
		});
		datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});
		datePickerDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Only result code 1 is handled. The picker result may arrive in one of three forms,
		// checked in order: a file path in "output", a content Uri in getData(), or a bitmap under
		// the "data" extra.
		switch (resultCode) {
		case 1:
			img1 = result.getStringExtra("output");
			if (img1 != null) {
				// The progress dialog is opened here rather than in the upload's empty onStart.
				// The upload's onFinish closes it, and the catch closes it when resizing fails
				// before any upload starts.
				showProgreessDialog("正在上传图片...");
				try {
					Bitmap bitmap = ImageUtil.revitionImageSizeForHeadPic(img1);
					if (bitmap != null) {
						iv_head.setImageBitmap(bitmap);
					}
					uploadimg1(img1);
				} catch (Exception e) {
					dismissProgressDialog();
				}
			} else {
				Uri mImageCaptureUri = result.getData();
				if (mImageCaptureUri != null) {
					showProgreessDialog("正在上传图片...");
					String uriPath = FileUtil.getRealFilePath(this, mImageCaptureUri);
					LoggerUtil.i("top_news", uriPath);
					try {
						Bitmap bitmap = ImageUtil.revitionImageSizeForHeadPic(uriPath);
						// The resized bitmap is written to a new file, so the file that gets
						// uploaded is the scaled copy rather than the original at uriPath.
						img1 = ImageUtil.savaBitmapToFile(bitmap);
						if (bitmap != null) {
							iv_head.setImageBitmap(bitmap);
						}
						uploadimg1(img1);
					} catch (Exception e) {
						dismissProgressDialog();
					}
				} else {
					Bundle extras = result.getExtras();
					if (extras != null) {
						showProgreessDialog("正在上传图片...");
						Bitmap photo = extras.getParcelable("data");
						// The raw thumbnail is saved to a file first, then read back resized from
						// that file for the preview.
						img1 = ImageUtil.savaBitmapToFile(photo);
						try {
							photo = ImageUtil.revitionImageSizeForHeadPic(img1);
							iv_head.setImageBitmap(photo);
							uploadimg1(img1);
						} catch (IOException e) {
							dismissProgressDialog();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uploads one image file. On success the server's URL becomes headpic, which the next saveInfo
	 * sends.
	 */
	private void uploadimg1(String imgname) {
		UploadImgTask task = new UploadImgTask(imgname);
		task.setBeanClass(ImageFile.class);
		task.setCallBack(new IHttpResponseHandler<ImageFile>() {

			@Override
			public void onSuccess(int stateCode, ImageFile info) {
				showToastMsg("上传成功");
				img1Url = info.getUrl();
				headpic = img1Url;
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onError(int stateCode, String error) {
				showToastMsg(error);
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}
		});
		task.doPost(mContext);
	}
}
