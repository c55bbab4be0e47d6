/*
 * initExtras reads the mode and forum, initActionBar wires close and publish, and initViews builds
 * the topic form and, in vote mode, the vote controls. The adapter's PhotoCorp serves both option
 * pictures and topic pictures. Picker results are forwarded to it in onActivityResult, and only
 * ADD results go to uploadPicture, which grows mPictures and the thumbnail row together. publish
 * checks the form, builds a VoteBean only in vote mode and sends everything in one request.
 */
package com.syrazo.android.teacher.activity.bbs;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.constant.AppConstant;
import com.syrazo.android.teacher.event.NewBbsEvent;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.bbs.VoteBean;
import com.syrazo.android.teacher.http.entity.bbs.VoteItemBean;
import com.syrazo.android.teacher.http.task.bbs.SendSchoolBbsTask;
import com.syrazo.android.teacher.http.task.circle.UpYunSendPicTask;
import com.syrazo.android.teacher.view.adapter.AddVoteListAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.elmetra.gps.logic.PhotoCorp;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.DensityUtil;
import com.framework.app.component.widget.NoScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Publishes a topic in a forum (extra forum_id_three): title, content and pictures; with
 * is_send_vote also a vote: its options (text, or pictures uploaded as they are picked), single or
 * multiple choice with a maximum, and an end date. A published topic is announced with NewBbsEvent
 * and the screen closes.
 */
public class BbsPublishActivity extends BaseActivity implements PhotoCorp.onCorpCompleteListener {

	/**
	 * Intent extra key; true opens the screen in vote mode with the vote section shown.
	 */
	public final static String FLAG_SEND_VOTE = "is_send_vote";

	/** as many pictures as a topic's picture grid shows */
	private static final int MAX_PICTURES = 9;

	CommonActionBarTwo commonActionBar;

	private boolean isSendVote;
	/**
	 * Forum id from the intent, 0 when absent; sent as a string with the topic.
	 */
	private long forum_id;

	private EditText et_title;
	private EditText et_content;
	private LinearLayout ll_pictures;
	private RadioGroup rg_choice;
	private EditText et_max_items;
	private TextView tv_endtime;

