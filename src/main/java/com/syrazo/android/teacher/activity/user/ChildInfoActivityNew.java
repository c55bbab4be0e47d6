/*
 * Lets the user view a child's name and replace the child's head picture, then save it. The
 * ChildInfo passed in the intent under "child_info" fills the read-only name field and the head
 * image. Tapping the head starts mPhotoCorp in UPDATE mode, and the picked image reaches
 * onCorpComplete, which uploads the file with UpYunSendPicTask and stores the resulting URL in
 * img1Url. Saving posts the child id and img1Url, updates the cached child list in TApplication
 * and posts a UserInfoChangeEvent on EventBus.
 */
package com.syrazo.android.teacher.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.activity.event.UserInfoChangeEvent;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.task.circle.UpYunSendPicTask;
import com.syrazo.android.teacher.http.task.user.SaveChildInfoTaskTwo;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.bumptech.glide.Glide;
import com.elmetra.gps.logic.PhotoCorp;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * 孩子个人信息编辑
 * 
 */
public class ChildInfoActivityNew extends UserLogOutFinishActivity implements
		PhotoCorp.onCorpCompleteListener {

	private CircleImageView iv_head;
	private EditText et_real_name;
	private EditText et_edu;
	private PhotoCorp mPhotoCorp;
	/**
	 * Local file path of the last picked image; Glide shows it in the head view once its upload
	 * succeeds.
	 */
	private String mImgUriStr;
	ChildInfo childInfo;

	/**
	 * Full URL of the uploaded head picture: a prefix from the picture.url system property plus
	 * the upload result. It stays null until an upload succeeds, and saveinfo passes it as it is.
	 */
	private String img1Url;

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
		// getExtras() returns null when the intent has no extras, so this line then throws; the
		// later methods all expect childInfo to be set.
		childInfo = (ChildInfo) getIntent().getExtras()
				.getSerializable("child_info");
	}

	@Override
	protected void initActionBar() {
		CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("孩子信息");
		commonActionBar
				.setActionBarTitleOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mSupportActionBar.setCustomView(commonActionBar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.layout_me_info);

		findViewById(R.id.rl_account).setVisibility(View.GONE);
		et_real_name = (EditText) findViewById(R.id.et_real_name);
		// The name is for display only; saveinfo sends only the id and the picture URL.
		et_real_name.setEnabled(false);
		et_edu = (EditText) findViewById(R.id.et_edu);

		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPhotoCorp.start(PhotoCorp.Flag.UPDATE);
			}
		});
		// Registers this activity so that PhotoCorp reports each finished image through
		// onCorpComplete.
		mPhotoCorp = new PhotoCorp(this);
		mPhotoCorp.addCorpCompleteListener(this);

		// This must run after the views are looked up, because refreshViews writes into
		// et_real_name and iv_head.
		getMeInfo();
	}

	/**
	 * 获取个人信息
	 */
	private void getMeInfo() {
		refreshViews(childInfo);
	}

	/**
	 * 保存修改的信息
	 * 
	 * @param v
	 */
	public void saveinfo(View v) {
		// The child id is sent as a decimal string, along with whatever URL the last successful
		// upload produced.
		SaveChildInfoTaskTwo saveInfoTask = new SaveChildInfoTaskTwo("" + childInfo.getId(),img1Url);
		saveInfoTask.setBeanClass(Object.class);
		saveInfoTask.setCallBack(new IHttpResponseHandler<Object>() {
			public void onSuccess(int statusCode, Object result) {
				showToastMsg("保存成功");
				finish();
				showToastMsg("保存成功");
				// A new URL is copied into the app-wide user info only when it is non-empty. Each
				// cached child whose id matches gets it as its headpic, so other screens can show
				// the new picture.
				if(img1Url!=null&&!img1Url.equals("")){
					for (ChildInfo _childInfo : TApplication.getInstance().getUserInfoTwo().getChildren()) {
						if(_childInfo.getId()==childInfo.getId()){
							_childInfo.setHeadpic(img1Url);
						}
					}
				}
				// Tells EventBus subscribers that the user data has changed.
				EventBus.getDefault().post(new UserInfoChangeEvent());
				finish();
			};

			@Override
			public void onStart() {
				showProgreessDialog("请稍候...");
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onError(int statusCode, String error) {
				showToastMsg(error);
			}
		});
		saveInfoTask.doPost(mContext);
	}

	/**
	 * 刷新界面
	 */
	protected void refreshViews(ChildInfo info) {

		et_real_name.setText(info.getName());
		ImageLoader.getInstance().displayImage(info.getHeadpic(), iv_head,
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed to mPhotoCorp, so a pick started from the head image can
		// finish here.
		mPhotoCorp.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传头像
	 * 
	 * @param img
	 */
	private void uploadimg1(String img) {
		showProgreessDialog("请稍候");
		UpYunSendPicTask upYunSendPicTask = new UpYunSendPicTask();
		upYunSendPicTask.setUpYunCallBack(new UpYunSendPicTask.IUpYunCallBack() {

			@Override
			public void onSuccess(String result, long local_feed_id,
					long feed_id, int pic_id) {
				// An empty result counts as a failed upload and leaves img1Url as it was.
				if (!TextUtils.isEmpty(result)) {
					showToastMsg("上传成功");
					// Shows the local file rather than the remote URL, so the new head appears
					// without a download.
					updateHeadIcon(mImgUriStr);
					img1Url =  System.getProperty("picture.url", "http://media.example")+result;
					dismissProgressDialog();
				} else {
					showToastMsg("上传失败");
					dismissProgressDialog();
				}
			}

			@Override
			public void onFail(long local_feed_id, long feed_id, int pic_id) {
				showToastMsg("上传失败");
				dismissProgressDialog();
			}
		});
		// Runs on the shared thread pool instead of AsyncTask's serial executor; the file path is
		// the first argument.
		upYunSendPicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, img,"0","0","0");
	}

	@Override
	public void onCorpComplete(PhotoCorp.Flag flag, byte[] imageByte) {

		// ADD results are ignored. The head click only starts UPDATE, so its results go on to
		// upload.
		if (flag != PhotoCorp.Flag.ADD)
			updatePortrait(flag, imageByte);
	}

	private void updatePortrait(PhotoCorp.Flag flag, byte[] imageByte) {
		// The upload uses the path of the URI that PhotoCorp holds for the picked image.
		Uri imgUri = mPhotoCorp.getImageUri();
		mImgUriStr = imgUri.getPath();
		uploadimg1(mImgUriStr);
	}

	private void updateHeadIcon(String url) {
		Log.d("ChildInfoActivity", "url:" + url);
		Glide.with(mContext).load(url).into(iv_head);
	}
}
