/*
 * Shows the detail of a notice or behaviour record passed in through the intent, after first
 * sending the user to a login screen if no user info is loaded. The "type_info" extra picks the
 * path: type 1 fetches the notice from the server and fills the header, text, attachment entry and
 * picture grid. Other types either show the intent bean directly (teacher) or fetch the behaviour
 * detail first (parent). The shared messageInfo field starts as the intent bean and is replaced by
 * each server result, so later attachment or receiver clicks read the current value.
 */
package com.syrazo.android.teacher.activity.reactive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.reactive.view.NoticeDetail9PictrueView;
import com.syrazo.android.teacher.activity.user.LoginActivityParent;
import com.syrazo.android.teacher.activity.user.LoginActivityTeacher;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.syrazo.android.teacher.http.task.user.GetBehaviourDetailTask;
import com.syrazo.android.teacher.http.task.user.GetNoticeDetailTask;
import com.syrazo.android.teacher.view.component.CommonRightImgActionBarTwo;
import com.elmetra.gps.sportscircle.bean.FeedPicBean;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.elmetra.gps.sportscircle.util.ImagesLandscapeUtil;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class NoticeDetailActivity extends BaseActivity {

	public final static String MESSAGE_KEY = "message_object";
	
	/**
	 * Read from "type_info". 1 selects the notice path; 3 only retitles the bar and, like every
	 * value other than 1, takes the behaviour path.
	 */
	private int type;

	/** 通知信息 */
	private HomeWorkBean messageInfo;

	/** 头像 */
	private CircleImageView iv_head;
	/** 标题 */
	private TextView tv_title;
	/** 时间 */
	private TextView tv_time;
	/** 表现图标 */
	private ImageView iv_perfom;
	/** 正文 */
	private TextView tv_message;
	/** 图片 */
	private NoticeDetail9PictrueView friend_9_pictrue_view;
	
	private TextView tv_content_title;

	/** 附件 */
	private LinearLayout ll_attachment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Created in initActionBar; initViews changes its title and right button, so it must exist
	 * before initViews runs.
	 */
	CommonRightImgActionBarTwo commonActionBar;

	/**
	 * With no user info the screen cannot show anything, so it opens the parent or teacher login
	 * according to TApplication.isTeacher and closes itself.
	 */
	private void init() {
		if(TApplication.getInstance().getUserInfoTwo() == null) {
			if (!TApplication.isTeacher) {
				startActivity(new Intent(getApplication(), LoginActivityParent.class));
			} else {
				startActivity(new Intent(getApplication(), LoginActivityTeacher.class));
			}
			finish();
		} else {
			// Used by the copy dialog built in initViews.
			myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		}
	}

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
		// Bundle.getInt returns 0 when "type_info" is absent, which sends the screen down the
		// behaviour path.
		messageInfo = (HomeWorkBean) getIntent().getExtras().getSerializable("notice_info");
		type = getIntent().getExtras().getInt("type_info");
	}

	/**
	 * Single dialog item; its index 0 is the case that copies in the long-press listener.
	 */
	private final static String[] COPY = {
        "复制"
	};
	private AlertListDialog mAlertListDialog;
	ClipboardManager myClipboard;
	@SuppressWarnings("deprecation")
	@Override
	protected void initActionBar() {
		commonActionBar = new CommonRightImgActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("通知详情");
		// Tapping the title closes the screen rather than acting as a back button elsewhere.
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTitleOnClick();
            }
        });
		mSupportActionBar.setCustomView(commonActionBar);
	}

    private void btnTitleOnClick() {
        LoggerUtil.d(TAG, "btnTitleOnClick");
        ActivityUtil.finish(this);
    }

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_notice_detail);
		friend_9_pictrue_view = (NoticeDetail9PictrueView) findViewById(R.id.friend_9_pictrue_view);
		friend_9_pictrue_view.setVisibility(View.GONE);
		ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		tv_title = (TextView) findViewById(R.id.tv_message_title);
		tv_content_title = (TextView) findViewById(R.id.tv_content_title);
		tv_content_title.setVisibility(View.GONE);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_perfom = (ImageView) findViewById(R.id.iv_perfom);
		tv_message = (TextView) findViewById(R.id.tv_message);

		// Long-pressing the message body offers copying its text.
		tv_message.setOnLongClickListener(new View.OnLongClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(final View view) {
				// The dialog and its listener are built on the first long press and reused
				// afterwards.
				if(mAlertListDialog == null) {
					 mAlertListDialog = new AlertListDialog(mContext);
					 
					 mAlertListDialog.setItems(COPY);
					 mAlertListDialog.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {
						
						 
			            @Override
			            public void onItemSelect(int which) {
			            	// Index 0 copies the long-pressed view's current text as plain text.
			            	// Any other index only dismisses the dialog, though COPY lists just
			            	// index 0.
			            	switch (which) {
			            	case 0:
			            		ClipData myClip = ClipData.newPlainText("text",
										((TextView) view).getText().toString());
			    				myClipboard.setPrimaryClip(myClip);
			    				showToastMsg("复制成功");
								break;
			            	default:
			            		mAlertListDialog.dismiss();
			            		break;
			            	}
			            }
					 });
				}
				
				mAlertListDialog.show();
				// Returning true consumes the long press so no click follows it.
				return true;
			}
		});
		
		ll_attachment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The attachment list is read from messageInfo at click time, so it reflects the
				// fetched notice once the request has returned.
				Bundle bundle = new Bundle();
				bundle.putSerializable("attachment_list",  (Serializable) messageInfo.getAttachment());
				ActivityUtil.next((Activity) mContext, AttachMentActivity.class, bundle);
			}
		});
		
		if (type == 3) {
			commonActionBar.setActionBarTitle("寄语详情");
		}
		// Only the notice path fetches from the server; teachers also get a right button listing
		// the notice's receivers.
		if (type == 1) {
			if (TApplication.isTeacher) {
				// 班级通知 是老师的时候要看老师ui样式
				commonActionBar.setBtnRight(R.drawable.selector_notice_receiver);
				commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 接收者
						Bundle bundle = new Bundle();
						// The id is passed as a string, and type 1 tells the receiver screen it
						// concerns a notice.
						bundle.putString("id_info", messageInfo.getId() + "");
						bundle.putInt("type_info", 1);
						ActivityUtil.next((Activity) mContext, NoticeStatusActivity.class, bundle);
					}
				});
			}
			getNoticeDetail();
		} else {
			// 家长或老师的表现详情样式接口请求
			if (TApplication.isTeacher) {
				// Teachers render the intent bean without a request. Scores above 5 show a flower,
				// scores 1 to 5 a leaf, and 0 or below hide the icon; for example 7 gives a
				// flower, 3 a leaf.
				if (messageInfo != null) {
					if (messageInfo.getScore() > 0) {
						if (messageInfo.getScore() > 5) {
							iv_perfom.setImageResource(R.drawable.img_flower_big_normal);
						} else {
							iv_perfom.setImageResource(R.drawable.img_leap_big_normal);
						}
						iv_perfom.setVisibility(View.VISIBLE);
					} else {
						iv_perfom.setVisibility(View.GONE);
					}
					ImageLoader.getInstance().displayImage(messageInfo.getHeadpic(), iv_head, ImageLoaderOptions.TRANSPARENT_OPTION);
					// Falls back to the teacher name when the sender name is null.
					tv_title.setText(messageInfo.getSender_name() == null ? messageInfo.getTeacher_name() : messageInfo.getSender_name());
					tv_message.setText(messageInfo.getContent());
					tv_time.setText(DateUtil.getDefaultFormatDate(messageInfo.getAddtime()));
				}
			} else {
				getBehaviourDetail();
			}
		}
	}
	
	/**
	 * 家长或老师的表现详情样式接口请求
	 */
	private void getBehaviourDetail() {
		// Requests the behaviour detail by the id of the intent bean, so messageInfo must be
		// non-null here.
		GetBehaviourDetailTask getNoticeDetailTask = new GetBehaviourDetailTask(messageInfo.getId() + "");
		getNoticeDetailTask.setBeanClass(HomeWorkBean.class);
		getNoticeDetailTask.setCallBack(new IHttpResponseHandler<HomeWorkBean>() {

			@Override
			public void onSuccess(int statusCode, HomeWorkBean result) {
				// The fetched bean replaces the intent bean; the same score thresholds and
				// fallbacks as the teacher branch apply.
				messageInfo = result;
				if (messageInfo != null) {
					if (messageInfo.getScore() > 0) {
						if (messageInfo.getScore() > 5) {
							iv_perfom.setImageResource(R.drawable.img_flower_big_normal);
						} else {
							iv_perfom.setImageResource(R.drawable.img_leap_big_normal);
						}
						iv_perfom.setVisibility(View.VISIBLE);
					} else {
						iv_perfom.setVisibility(View.GONE);
					}
					ImageLoader.getInstance().displayImage(messageInfo.getHeadpic(), iv_head, ImageLoaderOptions.TRANSPARENT_OPTION);
					tv_title.setText(messageInfo.getSender_name() == null ? messageInfo.getTeacher_name() : messageInfo.getSender_name());
					tv_message.setText(messageInfo.getContent());
					tv_time.setText(DateUtil.getDefaultFormatDate(messageInfo.getAddtime()));
				}
			}
			@Override
			public void onStart() {
				// The progress dialog opens in onStart and closes in onFinish.
				showProgreessDialog("请稍后");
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
		getNoticeDetailTask.doPost(mContext);
	}

	private void getNoticeDetail() {
		// Fetches the notice by the id of the intent bean; the result later drives attachment
		// visibility and the picture grid as well as the header fields.
		GetNoticeDetailTask getNoticeDetailTask = new GetNoticeDetailTask(messageInfo.getId() + "");
		getNoticeDetailTask.setBeanClass(HomeWorkBean.class);
		getNoticeDetailTask.setCallBack(new IHttpResponseHandler<HomeWorkBean>() {
			@Override
			public void onSuccess(int statusCode, final HomeWorkBean result) {
				messageInfo = result;
				if (messageInfo != null) {
					if (messageInfo.getScore() > 0) {
						if (messageInfo.getScore() > 5) {
							// Unlike the behaviour path, the notice path uses the img_flower_big
							// and img_leap_big drawables rather than the _normal ones.
							iv_perfom.setImageResource(R.drawable.img_flower_big);
						} else {
							iv_perfom.setImageResource(R.drawable.img_leap_big);
						}
						iv_perfom.setVisibility(View.VISIBLE);
					} else {
						iv_perfom.setVisibility(View.GONE);
					}
					ImageLoader.getInstance().displayImage(messageInfo.getHeadpic(),iv_head, ImageLoaderOptions.TRANSPARENT_OPTION);
					tv_title.setText(messageInfo.getSender_name() == null ? messageInfo.getTeacher_name() : messageInfo.getSender_name());
					tv_message.setText(messageInfo.getContent());
					tv_time.setText(DateUtil.getDefaultFormatDate(messageInfo.getAddtime()));

					// The attachment entry appears only when the list is non-null and non-empty.
					if (result.getAttachment() != null && result.getAttachment().size() > 0) {
						ll_attachment.setVisibility(View.VISIBLE);
					} else {
						ll_attachment.setVisibility(View.GONE);
					}
					
					

					// 图片地址以逗号分隔
					final List<FeedPicBean> pics = new ArrayList<FeedPicBean>();
					// Both checks are needed: the first rejects null or "", the second rejects
					// strings of only whitespace such as " ".
					if(!TextUtils.isEmpty(result.getPictures()) && !TextUtils.isEmpty(result.getPictures().trim())) {
						// For example "a.jpg,b.jpg" yields two entries; String.split drops
						// trailing empty pieces, so "a.jpg," yields one.
						String[] picUrls = result.getPictures().split(",");
					
						for (int i = 0; i < picUrls.length; i++) {
							FeedPicBean feedPicBean = new FeedPicBean();
							feedPicBean.setUrl(picUrls[i]);
							// The same string is stored as both url and pic for the grid.
							feedPicBean.setPic(feedPicBean.getUrl());
							pics.add(feedPicBean);
						}
					}

					if (pics.size() > 0) {
						friend_9_pictrue_view.setVisibility(View.VISIBLE);
						// The grid is made visible at once but filled and given its tap listener
						// 500 ms later.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								friend_9_pictrue_view.setPictrueUi(pics, null);
								friend_9_pictrue_view.setOnFeedPicClickListener(new NoticeDetail9PictrueView.OnFeedPicClickListener() {
									@Override
									public void onFeedPicClick(View view, int picposition, List<FeedPicBean> pics) {
										// A tap opens the image viewer at the tapped position
										// within the full list.
										new ImagesLandscapeUtil(mContext).feedPicClick(view, picposition, pics, null);
									}
								});
							}

						}, 500);
					} else {
						// With no pictures the grid stays hidden, as initViews first set it.
						friend_9_pictrue_view.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onStart() {
				showProgreessDialog("请稍后");
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onError(int statusCode, String error) {
				// Errors are shown as a toast; the progress dialog is still closed in onFinish.
				showToastMsg(error);
			}
		});
		getNoticeDetailTask.doPost(mContext);
	}
}