	private AddVoteListAdapter mAdapter;
	/** the uploaded pictures' addresses */
	private List<String> mPictures = new ArrayList<String>();
	/** end of the chosen day in seconds; 0: no end */
	private long mEndtime = 0;

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
		isSendVote = getIntent().getBooleanExtra(FLAG_SEND_VOTE, false);
		forum_id = getIntent().getLongExtra(AppConstant.FLAG_FORUM_ID_THREE, 0);
	}

	@Override
	protected void initActionBar() {
		commonActionBar = new CommonActionBarTwo(mContext);
		// The title follows the mode: starting a vote or posting a topic.
		commonActionBar.setActionBarTitle(isSendVote ? "发起投票" : "发帖");
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the title closes the screen without saving.
				finish();
			}
		});
		commonActionBar.setBtnRight("发布");
		commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publish();
			}
		});
		mSupportActionBar.setCustomView(commonActionBar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_bbs_publish);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		ll_pictures = (LinearLayout) findViewById(R.id.ll_pictures);

		// The option rows pick their pictures through the adapter's PhotoCorp; the topic's
		// pictures come through the same one, flagged ADD.
		mAdapter = new AddVoteListAdapter(this);
		// Lets this screen receive crop results so topic pictures can be uploaded.
		mAdapter.getPhotoCorp().addCorpCompleteListener(this);
		findViewById(R.id.ib_add_pic).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts only pictures whose upload has already succeeded.
				if (mPictures.size() >= MAX_PICTURES) {
					showToastMsg("最多选择" + MAX_PICTURES + "张图片");
				} else {
					// ADD marks the result as a topic picture, as opposed to an option picture.
					mAdapter.getPhotoCorp().start(PhotoCorp.Flag.ADD);
				}
			}
		});

		// Outside vote mode the vote views stay unbound; publish reads them only when isSendVote
		// is true.
		if (!isSendVote) {
			return;
		}
		findViewById(R.id.ll_vote).setVisibility(View.VISIBLE);
		// A new vote starts with two empty options, wrapped in an ArrayList because Arrays.asList
		// alone is fixed-size.
		mAdapter.setList(new ArrayList<VoteItemBean>(Arrays.asList(new VoteItemBean(), new VoteItemBean())));
		((NoScrollListView) findViewById(R.id.lv_vote_items)).setAdapter(mAdapter);
		findViewById(R.id.tv_add_item).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap appends one empty option.
				mAdapter.addList(Arrays.asList(new VoteItemBean()));
			}
		});
		((RadioGroup) findViewById(R.id.rg_vote_kind)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Redraws the option rows as text or picture options to match the chosen kind.
				mAdapter.setIsPic(checkedId == R.id.rb_pic);
				mAdapter.notifyDataSetChanged();
			}
		});
		et_max_items = (EditText) findViewById(R.id.et_max_items);
		rg_choice = (RadioGroup) findViewById(R.id.rg_choice);
		rg_choice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The maximum-choices field shows only for multiple choice, and publish reads it
				// only then.
				et_max_items.setVisibility(checkedId == R.id.rb_multiple ? View.VISIBLE : View.GONE);
			}
		});
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		tv_endtime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on tomorrow's date.
				Calendar tomorrow = Calendar.getInstance();
				tomorrow.add(Calendar.DAY_OF_MONTH, 1);
				new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						Calendar end = Calendar.getInstance();
						// Last second of the chosen day in the device's time zone; the Calendar
						// keeps the current milliseconds, which the division by 1000 drops.
						end.set(year, month, day, 23, 59, 59);
						mEndtime = end.getTimeInMillis() / 1000;
						// DatePicker months are zero-based, hence month + 1 in the label: month 0
						// prints as 01.
						tv_endtime.setText(String.format("截止日期：%d-%02d-%02d", year, month + 1, day));
					}
				}, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes picker and crop results to PhotoCorp, which reports back through onCorpComplete.
		mAdapter.getPhotoCorp().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A picture for the topic (ADD) is uploaded at once; option pictures (UPDATE) are the
	 * adapter's.
	 */
	@Override
	public void onCorpComplete(PhotoCorp.Flag flag, byte[] imageByte) {
		if (flag == PhotoCorp.Flag.ADD) {
			// The file uploaded is the one at PhotoCorp's image URI; imageByte is not used.
			uploadPicture(mAdapter.getPhotoCorp().getImageUri().getPath());
		}
	}

	private void uploadPicture(final String path) {
		showProgreessDialog("请稍候");
		UpYunSendPicTask upYunSendPicTask = new UpYunSendPicTask();
		upYunSendPicTask.setUpYunCallBack(new UpYunSendPicTask.IUpYunCallBack() {

			@Override
			public void onSuccess(String result, long local_feed_id, long feed_id, int pic_id) {
				dismissProgressDialog();
				// An empty result counts as a failure and adds nothing.
				if (TextUtils.isEmpty(result)) {
					showToastMsg("上传失败");
					return;
				}
				// The same picture host as the vote options' pictures.
				mPictures.add(System.getProperty("picture.url", "http://vote-images.example") + result);
				// Each uploaded picture gets a 56 dp square thumbnail with 6 dp spacing on its
				// right, appended in upload-completion order.
				ImageView picture = new ImageView(mContext);
				int size = DensityUtil.dip2px(mContext, 56);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.rightMargin = DensityUtil.dip2px(mContext, 6);
				picture.setLayoutParams(params);
				picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
				picture.setImageResource(R.drawable.default_feed_pic_9);
				ll_pictures.addView(picture);
				// Loaded from the local file, with the placeholder shown until it is ready.
				ImageLoader.getInstance().displayImage("file://" + path, picture);
			}

			@Override
			public void onFail(long local_feed_id, long feed_id, int pic_id) {
				dismissProgressDialog();
				showToastMsg("上传失败");
			}
		});
		// Runs on the thread-pool executor, so several picked pictures can upload at once.
		upYunSendPicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path, "0", "0", "0");
	}

	private void publish() {
		// The title is trimmed before it is checked and sent.
		String title = et_title.getText().toString().trim();
		String content = et_content.getText().toString();
		if (TextUtils.isEmpty(title)) {
			showToastMsg("请输入标题");
			return;
		}
		// Content is sent as typed, but it must contain something besides whitespace.
		if (TextUtils.isEmpty(content.trim())) {
			showToastMsg("请输入内容");
			return;
		}
		VoteBean voteBean = null;
		if (isSendVote) {
			// Every option must be filled in; the first empty one stops publishing with a message
			// for the current kind.
			for (VoteItemBean item : mAdapter.getList()) {
				// A picture option counts once its upload has replaced the local path.
				if (mAdapter.isPic() ? item.getPic() == null || !item.getPic().startsWith("http")
						: TextUtils.isEmpty(item.getText()) || TextUtils.isEmpty(item.getText().trim())) {
					showToastMsg(mAdapter.isPic() ? "请为每个选项上传图片" : "请填写所有选项");
					return;
				}
			}
			boolean multiple = rg_choice.getCheckedRadioButtonId() == R.id.rb_multiple;
			String max = et_max_items.getText().toString().trim();
			voteBean = new VoteBean();
			voteBean.setIs_pic(mAdapter.isPic() ? 1 : 0);
			voteBean.setIs_mutiple(multiple ? 1 : 0);
			// 0 is sent for single choice or a blank field.
			int maxItems = 0;
			if (multiple && !TextUtils.isEmpty(max)) {
				try {
					// Non-numeric input stops publishing with a message.
					maxItems = Integer.parseInt(max);
				} catch (NumberFormatException e) {
					showToastMsg("请输入正确的最多选项数");
					return;
				}
			}
			voteBean.setMax_items(maxItems);
			voteBean.setEndtime(mEndtime);
			// The adapter's own option list is sent as the vote items.
			voteBean.setItems(mAdapter.getList());
		}
		// Pictures go as one comma-joined string of addresses, empty when none were uploaded;
		// voteBean stays null outside vote mode.
		SendSchoolBbsTask sendSchoolBbsTask = new SendSchoolBbsTask("" + forum_id, title, content,
				TextUtils.join(",", mPictures), voteBean);
		// The response body is not used, so it is parsed as a plain Object.
		sendSchoolBbsTask.setBeanClass(Object.class);
		sendSchoolBbsTask.setCallBack(new IHttpResponseHandler<Object>() {

			@Override
			public void onStart() {
				showProgreessDialog("请稍候...");
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Object result) {
				showToastMsg("发布成功");
				// Announces the new topic before this screen closes.
				EventBus.getDefault().post(new NewBbsEvent());
				finish();
			}

			@Override
			public void onError(int statusCode, String error) {
				showToastMsg(error);
			}
		});
		sendSchoolBbsTask.doPost(mContext);
	}
}
