/*
 * Lets the user write a text comment on the post passed in as "bbs_bean", with a sticker panel
 * attached to the input box. initViews wires the sticker edit text, button and panel together. The
 * action bar's publish button reads the text, rejects blank input, closes the panel and keyboard,
 * then calls sendComment. sendComment posts the reply for mFeedBean's id; on success it broadcasts
 * a BbsCommentEvent through EventBus and closes the screen. The sticker SDK is registered in
 * onCreate and told about each resume and pause.
 */
package com.syrazo.android.teacher.activity.bbs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.event.BbsCommentEvent;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.bbs.BbsBean;
import com.syrazo.android.teacher.http.task.bbs.SendBbsReplyTask;
import com.syrazo.android.teacher.util.NetUtil;
import com.syrazo.android.teacher.view.component.CommonRightImgActionBarTwo;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.LoggerUtil;
import com.norromex.show.core.StickerInfo;
import com.norromex.show.sdk.StickerButton;
import com.norromex.show.sdk.StickerConfig;
import com.norromex.show.sdk.StickerEditText;
import com.norromex.show.sdk.StickerInputView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BbsCommentActivity extends BaseActivity implements StickerInputView.StickerInputListener {
	
	
	/**
	 * Post being commented on, read in initExtras; its id is the target of sendComment. The
	 * launching intent must carry extras with a Serializable BbsBean under "bbs_bean", or reading
	 * them fails.
	 */
	BbsBean mFeedBean;
	
	CommonRightImgActionBarTwo		commonActionBar;
	
	@Override
	protected boolean isHideActionbar() {
		return false;
	}
	
	@Override
	protected void initExtras() {
		mFeedBean = (BbsBean)getIntent().getExtras().getSerializable("bbs_bean");
		
	}
	
	@Override
	protected void initActionBar() {
		commonActionBar = new CommonRightImgActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("发评论");
		// Tapping the title acts like Back and leaves without sending.
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		commonActionBar.setBtnRight(R.drawable.selector_publish_bbs);
		commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String sendContent = mExtSendInfo.getText().toString();
				LoggerUtil.d("pic_chat", sendContent);
				// Whitespace-only text counts as empty: "  " trims to "", so only a toast shows
				// and no request is made.
				if (sendContent == null || sendContent.trim().equals("")) {
					Toast.makeText(mContext, "评论不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				// 隐藏表情布局
				if (_panel.isPopup()) {
					_panel.dismiss();
				}

				// 隐藏键盘
				try {
					// If no view has focus, getCurrentFocus returns null; the resulting exception
					// is swallowed, so the comment is still sent.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}
				
				sendComment(sendContent);
			}
		});

		// 应用自定义的Action Bar视图
		mSupportActionBar.setCustomView(commonActionBar);
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_bbs_comment);
		
		mExtSendInfo = (StickerEditText) findViewById(R.id.conversation_sendinfo);
		_btnEmo = (StickerButton) findViewById(R.id.btnEmo);

		// 初始化表情模块
		_panel = (StickerInputView) findViewById(R.id.panelEmo);
		
		// 移除底部选项栏
        View menuView = _panel.d.getContentView().findViewById(R.id.emoticons_tab);
        // Collapses the tab strip in the panel's content view to zero height, so it takes no space
        // while staying in the layout.
        ViewGroup.LayoutParams params = menuView.getLayoutParams();
        params.height = 0;
        menuView.setLayoutParams(params);

        // 设置默认输入模式
        Class clazz = _panel.getClass();
		try {
			// Looks up the panel's declared method "a" by reflection and calls it with the panel
			// itself and "TAG_EMOJI". If the lookup or call fails, the failure is only logged and
			// setup continues.
			Method str = clazz.getDeclaredMethod("a", StickerInputView.class, String.class);
			str.invoke(_panel, _panel, "TAG_EMOJI");
		} catch (NoSuchMethodException e) {
			LoggerUtil.i("biaoqing", "NoSuchMethodException"+e.getMessage());
		} catch (IllegalAccessException e) {
			LoggerUtil.i("biaoqing", "IllegalAccessException"+e.getMessage());
		} catch (IllegalArgumentException e) {
			LoggerUtil.i("biaoqing", "IllegalArgumentException"+e.getMessage());
		} catch (InvocationTargetException e) {
			LoggerUtil.i("biaoqing", "InvocationTargetException"+e.getMessage());
		}
		
		// Connects the button, the root view, the edit text and this activity, as listener, to the
		// panel; didSelectSticker is reached through that listener.
		_btnEmo.setStickerInputView(_panel);
		_panel.setRootView(findViewById(R.id.parent));
		_panel.setStickerEditText(mExtSendInfo);
		_panel.setStickerButton(_btnEmo);
		_panel.setStickerInputListener(this);
		
		_btnEmo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
			
		});
		// Toggles the panel. When it is open, it closes and the button shows the emoji icon;
		// otherwise it opens and the button shows the keyboard icon.
		_btnEmo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoggerUtil.d("zeng", "onClick");
				if (_panel.isPopup()) {
					_panel.dismiss();
					if (android.os.Build.VERSION.SDK_INT < 16) {
						_btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_bq));
					} else {
						_btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_bq));
					}
				} else {
					_panel.popup();
					if (android.os.Build.VERSION.SDK_INT < 16) {
						_btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_keyboard));
					} else {
						_btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_keyboard));
					}
				}
			}
		});
		
	}
	
	/********biaoqing**********/
	private StickerButton _btnEmo;
	private StickerInputView _panel;
	private StickerEditText mExtSendInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the app with the sticker SDK each time the activity is created.
		StickerConfig.registerApp(this, "YOUR_STICKER_APP_ID", "YOUR_STICKER_APP_SECRET");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Forwards resume to the sticker SDK, paired with the pause call in onPause.
		StickerConfig.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StickerConfig.onPause(this);
	}

	/**
	 * 选择贴图时触发
	 */
	@Override
	public void didSelectSticker(StickerInfo stickerInfo) {
		// Without a network connection, only a warning toast appears and the panel stays as it is.
		if (!NetUtil.isNetEnable(mContext)) {
			Toast.makeText(mContext, getResources().getString(R.string.net_break_warning), Toast.LENGTH_SHORT).show();
			return;
		}
		// 隐藏表情布局
		if (_panel.isPopup()) {
			_panel.dismiss();
		}

		// Restores the emoji icon because the panel is now closed, matching the toggle in
		// initViews.
		if (android.os.Build.VERSION.SDK_INT < 16) {
			_btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_bq));
		} else {
			_btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_bq));
		}
	}
	
	private void sendComment(String sendContent) {
		try {
			// Sends the post id with 0L as the second argument and the typed text as content; the
			// response is parsed into ReplyBean.
			SendBbsReplyTask sendParentBbsReplyTask = new SendBbsReplyTask(mFeedBean.getId(), 0L, sendContent);
			sendParentBbsReplyTask.setBeanClass(ReplyBean.class);
			sendParentBbsReplyTask.setCallBack(new IHttpResponseHandler<ReplyBean>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess(int statusCode, ReplyBean result) {
					LoggerUtil.d("pic_chat", "SendParentBbsReplyTask Object");
					showToastMsg("评论成功");
					BbsCommentEvent event = new BbsCommentEvent();
					event.setReplyBean(result);
					// Listeners receive type 1 with the returned reply. finish runs only on
					// success, so after an error the screen and the typed text stay for another
					// try.
					event.setType(1);
					EventBus.getDefault().post(event);
					finish();
				}

				@Override
				public void onError(int statusCode, String error) {
					LoggerUtil.d("pic_chat", "SendParentBbsReplyTask onError:" + error);
					showToastMsg("评论失败");
				}

			});
			sendParentBbsReplyTask.doPost(mContext);
		} catch (Exception e) {
			// Exceptions thrown while building or starting the request are only printed, and no
			// toast appears.
			e.printStackTrace();
		}
	}

}
